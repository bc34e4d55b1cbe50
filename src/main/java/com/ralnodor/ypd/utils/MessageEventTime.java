/*
 * Three strings are fixed at construction and exposed by getters; per the class comment, id and zt
 * carry meaning only when message is "2".
 */
package com.ralnodor.ypd.Utils;

/**
 * 营业时间事件：message "1" 刷新时间列表，"2" 开关 id 对应的时间段（zt 为新状态）
 */
public class MessageEventTime {
    private String message;
    private String id;
    private String zt;

    public MessageEventTime(String message, String id, String zt) {
        this.message = message;
        this.id = id;
        this.zt = zt;
    }

    public String getMessage() {
        return message;
    }

    public String getId() {
        return id;
    }

    public String getZt() {
        return zt;
    }
}
