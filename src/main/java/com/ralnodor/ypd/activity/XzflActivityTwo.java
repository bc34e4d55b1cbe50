/*
 * Lists the second-level categories under one parent type_id passed in the launching Intent, and
 * lets the user add a child under that parent. requestData and xzfl each start a thread that
 * enqueues an OkHttp GET. Its callback parses the JSON reply and sends a numbered Message to
 * mHandler, which updates the XRecyclerView on the main thread. The list field is replaced by the
 * callback and then given to the adapter. A DeleteFLBeanTwo event on EventBus reloads the list,
 * and network and JSON failures travel as message 7 instead of a direct post.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ralnodor.ypd.Adapter.XzflAdapterTwo;
import com.ralnodor.ypd.Bean.DeleteFLBeanTwo;
import com.ralnodor.ypd.Bean.XzflBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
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

public class XzflActivityTwo extends Activity implements View.OnClickListener{
    private TextView title;
    private RelativeLayout imgfan,submit_salling;
    private TextView button_name,tishiyu;
    private XRecyclerView xxzxrecycker;
    private LinearLayoutManager mLayoutManager;
    /**
     * Replaced by a newly parsed list on each successful fetch; mHandler case 0 gives it to the
     * adapter and case 5 clears it.
     */
    public List<XzflBean> list = new ArrayList<>();
    private XzflAdapterTwo adapter;
    /**
     * Stays 0 until the first pull-to-refresh sets it to 1; it is never reset, so afterwards cases
     * 5 and 7 always call refreshComplete.
     */
    private int pdsx = 0;//1下拉刷新
    /**
     * Parent category id, read once in onCreate and appended to both the list URL and the add URL.
     */
    String typeid;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flpx_activity);
        // Subscribes getmessage to DeleteFLBeanTwo events; this must stay paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        // getStringExtra returns null when the extra is absent, and string concatenation then
        // sends "type_id=null".
        typeid = getIntent().getStringExtra("typeid");
        init();
        // Runs after init so that adapter and xxzxrecycker exist by the time mHandler receives the
        // reply.
        requestData();
    }

    private void init() {
        title = (TextView) findViewById(R.id.title);
        title.setText("新建二级分类");
        button_name = (TextView) findViewById(R.id.button_name);
        button_name.setText("新建二级分类");
        tishiyu = (TextView) findViewById(R.id.tishiyu);
        tishiyu.setText("提示：长按删除分类");
        imgfan = (RelativeLayout) findViewById(R.id.imgfan);
        submit_salling = (RelativeLayout) findViewById(R.id.submit_salling);
        submit_salling.setOnClickListener(this);
        imgfan.setOnClickListener(this);

        xxzxrecycker = (XRecyclerView) findViewById(R.id.paixurecyclerview);
        mLayoutManager = new LinearLayoutManager(this);
        xxzxrecycker.setLayoutManager(mLayoutManager);
        xxzxrecycker.setHasFixedSize(true);

        xxzxrecycker.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xxzxrecycker.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xxzxrecycker.setArrowImageView(R.mipmap.pullup_icon_big);
        // With loading more off, onLoadMore stays empty; besides adds and delete events,
        // pull-to-refresh is the only way to reload.
        xxzxrecycker.setLoadingMoreEnabled(false);
        adapter = new XzflAdapterTwo(this);
        xxzxrecycker.setAdapter(adapter);
        xxzxrecycker.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestData();
                // The flag is set before mHandler can see the reply, since messages are handled on
                // the main thread only after this callback returns.
                pdsx = 1;//下拉刷新
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * Fetches the children of typeid; the outcome reaches mHandler as 0 with list filled, 5 with
     * the server's message, or 7 with the fixed failure text.
     */
    private void requestData() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    String token = (String) SpUtil.get("token","");
                    // SpUtil falls back to an empty string when no token is stored, so the query
                    // then has "token=" with nothing after it.
                    String url = "http://api.market.example/marketimportantbusiness/ImportantBusiness/MarketType2Controller/ctrl?&token="+ token;
                    url += "&type_id="+typeid;
                    //组合参数，拼接到地址后面
                    url+= XingZhengURl.xzurl();
                    // token is masked in the log output
                    Log.e("aaa","===新增分类===>>>>>" + url.replace("token=" + token, "token=***"));
                    // A separate client is built per request, with a 20 second connect timeout and
                    // a 25 second read timeout.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(20, TimeUnit.SECONDS)
                            .readTimeout(25, TimeUnit.SECONDS)
                            .build();
                    Request request = new Request.Builder()
                            .url(url)
                            .build();
                    Call call = client.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Network failure is routed as message 7 so the toast and the
                            // refreshComplete check run on the main thread.
                            Log.i("======加载失败====", "加载失败");
                            Message msg = new Message();
                            msg.what = 7;
                            msg.obj = "加载失败";
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                String jsonobject1 = response.body().string();
                                System.out.println("==新建分类=>>"+jsonobject1);
                                JSONObject jsonObject = new JSONObject(jsonobject1);
                                // A missing "code" key throws JSONException into the catch below;
                                // only code 10000 leads to parsing.
                                if("10000".equals(jsonObject.getString("code"))){

                                    // The TypeToken carries the List<XzflBean> generic type used
                                    // to parse the array under "resultCode".
                                    list = (List<XzflBean>) JsonUtil.parseJsonToList(jsonObject.getString("resultCode"), new TypeToken<List<XzflBean>>() {
                                    }.getType());
                                    Message message = new Message();
                                    message.what = 0;
                                    mHandler.sendMessage(message);
                                }else{
                                    Message msg = new Message();
                                    msg.what = 5;
                                    // Any other code sends the server's "message" text, which case
                                    // 5 shows before emptying the list.
                                    msg.obj = jsonObject.getString("message");
                                    mHandler.sendMessage(msg);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // An unparsable reply shares message 7 and its fixed text with
                                // network failures.
                                Message msg = new Message();
                                msg.what = 7;
                                msg.obj = "加载失败";
                                mHandler.sendMessage(msg);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.submit_salling:
                LayoutInflater li = LayoutInflater.from(this);
                View promptsView = li.inflate(R.layout.xzflsuk_item, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setView(promptsView);

                final EditText userInput = (EditText) promptsView
                        .findViewById(R.id.editTextDialogUserInput);
                // setCancelable(false) leaves only the two buttons to close the dialog; the
                // positive button closes it even when it only shows the empty-input toast.
                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        String aa = userInput.getText().toString();
                                        // Only an empty string is refused; a title made of spaces
                                        // is still sent.
                                        if(aa.equals("")){
                                            ToastUtil.showShort("请输入内容");
                                        }else{
                                            xzfl(aa);
                                        }
                                        }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        dialog.cancel();
                                    }
                                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                break;
            case R.id.imgfan:
                finish();
                break;
        }
    }

    /**
     * Adds a child category under typeid; success comes back as message 6, which reloads the list,
     * and a refusal or network failure as message 7.
     */
    private void xzfl(final String aa) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "http://api.market.example/marketimportantbusiness/ImportantBusiness/MarketType2Controller/add?&token="+ SpUtil.get("token","");
                    url += "&type_id="+typeid;
                    // Form encoding turns a title "a b&c" into "a+b%26c", keeping it a single
                    // query value.
                    url += "&title="+URLEncoder.encode(aa, "UTF-8");
                    //组合参数，拼接到地址后面
                    url+= XingZhengURl.xzurl();
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(20, TimeUnit.SECONDS)
                            .readTimeout(25, TimeUnit.SECONDS)
                            .build();
                    Request request = new Request.Builder()
                            .url(url)
                            .build();
                    Call call = client.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.i("======加载失败====", "加载失败");
                            Message msg = new Message();
                            msg.what = 7;
                            msg.obj = "加载失败";
                            // Handled like a failed list fetch: a toast, plus refreshComplete if a
                            // pull has ever happened.
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                String jsonobject1 = response.body().string();
                                JSONObject jsonObject = new JSONObject(jsonobject1);
                                if("10000".equals(jsonObject.getString("code"))){

                                    Message message = new Message();
                                    message.what = 6;
                                    mHandler.sendMessage(message);
                                }else{
                                    Message msg = new Message();
                                    msg.what = 7;
                                    msg.obj = jsonObject.getString("message");
                                    mHandler.sendMessage(msg);
                                }

                            } catch (JSONException e) {
                                // A reply that cannot be parsed is only printed; mHandler gets no
                                // message, so there is no toast and no reload.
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
    /**
     * Created on the main thread without a Looper argument, so it handles messages there; codes
     * are 0 list loaded, 5 list refused, 6 add succeeded, 7 any failure or refused add.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    adapter.setData(list);
                    // The click handler is empty, so tapping a row at this level opens nothing.
                    adapter.setOnItemClickListener(new XzflAdapterTwo.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                        }
                    });
                    // Called after every successful load, whether or not a pull started it.
                    xxzxrecycker.refreshComplete();
                    break;

                case 6:
                    requestData();
                    break;

                case 5:
                    if(pdsx == 1 ){
                        xxzxrecycker.refreshComplete();
                    }
                    ToastUtil.showShort((String) msg.obj);
                    // Empties the list the adapter already holds and passes it back, so the rows
                    // are removed after an error reply.
                    list.clear();
                    adapter.setData(list);
                    break;

                case 7:
                    // Because case 7 also covers failed adds, whether the spinner is stopped
                    // depends on pdsx, not on which request failed.
                    if(pdsx == 1 ){
                        xxzxrecycker.refreshComplete();
                    }
                    ToastUtil.showShort((String) msg.obj);
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * POSTING runs this on the posting thread; requestData only starts a new thread, so any thread
     * can call it.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(DeleteFLBeanTwo deleteFLBeanTwo){
        requestData();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivering DeleteFLBeanTwo events to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
