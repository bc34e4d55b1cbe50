/*
 * Carries one string in a field named date, fixed at construction and read through getDate.
 */
package com.ralnodor.ypd.Utils;

/**
 * 排序变化后通知排序页面刷新（EventBus）
 */
public class MessageEventpx {
    private String date;

    public MessageEventpx(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
