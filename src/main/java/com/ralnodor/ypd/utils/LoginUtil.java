/*
 * Logs the user out locally. It stops push delivery, blanks the saved token and market id, and
 * empties the market table. It then opens the login screen as the only task.
 */
package com.ralnodor.ypd.Utils;

import android.content.Context;
import android.content.Intent;

import com.ralnodor.ypd.Activity.LoginAndRegisterActivity;
import com.hysh.database.AppDb;

import cn.jpush.android.api.JPushInterface;

/**
 * 强制退出登录：清除登录信息，停止推送，打开登录页
 */
public class LoginUtil {

    public static void logOut(Context context) {
        JPushInterface.stopPush(context);
        SpUtil.put("token", "");
        SpUtil.put("market_id", "");
        AppDb.INSTANCE.getDb().marketDao().deleteAll();
        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
        intent.putExtra("flag", "StartActivity");
        // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK drops every screen
        // behind the login page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
