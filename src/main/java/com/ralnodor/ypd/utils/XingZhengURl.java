/*
 * Both methods return the same query fragment, which begins with & so it is appended after
 * existing parameters.
 */
package com.ralnodor.ypd.Utils;

/**
 * 接口公共参数
 */
public class XingZhengURl {

    public static String xzurl() {
        return "&source=android";
    }

    public static String fixedParameters() {
        return xzurl();
    }
}
