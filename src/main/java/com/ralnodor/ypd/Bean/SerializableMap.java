/*
 * Wraps an Integer-to-Boolean map in a Serializable object so it can be stored in a Bundle.
 * Serialization only succeeds if the map that was set is itself serializable.
 */
package com.ralnodor.ypd.Bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 可序列化的Map，用于在Bundle中传递已选商品
 */
public class SerializableMap implements Serializable {
    private static final long serialVersionUID = 1L;
    private Map<Integer, Boolean> map;

    public Map<Integer, Boolean> getMap() {
        return map;
    }

    /**
     * Stores the given reference as is, without copying, so later changes to that map show through
     * this wrapper.
     */
    public void setMap(Map<Integer, Boolean> map) {
        this.map = map;
    }
}
