package com.ralnodor.ypd.application;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.hysh.database.AppDb;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.receiver.QOppoMessageService;

/**
 * 应用入口：保存全局上下文、蓝牙打印机连接，判断应用是否在后台
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private BluetoothSocket socket;
    private int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppDb.INSTANCE.init(this);
        //OPPO 推送注册：注册成功后保存并上传 oppotoken
        HeytapPushManager.init(this, false);
        HeytapPushManager.register(this, "", "", new ICallBackResultService() {
            @Override
            public void onRegister(int responseCode, String registerID) {
                if (responseCode == 0) {
                    SpUtil.put("oppotoken", registerID);
                    QOppoMessageService.setpushtoken(registerID);
                }
            }
        });
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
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
