/*
 * Rider management with three tabs, each backed by one list URL in URLS and picked by the 1-based
 * state. showTab marks the selected tab and calls requestData, which fetches that tab's list on
 * OkHttp's thread. A response is applied only if its tab is still selected, then the handler
 * attaches a new adapter and gets the tab number in arg1. A MessageEventRider posted on EventBus
 * refreshes the current tab. Registration happens in onCreate and unregistration in onDestroy.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ralnodor.ypd.Adapter.RiderManagerReagmentAdapter;
import com.ralnodor.ypd.Bean.RiderBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.MessageEventRider;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.application.BaseServerConfig;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 骑手管理：驻店骑手（查看订单、解约）、附近骑手（邀请入驻）、骑手申请（同意入驻）
 */
public class RiderManagerActivity extends Activity implements View.OnClickListener {
    /**
     * The order matches tabs and state - 1: state 1 uses QSZDLB, 2 uses FJQSLB, and 3 uses SQLB.
     */
    private static final String[] URLS = {BaseServerConfig.QSZDLB, BaseServerConfig.FJQSLB, BaseServerConfig.SQLB};
    private TextView[] tabs;
    private RecyclerView recy_rider;
    private TextView tv_empty;
    /**
     * Selected tab, 1 to 3. requestData indexes URLS with it, so other values would go out of
     * range.
     */
    private int state = 1;
    /**
     * Written on the network thread only when the response still matches the selected tab.
     */
    private List<RiderBean> list;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // arg1 is the tab number the list was fetched for, and it is passed to the
                    // adapter together with the list.
                    recy_rider.setAdapter(new RiderManagerReagmentAdapter(RiderManagerActivity.this, list, msg.arg1));
                    // The empty hint shows for a null or empty list.
                    tv_empty.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
                    break;
                case 1:
                    ToastUtil.showShort("网络连接失败");
                    break;
                case 2:
                    ToastUtil.showShort((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rider_manager);
        // Paired with unregister in onDestroy, so EventBus stops delivering to this activity once
        // it is destroyed.
        EventBus.getDefault().register(this);
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_zhudian), (TextView) findViewById(R.id.tab_fujin),
                (TextView) findViewById(R.id.tab_shenqing)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        recy_rider = (RecyclerView) findViewById(R.id.recy_rider);
        recy_rider.setLayoutManager(new LinearLayoutManager(this));
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        findViewById(R.id.iv_fanhui).setOnClickListener(this);
        // Starts on tab 1 and loads it right away.
        showTab(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fanhui:
                finish();
                break;
            case R.id.tab_zhudian:
                showTab(1);
                break;
            case R.id.tab_fujin:
                showTab(2);
                break;
            case R.id.tab_shenqing:
                showTab(3);
                break;
        }
    }

    /** 邀请或同意入驻后刷新当前列表 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getmessage(MessageEventRider event) {
        // MAIN thread mode lets requestData run on the UI thread. It reloads whichever tab is
        // selected at that moment.
        requestData();
    }

    private void showTab(int state) {
        this.state = state;
        for (int i = 0; i < tabs.length; i++) {
            // Only the tab at index state - 1 is selected. For example, state 2 selects tabs[1].
            tabs[i].setSelected(i == state - 1);
        }
        requestData();
    }

    private void requestData() {
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        // The tab at request time is captured, because the field may change before the response
        // arrives.
        final int state = this.state;
        // The query key here is "marketId", while the stored preference key is "market_id".
        String url = URLS[state - 1] + "&token=" + SpUtil.get("token", "") + "&marketId=" + SpUtil.get("market_id", "") + XingZhengURl.xzurl();
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject obj = new JSONObject(response.body().string());
                    if (!"10000".equals(obj.getString("code"))) {
                        handler.obtainMessage(2, obj.getString("message")).sendToTarget();
                    } else if (state == RiderManagerActivity.this.state) {
                        list = JsonUtil.parseJsonToList(obj.getString("resultCode"), new TypeToken<List<RiderBean>>() {
                        }.getType());
                        handler.obtainMessage(0, state, 0).sendToTarget();
                    }
                } catch (Exception e) {
                    handler.obtainMessage(2, "解析失败").sendToTarget();
                }
            }
        });
    }
}
