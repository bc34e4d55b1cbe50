/*
 * Shows a market's red-packet activities in three tabs and loads each tab's list from a remote
 * endpoint. A tab click stores that tab's status code in stauts, shows a loading dialog and calls
 * requestData. requestData builds a GET URL from the saved market id and that status and queues it
 * on OkHttp. The OkHttp callback runs off the main thread, so it only posts a Message to mhandler,
 * which fills or clears the adapter and dismisses the dialog on the main thread. A request counter
 * lets the handler drop list replies that a later tab switch or refresh has replaced.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ralnodor.ypd.Adapter.OpenRedRecyclerAdapter;
import com.ralnodor.ypd.Bean.OpenRedListBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开启红包页面
 *
 */
public class OpenRedActivity extends Activity implements View.OnClickListener {


    private RelativeLayout iv_back;//返回箭头
    private RelativeLayout tv_selling;//销售
    private RelativeLayout tv_warehouse;//仓储
    private RelativeLayout tv_gg;//新人专享
    private XRecyclerView openredrecyler;//红包列表

    private TextView textselling;//销售文本
    private TextView sellingxian;//销售线
    private TextView textwarehouse;//仓储
    private TextView warehousexianyi;//仓储线
    private TextView textjj;//新人专享
    private TextView jjxianyi;//新人线
    private RelativeLayout new_open_activity;//新开抢红包
    private RelativeLayout zwsj;//暂无数据

    /**
     * "1" is the sales tab, "2" warehouse and "3" newcomer; it is sent as the status query
     * parameter and passed to the adapter with each list, so it must be set before requestData
     * runs.
     */
    public String stauts = "1";//当前页面状态

    private String url;
    /**
     * Holds the server's error text from a reply whose code is not "10000"; it is written in the
     * network callback and read by handler case 2.
     */
    private String message;
    private String jinxingzhong;
    private List<OpenRedListBean> redlistbean;//接收红包列表数据
    /**
     * Raised by one in each requestData call; every list reply carries its own value in arg1 and
     * is shown only if it still equals this counter, so with requests 1 and 2 in flight a late
     * reply for 1 is ignored.
     */
    private int requestSeq;
    private OpenRedRecyclerAdapter openRedRecyclerAdapter;//红包列表适配器
    private LinearLayoutManager mLayoutManager;
    /**
     * Replaced by a new instance on every tab click; requestData and the handler dismiss whichever
     * instance is current when they run.
     */
    AnimDrawableAlertDialog progressDrawableAlertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_red);
        initView();
        // The dialog must exist before requestData, because the offline branch and every handler
        // case call dismiss on it.
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");
        requestData();
    }

    private void initView() {

        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        tv_selling = (RelativeLayout) findViewById(R.id.tv_selling);
        tv_warehouse = (RelativeLayout) findViewById(R.id.tv_warehouse);
        tv_gg = (RelativeLayout) findViewById(R.id.tv_gg);
        openredrecyler = (XRecyclerView) findViewById(R.id.openredrecyler);
        new_open_activity = (RelativeLayout) findViewById(R.id.new_open_activity);

        iv_back.setOnClickListener(this);
        tv_selling.setOnClickListener(this);
        tv_warehouse.setOnClickListener(this);
        tv_gg.setOnClickListener(this);
        new_open_activity.setOnClickListener(this);

        textselling = (TextView) findViewById(R.id.textselling);
        zwsj = (RelativeLayout) findViewById(R.id.zwsj);
        textselling.setOnClickListener(this);
        sellingxian = (TextView) findViewById(R.id.sellingxian);
        sellingxian.setOnClickListener(this);
        textwarehouse = (TextView) findViewById(R.id.textwarehouse);
        textwarehouse.setOnClickListener(this);
        warehousexianyi = (TextView) findViewById(R.id.warehousexianyi);
        warehousexianyi.setOnClickListener(this);
        textjj = (TextView) findViewById(R.id.textjj);
        textjj.setOnClickListener(this);
        jjxianyi = (TextView) findViewById(R.id.jjxianyi);
        jjxianyi.setOnClickListener(this);


        openRedRecyclerAdapter = new OpenRedRecyclerAdapter(this);
        openredrecyler.setAdapter(openRedRecyclerAdapter);
        mLayoutManager = new LinearLayoutManager(this);
        openredrecyler.setLayoutManager(mLayoutManager);
        openredrecyler.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        openredrecyler.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        openredrecyler.setArrowImageView(R.mipmap.pullup_icon_big);
        // The request carries no page parameter and load-more is off, so onLoadMore only resets
        // the footer.
        openredrecyler.setLoadingMoreEnabled(false);
        openredrecyler.loadMoreComplete();
        openredrecyler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the current tab's status; refreshComplete runs right
                // after the request is queued, so the header closes before the reply arrives.
                requestData();
                openredrecyler.refreshComplete();
            }

            @Override
            public void onLoadMore() {

                openredrecyler.loadMoreComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // While offline, every click but back only shows a toast.
        if (v.getId() != R.id.iv_back && !CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");

        } else {
            switch (v.getId()) {
                case R.id.iv_back:
                    //点击箭头返回
                    finish();
                    break;
                case R.id.new_open_activity:
                    //点击新开抢红包
                    Intent new_open_activity_intent = new Intent(this, NewOpenRedActivity.class);
                    startActivity(new_open_activity_intent);
                    break;
                // The container and its label both select the sales tab. The three tab cases
                // differ only in the status code and in which underline and label colour (#0090EA
                // active, #333333 inactive) is applied.
                case R.id.tv_selling:
                case R.id.textselling:
                    //销售
                    try {
                        stauts = "1";
                        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
                        progressDrawableAlertDialog.show();
                        progressDrawableAlertDialog.text("加载中...");
                        sellingxian.setVisibility(View.VISIBLE);
                        warehousexianyi.setVisibility(View.GONE);
                        jjxianyi.setVisibility(View.GONE);

                        textselling.setTextColor(Color.parseColor("#0090EA"));
                        textwarehouse.setTextColor(Color.parseColor("#333333"));
                        textjj.setTextColor(Color.parseColor("#333333"));
                        requestData();
                    } catch (Exception e) {
                    }
                    break;

                case R.id.tv_warehouse:
                case R.id.textwarehouse:
                    //仓储
                    try {
                        stauts = "2";
                        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
                        progressDrawableAlertDialog.show();
                        progressDrawableAlertDialog.text("加载中...");
                        sellingxian.setVisibility(View.GONE);
                        warehousexianyi.setVisibility(View.VISIBLE);
                        jjxianyi.setVisibility(View.GONE);

                        textselling.setTextColor(Color.parseColor("#333333"));
                        textwarehouse.setTextColor(Color.parseColor("#0090EA"));
                        textjj.setTextColor(Color.parseColor("#333333"));
                        requestData();
                    } catch (Exception e) {
                    }
                    break;
                case R.id.tv_gg:
                case R.id.textjj:
                    //新人专享
                    try {
                        stauts = "3";
                        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
                        progressDrawableAlertDialog.show();
                        progressDrawableAlertDialog.text("加载中...");
                        sellingxian.setVisibility(View.GONE);
                        warehousexianyi.setVisibility(View.GONE);
                        jjxianyi.setVisibility(View.VISIBLE);

                        textselling.setTextColor(Color.parseColor("#333333"));
                        textwarehouse.setTextColor(Color.parseColor("#333333"));
                        textjj.setTextColor(Color.parseColor("#0090EA"));
                        requestData();
                    } catch (Exception e) {
                    }
                    break;
            }

        }
    }

    public void requestData() {

        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
        } else {
            //请求接口封装的OkHttpClient
            url = "http://api.example/marketimportantbusiness/Important/HcMarketRedPackController/selectActiveStatus?&market_id=" + SpUtil.get("market_id", "") + "&status=" + stauts + XingZhengURl.xzurl();


            Log.e("aaa", "-------红包列表-------" + url);
            // A new OkHttpClient is built for every request, and enqueue returns at once while the
            // reply is delivered to the callback later.
            OkHttpClient mOkHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            // seq is copied into a final local so the callback tags its reply with this request's
            // number rather than the counter's value at reply time.
            final int seq = ++requestSeq;
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //消息标识封装类
                    Message message = new Message();
                    message.what = 3;
                    mhandler.sendMessage(message);

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {

                        // Success is code "10000", and the list JSON is read from the "resultCode"
                        // key; any other code goes to the error branch.
                        String str = response.body().string();
                        JSONObject jsonObject = new JSONObject(str);
                        String code = jsonObject.getString("code");
                        if ("10000".equals(code)) {

                            // The TypeToken gives the parser the full generic type
                            // List<OpenRedListBean>, so the elements are built as beans.
                            redlistbean = (List<OpenRedListBean>) JsonUtil.parseJsonToList(jsonObject.getString("resultCode"), new TypeToken<List<OpenRedListBean>>() {
                            }.getType());
                            Log.e("aaa", "resultCode数据" + String.valueOf(redlistbean));
                            //消息标识封装类
                            Message message = new Message();
                            message.what = 1;
                            message.arg1 = seq;
                            message.obj = redlistbean;
                            mhandler.sendMessage(message);

                        } else {
                            // This assigns the activity's String field message, not the Message
                            // declared below, because the local's scope starts at its own
                            // declaration; handler case 2 then toasts this text.
                            message = jsonObject.getString("message");
                            //消息标识封装类
                            Message message = new Message();
                            message.what = 2;
                            mhandler.sendMessage(message);
                        }

                    } catch (JSONException | IOException e) {

                        //消息标识封装类
                        Message message = new Message();
                        message.what = 3;
                        mhandler.sendMessage(message);
                    }

                }
            });
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views; what 1 carries a list, 2 a server message and 3 a connection failure.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Only list replies are checked against requestSeq; cases 2 and 3 always show
                    // their toast and dismiss the dialog.
                    if (msg.arg1 != requestSeq) {
                        break;
                    }
                    redlistbean = (List<OpenRedListBean>) msg.obj;
                    // A non-empty list gets a grey background and replaces the adapter contents
                    // along with the current stauts. An empty list sets a colour with alpha 00
                    // (fully transparent) and only clears the adapter.
                    if (redlistbean.size() > 0) {
                        openredrecyler.setBackgroundColor(Color.parseColor("#eaeef4"));
                        openRedRecyclerAdapter.clearr();
                        openRedRecyclerAdapter.setData(redlistbean, stauts);
                        progressDrawableAlertDialog.dismiss();
                    } else {

                        openredrecyler.setBackgroundColor(Color.parseColor("#00eaeef4"));
                        openRedRecyclerAdapter.clearr();
                        progressDrawableAlertDialog.dismiss();
                    }

                    break;
                case 2:
                    ToastUtil.showShort(message);
                    progressDrawableAlertDialog.dismiss();
                    break;
                case 3:
                    ToastUtil.showShort("连接服务器失败!");
                    progressDrawableAlertDialog.dismiss();
                    break;
            }
        }
    };
}
