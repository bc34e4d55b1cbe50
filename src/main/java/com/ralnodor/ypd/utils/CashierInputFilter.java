/*
 * Input filter for money amounts. It allows only digits and a single point, at most two decimals,
 * no leading point, and nothing after a lone leading 0 except a point. Returning "" drops the
 * inserted text, and returning the replaced span of dest leaves the field unchanged.
 */
package com.ralnodor.ypd.Utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 金额输入过滤工具类
 */

public class CashierInputFilter implements InputFilter {

    /**
     * 允许的最大输入金额
     */
    private static final int MAX_VALUE =  Integer.MAX_VALUE;
    private static final int POINTER_LENGTH = 2;
    private static final String POINTER = ".";
    private static final String ZERO = "0";
    /**
     * Matches any string made only of digits and points, including the empty string.
     */
    private final Pattern mPattern = Pattern.compile("([0-9]|\\.)*");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();

        //验证删除等按键
        if (TextUtils.isEmpty(sourceText)) {
            // Empty source means a deletion, and the empty replacement lets it go ahead.
            return "";
        }

        Matcher matcher = mPattern.matcher(source);

        if (destText.contains(POINTER)) {
            //已经输入小数点的情况下，只能输入数字
            if (!matcher.matches()) {
                return "";
            }

            if (POINTER.equals(source.toString())) { //已经输入小数点的情况下，不能再输入小数点
                return ""; }

            //验证小数点精度，保证小数点后只能输入两位
            int index = destText.indexOf(POINTER);
            // For example, with dest "1.23" the point is at index 1; typing at the end gives dend
            // 4, and 4 - 1 = 3 > 2, so the input is rejected.
            if (dend - index > POINTER_LENGTH) { return dest.subSequence(dstart, dend); }
        } else {
            //没有输入小数点时，输入非法字符则拦截
            if (!matcher.matches()) {
                return "";
            }

            if (POINTER.equals(source.toString()) && TextUtils.isEmpty(destText)) { //第一个输入处输入小数点时拦截
                return "";
            }

            if (!POINTER.equals(source.toString()) && ZERO.equals(destText)) {  //如果首位是零，除了小数点的情况全拦截
                return "";
            }

        }

        // Concatenates dest and source regardless of cursor position and compares the result with
        // MAX_VALUE. A larger value keeps the old text.
        int comDot =  Double.parseDouble(destText + sourceText) > MAX_VALUE? 0 : 1;

        return comDot == 0 ? dest.subSequence(dstart, dend) : dest.subSequence(dstart, dend) + sourceText;
    }
}
