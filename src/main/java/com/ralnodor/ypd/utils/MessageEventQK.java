/*
 * Wraps one mutable string, read and written through getQk and setQk, as an event object.
 */
package com.ralnodor.ypd.Utils;

public class MessageEventQK {

    private String qkValue;

    public MessageEventQK(String qkValue) {
        this.qkValue = qkValue;
    }

    public String getQk() {
        return qkValue;
    }

    public void setQk(String qkValue) {
        this.qkValue = qkValue;
    }

}
