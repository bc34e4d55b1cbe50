/*
 * Four picture fields with the same shape as Identitybean, but wsxkz takes the place of wsxkpic
 * and the class is not Serializable.
 */
package com.ralnodor.ypd.Bean;

public class ImageIntegrityBean {
    public String pic;
    public String wsxkz;
    public String identity_z;
    public String identity_f;

    @Override
    public String toString() {
        return "ImageIntegrityBean{" +
                "pic='" + pic + '\'' +
                ", wsxkz='" + wsxkz + '\'' +
                ", identity_z='" + identity_z + '\'' +
                ", identity_f='" + identity_f + '\'' +
                '}';
    }
}
