/*
 * Shows order alerts on a high-importance channel and plays the alert sound separately through a
 * MediaPlayer. On Android O and later, the constructor creates the channel once. getNotification
 * builds the content, and notify posts it and starts a new player. Callers stop the sound by
 * handing mPlayer to stopMediaPlayer.
 */
package com.ralnodor.ypd.Utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ralnodor.ypd.R;

/**
 * 订单提醒通知：显示通知并播放提示音
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "order_remind";
    private final Context context;
    private final NotificationManager manager;
    private final Uri soundUri;
    public MediaPlayer mPlayer;

    public NotificationHelper(Context context, Uri soundUri) {
        // The application context is kept so the helper does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.soundUri = soundUri;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "订单提醒", NotificationManager.IMPORTANCE_HIGH);
            //提示音由 mPlayer 播放
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * On Android O and later the channel's settings take precedence over the builder's sound, so
     * the sound argument only takes effect on older versions.
     */
    public NotificationCompat.Builder getNotification(String title, String content, Uri sound) {
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setSound(sound)
                .setAutoCancel(true);
    }

    public void notify(int id, NotificationCompat.Builder builder) {
        manager.notify(id, builder.build());
        // Each call creates a fresh player and overwrites mPlayer. create returns null when the
        // sound cannot be loaded, hence the check.
        mPlayer = MediaPlayer.create(context, soundUri);
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    /**
     * stop followed by release frees the player. A released player cannot be reused, so the next
     * notify makes a new one.
     */
    public void stopMediaPlayer(MediaPlayer mp) {
        if (mp != null) {
            mp.stop();
            mp.release();
        }
    }
}
