/*
 * Holds one string set in the constructor; with no setter, subscribers can only read it.
 */
package com.ralnodor.ypd.Utils;

/**
 * 订单管理刷新事件：搜索或新订单时通知各订单列表重新加载
 */
public class MessageEvent {

    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
