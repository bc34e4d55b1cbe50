/*
 * Splits the Alipay result string on ";" into resultStatus, result and memo. Each value has its
 * surrounding braces removed.
 */
package com.ralnodor.ypd.alipay;

/**
 * 支付宝支付结果串的解析：PayTask.pay() 返回 "resultStatus={9000};memo={...};result={...}"
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        // A null string leaves all three fields null.
        if (rawResult == null) {
            return;
        }
        for (String item : rawResult.split(";")) {
            // resultStatus is checked before result because both start with "result". Reversing
            // the order would store the status in result.
            if (item.startsWith("resultStatus")) {
                resultStatus = value(item, "resultStatus");
            } else if (item.startsWith("result")) {
                result = value(item, "result");
            } else if (item.startsWith("memo")) {
                memo = value(item, "memo");
            }
        }
    }

    /**
     * Drops the key and the "=", then removes one pair of outer braces. For example, "memo={ok}"
     * gives "ok".
     */
    private static String value(String item, String key) {
        String v = item.substring(key.length() + 1);
        return v.startsWith("{") && v.endsWith("}") ? v.substring(1, v.length() - 1) : v;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
