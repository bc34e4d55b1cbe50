/*
 * Shows a list of enrollment records fetched from the server, filtered by a status code that four
 * tab-like views select, and opens a details screen when the adapter reports a tap on a row. The
 * status first comes from the "stauts" intent extra and then changes on each tab click; every
 * click restyles the tabs and calls requestData. requestData builds a GET URL from the stored
 * market id and the status, sends it asynchronously with OkHttp, and posts the outcome as a
 * Message to mhandler on the main thread. The handler fills or empties the list, shows the
 * placeholder, and stops the loading dialog and the pull-to-refresh spinner. Success results from
 * a superseded request are dropped by comparing against requestSeq.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ralnodor.ypd.Adapter.LianMengHongBaoRegAdapter;
import com.ralnodor.ypd.Bean.LianMengHongBaoRegBean;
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
 * 联盟红包报名活动
 */
public class LianMengHongBaoRegActivity extends Activity implements View.OnClickListener {
    /**
     * Clickable tab containers: tv_selling, tv_loadding, tv_warehouse and tv_gg set status to "0",
     * "1", "2" and "3" respectively, and iv_back closes the screen.
     */
    private RelativeLayout iv_back, tv_selling, tv_loadding, tv_warehouse, tv_gg;
    /**
     * Each tab pairs a label with an underline view (textselling with sellingxian, textloadding
     * with loaddingxianyi, textwarehouse with warehousexianyi, textjj with jjxianyi). The selected
     * tab shows its underline and #09C1B5 text; the others hide the underline and use #333333.
     */
    private TextView textselling, textloadding, textwarehouse, textjj, sellingxian, loaddingxianyi, warehousexianyi,
            jjxianyi;
    private LinearLayoutManager mLayoutManager;
    private LianMengHongBaoRegAdapter lianmenghongbaoregAdapter;
    private XRecyclerView eventshowrecyler;
    private ImageView sujutubiao;
    private RelativeLayout zwsj;
    /**
     * Holds the list from the most recent success message that was still current; only the handler
     * writes it.
     */
    private List<LianMengHongBaoRegBean> lianmenghongbaoregbean;
    /**
     * Counter incremented by every requestData call. The value at send time travels in
     * Message.arg1, so the handler can tell whether a success reply belongs to the newest request.
     */
    private int requestSeq;
    private AnimDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * Status filter sent to the server. The "0" initializer is overwritten in onCreate by the
     * intent extra, which may be null.
     */
    private String status = "0";
    /**
     * url keeps the last request URL. message holds the server's error text from a non-10000
     * reply; it is written on the OkHttp thread and toasted later by the handler.
     */
    private String url, message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lian_meng_hong_bao_reg);
        // The extra is read under the key "stauts" exactly as spelled, so callers must use the
        // same key.
        status = getIntent().getStringExtra("stauts");
        initView();
        // Only "1", "2" and "3" restyle the tabs here. "0" keeps the layout's own styling, and any
        // other non-empty value is sent to the server unchanged with no tab restyled by this code.
        if (status != null && !status.equals("")) {
            if (status.equals("1")) {
                sellingxian.setVisibility(View.GONE);
                loaddingxianyi.setVisibility(View.VISIBLE);
                warehousexianyi.setVisibility(View.GONE);
                jjxianyi.setVisibility(View.GONE);
                textselling.setTextColor(Color.parseColor("#333333"));
                textloadding.setTextColor(Color.parseColor("#09C1B5"));
                textwarehouse.setTextColor(Color.parseColor("#333333"));
                textjj.setTextColor(Color.parseColor("#333333"));
            } else if (status.equals("2")) {
                sellingxian.setVisibility(View.GONE);
                loaddingxianyi.setVisibility(View.GONE);
                warehousexianyi.setVisibility(View.VISIBLE);
                jjxianyi.setVisibility(View.GONE);
                textselling.setTextColor(Color.parseColor("#333333"));
                textloadding.setTextColor(Color.parseColor("#333333"));
                textwarehouse.setTextColor(Color.parseColor("#09C1B5"));
                textjj.setTextColor(Color.parseColor("#333333"));
            } else if (status.equals("3")) {
                sellingxian.setVisibility(View.GONE);
                loaddingxianyi.setVisibility(View.GONE);
                warehousexianyi.setVisibility(View.GONE);
                jjxianyi.setVisibility(View.VISIBLE);
                textselling.setTextColor(Color.parseColor("#333333"));
                textloadding.setTextColor(Color.parseColor("#333333"));
                textwarehouse.setTextColor(Color.parseColor("#333333"));
                textjj.setTextColor(Color.parseColor("#09C1B5"));
            }
        } else {
            // A null or empty extra falls back to the first tab's filter.
            status = "0";
        }
        // The dialog must exist before requestData runs, because its offline branch and every
        // handler branch dismiss it. It is created here but not shown, so the first load shows no
        // loading dialog.
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(LianMengHongBaoRegActivity.this);
        requestData();
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        zwsj = findViewById(R.id.zwsj);
        textselling = findViewById(R.id.textselling);
        sellingxian = findViewById(R.id.sellingxian);
        tv_selling = findViewById(R.id.tv_selling);
        textloadding = findViewById(R.id.textloadding);
        loaddingxianyi = findViewById(R.id.loaddingxianyi);
        tv_loadding = findViewById(R.id.tv_loadding);
        textwarehouse = findViewById(R.id.textwarehouse);
        warehousexianyi = findViewById(R.id.warehousexianyi);
        tv_warehouse = findViewById(R.id.tv_warehouse);
        textjj = findViewById(R.id.textjj);
        jjxianyi = findViewById(R.id.jjxianyi);
        tv_gg = findViewById(R.id.tv_gg);
        eventshowrecyler = findViewById(R.id.eventshowrecyler);
        sujutubiao = findViewById(R.id.sujutubiao);

        iv_back.setOnClickListener(LianMengHongBaoRegActivity.this);
        tv_selling.setOnClickListener(LianMengHongBaoRegActivity.this);
        tv_loadding.setOnClickListener(LianMengHongBaoRegActivity.this);
        tv_warehouse.setOnClickListener(LianMengHongBaoRegActivity.this);
        tv_gg.setOnClickListener(LianMengHongBaoRegActivity.this);

        // The adapter is attached once; each load clears and refills it rather than replacing it.
        lianmenghongbaoregAdapter = new LianMengHongBaoRegAdapter(this);
        eventshowrecyler.setAdapter(lianmenghongbaoregAdapter);
        mLayoutManager = new LinearLayoutManager(LianMengHongBaoRegActivity.this);
        eventshowrecyler.setLayoutManager(mLayoutManager);
        eventshowrecyler.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        eventshowrecyler.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        eventshowrecyler.setArrowImageView(R.mipmap.pullup_icon_big);
        // Load-more is off, so the list is a single page, and only pull-to-refresh re-queries with
        // the current status.
        eventshowrecyler.setLoadingMoreEnabled(false);
        eventshowrecyler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestData();
            }

            // Required by the interface; it only stops the spinner and fetches nothing.
            @Override
            public void onLoadMore() {
                //关闭加载更多的进度条
                eventshowrecyler.loadMoreComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tab case sets status first, then shows a fresh loading dialog, restyles the four
        // tabs and reloads. Any exception inside that block is caught and ignored, and status
        // stays changed.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_gg:
                status = "3";
                try {
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(LianMengHongBaoRegActivity.this);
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
            case R.id.tv_selling:
                status = "0";
                try {
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(LianMengHongBaoRegActivity.this);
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
                status = "1";
                try {
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(LianMengHongBaoRegActivity.this);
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
                status = "2";
                try {
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(LianMengHongBaoRegActivity.this);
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
        }
    }

    /**
     * Public, so other code can force a reload with the current status. Each call starts an
     * independent request, and overlapping calls are reconciled by requestSeq in the handler.
     */
    public void requestData() {
        // The counter is incremented before the network check, so even an offline attempt makes
        // any in-flight older success reply stale. For example, a load with seq 4 is in flight,
        // then the user goes offline and taps a tab (seq 5); when reply 4 arrives, 4 != 5 and it
        // is dropped.
        final int seq = ++requestSeq;
        // When offline, nothing is sent, and the dialog and refresh spinner are stopped directly
        // rather than through the handler.
        if (!CheckUtil.isNetworkConnected(LianMengHongBaoRegActivity.this)) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
            eventshowrecyler.refreshComplete();
        } else {
            // A missing market id yields an empty marketId parameter; the request is still made.
            String marketid = (String) SpUtil.get("market_id", "");
            // The result of XingZhengURl.xzurl() is appended directly after the status value, with
            // no separator added here.
            url = "http://app.example/marketimportantbusiness/marketimportantbusiness/AllianceRedPack/GetEnrollList?" +
                    "marketId=" +
                    marketid +
                    "&status=" +
                    status +
                    XingZhengURl.xzurl();
            Log.e("aaa", "------联盟红包活动报名url-------" + url);
            // A new OkHttpClient is created for every call.
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            Call call = okHttpClient.newCall(request);
            // These callbacks run off the main thread, so they touch no views and only post
            // Messages: what 1 for success with the list, 2 for a server-reported error, and 3 for
            // a transport or parse failure.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = new Message();
                    message.what = 3;
                    mhandler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // Any JSON problem, such as a non-JSON body or a missing "code", "message"
                        // or "resultCode" key, throws JSONException and ends in what 3, the same
                        // as a network failure.
                        String json = response.body().string();
                        Log.e("aaa", "周年满减活动数据" + json);
                        JSONObject object = new JSONObject(json);
                        String code = object.getString("code");
                        // Only code "10000" counts as success. The string under resultCode is then
                        // parsed into a list of beans by JsonUtil, using a TypeToken that carries
                        // the generic list type.
                        if ("10000".equals(code)) {
                            String lianmenghongbaoregbean1 = object.getString("resultCode");
                            List<LianMengHongBaoRegBean> list = (List<LianMengHongBaoRegBean>) JsonUtil.parseJsonToList(lianmenghongbaoregbean1,
                                    new TypeToken<List<LianMengHongBaoRegBean>>() {
                                    }.getType());
                            Message message = new Message();
                            message.what = 1;
                            // arg1 carries the sequence number that was current when this request
                            // started.
                            message.arg1 = seq;
                            message.obj = list;
                            mhandler.sendMessage(message);
                        } else {
                            // Stored on the activity because the what 2 message carries no
                            // payload; the handler reads the field when it shows the toast.
                            LianMengHongBaoRegActivity.this.message = object.getString("message");
                            Message message = new Message();
                            message.what = 2;
                            mhandler.sendMessage(message);
                        }
                    } catch (JSONException | IOException e) {
                        Message message = new Message();
                        message.what = 3;
                        mhandler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread constructing the
     * activity, which is the main thread, so handleMessage may update views.
     */
    Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msgd) {
            super.handleMessage(msgd);
            switch (msgd.what) {
                case 1:
                    // Only success messages are checked here. Codes 2 and 3 carry no sequence and
                    // are applied whichever request sent them.
                    if (msgd.arg1 != requestSeq) {
                        break;
                    }
                    lianmenghongbaoregbean = (List<LianMengHongBaoRegBean>) msgd.obj;
                    // A non-empty list shows the recycler and hides the empty image. An empty list
                    // shows the zwsj placeholder and clears the old rows, so no records from the
                    // previous tab remain.
                    if (lianmenghongbaoregbean.size() > 0) {
                        eventshowrecyler.setVisibility(View.VISIBLE);
                        sujutubiao.setVisibility(View.GONE);
                        // Clearing before setData replaces rows instead of appending, so
                        // refreshing with the same status does not duplicate them.
                        lianmenghongbaoregAdapter.clearr();
                        lianmenghongbaoregAdapter.setData(lianmenghongbaoregbean);
                        eventshowrecyler.refreshComplete();
                        progressDrawableAlertDialog.dismiss();
                        // The listener is set again on each successful load, replacing the
                        // previous one. A row tap passes sign, redpack_threshold and
                        // market_subsidy to LianMengHongBaoDetailsActivity under the same extra
                        // names.
                        lianmenghongbaoregAdapter.setmSetClicklistener(new LianMengHongBaoRegAdapter.setClicklistener() {
                            @Override
                            public void success(String sign, String redpack_threshold, String market_subsidy) {
                                Intent intent = new Intent(LianMengHongBaoRegActivity.this, LianMengHongBaoDetailsActivity.class);
                                intent.putExtra("sign", sign);
                                intent.putExtra("redpack_threshold", redpack_threshold);
                                intent.putExtra("market_subsidy", market_subsidy);
                                startActivity(intent);
                            }
                        });
                    } else {
                        zwsj.setVisibility(View.VISIBLE);
                        sujutubiao.setImageResource(R.mipmap.shopr_nul1l_img1);
                        sujutubiao.setVisibility(View.VISIBLE);
                        eventshowrecyler.refreshComplete();
                        lianmenghongbaoregAdapter.clearr();
                        progressDrawableAlertDialog.dismiss();
                    }
                    break;
                // The server rejected the request: show the placeholder and toast the server's
                // message. Rows from the previous load stay in the adapter.
                case 2:
                    zwsj.setVisibility(View.VISIBLE);
                    sujutubiao.setImageResource(R.mipmap.shopr_nul1l_img1);
                    sujutubiao.setVisibility(View.VISIBLE);
                    eventshowrecyler.refreshComplete();
                    ToastUtil.showShort(message);
                    progressDrawableAlertDialog.dismiss();
                    break;
                // Network or parse failure: show the same placeholder with a fixed toast, and
                // leave the list as it was.
                case 3:
                    zwsj.setVisibility(View.VISIBLE);
                    sujutubiao.setImageResource(R.mipmap.shopr_nul1l_img1);
                    sujutubiao.setVisibility(View.VISIBLE);
                    eventshowrecyler.refreshComplete();
                    ToastUtil.showShort("连接服务器失败!");
                    progressDrawableAlertDialog.dismiss();
                    break;
            }
        }
    };
}
