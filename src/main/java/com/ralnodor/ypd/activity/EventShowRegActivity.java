/*
 * Shows the sign-up records for one of four status tabs, fetched from a server and reloaded on a
 * tab tap or a pull-to-refresh. onCreate picks the starting tab from the "stauts" intent extra,
 * and initView wires the views and the list. Each tab tap in onClick sets the status, shows a
 * progress dialog, restyles the tabs and calls requestData. requestData sends an asynchronous GET
 * request carrying the market id and the current status. Its OkHttp callback only posts coded
 * messages to mhandler, which fills the adapter and dismisses the dialog on the main thread.
 * requestSeq numbers each request, so an older, slower list response cannot overwrite a newer one.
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
import com.ralnodor.ypd.Adapter.EventShowRegAdapter;
import com.ralnodor.ypd.Bean.EventShowRegBean;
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
 * Serves as the click listener for the back button and the four tab rows that initView registers.
 */
public class EventShowRegActivity extends Activity implements View.OnClickListener {

    /**
     * Each tab has a label, an indicator line and a clickable row. The label is #09C1B5 when its
     * tab is selected and #333333 otherwise, and only the selected tab's indicator is visible. The
     * selling, loadding, warehouse and gg/jj tabs map to status 0, 1, 2 and 3 in onClick.
     */
    private TextView textselling, sellingxian;
    private RelativeLayout tv_selling;
    private TextView textloadding, loaddingxianyi;
    private RelativeLayout tv_loadding;
    private TextView textwarehouse, warehousexianyi;
    private RelativeLayout tv_warehouse;
    private TextView textjj, jjxianyi;
    private RelativeLayout tv_gg;
    private RelativeLayout iv_back, zwsj;
    private XRecyclerView eventshowrecyler;
    private LinearLayoutManager mLayoutManager;
    private EventShowRegAdapter eventShowRegAdapter;
    /**
     * stauts holds "0", "1", "2" or "3" and is always sent as the status parameter. The message
     * field is written on the OkHttp thread and read in mhandler; the list is set in mhandler.
     */
    private String stauts = "0", url, message;
    private List<EventShowRegBean> eventshowreglistbean;
    /**
     * Counts the requests started. requestData increments it, and each list response carries the
     * value from its own call, so mhandler can tell whether the response belongs to the latest
     * request.
     */
    private int requestSeq;
    /**
     * onClick replaces this with a new instance on each tab tap. requestData and mhandler dismiss
     * whichever instance the field holds when they run.
     */
    private AnimDrawableAlertDialog progressDrawableAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_show_reg);
        // This is null when the extra is absent, and the check below turns null or empty into "0".
        // For "0" nothing is restyled, so the views keep the styling the layout gives them.
        stauts = getIntent().getStringExtra("stauts");
        // Must run before the restyling below, because it assigns every view that the restyling
        // touches.
        initView();
        if (stauts == null || stauts.equals("")) {
            stauts = "0";
        } else {
            if (stauts.equals("1")) {
                sellingxian.setVisibility(View.GONE);
                loaddingxianyi.setVisibility(View.VISIBLE);
                warehousexianyi.setVisibility(View.GONE);
                jjxianyi.setVisibility(View.GONE);
                textselling.setTextColor(Color.parseColor("#333333"));
                textloadding.setTextColor(Color.parseColor("#09C1B5"));
                textwarehouse.setTextColor(Color.parseColor("#333333"));
                textjj.setTextColor(Color.parseColor("#333333"));
            } else if (stauts.equals("2")) {
                sellingxian.setVisibility(View.GONE);
                loaddingxianyi.setVisibility(View.GONE);
                warehousexianyi.setVisibility(View.VISIBLE);
                jjxianyi.setVisibility(View.GONE);

                textselling.setTextColor(Color.parseColor("#333333"));
                textloadding.setTextColor(Color.parseColor("#333333"));
                textwarehouse.setTextColor(Color.parseColor("#09C1B5"));
                textjj.setTextColor(Color.parseColor("#333333"));
            } else if (stauts.equals("3")) {
                sellingxian.setVisibility(View.GONE);
                loaddingxianyi.setVisibility(View.GONE);
                warehousexianyi.setVisibility(View.GONE);
                jjxianyi.setVisibility(View.VISIBLE);

                textselling.setTextColor(Color.parseColor("#333333"));
                textloadding.setTextColor(Color.parseColor("#333333"));
                textwarehouse.setTextColor(Color.parseColor("#333333"));
                textjj.setTextColor(Color.parseColor("#09C1B5"));
            }
        }
        // Created before requestData because the no-network path dismisses this field. It is not
        // shown here, so the first load runs without a visible progress dialog.
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(EventShowRegActivity.this);
        requestData();
    }

    /**
     * Looks up the views and registers this activity for clicks on the back button and the tab
     * rows. It then gives the list an adapter, a vertical linear layout and pull-to-refresh, with
     * loading more turned off.
     */
    private void initView() {
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        zwsj = (RelativeLayout) findViewById(R.id.zwsj);
        textselling = (TextView) findViewById(R.id.textselling);
        sellingxian = (TextView) findViewById(R.id.sellingxian);
        tv_selling = (RelativeLayout) findViewById(R.id.tv_selling);
        textloadding = (TextView) findViewById(R.id.textloadding);
        loaddingxianyi = (TextView) findViewById(R.id.loaddingxianyi);
        tv_loadding = (RelativeLayout) findViewById(R.id.tv_loadding);
        textwarehouse = (TextView) findViewById(R.id.textwarehouse);
        warehousexianyi = (TextView) findViewById(R.id.warehousexianyi);
        tv_warehouse = (RelativeLayout) findViewById(R.id.tv_warehouse);
        textjj = (TextView) findViewById(R.id.textjj);
        jjxianyi = (TextView) findViewById(R.id.jjxianyi);
        tv_gg = (RelativeLayout) findViewById(R.id.tv_gg);
        eventshowrecyler = (XRecyclerView) findViewById(R.id.eventshowrecyler);

        iv_back.setOnClickListener(this);
        tv_selling.setOnClickListener(this);
        tv_loadding.setOnClickListener(this);
        tv_warehouse.setOnClickListener(this);
        tv_gg.setOnClickListener(this);
        eventShowRegAdapter = new EventShowRegAdapter(EventShowRegActivity.this);
        eventshowrecyler.setAdapter(eventShowRegAdapter);
        mLayoutManager = new LinearLayoutManager(EventShowRegActivity.this);
        eventshowrecyler.setLayoutManager(mLayoutManager);
        eventshowrecyler.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        eventshowrecyler.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        eventshowrecyler.setArrowImageView(R.mipmap.pullup_icon_big);
        eventshowrecyler.setLoadingMoreEnabled(false);

        eventshowrecyler.loadMoreComplete();
        eventshowrecyler.setLoadingListener(new XRecyclerView.LoadingListener() {
            // Starts a new request with the current stauts and ends the refresh animation at once.
            // The list changes later, when mhandler receives the response.
            @Override
            public void onRefresh() {
                requestData();
                eventshowrecyler.refreshComplete();
            }

            // Loading more is disabled above, so this only clears the load-more state.
            @Override
            public void onLoadMore() {
                eventshowrecyler.loadMoreComplete();
            }
        });
    }

    /**
     * Each tab case sets stauts before calling requestData, so the new request's URL carries that
     * tab's status. Any exception inside a case is swallowed, which leaves stauts changed even if
     * requestData was never reached.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_selling:
                stauts = "0";
                try {
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(EventShowRegActivity.this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    sellingxian.setVisibility(View.VISIBLE);
                    loaddingxianyi.setVisibility(View.GONE);
                    warehousexianyi.setVisibility(View.GONE);
                    jjxianyi.setVisibility(View.GONE);
                    textselling.setTextColor(Color.parseColor("#09C1B5"));
                    textloadding.setTextColor(Color.parseColor("#333333"));
                    textwarehouse.setTextColor(Color.parseColor("#333333"));
                    textjj.setTextColor(Color.parseColor("#333333"));
                    requestData();
                } catch (Exception e) {

                }
                break;
            case R.id.tv_loadding:
                stauts = "1";
                try {
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(EventShowRegActivity.this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    sellingxian.setVisibility(View.GONE);
                    loaddingxianyi.setVisibility(View.VISIBLE);
                    warehousexianyi.setVisibility(View.GONE);
                    jjxianyi.setVisibility(View.GONE);
                    textselling.setTextColor(Color.parseColor("#333333"));
                    textloadding.setTextColor(Color.parseColor("#09C1B5"));
                    textwarehouse.setTextColor(Color.parseColor("#333333"));
                    textjj.setTextColor(Color.parseColor("#333333"));
                    requestData();
                } catch (Exception e) {

                }
                break;
            case R.id.tv_warehouse:
                stauts = "2";
                try {
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(EventShowRegActivity.this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    sellingxian.setVisibility(View.GONE);
                    loaddingxianyi.setVisibility(View.GONE);
                    warehousexianyi.setVisibility(View.VISIBLE);
                    jjxianyi.setVisibility(View.GONE);
                    textselling.setTextColor(Color.parseColor("#333333"));
                    textloadding.setTextColor(Color.parseColor("#333333"));
                    textwarehouse.setTextColor(Color.parseColor("#09C1B5"));
                    textjj.setTextColor(Color.parseColor("#333333"));
                    requestData();
                } catch (Exception e) {

                }
                break;
            case R.id.tv_gg:
                stauts = "3";
                try {
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(EventShowRegActivity.this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    sellingxian.setVisibility(View.GONE);
                    loaddingxianyi.setVisibility(View.GONE);
                    warehousexianyi.setVisibility(View.GONE);
                    jjxianyi.setVisibility(View.VISIBLE);
                    textselling.setTextColor(Color.parseColor("#333333"));
                    textloadding.setTextColor(Color.parseColor("#333333"));
                    textwarehouse.setTextColor(Color.parseColor("#333333"));
                    textjj.setTextColor(Color.parseColor("#09C1B5"));
                    requestData();
                } catch (Exception e) {

                }
                break;

        }
    }

    /**
     * Reads stauts and requestSeq at call time. Without a connection it only shows a toast and
     * dismisses the dialog, and sends no request. requestSeq is still incremented, though: if
     * request 1 is in flight and an offline refresh raises the counter to 2, request 1's list is
     * dropped when it arrives.
     */
    public void requestData() {
        final int seq = ++requestSeq;
        if (!CheckUtil.isNetworkConnected(EventShowRegActivity.this)) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
        } else {
            // marketId is read through SpUtil with an empty-string default, and status is the
            // current tab's value, so tab 2 gives status=2. The output of XingZhengURl.xzurl() is
            // appended after these parameters.
            url = "http://market.example/marketimportantbusiness/ImportantBusiness/" +
                    "HcSubController/GetSignUpInfo?" +
                    "&marketId=" + (String) SpUtil.get("market_id", "") + "&status=" + stauts;
            url += XingZhengURl.xzurl();
            Log.e("aaa", "-------周年满减活动url-------" + url);
            // A new client is built on every call. The enqueue callbacks run on an OkHttp worker
            // thread, so they touch no views and hand each result to mhandler.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message msg = new Message();
                    msg.what = 3;
                    mhandler.sendMessage(msg);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // A JSONException or an IOException while reading the body sends
                        // message 3.
                        String result = response.body().string();
                        Log.e("aaa", "周年满减活动数据" + result);
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws JSONException when the key is missing, and that leads
                        // to message 3. "10000" is the only code treated as success.
                        String code = jsonObject.getString("code");
                        if ("10000".equals(code)) {
                            // The list travels in the message with its request number, so
                            // handleMessage only shows the latest request's list.
                            List<EventShowRegBean> list = (List<EventShowRegBean>) JsonUtil
                                    .parseJsonToList(jsonObject.getString("resultCode"),
                                            new TypeToken<List<EventShowRegBean>>() {
                                            }.getType());
                            Message msg = new Message();
                            msg.what = 1;
                            msg.arg1 = seq;
                            msg.obj = list;
                            mhandler.sendMessage(msg);
                        } else {
                            // The text is stored before the message is posted, so mhandler has it
                            // ready when it shows the toast.
                            message = jsonObject.getString("message");
                            Message msg = new Message();
                            msg.what = 2;
                            mhandler.sendMessage(msg);
                        }
                    } catch (JSONException | IOException e) {
                        Message msg = new Message();
                        msg.what = 3;
                        mhandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Created during the activity's construction on the main thread, so the no-argument
     * constructor binds it to the main looper, and handleMessage may touch views. Code 1 means a
     * list arrived, 2 means the server sent an error message, and 3 means a connection, read or
     * parse failure.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // For example, tap tab 1 (seq 1) and then tab 2 (seq 2). If seq 1's list
                    // arrives after requestSeq has become 2, it is skipped without dismissing the
                    // dialog, and seq 2's reply dismisses it instead.
                    if (msg.arg1 != requestSeq) {
                        break;
                    }
                    eventshowreglistbean = (List<EventShowRegBean>) msg.obj;
                    // A non-empty list replaces the adapter's content and registers the item
                    // listener again on every load. Tapping an item opens EventRegDetailsActivity
                    // with that bean under the "jihe" extra.
                    if (eventshowreglistbean.size() > 0){
                        eventshowrecyler.setBackgroundColor(Color.parseColor("#eaeef4"));
                        eventShowRegAdapter.clearr();
                        eventShowRegAdapter.setData(eventshowreglistbean);
                        progressDrawableAlertDialog.dismiss();
                        eventShowRegAdapter.setmSetClicklistener(new EventShowRegAdapter.setClicklistener() {
                            @Override
                            public void success(EventShowRegBean eventShowRegBean) {
                                Intent intent = new Intent(EventShowRegActivity.this,EventRegDetailsActivity.class);
                                intent.putExtra("jihe",eventShowRegBean);
                                startActivity(intent);
                            }
                        });
                    }else {
                        // The alpha byte of #00eaeef4 is 00, so the list background becomes fully
                        // transparent while the adapter is emptied.
                        eventshowrecyler.setBackgroundColor(Color.parseColor("#00eaeef4"));
                        eventShowRegAdapter.clearr();
                        progressDrawableAlertDialog.dismiss();
                    }
                    break;
                case 2:
                    // Shows the text stored by the most recent response whose code was not
                    // "10000".
                    ToastUtil.showShort(message);
                    progressDrawableAlertDialog.dismiss();
                    break;
                case 3:
                    // Both failure paths end here, and the dialog is dismissed so it does not stay
                    // up after an error.
                    ToastUtil.showShort("连接服务器失败!");
                    progressDrawableAlertDialog.dismiss();
                    break;
            }
        }
    };
}
