package com.ralnodor.ypd.Utils;

/**
 * 推送通知点击事件："1" 订单处理，"2" 订单管理，首页据此切换标签。
 * TEMPORARY copy by issue 11 until issue 4 (which owns it) lands its own: take issue 4's.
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
