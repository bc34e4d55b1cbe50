/*
 * Shows the bargain list for one market, filtered by a status tab, in a pull-to-refresh list whose
 * data is fetched over HTTP. Each tab click stores a status in stauts, restarts the loading
 * dialog, recolors the tab headers and calls requestData. requestData builds the URL from the
 * stored market_id and stauts and enqueues an OkHttp call. The callback runs on an OkHttp thread
 * and turns the reply into a Message with what 1 (parsed rows), 2 (server message) or 3 (failure).
 * It hands that Message to mhandler, which updates the adapter and dismisses the dialog on the
 * main thread. requestSeq tags each request so that only the newest list reaches the adapter.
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
import com.ralnodor.ypd.Adapter.BargainRecyclerAdapter;
import com.ralnodor.ypd.Bean.BargainListBean;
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

public class BargainListActivity extends Activity implements View.OnClickListener {
    private RelativeLayout iv_back, new_bargain_activity;
    private RelativeLayout tv_gg, tv_selling, tv_warehouse, zwsj;
    private TextView textselling, sellingxian, warehousexianyi, textwarehouse, textjj, jjxianyi;
    private XRecyclerView bargainrecyler;
    /**
     * Status filter sent as the status query parameter and passed to the adapter with the rows;
     * the tab handlers set it to "1", "2" or "3", and it starts at "1" so the first load matches
     * the first tab.
     */
    public String stauts = "1";
    private BargainRecyclerAdapter bargainRecyclerAdapter;
    private String url;
    /**
     * Last list applied by mhandler; it is written only in the what=1 branch, on the main thread.
     */
    private List<BargainListBean> resultCode;
    /**
     * Server error text, written by the OkHttp callback just before it posts what=2 and read by
     * mhandler when that message is handled.
     */
    private String message;
    /**
     * Loading dialog; tab clicks replace it with a fresh instance, so the dismiss calls in
     * mhandler act on whichever dialog is current.
     */
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    private LinearLayoutManager mLayoutManager;
    /**
     * Counter bumped by every requestData call that reaches the network; the value taken at that
     * moment travels in msg.arg1 so that mhandler can drop replies superseded by a later request.
     */
    private int requestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bargain_list);
        initView();
        // The dialog must exist before requestData runs, because the offline branch of requestData
        // dismisses it.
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
        bargainrecyler = (XRecyclerView) findViewById(R.id.bargainrecyler);
        new_bargain_activity = (RelativeLayout) findViewById(R.id.new_bargain_activity);
        iv_back.setOnClickListener(this);
        tv_selling.setOnClickListener(this);
        tv_warehouse.setOnClickListener(this);
        tv_gg.setOnClickListener(this);
        new_bargain_activity.setOnClickListener(this);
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
        bargainRecyclerAdapter = new BargainRecyclerAdapter(this);
        bargainrecyler.setAdapter(bargainRecyclerAdapter);
        mLayoutManager = new LinearLayoutManager(this);
        bargainrecyler.setLayoutManager(mLayoutManager);
        bargainrecyler.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        bargainrecyler.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        bargainrecyler.setArrowImageView(R.mipmap.pullup_icon_big);
        // Paging is off and the list is always replaced as a whole, so onLoadMore only resets the
        // footer state.
        bargainrecyler.setLoadingMoreEnabled(false);
        bargainrecyler.loadMoreComplete();
        bargainrecyler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The refresh header is closed right after the request is enqueued; the rows
                // arrive later through mhandler, as for any other request.
                requestData();
                bargainrecyler.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                bargainrecyler.loadMoreComplete();
            }
        });
    }

    /**
     * Each tab has two click targets, a container and its label, that run identical code and
     * select the same status; new_bargain_activity opens ChooseBargainGoods instead. None of these
     * branches run while offline.
     */
    @Override
    public void onClick(View v) {
        // While offline, every click but the back button only shows a toast.
        if (v.getId() != R.id.iv_back && !CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
        } else {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_selling:
                    // For status "1", sellingxian becomes visible, textselling turns #0090EA and
                    // the other two labels revert to #333333.
                    stauts = "1";
                    //在售
                    try {
                        // The old dialog is dismissed before a new one is shown, so only one
                        // loading dialog is on screen per request.
                        progressDrawableAlertDialog.dismiss();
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
                case R.id.textselling:
                    stauts = "1";
                    //在售
                    try {
                        progressDrawableAlertDialog.dismiss();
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
                    // Status "2" follows the same pattern: dialog restart, then warehousexianyi
                    // and textwarehouse are highlighted.
                    stauts = "2";
                    //仓库
                    try {
                        progressDrawableAlertDialog.dismiss();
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
                case R.id.textwarehouse:
                    stauts = "2";
                    //仓库
                    try {
                        progressDrawableAlertDialog.dismiss();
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
                    // tv_gg and textjj share status "3" and highlight jjxianyi and textjj.
                    stauts = "3";
                    //拒绝
                    try {
                        progressDrawableAlertDialog.dismiss();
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
                case R.id.textjj:
                    stauts = "3";
                    //拒绝
                    try {
                        progressDrawableAlertDialog.dismiss();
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
                case R.id.new_bargain_activity:
                    //点击添加砍价商品
                    startActivity(new Intent(this, ChooseBargainGoods.class));
                    break;
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread, so every UI change after a request happens here.
     */
    Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // This check drops stale replies. For example, tapping one tab sends seq 1 and
                    // tapping another sends seq 2; requestSeq is then 2, so the seq-1 list is
                    // ignored whenever it arrives and cannot overwrite the newer rows.
                    if (msg.arg1 != requestSeq) {
                        break;
                    }
                    resultCode = (List<BargainListBean>) msg.obj;
                    bargainRecyclerAdapter.notifyDataSetChanged();
                    if (resultCode.size() > 0) {
                        bargainrecyler.setBackgroundColor(Color.parseColor("#eaeef4"));
                        // The adapter is cleared before setData so that rows from the previous
                        // status do not remain; a non-empty list gets the #eaeef4 background.
                        bargainRecyclerAdapter.clearr();
                        bargainRecyclerAdapter.setData(resultCode, stauts);
                        progressDrawableAlertDialog.dismiss();
                    } else {
                        // An empty reply only clears the adapter; the leading 00 alpha in
                        // #00eaeef4 makes the background fully transparent.
                        bargainrecyler.setBackgroundColor(Color.parseColor("#00eaeef4"));
                        bargainRecyclerAdapter.clearr();
                        progressDrawableAlertDialog.dismiss();
                    }
                    break;
                // what=2 carries no payload; the toast text comes from the message field that the
                // callback set.
                case 2:
                    progressDrawableAlertDialog.dismiss();
                    ToastUtil.showShort(message);
                    break;
                // what=3 covers both a failed call and a reply that could not be parsed.
                case 3:
                    progressDrawableAlertDialog.dismiss();
                    ToastUtil.showShort("连接服务器失败");
                    break;
            }
        }
    };

    public void requestData() {
        // While offline, no request is made and requestSeq is left unchanged.
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
        } else {
            // seq is final so the callback can capture it; the pre-increment makes the first
            // request 1.
            final int seq = ++requestSeq;
            // The query is built from the market_id stored in SpUtil (empty if unset) and the
            // current stauts, with XingZhengURl.xzurl() appended.
            url = "http://api.example/marketimportantbusiness/marketimportantbusiness/BargainingActivitiesController/SelectBargainingActivities?&market_id=" + SpUtil.get("market_id", "") + "&status=" + stauts + XingZhengURl.xzurl();
            Log.e("aaa", "-------砍价商品列表-------" + url);
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            Call call = okHttpClient.newCall(request);
            // enqueue runs the call off the main thread and the callbacks run there too, so they
            // only post Messages and never touch views.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message msg = new Message();
                    msg.what = 3;
                    mhandler.sendMessage(msg);
                    //请求失败
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        String code = jsonObject.getString("code");
                        // Only code "10000" counts as success; any other code leads to a toast of
                        // the server's message field.
                        if ("10000".equals(code)) {
                            // Parsed on the OkHttp thread and carried to handleMessage in the
                            // what=1 message together with the request's sequence number.
                            List<BargainListBean> rows = (List<BargainListBean>) JsonUtil.parseJsonToList(jsonObject.getString("resultCode"), new TypeToken<List<BargainListBean>>() {
                            }.getType());
                            Log.e("aaa", "砍价商品resultCode数据" + rows);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = rows;
                            msg.arg1 = seq;
                            mhandler.sendMessage(msg);
                        } else {
                            message = jsonObject.getString("message");
                            Message msg = new Message();
                            msg.what = 2;
                            mhandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        Message msg = new Message();
                        msg.what = 3;
                        mhandler.sendMessage(msg);
                    }
                }
            });
        }
    }
}
