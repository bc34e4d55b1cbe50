/*
 * Shows a server-fetched list of discount entries filtered by one of three status tabs, with
 * pull-to-refresh and a button that opens a publishing screen. Every load goes through
 * requestData, which sends an asynchronous OkHttp GET. Its callback never touches views: it posts
 * a Message to mhandler, which updates the list and the loading dialog on the UI thread. The
 * fields stauts, requestSeq and failCount link the two sides. stauts picks the type sent to the
 * server and given to the adapter, requestSeq lets the handler drop results from superseded
 * requests, and failCount allows one retry.
 */
package com.ralnodor.ypd.Activity;

import android.annotation.SuppressLint;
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
import com.ralnodor.ypd.Adapter.DaZheAdapter;
import com.ralnodor.ypd.Bean.DaZheBean;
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

public class DaZheActivity extends Activity implements View.OnClickListener {
    private RelativeLayout iv_back;
    private RelativeLayout zwsj;
    private XRecyclerView budanrecyler;
    private LinearLayoutManager mLayoutManager;
    private DaZheAdapter mAdapter;
    private List<DaZheBean> supermarker;
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    private String url;
    private RelativeLayout tv_selling, tv_warehouse, tv_jj, bdre;
    private TextView textselling, textwarehouse, textjj, sellingxian, warehousexianyi, jjxianyi;
    /**
     * Selected tab as sent in the type query parameter: "1" for tv_selling (the default), "2" for
     * tv_warehouse, "3" for tv_jj.
     */
    public String stauts = "1";
    /**
     * Consecutive network failures of the current request; it is reset at each new request and on
     * any response, so one retry is allowed per request.
     */
    private int failCount = 0;
    /**
     * Incremented once per requestData call; each request captures its value so the handler can
     * tell whether a result still belongs to the newest request.
     */
    private int requestSeq = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dazhelist);
        init();
        // The dialog must exist before the first requestData call, because requestData dismisses
        // it on the offline path.
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(DaZheActivity.this);
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");
        requestData();
    }

    public void init() {
        iv_back = findViewById(R.id.iv_back);
        zwsj = findViewById(R.id.zwsj);
        budanrecyler = findViewById(R.id.budanrecyler);
        mLayoutManager = new LinearLayoutManager(this);
        budanrecyler.setLayoutManager(mLayoutManager);
        budanrecyler.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        budanrecyler.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        budanrecyler.setArrowImageView(R.mipmap.pullup_icon_big);
        // Only pull-to-refresh is active. It reruns requestData for the current tab without a
        // dialog, and the refresh spinner is stopped by refreshComplete in the handler.
        budanrecyler.setLoadingMoreEnabled(false);
        budanrecyler.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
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
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The three tabs and the publish button share this activity's onClick; the back button has
        // its own listener.
        tv_selling.setOnClickListener(this);
        tv_warehouse.setOnClickListener(this);
        tv_jj.setOnClickListener(this);
        bdre.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The connectivity check comes before the switch, so while offline even the publish button
        // only shows the toast.
        if (!CheckUtil.isNetworkConnected(DaZheActivity.this)) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        switch (view.getId()) {
            case R.id.tv_selling:
                // stauts is set before requestData so the URL and the new adapter use the chosen
                // tab. For example, tapping tv_warehouse sends type=2.
                stauts = "1";
                try {
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(DaZheActivity.this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    // Exactly one indicator line is visible and one label is blue (#0090EA); the
                    // other two are grey (#333333). The other two cases repeat this for their own
                    // tab.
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
                stauts = "2";
                try {
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(DaZheActivity.this);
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
                stauts = "3";
                try {
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(DaZheActivity.this);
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
                // Request code 1000 is matched in onActivityResult to reload the list after
                // publishing.
                Intent intent = new Intent(DaZheActivity.this, FaBuZheKouActivity.class);
                startActivityForResult(intent, 1000);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must be 1000. Any other result, such as a cancelled screen, leaves the list
        // as it is.
        if (requestCode == 1000 && resultCode == 1000) {
            try
            {
                requestData();
            }catch (Exception e)
            {

            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void requestData() {
        // Offline, the pending loading indicators are closed here directly, because no message
        // will reach the handler.
        if (!CheckUtil.isNetworkConnected(DaZheActivity.this)) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
            budanrecyler.refreshComplete();
            return;
        } else {
            // Each new request starts with a fresh retry budget.
            failCount = 0;
            // Captured in the callbacks, so a later tab switch cannot change the sequence number
            // this request reports.
            final int seq = ++requestSeq;
            // The URL carries the stored token (empty if none), the current tab type and the
            // suffix returned by XingZhengURl.xzurl().
            url = "http://api.example/marketimportantbusiness/ImportantBusiness/HcMarketDiscountController/ctrl?&token=" + SpUtil.get("token", "") + "&type=" + stauts
                    + XingZhengURl.xzurl();
            Log.i("===折扣列表==>>", "type=" + stauts);
            final OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // retry once before reporting the failure
                    failCount++;
                    // Example: first failure makes failCount 1 and the request is resent; a second
                    // failure makes it 2 and message 3 shows the error toast.
                    if (failCount < 2) {
                        url = "http://api.example/marketimportantbusiness/ImportantBusiness/HcMarketDiscountController/ctrl?&token=" + SpUtil.get("token", "") + "&type=" + stauts
                                + XingZhengURl.xzurl();
                        Request request = new Request.Builder().url(url).build();
                        // Enqueuing this same callback object means the retry's response still
                        // carries the original seq and shares the failure count.
                        client.newCall(request).enqueue(this);
                    } else {
                        Message message = new Message();
                        message.what = 3;
                        mhandler.sendMessage(message);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        failCount = 0;
                        // The body can be read only once, so it is kept in s for parsing.
                        String s = response.body().string();
                        JSONObject json = new JSONObject(s);
                        // Code "10000" means success; the entry list is the JSON text in the
                        // "resultCode" field, parsed with Gson via a TypeToken for
                        // List<DaZheBean>.
                        if ("10000".equals(json.getString("code"))) {
                            List<DaZheBean> list = (List<DaZheBean>) JsonUtil.parseJsonToList(json.getString("resultCode"),
                                    new TypeToken<List<DaZheBean>>() {
                                    }.getType());
                            Message message = new Message();
                            message.what = 1;
                            // arg1 tags the result with its request number for the staleness check
                            // in the handler.
                            message.arg1 = seq;
                            message.obj = list;
                            mhandler.sendMessage(message);
                        } else if ("20001".equals(json.getString("code"))) {
                            Message message = new Message();
                            message.what = 4;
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
        }
    }

    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Drops results from superseded requests. Example: tap tab 2 (seq 2), then tab
                    // 3 (seq 3); if the tab-2 response arrives last, its arg1 is 2 and requestSeq
                    // is 3, so it is ignored and the list keeps tab 3.
                    if (msg.arg1 != requestSeq) {
                        break;
                    }
                    supermarker = (List<DaZheBean>) msg.obj;
                    // A null list leaves the current adapter in place, but the dialog is still
                    // dismissed below.
                    if (supermarker != null) {
                        // A non-empty list gets an opaque grey background. An empty one gets the
                        // same colour with alpha 00, which is fully transparent, so the layout
                        // behind the list shows through.
                        if (supermarker.size() > 0) {
                            budanrecyler.setBackgroundColor(Color.parseColor("#eaeef4"));
                        } else {
                            budanrecyler.setBackgroundColor(Color.parseColor("#00eaeef4"));
                        }
                        // A new adapter is built for every load and receives stauts, so the rows
                        // are bound for the tab that was requested.
                        budanrecyler.setAdapter(mAdapter = new DaZheAdapter(DaZheActivity.this, stauts, supermarker));
                        budanrecyler.refreshComplete();
                        mAdapter.setOnItemClickListener(new DaZheAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {

                            }
                        });
                    }
                    progressDrawableAlertDialog.dismiss();
                    break;
                case 3:
                    try {
                        // Message 3 covers network failure after the retry, an unexpected code and
                        // unparseable JSON; it closes both the dialog and the refresh spinner.
                        ToastUtil.showShort("连接服务器失败！");
                        progressDrawableAlertDialog.dismiss();
                        budanrecyler.refreshComplete();
                    } catch (Exception e) {
                    }

                    break;
                case 4:
                    try {
                        // Message 4 closes the same indicators as message 3 but shows no toast.
                        progressDrawableAlertDialog.dismiss();
                        budanrecyler.refreshComplete();
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };
}
