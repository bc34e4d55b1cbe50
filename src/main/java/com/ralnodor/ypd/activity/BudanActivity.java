/*
 * Shows a server-backed list split into three tabs, chosen by the stauts value "0", "1" or "2"
 * that is sent with each request. onCreate wires up the views and starts the first load. Tab
 * clicks, pull-to-refresh and a return from FaBubudanActivity each call requestData again.
 * requestData runs an OkHttp call off the main thread, stores the parsed list in supermarker and
 * posts a what code to mhandler. On the main thread, mhandler either rebuilds the adapter or shows
 * an error, then dismisses the current progress dialog; stauts, supermarker, retryCount and the
 * dialog field are shared by the click handlers, the network callback and mhandler.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ralnodor.ypd.Adapter.BudanAdapter;
import com.ralnodor.ypd.Bean.BdxsBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.MyUrlUtils;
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

public class BudanActivity extends Activity implements View.OnClickListener {
    private XRecyclerView budanrecyler;
    private LinearLayoutManager mLayoutManager;
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    private BudanAdapter mAdapter;
    /**
     * Latest list parsed from a successful response; it is written on the OkHttp callback thread
     * and read by mhandler case 1.
     */
    private List<BdxsBean> supermarker;
    private String url;

    private RelativeLayout tv_selling;
    private RelativeLayout tv_warehouse;
    private RelativeLayout tv_jj;

    private TextView textselling;
    private TextView textwarehouse;
    private TextView textjj;
    private TextView sellingxian;
    private TextView warehousexianyi;
    private TextView jjxianyi;
    /**
     * Tab code sent as the stauts query parameter: "0" for tv_selling, "1" for tv_warehouse and
     * "2" for tv_jj. It is also passed to BudanAdapter, and a response is dropped if this value
     * changed while the request was in flight.
     */
    public String stauts = "0";
    /**
     * Failed attempts in the current request chain. It is reset to 0 on any response and when the
     * retry limit is reached, so each chain makes at most two attempts.
     */
    private int retryCount = 0;
    private RelativeLayout bdre;
    private RelativeLayout iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budan);
        init();
        // The dialog is shown before requestData, because the offline branch dismisses it
        // straight away.
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");
        requestData();
    }

    public void init() {
        iv_back = findViewById(R.id.iv_back);
        budanrecyler = findViewById(R.id.budanrecyler);
        mLayoutManager = new LinearLayoutManager(this);
        budanrecyler.setLayoutManager(mLayoutManager);
        budanrecyler.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        budanrecyler.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        budanrecyler.setArrowImageView(R.mipmap.pullup_icon_big);
        // Only pull-to-refresh is used; onLoadMore is empty, so there is no paging.
        budanrecyler.setLoadingMoreEnabled(false);
        budanrecyler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads whichever tab is currently held in stauts.
                requestData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        tv_selling = findViewById(R.id.tv_selling);
        tv_warehouse = findViewById(R.id.tv_warehouse);
        tv_jj = findViewById(R.id.tv_jj);
        textselling = findViewById(R.id.textselling);
        textwarehouse = findViewById(R.id.textwarehouse);
        textjj = findViewById(R.id.textjj);
        sellingxian = findViewById(R.id.sellingxian);
        warehousexianyi = findViewById(R.id.warehousexianyi);
        jjxianyi = findViewById(R.id.jjxianyi);
        bdre = findViewById(R.id.bdre);
        iv_back.setOnClickListener(this);
        tv_selling.setOnClickListener(this);
        tv_warehouse.setOnClickListener(this);
        tv_jj.setOnClickListener(this);
        bdre.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_selling:
                // Each tab case sets stauts before calling requestData so the new URL carries it.
                // It then shows a fresh dialog, highlights its own label and underline, and hides
                // the other two underlines.
                stauts = "0";
                try {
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
                stauts = "1";
                try {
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
            case R.id.tv_jj:
                stauts = "2";
                try {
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
            case R.id.bdre:
                // Request code 1000 is matched in onActivityResult, and the list is reloaded only
                // if that screen also returns result code 1000.
                startActivityForResult(new Intent(this, FaBubudanActivity.class), 1000);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//回调
        if (requestCode == 1000 && resultCode == 1000) {
            try {
                requestData();
            } catch (Exception e) {
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void requestData() {
        if (CheckUtil.isNetworkConnected(this)) {
            // The token comes from SpUtil, falling back to an empty string. The xzurl() value is
            // appended directly after the stauts value.
            url = MyUrlUtils.getFullURL("service/index.php?sequent=market&controller=replace_order_show")
                    + "&token=" + (String) SpUtil.get("token", "") + "&stauts=" + stauts + XingZhengURl.xzurl();
            final OkHttpClient client = new OkHttpClient();
            // Captures the tab this request was made for, so onResponse can tell whether the user
            // switched tabs before the reply arrived.
            final String reqStauts = stauts;
            Request request = new Request.Builder().url(url).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Trace: the first failure takes retryCount from 0 to 1, and since 1 < 2 the
                    // call is sent again with this same callback. A second failure takes it to 2,
                    // resets it to 0 and posts what 3.
                    retryCount++;
                    if (retryCount < 2) {
                        // The retry URL is rebuilt from the current stauts rather than reqStauts,
                        // and it puts "&version=" before the xzurl() value.
                        url = MyUrlUtils.getFullURL("service/index.php?sequent=market&controller=replace_order_show")
                                + "&token=" + (String) SpUtil.get("token", "") + "&stauts=" + stauts + "&version=" + XingZhengURl.xzurl();
                        client.newCall(new Request.Builder().url(url).build()).enqueue(this);
                    } else {
                        retryCount = 0;
                        Message message = new Message();
                        message.what = 3;
                        mhandler.sendMessage(message);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        retryCount = 0;
                        // This runs on OkHttp's background thread, so the result reaches the UI
                        // through mhandler instead of touching views here. Only JSONException is
                        // caught, so an IOException from reading the body is thrown out of
                        // onResponse rather than turned into a what 3 message.
                        String responseData = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseData);
                        String code = jsonObject.getString("code");
                        // Only code "10000" counts as success. Any other code ends in what 3, and
                        // so does JSON that lacks code or resultCode, because getString throws.
                        if ("10000".equals(code)) {
                            // A stale reply for a tab the user has left is dropped without sending
                            // a message. It neither overwrites supermarker nor dismisses the
                            // dialog; the request for the newer tab does both.
                            if (!reqStauts.equals(stauts)) {
                                return;
                            }
                            String resultCodeStr = jsonObject.getString("resultCode");
                            // The resultCode string is parsed as a list of BdxsBean with a Gson
                            // TypeToken, because a generic List type cannot be passed as a plain
                            // Class.
                            supermarker = (List<BdxsBean>) JsonUtil.parseJsonToList(resultCodeStr, new TypeToken<List<BdxsBean>>() {
                            }.getType());
                            Message message = new Message();
                            message.what = 1;
                            mhandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 3;
                            mhandler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        Message message = new Message();
                        message.what = 3;
                        mhandler.sendMessage(message);
                    }
                }
            });
        } else {
            ToastUtil.showShort("网络连接失败！");
            // When offline, no request is made, and the dialog is closed here because no message
            // will reach mhandler.
            if (progressDrawableAlertDialog != null) {
                progressDrawableAlertDialog.dismiss();
            }
        }
    }

    /**
     * Created while the activity is constructed, so it runs on the main thread and can update
     * views for results posted from the network callback. Message code 1 means a parsed list is
     * ready, and 3 means any failure.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (supermarker != null) {
                        // A new adapter is built on every load with the current stauts, replacing
                        // the previous one rather than updating it.
                        mAdapter = new BudanAdapter(BudanActivity.this, stauts, supermarker);
                        budanrecyler.setAdapter(mAdapter);
                        budanrecyler.refreshComplete();
                        mAdapter.setOnItemClickListener(new BudanAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                            }
                        });
                    }
                    // The dialog is dismissed even when supermarker is null, so it closes on every
                    // what 1 message.
                    progressDrawableAlertDialog.dismiss();
                    break;
                case 3:
                    try {
                        ToastUtil.showShort("连接服务器失败！");
                        // Clears the pull-to-refresh indicator and the dialog after a failure, so
                        // the user can swipe to try again.
                        budanrecyler.refreshComplete();
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };
}
