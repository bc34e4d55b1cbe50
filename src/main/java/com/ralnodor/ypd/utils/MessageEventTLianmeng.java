package com.ralnodor.ypd.Utils;

/**
 * 联盟红包推送事件(push type 9), LianMengHongBao_activity reloads its list on it.
 * TEMPORARY copy by issue 7 until issue 11 (which claimed it) lands its own: take issue 11's.
 */
public class MessageEventTLianmeng {
    private String mobile;

    public MessageEventTLianmeng(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }
}
