/*
 * Event carrying a single string field named mobile, read through getMobile.
 */
package com.ralnodor.ypd.Utils;

public class MessageEventTLianmeng {

    private String mobile;

    public MessageEventTLianmeng(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }
}
