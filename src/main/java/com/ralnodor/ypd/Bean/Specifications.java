/*
 * Serializable id and name pair with no serialVersionUID, so the runtime derives one from the
 * class shape.
 */
package com.ralnodor.ypd.Bean;

import java.io.Serializable;

public class Specifications implements Serializable {

    public String id;
    public String name;

    @Override
    public String toString() {
        return "Specifications{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
