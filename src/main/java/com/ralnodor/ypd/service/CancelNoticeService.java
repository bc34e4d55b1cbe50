package com.ralnodor.ypd.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralnodor.ypd.R;

/**
 * 取消增强服务的前台通知：用同一个通知 id 进入前台后立即退出，通知随之移除
 */
public class CancelNoticeService extends Service {

    /**
     * Entering the foreground with the same notification id as Myservices replaces that
     * notification, and stopForeground(true) then removes it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        startForeground(Myservices.NOTICE_ID, builder.build());
        stopForeground(true);
        stopSelf();
        // The service stops itself at once, and START_NOT_STICKY keeps the system from restarting
        // it after it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
