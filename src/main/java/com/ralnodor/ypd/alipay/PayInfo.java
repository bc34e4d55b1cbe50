package com.ralnodor.ypd.alipay;

/**
 * 支付宝支付结果：PayTask 返回的结果串和当时的 token，由支付线程交给主线程的 Handler
 */
public class PayInfo {
    public String result;
    public String token;
}
