/*
 * Event carrying a single string field named mobile, read through getMobile.
 */
package com.ralnodor.ypd.Utils;

public class MessageEventSXJD {

    private String mobile;

    public MessageEventSXJD(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }
}
