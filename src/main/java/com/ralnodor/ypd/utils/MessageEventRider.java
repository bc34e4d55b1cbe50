/*
 * Wraps one status code string, set at construction and read through getMessage, so the receiver
 * can branch on it.
 */
package com.ralnodor.ypd.Utils;

/**
 * 骑手管理事件："2" 已邀请入驻，"3" 已同意入驻（列表刷新）
 */
public class MessageEventRider {
    private String message;

    public MessageEventRider(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
