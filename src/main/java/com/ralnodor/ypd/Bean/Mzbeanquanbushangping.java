/*
 * Serializable description of a product the gift promotion applies to, holding its id, quantity
 * and image.
 */
package com.ralnodor.ypd.Bean;

import java.io.Serializable;

/**
 * 满赠的指定商品
 */
public class Mzbeanquanbushangping implements Serializable {
    /**
     * Fixed version id, so serialized instances are checked against this value rather than one
     * computed from the class shape.
     */
    private static final long serialVersionUID = 1L;
    public String id;
    public String number;
    public String image;

    public String getNumber() {
        return number;
    }

    public String getImage() {
        return image;
    }
}
