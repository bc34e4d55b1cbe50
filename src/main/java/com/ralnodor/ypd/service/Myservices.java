/*
 * Keeps a market's order alerts running in the background as a foreground service with a looping
 * sound, a repeating HTTP poll and a RabbitMQ consumer. onStartCommand starts the sound, replaces
 * the RxJava interval that calls callYourApi, and queues setupConnectionFactory on a one-thread
 * executor, which connects and consumes the market's queue. The poll and the consumer both read
 * the first HcMarket row and do nothing without it. Poll replies can change the interval or log
 * the device out, and queue messages become push notifications or print broadcasts. onDestroy
 * tears this down and restarts the service when ZQFW is "1".
 */
package com.ralnodor.ypd.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.oppopushutils.LogUtil;
import com.ralnodor.ypd.push.MarketSpeedPush;
import com.ralnodor.ypd.push.PushNotificationType;
import com.ralnodor.ypd.Utils.AlarmReceiverDt;
import com.ralnodor.ypd.Utils.LoginUtil;
import com.ralnodor.ypd.Utils.OkHttpUtils;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.StringUtil;
import com.ralnodor.ypd.Utils.UuidUtil;
import com.hysh.database.AppDb;
import com.hysh.database.entity.HcMarket;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class Myservices extends Service {
    private static final String TAG = "Myservices";
    public static final int NOTICE_ID = 100;
    // 当前类的实例，静态的
    private static Myservices instance;
    /**
     * Poll period in seconds, 30 by default; monitor replaces it with the server's time value.
     */
    private long time = 30;

    /**
     * Returns the instance stored at the end of onCreate, or null until onCreate has got that far.
     */
    public static synchronized Myservices getInstance() {
        return instance;
    }

    private static void setInstance(Myservices instance) {
        Myservices.instance = instance;
    }

    private MediaPlayer mMediaPlayer;
    HcMarket market;
    /**
     * Application context held statically so the poll callback and the queue consumer, both on
     * worker threads, can log out, notify and broadcast.
     */
    private static Context mcontext;

    //mq连接需要的变量
    public static Disposable sDisposable;//定时器
    public String message;//mq数据
    Connection connection;
    com.rabbitmq.client.Channel channel;
    ConnectionFactory factory;
    /**
     * With a core size of 1 and an unbounded queue a second thread is never created, so tasks run
     * one at a time in submission order and closeConnection finishes before the next
     * setupConnectionFactory.
     */
    ThreadPoolExecutor executor;

    @Override
    public void onCreate() {
        super.onCreate();
        mcontext = getApplicationContext();
        // On API 26+ a channel must exist before the foreground notification is posted; this one
        // uses low importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final int importance = NotificationManager.IMPORTANCE_LOW;
            final NotificationChannel notificationChannel = new NotificationChannel("xxx","xxx", importance);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // If the manager is unavailable onCreate stops here, leaving mMediaPlayer and instance
            // unset; startPlayMusic and stopPlayMusic both check for a null player.
            if (mNotificationManager == null)return;
            mNotificationManager.createNotificationChannel(notificationChannel);
            Notification notification=  new NotificationCompat.Builder(this,"xxx")
                    .setAutoCancel(true)//当置remove 时 取消通知
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setOngoing(true)//当置ongoing后通知无法切掉
                    .setPriority(NotificationCompat.PRIORITY_MAX)//设置优先级
                    .build();
            startForeground(101,  notification);
        }else{
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle("KeepAppAlive");
            builder.setContentText("DaemonService is runing...");
            startForeground(NOTICE_ID, builder.build());// 开始前台服务
            startService(new Intent(this, CancelNoticeService.class));
        }
        // The player repeats its raw resource until stopPlayMusic releases it.
        mMediaPlayer = MediaPlayer.create(getApplicationContext(),R.raw.wu);
        mMediaPlayer.setLooping(true);
        setInstance(this); // 获取当前类的实例
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("aaa", "启动services");
        //开启音乐播放
        startPlayMusic();


        // Disposing first keeps repeated start commands from stacking several poll timers.
        if (sDisposable != null) {
            sDisposable.dispose();
        }
        // interval emits only after one full period, so with time = 30 the first poll runs 30
        // seconds after the start; observeOn moves callYourApi and its database read onto an IO
        // thread.
        sDisposable = Observable.interval(time, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .subscribe((aLong) -> {
                  callYourApi();
                }) ;


        //开启mq
        if (executor != null) {
            // On a restart closeConnection is queued ahead of the new setup, so the old connection
            // closes before another consumer is registered.
            executor.execute(this::closeConnection);
        } else {
            TimeUnit milliseconds = TimeUnit.MILLISECONDS;
            BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
            executor = new ThreadPoolExecutor(1, 2, 0, milliseconds,workQueue);
        }
        executor.execute(() -> {
            setupConnectionFactory();
        });

        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }


    private void callYourApi() {
        Log.i(TAG, "callYourApi:  打印打印打印 " );
        // Returns early while no market row is stored, so nothing is requested until one exists.
        market=AppDb.INSTANCE.getDb().marketDao().getFirst();
        if (market == null) {
            Log.i(TAG, "未登录跳过传值");
            return;
        }
        String url = "http://api.example//marketnormalbusiness/NormalBusiness/HcMarketRecordController/marketSpeed?&marketId=" + market.id +"&city=" + market.city;
        Log.i(TAG, "callYourApi: "+url);
        // Failures are ignored; the next timer tick simply polls again.
        OkHttpUtils.getInstance().doGet(url, new OkHttpUtils.OkCallback() {
            @Override
            public void onResponse(String result) {
            monitor(result);
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    private void monitor(String result) {

        Log.i(TAG, "monitor: 本地id++++"+UuidUtil.getUUID() );
        try {
            JSONObject resultObject = new JSONObject(result);
            // Only code "10000" is processed; any other reply just logs its message.
            if (resultObject.getString("code").equals("10000")) {
                JSONObject resultCode = resultObject.getJSONObject("resultCode");
                String equipmentToken = resultCode.getString("equipmentToken");
                if(resultCode.has("time")){
                    long newTime = Long.parseLong(resultCode.getString("time"));
                    // The timer is rebuilt only when the period changes and a live timer exists:
                    // with time 30 and a reply time of "60" the 30-second timer is disposed and a
                    // 60-second one starts. time is stored in either case.
                    if (newTime != time && sDisposable != null && !sDisposable.isDisposed()) {
                        sDisposable.dispose();
                        sDisposable = Observable.interval(newTime, TimeUnit.SECONDS)
                                .observeOn(Schedulers.io())
                                .subscribe((aLong) -> {
                                  callYourApi();
                                }) ;
                    }
                    time = newTime;
                }
                // A token that differs from this device's UUID logs the local session out and
                // posts a notice.
                if(!equipmentToken.equals(UuidUtil.getUUID())){
                    LoginUtil.logOut(mcontext);
                    PushNotificationType.sendNotificationToOutMarket(mcontext);
                }
                // The whole resultCode object is passed on, even after a logout.
                MarketSpeedPush.marketSpeedPush(mcontext,resultObject.getJSONObject("resultCode"));
            }else {
               Log.e(TAG, "monitor: "+resultObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationManager nm = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
        nm.cancel(NOTICE_ID);
        Log.d(TAG, "DaemonService---->onDestroy，前台service被杀死");
        stopPlayMusic(); // 停止音乐播放
        //停止定时器和mq消费
        if (sDisposable != null) {
            sDisposable.dispose();
        }
        if (executor != null) {
            // closeConnection is queued before shutdown; shutdown still runs tasks already queued
            // but accepts no new ones.
            executor.execute(this::closeConnection);
            executor.shutdown();
        }
        //增强服务开启时重新启动
        String status = (String) SpUtil.get("ZQFW", "0");
        // With ZQFW set to "1" the service starts itself again right after being destroyed.
        if(status.equals("1")){
            Log.e(TAG, "onDestroy: 增强服务");
            startService(new Intent(getApplicationContext(), Myservices.class));
            startService(new Intent(getApplicationContext(), Myservices.class));
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start commands.
        return null;
    }




    private void closeConnection() {
        try {
            if (connection != null) {
                // Closing the connection also closes the channel created on it; errors are only
                // printed.
                connection.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPlayMusic() {
        if (mMediaPlayer != null) {
            Log.e(TAG, "启动后台播放音乐");
            mMediaPlayer.start();
        }
    }
    private void stopPlayMusic() {
        if (mMediaPlayer != null) {
            Log.e(TAG, "关闭后台播放音乐");
            mMediaPlayer.stop();
            // Releasing and nulling the player makes a later startPlayMusic do nothing until
            // onCreate runs again.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    //配置rabbitmq
    private void setupConnectionFactory() {
        // Runs on the executor thread, so the database read stays off the main thread; with no
        // market there is no queue to consume.
        market=AppDb.INSTANCE.getDb().marketDao().getFirst();
        if (market == null) {
            return;
        }
        Log.e("eee", "注册xiaofeizhe");
        factory = new ConnectionFactory();
        // The host comes from the mq_host preference with a built-in fallback; 5672 is the
        // standard AMQP port.
        factory.setHost((String) SpUtil.get("mq_host", "203.0.113.10"));
        factory.setPort(5672);
        factory.setUsername("admin");
        factory.setPassword("<RABBITMQ_PASSWORD>");
        basicConsume();
    }

    private void basicConsume() {
        try {
            connection = factory.newConnection();
            channel= connection.createChannel();
            Map<String, Object> args = new HashMap<>();
            // Unconsumed messages expire after 24 * 3600 * 1000 = 86,400,000 ms, one day.
            args.put("x-message-ttl", 24 * 3600 * 1000);
            // Declares one durable, non-exclusive, non-auto-deleted queue per market; a queue that
            // already exists with different arguments makes the broker reject this declaration.
            channel.queueDeclare("market_sound_mq_" + market.id, true, false, false, args);

            Log.e("eeee", "订阅的队列名是==》>> " + "market_sound_mq_" + market.id);
            // autoAck is false, so a message stays unacknowledged until handleDelivery calls
            // basicAck.
            channel.basicConsume("market_sound_mq_" + market.id, false,new DefaultConsumer(channel){
                @Override
                public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) throws IOException {
                    super.handleDelivery(consumerTag, envelope, properties, body);
                    long deliveryTag = envelope.getDeliveryTag();
                    // Decoded with the platform default charset.
                    String str = new String(body);
                    Log.e("ceshi", "来消息喽" + str);
                    try {
                        final JSONObject resultObject = new JSONObject(str);
                        // Sound and order messages are flattened into a string map, and four of
                        // its fields go to PushMessage tagged with "MQ".
                        if(resultObject.has("orderType")){
                            Gson gson = new Gson();
                            Map<String, String> map = gson.fromJson(resultObject.toString(), new TypeToken<Map<String, String>>() {}.getType());
                            //orderId,soundType,orderType,timer
                            String orderId = StringUtil.getStringExtra( map, "orderId");
                            String soundType = StringUtil.getStringExtra( map, "soundType");
                            String orderType = StringUtil.getStringExtra( map, "orderType");
                            String timer = StringUtil.getStringExtra( map, "timer");
                            //发送消息指令--
                            LogUtil.i(TAG, "PushDemo MQ: Mq收到推送");
                            // After the push the message is acked with multiple = true, which also
                            // confirms every earlier unacknowledged delivery on this channel.
                            PushNotificationType.PushMessage(mcontext, orderId, soundType, "MQ", orderType, timer);
                            //ack--处理完成后进行确认
                            channel.basicAck(deliveryTag, true);
                        }else if(resultObject.has("timestamp")){
                            System.out.println("自动打印状态 = " + (String) SpUtil.get("zddy", "0"));
                            // zddy set to "1" (written by TimedshiService) enables printing.
                            String consum = (String) SpUtil.get("zddy", "0");
                            //判断自动打印是否开启
                            if (consum.equals("1")) {
                                // acked records whether the ack went through, so the catch block
                                // does not ack a second time.
                                boolean acked = false;
                                try {
                                    //确认-只要收到mq消息就消费掉，不管打印成功与否。
                                    channel.basicAck(deliveryTag, true);
                                    acked = true;
                                    Long nowTimestamp = System.currentTimeMillis() / 1000;//获取当前时间戳秒
                                    // Age in seconds: with now 10,000 and timestamp 3,000 the age
                                    // is 7,000, within the 7,200-second limit, so printing is
                                    // triggered; with timestamp 2,000 the age is 8,000 and the
                                    // already acked message is dropped.
                                    Long chaMiao = nowTimestamp - Long.valueOf(resultObject.getString("timestamp"));
                                    //判断时间（如果大于2小时则不打印）--该条件需根据实际情况定
                                    if (chaMiao <= 2 * 60 * 60) {
                                        Log.e("eee", str + nowTimestamp);
                                        Intent intent = new Intent(mcontext, AlarmReceiverDt.class);
                                        // The printing itself happens in AlarmReceiverDt; this
                                        // only broadcasts to it.
                                        mcontext.sendBroadcast(intent);
                                    }
                                } catch (Exception e) {
                                    //打印失败消息
                                    if (!acked) {
                                        // Reached only when the ack itself failed; a bad timestamp
                                        // after a successful ack is just printed.
                                        channel.basicAck(deliveryTag, false);
                                    }
                                    System.out.println("my自动打印失败" + e);
                                    e.printStackTrace();
                                }
                            } else {//处理用户关闭自动打印时，还有残留消息的问题！
                                System.out.println("Mq 打印 来了，但是没开自动化打印");
                                //处理完成后，把这条消息从mq中删除。
                                channel.basicAck(deliveryTag, true);
                            }
                        }else{
                            System.out.println("这不是 声音 和 打印的消息 不消费");
                            // Other messages are acked as well, so they leave the queue rather
                            // than being redelivered.
                            channel.basicAck(deliveryTag, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        //打印失败消息
                        System.out.println("数据解析失败"+e);
                        // Unparseable messages are also acked and thus dropped.
                        channel.basicAck(deliveryTag, false);
                    }

                }
            });
        } catch (IOException e) {
            // Connection and declare failures are only printed; nothing retries until the next
            // onStartCommand.
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }

}
