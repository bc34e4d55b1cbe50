/*
 * Pairs a type string with a message string; both are null until set.
 */
package com.ralnodor.ypd.Bean;

public class YuEBean {

    public String type;
    public String msg;

    @Override
    public String toString() {
        return "YuEBean{" +
                "type='" + type + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
