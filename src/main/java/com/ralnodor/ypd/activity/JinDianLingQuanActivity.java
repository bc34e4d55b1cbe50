/*
 * Lists the shop's coupon activities under three status tabs and reloads them from the server. A
 * load starts on launch, on pull-to-refresh, on a tab switch, or when the publish screen returns
 * result code 1000. Each load goes through requestData, which records the current stauts with the
 * request and posts the parsed list to mhandler. The handler drops any reply whose recorded status
 * no longer matches stauts, so a slow reply for an earlier tab cannot replace the current list.
 * For a current reply it rebuilds the adapter, toggles the empty view, and closes the refresh
 * spinner and the loading dialog.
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
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ralnodor.ypd.Adapter.JinDainLingQuanAdapter;
import com.ralnodor.ypd.Bean.YhQBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;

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
 * 进店领券：优惠券活动列表（待开始、进行中、已结束）
 */
public class JinDianLingQuanActivity extends Activity implements View.OnClickListener {
    private XRecyclerView budanrecyler;
    private TextView[] texts, xians;
    private List<YhQBean> supermarker;
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * Selected tab as a string: "1" pending, "2" running, "3" ended, matching the click cases
     * below. It starts on the first tab, is sent as the type query parameter, and is compared with
     * each reply's recorded type.
     */
    public String stauts = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jindianlingquan);
        budanrecyler = (XRecyclerView) findViewById(R.id.budanrecyler);
        budanrecyler.setLayoutManager(new LinearLayoutManager(this));
        budanrecyler.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        budanrecyler.setArrowImageView(R.mipmap.pullup_icon_big);
        // Only pull-to-refresh is wired. Load-more is disabled, so onLoadMore stays empty and
        // every load replaces the whole list.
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
        // The label and underline arrays use indexes 0 to 2 in the same tab order, which tab()
        // relies on when it turns a status into an index.
        texts = new TextView[]{(TextView) findViewById(R.id.textselling), (TextView) findViewById(R.id.textwarehouse), (TextView) findViewById(R.id.textjj)};
        xians = new TextView[]{(TextView) findViewById(R.id.sellingxian), (TextView) findViewById(R.id.warehousexianyi), (TextView) findViewById(R.id.jjxianyi)};
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_selling).setOnClickListener(this);
        findViewById(R.id.tv_warehouse).setOnClickListener(this);
        findViewById(R.id.tv_jj).setOnClickListener(this);
        findViewById(R.id.bdre).setOnClickListener(this);
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        // The dialog is shown before the first request and is dismissed either by mhandler or by
        // the offline branch of requestData.
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");
        requestData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bdre: //发布优惠券
                // Request code 1000 is matched in onActivityResult, which reloads only when the
                // publish screen also sets result code 1000.
                startActivityForResult(new Intent(this, FaBuJinDianLingQuanActivity.class), 1000);
                break;
            case R.id.tv_selling: //待开始
                tab("1");
                break;
            case R.id.tv_warehouse: //进行中
                tab("2");
                break;
            case R.id.tv_jj: //已结束
                tab("3");
                break;
        }
    }

    /**
     * Selects tab type and reloads. The status is turned into a zero-based index, so "2" becomes
     * 1: that label turns blue and its underline shows, while the other two go grey and hide. Only
     * "1" to "3" map to a tab.
     */
    private void tab(String type) {
        stauts = type;
        int i = Integer.parseInt(type) - 1;
        for (int j = 0; j < 3; j++) {
            texts[j].setTextColor(Color.parseColor(j == i ? "#0090EA" : "#333333"));
            xians[j].setVisibility(j == i ? View.VISIBLE : View.GONE);
        }
        progressDrawableAlertDialog.show();
        requestData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A coupon was published, so the current tab is fetched again.
        if (requestCode == 1000 && resultCode == 1000) {
            requestData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // result[0] is the status recorded when the request was sent, and result[1] is
                    // the parsed list.
                    Object[] result = (Object[]) msg.obj;
                    // Example: tapping tab 2 and then tab 3 before tab 2 answers sends a message
                    // carrying "2", and it is dropped here. Returning early skips the
                    // refreshComplete and dismiss calls below, leaving them to the reply for the
                    // current tab.
                    if (!stauts.equals(result[0])) {
                        return;
                    }
                    supermarker = (List<YhQBean>) result[1];
                    // The zwsj placeholder is visible only when the list is empty.
                    findViewById(R.id.zwsj).setVisibility(supermarker.size() > 0 ? View.GONE : View.VISIBLE);
                    budanrecyler.setAdapter(new JinDainLingQuanAdapter(JinDianLingQuanActivity.this, stauts, supermarker));
                    break;
                case 3:
                    ToastUtil.showShort("连接服务器失败！");
                    break;
            }
            // This runs for both success and failure messages, so the spinner and the dialog close
            // either way.
            budanrecyler.refreshComplete();
            progressDrawableAlertDialog.dismiss();
        }
    };

    public void requestData() {
        // When offline, the indicators close at once, because no reply will arrive to close them.
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
            budanrecyler.refreshComplete();
            return;
        }
        // Records the status at send time so the handler can recognise replies for a tab that is
        // no longer selected.
        final String type = stauts;
        // The query carries the stored token and the current status as type, plus the common
        // suffix from XingZhengURl.xzurl().
        String url = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/YouHuiQuanController/ctrl?&token="
                + SpUtil.get("token", "") + "&type=" + stauts + XingZhengURl.xzurl();
        // OkHttp callbacks run off the main thread, so results pass through mhandler, which was
        // created on the main thread, before views are touched.
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mhandler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // Only code "10000" counts as success, and the list is read from the
                    // "resultCode" field. Any other code, an I/O failure or a JSON error sends
                    // message 3, which shows the connection toast.
                    if ("10000".equals(jsonObject.getString("code"))) {
                        List<YhQBean> list = (List<YhQBean>) JsonUtil.parseJsonToList(jsonObject.getString("resultCode"), new TypeToken<List<YhQBean>>() {
                        }.getType());
                        mhandler.obtainMessage(1, new Object[]{type, list}).sendToTarget();
                    } else {
                        mhandler.sendEmptyMessage(3);
                    }
                } catch (JSONException e) {
                    mhandler.sendEmptyMessage(3);
                }
            }
        });
    }
}
