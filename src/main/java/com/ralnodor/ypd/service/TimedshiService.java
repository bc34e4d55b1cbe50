/*
 * Runs a foreground service that marks automatic printing as on and wakes the app with a
 * one-minute alarm. Each start command writes zddy = "1", which Myservices checks before printing,
 * and schedules a single broadcast to Awaken. onDestroy cancels that alarm and restarts the
 * service unless stop_service is "1".
 */
package com.ralnodor.ypd.Service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.ralnodor.ypd.Utils.Awaken;
import com.ralnodor.ypd.Utils.SpUtil;

public class TimedshiService extends Service {
    private static final String CHANNEL_ID = "11111";
    private static final String CHANNEL_NAME = "ForegroundServiceChannel";

    @Override
    public void onCreate() {
        super.onCreate();
        // On API 26+ the service must show a foreground notification; the startForegroundService
        // call in onDestroy relies on this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH
            );
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(serviceChannel);

            Notification notification = new Notification.Builder(getApplicationContext(),
                    CHANNEL_ID)
                    // 可以在这里配置自定义的通知内容，如标题、内容等
                    .build();
            startForeground(1, notification);
        }


    }


    //用定时任务每分钟唤醒一次，巡检刷新打印信息
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("aaa", "====== TimedshiService onStartCommand======");
        SpUtil.put("zddy", "1");

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // elapsedRealtime counts time since boot, including sleep, so the alarm fires 60,000 ms
        // (one minute) later regardless of clock changes.
        long triggerAtMillis = SystemClock.elapsedRealtime() + 60000; // 1分钟 1000 * 60
        Intent i = new Intent(this, Awaken.class);
        PendingIntent pendingIntent;
        // API 31+ requires an explicit mutability flag, while older releases use a one-shot
        // intent. Request code 0 with the same Awaken intent means each start replaces the pending
        // alarm instead of adding another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pendingIntent = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
        }else{
            pendingIntent = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_ONE_SHOT);
        }
        // setAndAllowWhileIdle can fire during Doze and wakes the device; it does not repeat, so
        // only another start command arms the next alarm.
        alarmManager.setAndAllowWhileIdle( AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pendingIntent);




        return START_STICKY;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("aaa", "====== TimedshiService onDestroy 1======");
        AlarmManager manager = (AlarmManager) getSystemService(Service.ALARM_SERVICE);
        // Built the same way as in onStartCommand so it matches the scheduled alarm and cancel can
        // remove it.
        Intent i = new Intent(this, Awaken.class);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pendingIntent = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
        }else{
            pendingIntent = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_ONE_SHOT);
        }
        manager.cancel(pendingIntent);

        // Any value but "1", including the empty default, leads to a restart.
        String isStopService = SpUtil.get("stop_service", "");
        Log.e("aaa", "=======TimedshiService onDestroy isStopService======" + isStopService);
        // 重启自己
        if(isStopService != null) {
            Log.e("aaa", "====== TimedshiService onDestroy 2======");
            if(!isStopService.equals("1")) {
                Log.e("aaa", "====== TimedshiService onDestroy 3======");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(this, TimedshiService.class));
                }else{
                    startService(new Intent(this, TimedshiService.class));
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
