/*
 * Two public string fields for picture references, printed quoted by toString; unset fields show
 * as null.
 */
package com.ralnodor.ypd.Bean;

public class ImageBean {
    public String pic;
    public String lbpic;

    @Override
    public String toString() {
        return "ImageBean{" +
                "pic='" + pic + '\'' +
                ", lbpic='" + lbpic + '\'' +
                '}';
    }
}
