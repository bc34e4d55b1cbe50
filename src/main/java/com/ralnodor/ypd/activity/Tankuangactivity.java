/*
 * Shows a dialog-style screen with four wheel pickers for a start and end time, preset from the
 * intent extras, and sends the chosen range to a server. The save button checks that the start
 * comes before the end, then calls xgtime to update the entry named by id when pd is 0, or addtime
 * to create a new one otherwise. Both requests use OkHttp. On a success code they post a
 * MessageEventTime on EventBus and close the screen; other outcomes show a toast through mHandler.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.MessageEventTime;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Tankuangactivity extends Activity {


    /**
     * The k pickers hold the start time and the j pickers the end time; the s pickers range over
     * hours 0–23 and the f pickers over minutes 0–59.
     */
    private NumberPickerView kpickers, kpickerf, jpickers, jpickerf;
    private TextView baochunann, sjbjann;
    /**
     * Selects the save path. A value of 0 sends an update for id, and any other value adds a new
     * entry. Bundle.getInt returns 0 when the extra is absent, so a missing extra means update.
     */
    private int pd;
    /**
     * Only xgtime sends this, so it matters only when pd is 0.
     */
    private String id;
    /**
     * Created by a field initializer while the activity is built on the main thread, so messages
     * posted here from OkHttp callback threads are handled on the UI thread. A what of 0 carries
     * the toast text in obj.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.showShort((String) msg.obj);
                    break;
                default:
                    break;

            }

            super.handleMessage(msg);
        }
    };

    /**
     * Initial picker positions read from the intent; a missing extra leaves 0, which selects "00".
     */
    private int ks = 0;
    private int kf = 0;
    private int js = 0;
    private int jf = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shijiantankuang_layout);

        // If the activity was started without extras, getExtras() returns null and the
        // NullPointerException is caught here. That leaves pd, ks, kf, js and jf at 0 and id null.
        try {
            pd = getIntent().getExtras().getInt("pd");
            id = getIntent().getExtras().getString("id");

            ks = getIntent().getExtras().getInt("ks");
            kf = getIntent().getExtras().getInt("kf");
            js = getIntent().getExtras().getInt("js");
            jf = getIntent().getExtras().getInt("jf");
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Hour labels whose index equals their numeric value, so picker value 7 shows "07".
            final String strs[] = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09",
                    "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
                    "21", "22", "23"};

            final String arr[] = new String[60];

            // Builds zero-padded minute labels: index 5 becomes "05", while index 42 stays "42".
            for (int i = 0; i < arr.length; i++) {
                if (i < 10) {
                    arr[i] = "0" + i;
                } else {
                    arr[i] = i + "";
                }
            }


            kpickers = findViewById(R.id.kpickers);
            kpickerf = findViewById(R.id.kpickerf);
            jpickers = findViewById(R.id.jpickers);
            jpickerf = findViewById(R.id.jpickerf);

            baochunann = findViewById(R.id.baochunann);
            sjbjann = findViewById(R.id.sjbjann);

            // 设置标签
            kpickers.setDisplayedValues(strs);
            // 设置最大值
            kpickers.setMaxValue(23);
            // 设置最小值
            kpickers.setMinValue(0);
            // 设置默认值
            kpickers.setValue(ks);


            // 设置标签
            kpickerf.setDisplayedValues(arr);
            // 设置最大值
            kpickerf.setMaxValue(59);
            // 设置最小值
            kpickerf.setMinValue(0);
            // 设置默认值
            kpickerf.setValue(kf);


            // 设置标签
            jpickers.setDisplayedValues(strs);
            // 设置最大值
            jpickers.setMaxValue(23);
            // 设置最小值
            jpickers.setMinValue(0);
            // 设置默认值
            jpickers.setValue(js);


            // 设置标签
            jpickerf.setDisplayedValues(arr);
            // 设置最大值
            jpickerf.setMaxValue(59);
            // 设置最小值
            jpickerf.setMinValue(0);
            // 设置默认值
            jpickerf.setValue(jf);

            baochunann.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Parsing a label back gives the same number as the picker value, because each
                    // label is its own zero-padded index. These locals shadow the fields that only
                    // seeded the pickers.
                    int ks = Integer.valueOf(strs[kpickers.getValue()]);
                    int js = Integer.valueOf(strs[jpickers.getValue()]);
                    int kf = Integer.valueOf(arr[kpickerf.getValue()]);
                    int jf = Integer.valueOf(arr[jpickerf.getValue()]);

                    // Builds the range as HH:mm-HH:mm from the labels; for example, start 8:05 and
                    // end 17:30 give "08:05-17:30".
                    String time = strs[kpickers.getValue()] + ":" + arr[kpickerf.getValue()] + "-"
                            + strs[jpickers.getValue()] + ":" + arr[jpickerf.getValue()];

                    // The end must be strictly later than the start within the same day.
                    // 10:00-09:59 fails here, and 09:30-09:30 fails on the minute check below.
                    // 08:50-09:10 passes because the hours differ and minutes are then not
                    // compared.
                    if (ks > js) {
                        Toast.makeText(Tankuangactivity.this, "时间错误", Toast.LENGTH_SHORT).show();
                    } else {
                        if (ks == js) {
                            if (kf >= jf) {
                                Toast.makeText(Tankuangactivity.this, "时间错误", Toast.LENGTH_SHORT).show();
                            } else {
                                if (pd == 0) {
                                    xgtime(time);
                                } else {
                                    addtime(time);
                                }
                            }
                        } else {
                            if (pd == 0) {
                                xgtime(time);
                            } else {
                                addtime(time);
                            }

                        }
                    }


                }
            });
            // Cancel closes the screen without sending anything or posting an event.
            sjbjann.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Creates a new time entry on the server. The URL is built on a fresh thread and the call is
     * enqueued, so the callbacks run on OkHttp's own threads and reach the UI only through
     * mHandler or EventBus.
     */
    public void addtime(final String time) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The time range goes into the query string as-is, after the stored token and
                    // before the parameters that XingZhengURl.xzurl() appends.
                    String urls = "http://service.example/marketimportantbusiness/ImportantBusiness/MarketTimeController/add?" + "&token=" + SpUtil.get("token","") + "&time=" + time + XingZhengURl.xzurl();
                    Log.e("aaa","----添加时间----"+time);
                    // All three timeouts are 30 seconds; a timeout ends up in onFailure.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                    client.newCall(new Request.Builder().url(urls).build()).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.i("======加载失败====", "加载失败");
                            mHandler.obtainMessage(0, "加载失败").sendToTarget();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                String responsedata = response.body().string();
                                JSONObject jsonObject = new JSONObject(responsedata);
                                // Only a code string equal to "10000" takes the success branch;
                                // any other code shows the server's message field as a toast.
                                if ("10000".equals(jsonObject.getString("code"))) {
                                    // 通知时间列表已更新
                                    MessageEventTime message = new MessageEventTime("1", "1", "1");
                                    EventBus.getDefault().post(message);
                                    // The screen closes only after a successful save, so after an
                                    // error the user keeps the chosen values and can press save
                                    // again.
                                    finish();
                                } else {
                                    Message message = new Message();
                                    message.what = 0;
                                    message.obj = jsonObject.getString("message");
                                    mHandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A body that is not valid JSON, or that lacks the code or message
                                // field, is reported with the same text as a network failure.
                                mHandler.obtainMessage(0, "加载失败").sendToTarget();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Same request flow as addtime, but against the update endpoint and with the entry id added.
     * It uses a default OkHttpClient, so OkHttp's default timeouts apply instead of the 30 seconds
     * set in addtime.
     */
    public void xgtime(final String time) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String urls = "http://service.example/marketimportantbusiness/ImportantBusiness/MarketTimeController/update?" + "&token=" + SpUtil.get("token","") + "&time=" + time + "&id=" + id + XingZhengURl.xzurl();
                    System.out.println("===修改时间===" + time);
                    OkHttpClient client = new OkHttpClient();
                    client.newCall(new Request.Builder().url(urls).build()).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.i("======加载失败====", "加载失败");
                            mHandler.obtainMessage(0, "加载失败").sendToTarget();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                String responsedata = response.body().string();
                                JSONObject jsonObject = new JSONObject(responsedata);
                                if ("10000".equals(jsonObject.getString("code"))) {
                                    // 通知时间列表已更新
                                    MessageEventTime message = new MessageEventTime("1", "1", "1");
                                    EventBus.getDefault().post(message);
                                    finish();
                                } else {
                                    Message message = new Message();
                                    message.what = 0;
                                    message.obj = jsonObject.getString("message");
                                    mHandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                // Here a JSON parse error is only logged, so no toast appears and
                                // the screen stays open.
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


}
