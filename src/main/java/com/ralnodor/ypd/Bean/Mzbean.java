/*
 * Serializable description of a gift item offered with a purchase, with public fields and getters
 * for title and image.
 */
package com.ralnodor.ypd.Bean;

import java.io.Serializable;

/**
 * 满赠的赠送商品
 */
public class Mzbean implements Serializable {
    /**
     * Fixed version id, so serialized instances are checked against this value rather than one
     * computed from the class shape.
     */
    private static final long serialVersionUID = 1L;
    public String id;
    public String number;
    public String title;
    public String image;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
