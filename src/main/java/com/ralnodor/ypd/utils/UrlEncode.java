/*
 * Percent-encodes a string as UTF-8 but leaves existing escapes intact.
 */
package com.ralnodor.ypd.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL 编码：已转义的 %XX（如调用方预先转义的 %2B）保持不变
 */
public class UrlEncode {

    public static String toURLEncoded(String s) {
        try {
            // Example: "%2B" first encodes to "%252B", and turning "%25" back into "%" restores
            // "%2B".
            return URLEncoder.encode(s, "UTF-8").replace("%25", "%");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
