/*
 * Receives JPush broadcasts, makes sure the push service is running, and then acts on the intent
 * action. For a received notification it parses the JSON extra and reads a "type" code and an
 * order id taken from the "msg" field. Depending on the type, it shows a notification with sound,
 * plays a voice clip, posts EventBus events, starts a timer service, reconnects a Bluetooth
 * printer, or reports the push through TuiSongCaiJiUtils. For an opened notification it launches
 * an activity when the app is in the background, or posts an event to the running UI when it is
 * not. Sounds play on short-lived MediaPlayer instances that are released on completion, while the
 * notification helper and the Bluetooth task are kept in instance fields.
 */
package com.ralnodor.ypd.JPushTuiShongL;

import android.app.ActivityManager;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.service.PushService;

import com.ralnodor.ypd.Activity.LianMengHongBao_activity;
import com.ralnodor.ypd.MainActivityHome;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Service.TimedshiService;
import com.ralnodor.ypd.Utils.BluetoothNewUtil;
import com.ralnodor.ypd.Utils.ConnectBluetoothTask;
import com.ralnodor.ypd.Utils.MessageEventSX;
import com.ralnodor.ypd.Utils.MessageEventTLianmeng;
import com.ralnodor.ypd.Utils.MessageEventTZ;
import com.ralnodor.ypd.Utils.NotificationHelper;
import com.ralnodor.ypd.Utils.ServiceUtils;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.TuiSongCaiJiUtils;
import com.ralnodor.ypd.application.MyApplication;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * 极光推送自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    /**
     * Replaced by each notification method. The completion listeners read this field when playback
     * ends, not the helper that was current when they were set.
     */
    private NotificationHelper mNotificationHelper;

    /**
     * Holds the last Bluetooth connection task started in the type "1" branch, so that
     * cancelConnectTask can cancel it.
     */
    private AsyncTask mConnectTask;
    /**
     * Every notification from this receiver uses this id, so a new one replaces the previous one
     * instead of stacking.
     */
    private static final int DEFAULT_ID = 1;

    /**
     * Shared by the play methods. Each of them creates a local MediaPlayer that nothing else
     * keeps, so releasing it here frees its resources after the clip ends.
     */
    private static final MediaPlayer.OnCompletionListener RELEASE_ON_COMPLETION = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.release();
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        // Extras are expected to be present, because printBundle iterates over them before any
        // action is checked.
        Bundle bundle = intent.getExtras();

        Intent i = new Intent(context, PushService.class);
        // Runs on every broadcast, whatever its action, so the JPush service is started again
        // before the message is handled.
        boolean b = ServiceUtils.isServiceRunning(context, PushService.class.getName());

        //--------------------------------------------
        Log.e("aaa", "======极光推送的服务是否开启=======" + b);
        //--------------------------------------------

        if (b == false) {
            context.startService(i);

        }

        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {

            Log.e("aaa", "==============推送成功================");
            // Defaults to an empty string, and new JSONObject("") throws JSONException. A missing
            // extra therefore skips all type handling but still reaches the notification id log
            // below.
            String str = bundle.getString("cn.jpush.android.EXTRA", "");
            try {
                JSONObject json = new JSONObject(str);
                Log.e("aaa", "-------推送消息的采集的 hqfjzd--------=" + str);
                // getString throws if "type" is absent, which also skips every type branch.
                String type = json.getString("type");
                String orderId = "";
                if (json.has("msg")) {
                    String getOrderId = json.getString("msg");
                    // The order id is the second colon-separated part of msg. "abc:123" gives
                    // "123" and "a:b:c" gives "b". "abc:" splits into one element because trailing
                    // empty strings are dropped, so orderId stays empty.
                    if (getOrderId.contains(":")) {
                        String[] str1 = getOrderId.split(":");
                        if (str1.length >= 2) {
                            Log.e("aaa", "-------推送消息的采集的 hqfjzd str[0]---" + str1[0] + "---str[1]-------" + str1[1]);
                            orderId = str1[1];
                        }
                    }

                }
                Log.e("aaa", "-------jpush orderId--------=" + orderId);

                // Type "1" shows the order notification with its sound and posts
                // MessageEventSX("1"). Any type not matched below falls to the last branch, which
                // posts "2" instead.
                if (type.equals("1")) {
                    sendNotificationToInvite(context);
                    MessageEventSX sxx = new MessageEventSX("1");
                    EventBus.getDefault().post(sxx);

                    // The timer service and printer reconnection run only when the app is in the
                    // foreground and the stored "zddy" value equals "1".
                    if (!MyApplication.getInstance().isBackground() && "1".equals(SpUtil.get("zddy", ""))) {

                        try {
                            boolean isServiceRunning = ServiceUtils.isServiceRunning(context, "com.ralnodor.ypd.Service.TimedshiService");
                            if (!isServiceRunning) {
                                Intent timeritemService = new Intent(context, TimedshiService.class);
                                context.startService(timeritemService);
                            }
                            // 获取socket,连接蓝牙
                            BluetoothSocket socket = MyApplication.getInstance().getSocket();
                            // With no cached socket, a connection task is started for every device
                            // returned by getSpecificPrintDevice while Bluetooth is on.
                            // mConnectTask keeps only the last of these tasks.
                            if (socket == null) {
                                for (BluetoothDevice device : BluetoothNewUtil.getSpecificPrintDevice()) {
                                    if (device != null && BluetoothNewUtil.isBluetoothOn()) {
                                        mConnectTask = new ConnectBluetoothTask(socket).execute(device);
                                    }
                                }

                            } else {
                                // A cached socket that is no longer connected is reconnected to
                                // its own remote device. A connected socket is left alone.
                                if (!socket.isConnected()) {
                                    BluetoothDevice device = socket.getRemoteDevice();
                                    if (device != null && BluetoothNewUtil.isBluetoothOn()) {
                                        mConnectTask = new ConnectBluetoothTask(socket).execute(device);
                                        Log.e("aaa", "==============切换到后台连接蓝牙连接================");
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // Any failure in starting the service or setting up Bluetooth is only
                            // printed, so the push report below still runs.
                            e.printStackTrace();

                        }
                    }

                    // Sent for type "1" whether or not the Bluetooth steps ran, and orderId may be
                    // empty here.
                    TuiSongCaiJiUtils.requestTuiSong(context, "jpush-订单处理",orderId);
                } else if (type.equals("5")) {
                    // 订单完成语音
                    playWanCheng(context);
                } else if (type.equals("3")) {
                    play(context);
                } else if (type.equals("9")) {
                    // Type "9" notifies listeners first and then plays its clip. Types "5" and "3"
                    // only play audio, and "666" only shows a notification with its own sound.
                    MessageEventTLianmeng tz4 = new MessageEventTLianmeng("9");
                    EventBus.getDefault().post(tz4);
                    playhuodong(context);
                } else if (type.equals("666")) {
                    //上架提醒推送
                    sendNotificationToInviteSJTK(context);
                } else {
                    MessageEventSX sxx = new MessageEventSX("2");
                    EventBus.getDefault().post(sxx);
                    TuiSongCaiJiUtils.requestTuiSong(context, "jpush-订单管理",orderId);

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // Read even when JSON parsing failed. getInt returns 0 if the key is missing.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            String str = bundle.getString("cn.jpush.android.EXTRA", "");
            try {
                JSONObject json = new JSONObject(str);
                // Only types "1", "2" and "9" react to a tap. Any other type, or an extra that
                // cannot be parsed, does nothing beyond logging.
                String type = json.getString("type");
                Intent intentt = new Intent();
                if (type.equals("2")) {
                    MessageEventTZ tz2 = new MessageEventTZ("2");
                    EventBus.getDefault().post(tz2);

                } else if (type.equals("1")) {
                    // When the app is in the background, the tap brings up the home activity. In
                    // the foreground, the open screen is told through MessageEventTZ instead.
                    if (isAppIsInBackground(context)) {
                        intentt.setClass(context.getApplicationContext(), MainActivityHome.class);
                        // NEW_TASK is required because the activity is started from the
                        // application context, not from an activity.
                        intentt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The MAIN action and LAUNCHER category make this intent match the one a
                        // launcher sends.
                        intentt.setAction("android.intent.action.MAIN");
                        intentt.addCategory("android.intent.category.LAUNCHER");
                        context.getApplicationContext().startActivity(intentt);
                    } else {
                        MessageEventTZ tz1 = new MessageEventTZ("1");
                        EventBus.getDefault().post(tz1);
                    }


                } else if (type.equals("9")) {
                    // Same background and foreground split as type "1", but it opens
                    // LianMengHongBao_activity or posts MessageEventTLianmeng.
                    if (isAppIsInBackground(context)) {
                        intentt.setClass(context.getApplicationContext(), LianMengHongBao_activity.class);
                        intentt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentt.setAction("android.intent.action.MAIN");
                        intentt.addCategory("android.intent.category.LAUNCHER");

                        context.getApplicationContext().startActivity(intentt);

                    } else {
                        MessageEventTLianmeng tz4 = new MessageEventTLianmeng("9");
                        EventBus.getDefault().post(tz4);
                    }


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one log string from every extra. Entries are appended back to back with no
        // separator.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id and connection flag use their own typed getters, since getString
            // returns null for values that are not Strings.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("key:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("key:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing JSON extra is logged and left out of the result.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    // Each JSON key becomes its own entry. For example, {"type":"1","msg":"a:5"}
                    // adds two entries, each labelled with the EXTRA bundle key.
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("key:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged, and the remaining bundle keys are still printed.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("key:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Builds and posts the same order notification and sound as sendNotificationToInvite; the
     * bundle argument is not read.
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        // Points at the raw tts_order resource inside this package as the notification sound.
        Uri defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.tts_order);//设置所要播放的语音提醒的路径

        mNotificationHelper = new NotificationHelper(context, defaultSoundUri);

        NotificationCompat.Builder builder = mNotificationHelper.getNotification("示例店铺", "示例店铺app正在运行", defaultSoundUri);//设置标题，内容，以及语音播放路径


        mNotificationHelper.notify(DEFAULT_ID, builder);

        // The helper's player may be null. When it exists, the listener hands it back to the
        // helper to stop once the sound finishes.
        if (mNotificationHelper != null && mNotificationHelper.mPlayer != null) {
            mNotificationHelper.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mNotificationHelper.stopMediaPlayer(mp);
                }

            });
        }
    }


    /**
     * Posts the order notification under DEFAULT_ID with the tts_order sound, after replacing
     * mNotificationHelper with a new helper built for that sound.
     */
    public void sendNotificationToInvite(Context context) {


        Uri defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.tts_order);//设置所要播放的语音提醒的路径

        mNotificationHelper = new NotificationHelper(context, defaultSoundUri);

        NotificationCompat.Builder builder = mNotificationHelper.getNotification("示例店铺", "示例店铺app正在运行", defaultSoundUri);//设置标题，内容，以及语音播放路径


        mNotificationHelper.notify(DEFAULT_ID, builder);

        if (mNotificationHelper != null && mNotificationHelper.mPlayer != null) {
            mNotificationHelper.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mNotificationHelper.stopMediaPlayer(mp);
                }

            });
        }
    }

    /**
     * Same flow as sendNotificationToInvite but with the sjtk sound; it is used for type "666".
     */
    public void sendNotificationToInviteSJTK(Context context) {


        Uri defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sjtk);//设置所要播放的语音提醒的路径

        mNotificationHelper = new NotificationHelper(context, defaultSoundUri);

        NotificationCompat.Builder builder = mNotificationHelper.getNotification("示例店铺", "示例店铺app正在运行", defaultSoundUri);//设置标题，内容，以及语音播放路径


        mNotificationHelper.notify(DEFAULT_ID, builder);

        if (mNotificationHelper != null && mNotificationHelper.mPlayer != null) {
            mNotificationHelper.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mNotificationHelper.stopMediaPlayer(mp);
                }

            });
        }
    }


    /**
     * Plays the ddwc clip for type "5" without waiting for it to finish. The player releases
     * itself through RELEASE_ON_COMPLETION.
     */
    protected void playWanCheng(Context context) {

        MediaPlayer player = MediaPlayer.create(context,
                R.raw.ddwc);
        player.setOnCompletionListener(RELEASE_ON_COMPLETION);

        // MediaPlayer.create returns a player that is already prepared, so any exception from this
        // second prepare is ignored and start still runs.
        try {
            player.prepare();
        } catch (Exception e) {
        }
        player.start();
    }

    /**
     * Cancels with interruption allowed, then drops the reference so that a later call does
     * nothing.
     */
    protected void cancelConnectTask() {
        if (mConnectTask != null) {
            mConnectTask.cancel(true);
            mConnectTask = null;
        }
    }


    /**
     * Plays the beican clip for type "3", using the same create, prepare and start steps as
     * playWanCheng.
     */
    protected void play(Context context) {

        MediaPlayer player = MediaPlayer.create(context,
                R.raw.beican);
        player.setOnCompletionListener(RELEASE_ON_COMPLETION);


        try {
            player.prepare();

        } catch (Exception e) {
        }

        player.start();
    }



    /**
     * Plays the tts clip after the type "9" event has been posted.
     */
    protected void playhuodong(Context context) {

        MediaPlayer player = MediaPlayer.create(context,
                R.raw.tts);
        player.setOnCompletionListener(RELEASE_ON_COMPLETION);

        try {
            player.prepare();
        } catch (Exception e) {
        }

        player.start();    // 开始播放
    }

    private boolean isAppIsInBackground(Context context) {
        // Starts as true and becomes false only if this package is found in the foreground.
        boolean isBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On API 21 and later, this package counts as foreground if any foreground process lists
        // it. Earlier versions check only the top activity of the most recent task.
        if (Build.VERSION.SDK_INT > 20) {//当前api不低于21时
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    String[] activePkgs = process.pkgList;
                    for (String activePkg : activePkgs) {
                        if (activePkg.equals(context.getPackageName())) {
                            isBackground = false;
                        }
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
            // Assumes that at least one running task is returned.
            ComponentName componentName = taskInfos.get(0).topActivity;
            if (componentName.getPackageName().equals(context.getPackageName())) {
                isBackground = false;
            }
        }
        return isBackground;
    }


}
