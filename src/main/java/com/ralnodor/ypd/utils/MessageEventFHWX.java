/*
 * Wraps one mutable string so it can be passed around as a single event object.
 */
package com.ralnodor.ypd.Utils;

public class MessageEventFHWX {

    private String wxfh;

    public MessageEventFHWX(String wxfh) {
        this.wxfh = wxfh;
    }

    public String getWxfh() {
        return wxfh;
    }

    public void setWxfh(String wxfh) {
        this.wxfh = wxfh;
    }

}
