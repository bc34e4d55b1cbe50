/*
 * Serializable carrier of four image-related text fields with no accessors or logic.
 */
package com.ralnodor.ypd.Bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and any field
 * change stops older serialized instances from loading.
 */
public class Identitybean implements Serializable {
    public String identity_z;
    public String identity_f;
    public String pic;
    public String wsxkpic;

    @Override
    public String toString() {
        return "Identitybean{" +
                "identity_z='" + identity_z + '\'' +
                ", identity_f='" + identity_f + '\'' +
                ", pic='" + pic + '\'' +
                ", wsxkpic='" + wsxkpic + '\'' +
                '}';
    }
}
