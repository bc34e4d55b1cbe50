/*
 * Sets up the app when the process starts. It stores a static instance for global context, starts
 * the local database and registers with several push services. It also holds a shared Bluetooth
 * socket. It keeps a count of started activities that isBackground reads.
 */
package com.ralnodor.ypd.application;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.hysh.database.AppDb;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.receiver.QOppoMessageService;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 应用入口：保存全局上下文、蓝牙打印机连接，判断应用是否在后台
 */
public class MyApplication extends Application {

    private static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    private static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";

    /**
     * Set at the start of onCreate. getInstance returns null and getContext fails before that.
     */
    private static MyApplication instance;
    /**
     * One socket shared across all activities through getSocket and setSocket.
     */
    private BluetoothSocket socket;
    /**
     * Started minus stopped activities, updated only by the lifecycle callbacks below.
     */
    private int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The database is set up before any push callback can run.
        AppDb.INSTANCE.init(this);
        //OPPO 推送注册：注册成功后保存并上传 oppotoken
        HeytapPushManager.init(this, false);
        HeytapPushManager.register(this, "", "", new ICallBackResultService() {
            @Override
            public void onRegister(int responseCode, String registerID) {
                // Only responseCode 0 counts as success. The ID is saved in SpUtil and then passed
                // to QOppoMessageService.
                if (responseCode == 0) {
                    SpUtil.put("oppotoken", registerID);
                    QOppoMessageService.setpushtoken(registerID);
                }
            }
        });
        //极光推送
        JPushInterface.init(this);
        //小米推送：注册结果由 MiMessageReceiver 保存并上传 xiaomitoken
        MiPushClient.registerPush(this, XIAOMI_APP_ID, XIAOMI_APP_KEY);
        //vivo 推送：regId 由 IVivoPushMessageReceiver 保存为 vivotoken 并上传
        PushClient.getInstance(this).initialize();
        PushClient.getInstance(this).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                // Only logs the state. Nothing is saved here.
                Log.e("aaa", "vivo推送开启状态=" + state);
            }
        });
        //华为推送：token 由 HuaweiPushRevicer 保存为 HUAWEI_TOKEN
        HuaweiPush.HuaweiPushApi.getToken(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // When switching screens, the next activity starts before the previous one stops,
                // so the count goes 1 to 2 to 1 and never reaches 0.
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Reaches 0 once the last visible activity stops, for example when the app goes to
                // the home screen.
                startedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Returns the application context, which is safe to hold beyond any single activity.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public BluetoothSocket getSocket() {
        return socket;
    }

    public void setSocket(BluetoothSocket socket) {
        this.socket = socket;
    }

    /**
     * 没有可见的Activity时为后台
     */
    public boolean isBackground() {
        return startedActivities <= 0;
    }
}
