/*
 * Shows a list of time entries fetched from the server and lets the user add an entry, delete one,
 * or change an entry's state. onCreate registers with EventBus, wires the views and starts the
 * first fetch. getHjgg, delettime and gbtime each start a thread that builds a GET URL with the
 * stored token and app version, then enqueues the request with OkHttp. List results reach the UI
 * through mHandler, which rebuilds the adapter from mnclbListnr. A MessageEventTime event either
 * triggers a refetch or a state change, and the subscription is dropped in onDestroy.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.ralnodor.ypd.Adapter.ShijianguanliAdapter;
import com.ralnodor.ypd.Bean.TimeBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.ItemRemoveRecyclerView;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.MessageEventTime;
import com.ralnodor.ypd.Utils.OnItemClickListener;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.VersionUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class YingyeShijianActivity extends Activity implements View.OnClickListener {
    private RelativeLayout fanhui,relative_add;
    private ItemRemoveRecyclerView yiyeshijianrecy;
    private LinearLayoutManager mLayoutManager;
    /**
     * Holds the list most recently parsed by getHjgg. Each fetch replaces it rather than merging
     * into it, and the row positions passed to the delete callback index into it.
     */
    private List<TimeBean> mnclbListnr;
    /**
     * Recreated each time a list arrives in mHandler, so it stays null until the first successful
     * fetch.
     */
    ShijianguanliAdapter sjadapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yingyeshijactivity);
        // Registered before the first fetch starts, so events posted while that fetch runs are
        // still delivered; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        init();
        getHjgg();
    }

    public void init(){
        fanhui  = (RelativeLayout)findViewById(R.id.fanhui);
        relative_add  = (RelativeLayout)findViewById(R.id.relative_add);
        yiyeshijianrecy = (ItemRemoveRecyclerView)findViewById(R.id.yiyeshijianrecy);
        mLayoutManager = new LinearLayoutManager(this);
        yiyeshijianrecy.setLayoutManager(mLayoutManager);
        yiyeshijianrecy.setItemAnimator(new DefaultItemAnimator());
        yiyeshijianrecy.setHasFixedSize(true);
        fanhui.setOnClickListener(this);
        relative_add.setOnClickListener(this);
        // Only the delete action does anything; plain item clicks are ignored.
        yiyeshijianrecy.setOnItemClickListener(new OnItemClickListener() {//DEL
            @Override
            public void onItemClick(View view, int position) {}

            @Override
            public void onDeleteClick(int position) {
                Log.e("aaa","------删除时间 id-----"+mnclbListnr.get(position).id);
                // The server delete is started and the row is removed from the adapter at once,
                // without waiting for the reply. If the server rejects the delete, delettime only
                // shows a toast.
                delettime(mnclbListnr.get(position).id);
                sjadapter.removeData(position);
            }
        });
    }
    @Override
    public void onClick(View view) {
        // Every button except back requires a connection, so back still finishes the screen when
        // the device is offline.
        if (view.getId() != R.id.fanhui && !CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.relative_add:
                // The receiving screen gets id as a String while the other extras are ints, so it
                // must read each one with the matching getter.
                Intent intent = new Intent();
                intent.putExtra("pd",1);
                intent.putExtra("ks",0);
                intent.putExtra("kf",0);
                intent.putExtra("js",0);
                intent.putExtra("jf",0);
                intent.putExtra("id","0");
                intent.setClass(this, Tankuangactivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * POSTING delivers on the thread that posted the event, so this handler runs there; getHjgg
     * and gbtime move their network work to a new thread anyway.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEventTime messageEventMain) {
        String id = messageEventMain.getId();
        String zt =  messageEventMain.getZt();
        // A message of "1" reloads the whole list. Any other value sends the event's id and zt to
        // the server as a state change and does not reload the list.
        if (messageEventMain.getMessage().equals("1"))
        {
            getHjgg();
        }else {
            gbtime(id,zt);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the list from the ctrl endpoint using the saved token (empty if none), the local
     * version and the extra parameters from XingZhengURl. The call is enqueued, so its callback
     * runs on an OkHttp thread.
     */
    public  void  getHjgg() {
        Thread m = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String xzurl2 = "http://api.shop.example/marketimportantbusiness/ImportantBusiness/MarketTimeController/ctrl?&token=" + SpUtil.get("token", "")+"&version="+String.valueOf(VersionUtil.getLocalVersion(YingyeShijianActivity.this))+ XingZhengURl.xzurl();
                    Log.e("aaa","----显示时间列表---");
                    // A new client with 30-second connect, write and read timeouts is built for
                    // each call.
                    OkHttpClient okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(30L, TimeUnit.SECONDS)
                            .writeTimeout(30L, TimeUnit.SECONDS)
                            .readTimeout(30L, TimeUnit.SECONDS)
                            .build();

                    final Request request2 = new Request.Builder()
                            .url(xzurl2)
                            .build();
                    okHttpClient.newCall(request2).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failed list request is only logged, and the screen keeps whatever
                            // list it already had.
                            Log.i("======加载失败====","加载失败");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String  string = response.body().string();
                            try {
                                Log.i("=====加载成功====",string);
                                JSONObject  jsonObject = new JSONObject(string);
                                String code = jsonObject.getString("code");
                                // Only code "10000" counts as success. resultCode is itself a JSON
                                // string, which is parsed into TimeBean objects.
                                if ("10000".equals(code)){
                                    String resultCode = jsonObject.getString("resultCode");
                                    // The list is assigned before the message is sent, so the
                                    // handler reads the new list when it runs what 0.
                                    mnclbListnr = JsonUtil.parseJsonToList(resultCode,new TypeToken<List<TimeBean>>(){}.getType());
                                    Log.e("aaa","---删除时间列表 mnclbListnr------"+mnclbListnr.toString());
                                    Message message = new Message();
                                    message.what = 0;
                                    mHandler.sendMessage(message);
                                }else {
                                    Message message = new Message();
                                    // what 5 carries the server's message text, which the handler
                                    // shows as a toast.
                                    message.what = 5;
                                    message.obj = jsonObject.getString("message");
                                    mHandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        m.start();
    }

    /**
     * Built with the no-argument constructor on the main thread, so messages are handled on the UI
     * thread and may touch views.
     */
    public Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 0:
                    // A fresh adapter replaces the old one instead of updating it, which resets
                    // the scroll position and any row state.
                    sjadapter = new ShijianguanliAdapter(YingyeShijianActivity.this, mnclbListnr);
                    yiyeshijianrecy.setAdapter(sjadapter);
                    break;
                //失败
                case 5:
                    // A non-String obj would throw on the cast; the catch keeps the handler
                    // running.
                    try {
                        ToastUtil.showShort((String)msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Deletes one entry by id through the del endpoint. The id is appended to the query exactly as
     * given.
     */
    public  void  delettime(String id) {
        Thread m = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String xzurl2 = "http://api.shop.example/marketimportantbusiness/ImportantBusiness/MarketTimeController/del?&token=" + SpUtil.get("token", "")+"&id="+id+"&version="+String.valueOf(VersionUtil.getLocalVersion(YingyeShijianActivity.this))+ XingZhengURl.xzurl();
                    Log.e("aaa","---------删除时间-----"+id);
                    OkHttpClient okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(30L, TimeUnit.SECONDS)
                            .writeTimeout(30L, TimeUnit.SECONDS)
                            .readTimeout(30L, TimeUnit.SECONDS)
                            .build();

                    final Request request2 = new Request.Builder()
                            .url(xzurl2)
                            .build();
                    okHttpClient.newCall(request2).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.i("======加载失败====","加载失败");
                            // On a network failure this reuses case 5 of mHandler to show a
                            // connectivity toast.
                            mHandler.obtainMessage(5, "网络连接失败！").sendToTarget();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String  string = response.body().string();
                            try {
                                JSONObject  jsonObject = new JSONObject(string);
                                String code = jsonObject.getString("code");
                                // Success needs no action because the row was already removed
                                // locally.
                                if ("10000".equals(code)){
                                }else {
                                    final String message = jsonObject.getString("message");
                                    // Toasts must be shown on the UI thread, not on OkHttp's callback thread
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(YingyeShijianActivity.this, message, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        m.start();
    }

    /**
     * Sends a new state for one entry through the state endpoint. Unlike the other two requests it
     * uses a client with default settings, and success does not refresh the list.
     */
    public  void  gbtime(String id,String state) {
        Thread m = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String xzurl2 = "http://api.shop.example/marketimportantbusiness/ImportantBusiness/MarketTimeController/state?&token=" + SpUtil.get("token", "")+"&id="+id+"&state="+state+"&version="+String.valueOf(VersionUtil.getLocalVersion(YingyeShijianActivity.this))+ XingZhengURl.xzurl();
                    OkHttpClient okHttpClient = new OkHttpClient();

                    final Request request2 = new Request.Builder()
                            .url(xzurl2)
                            .build();
                    okHttpClient.newCall(request2).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.i("======加载失败====","加载失败");
                            mHandler.obtainMessage(5, "网络连接失败！").sendToTarget();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String  string = response.body().string();
                            try {
                                JSONObject  jsonObject = new JSONObject(string);
                                String code = jsonObject.getString("code");
                                // Success is silent; the list is only refreshed when a later event
                                // carries "1".
                                if ("10000".equals(code)){
                                }else {
                                    final String message = jsonObject.getString("message");
                                    // Toasts must be shown on the UI thread, not on OkHttp's callback thread
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(YingyeShijianActivity.this, message, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        m.start();
    }
}
