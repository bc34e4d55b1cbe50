/*
 * Static checks for network connectivity and for phone-number and password input before login.
 */
package com.ralnodor.ypd.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * 网络及输入校验
 */
public class CheckUtil {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 校验手机号及密码，不合格时提示
     */
    public static boolean checkNameAndPwd(String name, String pwd) {
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort("手机号不能为空");
            return false;
        }
        // The whole string must be "1" followed by exactly ten digits, so 11 digits in all; a
        // 10-digit number or one with spaces fails.
        if (!name.matches("1\\d{10}")) {
            ToastUtil.showShort("请输入正确的手机号!");
            return false;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showShort("密码不能为空");
            return false;
        }
        return true;
    }
}
