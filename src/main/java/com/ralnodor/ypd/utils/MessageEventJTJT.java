/*
 * A single string field carries the code; it is fixed at construction and read through getMessage.
 */
package com.ralnodor.ypd.Utils;

/**
 * 订单管理截图事件："1" 截取订单管理页面并上传
 */
public class MessageEventJTJT {

    private String message;

    public MessageEventJTJT(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
