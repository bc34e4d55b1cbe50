/*
 * Shows a list of full-gift promotions fetched from a server, filtered by one of three tabs whose
 * selection is held in the stauts field ("1", "2" or "3"). A tab click, pull-to-refresh and a
 * successful return from the publish screen each call requestData, which builds a GET URL from the
 * stored token, the type, the app version and extra query text, and sends it with OkHttp. The
 * network callbacks never touch views; they post a Message to mhandler, where what 1 carries the
 * parsed list and what 3 signals a failure. The handler then rebuilds the adapter and closes the
 * loading dialog on the main thread.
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
import com.ralnodor.ypd.Adapter.ManZenghuodongAdapter;
import com.ralnodor.ypd.Bean.MzhdoneBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.VersionUtil;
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

public class ManZengHuoDongActivity extends Activity implements View.OnClickListener {


    private ManZenghuodongAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Holds the last list shown; each successful load replaces it whole rather than appending to
     * it.
     */
    private List<MzhdoneBean> supermarker;
    /**
     * Holds the URL of the most recent request; onFailure rebuilds it before retrying.
     */
    private String url;

    private RelativeLayout iv_back;

    private XRecyclerView budanrecyler;
    private RelativeLayout tv_selling;
    private RelativeLayout tv_warehouse;
    private RelativeLayout tv_jj;
    private TextView textselling;
    private TextView textwarehouse;
    private TextView textjj;
    private TextView sellingxian;
    private TextView warehousexianyi;
    private TextView jjxianyi;
    private RelativeLayout bdre;
    private RelativeLayout zwsj;
    /**
     * Holds the selected tab type, sent as the type query parameter and compared with each
     * response's tag so that only results for the visible tab are shown. It starts at "1", which
     * matches the first tab's initial highlight.
     */
    public String stauts = "1";
    /**
     * Each tab click replaces this dialog with a new instance; the offline path in requestData and
     * both handler cases dismiss whichever instance the field holds at that moment.
     */
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * Counts consecutive request failures; any response resets it to 0, so one failure triggers a
     * single retry and a second failure sends the error message.
     */
    private int ijz = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manzenghuodong);
        init();
        // The dialog must exist before requestData runs, because the offline branch dismisses it
        // at once.
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);

        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");

        requestData();


    }

    public void init() {
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        zwsj = (RelativeLayout) findViewById(R.id.zwsj);
        budanrecyler = (XRecyclerView) findViewById(R.id.budanrecyler);
        mLayoutManager = new LinearLayoutManager(this);
        budanrecyler.setLayoutManager(mLayoutManager);
        budanrecyler.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        budanrecyler.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        budanrecyler.setArrowImageView(R.mipmap.pullup_icon_big);
        // Only pull-to-refresh is used; the whole list comes in one request, so onLoadMore is left
        // empty.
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
        tv_selling = (RelativeLayout) findViewById(R.id.tv_selling);
        tv_warehouse = (RelativeLayout) findViewById(R.id.tv_warehouse);
        tv_jj = (RelativeLayout) findViewById(R.id.tv_jj);
        textselling = (TextView) findViewById(R.id.textselling);
        textwarehouse = (TextView) findViewById(R.id.textwarehouse);
        textjj = (TextView) findViewById(R.id.textjj);
        sellingxian = (TextView) findViewById(R.id.sellingxian);
        warehousexianyi = (TextView) findViewById(R.id.warehousexianyi);
        jjxianyi = (TextView) findViewById(R.id.jjxianyi);
        bdre = (RelativeLayout) findViewById(R.id.bdre);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The three tabs and the publish button share the onClick below; the back button has its
        // own listener.
        tv_selling.setOnClickListener(this);
        tv_warehouse.setOnClickListener(this);
        tv_jj.setOnClickListener(this);
        bdre.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // An offline click only shows a toast, so the tab state and highlighting stay unchanged.
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
        } else {
            switch (v.getId()) {
                case R.id.tv_selling:
                    // stauts is set before requestData, which reads it both into the URL and into
                    // the tag carried by the response.
                    stauts = "1";
                    try {
                        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
                        progressDrawableAlertDialog.show();
                        progressDrawableAlertDialog.text("加载中...");
                        // Only the selected tab shows its underline and the highlight color; the
                        // other two go back to grey #333333.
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
                    stauts = "3";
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
                    // Request code 1000 is matched in onActivityResult so that the list reloads
                    // after publishing.
                    startActivityForResult(new Intent(this, FaBuManZhengHuodongActivity.class), 1000);
                    break;

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must be 1000; any other result, such as a cancel, leaves the list as it is.
        if (requestCode == 1000 && resultCode == 1000) {
            try {
                requestData();
            } catch (Exception e) {

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends one asynchronous request for the current tab, and the results arrive through mhandler
     * rather than as a return value. progressDrawableAlertDialog must already be set.
     */
    public void requestData() {
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
        } else {
            // Captures the tab at request time so the handler can drop a reply that arrives after
            // the user switches tabs. For example, tab 1 is requested and then tab 2 is clicked:
            // the tab-1 reply carries "1", which no longer equals stauts "2", so it is ignored.
            final String type = stauts;
            url = "https://jrider.example/marketimportantbusiness/ImportantBusiness/MarketManZengController/ctrl?"
                    + "&token=" + (String) SpUtil.get("token", "") + "&type=" + stauts + "&version=" + VersionUtil.getLocalVersion(this) + XingZhengURl.xzurl();
            // The URL carries the session token, so only the list type is logged
            Log.e("aaa", "---满赠活动列表-------type=" + stauts);
            // The callbacks run on OkHttp worker threads, not the main thread, which is why every
            // result goes through mhandler.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    ijz++;
                    // On the first failure ijz becomes 1, and the same callback is queued again
                    // with a rebuilt URL. On the second failure ijz becomes 2, and message 3
                    // reports the error.
                    if (ijz < 2) {
                        url = "https://jrider.example/marketimportantbusiness/ImportantBusiness/MarketManZengController/ctrl?"
                                + "&token=" + (String) SpUtil.get("token", "") + "&type=" + stauts + "&version=" + VersionUtil.getLocalVersion(ManZengHuoDongActivity.this) + XingZhengURl.xzurl();
                        Request request = new Request.Builder().url(url).build();
                        client.newCall(request).enqueue(this);
                    } else {
                        Message msg = new Message();
                        msg.what = 3;
                        mhandler.sendMessage(msg);
                    }


                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // Any response, whatever its content, resets the failure count for the
                        // next request.
                        ijz = 0;
                        String json = response.body().string();
                        JSONObject jsonObject = new JSONObject(json);
                        // Only a code of "10000" counts as success, and the list is then parsed
                        // from the resultCode field. Any other code is reported the same way as a
                        // network failure.
                        if ("10000".equals(jsonObject.getString("code"))) {
                            List<MzhdoneBean> list = (List<MzhdoneBean>) JsonUtil.parseJsonToList(jsonObject.getString("resultCode"), new TypeToken<List<MzhdoneBean>>() {
                            }.getType());

                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = list;
                            // Tags the message with the tab type captured when the request was
                            // sent.
                            msg.getData().putString("type", type);
                            mhandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 3;
                            mhandler.sendMessage(msg);
                        }

                    } catch (JSONException e) {
                        // Unparsable JSON is reported through the same what 3 path as a failed
                        // request.
                        Message msg = new Message();
                        msg.what = 3;
                        mhandler.sendMessage(msg);
                    }

                }

            });
        }
    }


    /**
     * The handler is created as a field on the main thread, so handleMessage runs there and may
     * update views.
     */
    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // This reply belongs to a tab that is no longer selected, so it is skipped
                    // without touching the list.
                    if (!stauts.equals(msg.getData().getString("type"))) {
                        break;
                    }
                    supermarker = (List<MzhdoneBean>) msg.obj;
                    if (supermarker != null) {
                        // A non-empty list gets a grey background. An empty one gets the same
                        // color with alpha 00, which is fully transparent.
                        if (supermarker.size() > 0) {
                            budanrecyler.setBackgroundColor(Color.parseColor("#eaeef4"));
                        } else {
                            budanrecyler.setBackgroundColor(Color.parseColor("#00eaeef4"));

                        }
                        // A fresh adapter is built on every load and receives the current tab type
                        // along with the list.
                        budanrecyler.setAdapter(mAdapter = new ManZenghuodongAdapter(ManZengHuoDongActivity.this, stauts, supermarker));
                        // refreshComplete ends the pull-to-refresh animation; both the null and
                        // non-null paths call it so the header does not stay spinning.
                        budanrecyler.refreshComplete();
                    } else {
                        budanrecyler.refreshComplete();
                    }
                    progressDrawableAlertDialog.dismiss();
                    break;
                case 3:
                    try {
                        // Every failure path ends here: it shows the toast, stops the refresh
                        // animation and closes the dialog.
                        ToastUtil.showShort("连接服务器失败！");
                        budanrecyler.refreshComplete();
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {

                    }
                    break;
                default:
            }
        }
    };


}
