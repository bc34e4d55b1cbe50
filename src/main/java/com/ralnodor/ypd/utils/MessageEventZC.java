/*
 * Both fields are final, so each instance passes one mobile and password pair unchanged from
 * sender to subscriber.
 */
package com.ralnodor.ypd.Utils;

/**
 * 重置密码成功后通知登录页用新密码登录
 */
public class MessageEventZC {

    private final String mobile;
    private final String passwd;

    public MessageEventZC(String mobile, String passwd) {
        this.mobile = mobile;
        this.passwd = passwd;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPasswd() {
        return passwd;
    }
}
