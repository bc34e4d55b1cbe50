/*
 * The code travels in the field named mobile and is read back with getMobile.
 */
package com.ralnodor.ypd.Utils;

/**
 * 推送通知点击事件："1" 订单处理，"2" 订单管理，首页据此切换标签
 */
public class MessageEventTZ {

    private String mobile;

    public MessageEventTZ(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }
}
