/*
 * Event carrying a single string field named mobile, read through getMobile.
 */
package com.ralnodor.ypd.Utils;

public class MessageEventSX {

    private String mobile;

    public MessageEventSX(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }
}
