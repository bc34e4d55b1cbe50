/*
 * Shows one class's image library as a three-column XRecyclerView grid, fetched 15 items per page
 * using the class id from the intent. requestData loads page 1 behind a loading dialog. It runs at
 * start, on pull-to-refresh, and when a child screen returns 1000/1000. requestDatatwo loads the
 * next page on scroll. Both parse the response on OkHttp's thread into supermarker, then send
 * mhandler a what code so the grid is updated on the UI thread. Each request is retried once after
 * a network failure.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.ralnodor.ypd.Adapter.TuPianKuAdapter;
import com.ralnodor.ypd.Bean.TuPianKuBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.MyUrlUtils;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.VersionUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TuPianKuActivity extends Activity implements View.OnClickListener {


    private RelativeLayout iv_back;
    /**
     * Holds only the page most recently parsed; each successful response replaces it rather than
     * appending to it.
     */
    private List<TuPianKuBean> supermarker;
    private XRecyclerView sjzzrecyler;
    private TuPianKuAdapter mAdapter;

    /**
     * Network-failure counters for the first-page and load-more requests. Each allows exactly one
     * retry and is reset to 0 on any response or after giving up.
     */
    private int ijz = 0;
    private int ijzs = 0;
    private String url;
    private String urls;
    /**
     * Sent as classid in every request; cidy and the two names are only handed to the adapter.
     */
    private String cid;
    private String cidy;
    private String parent_name;
    private String child_name;
    /**
     * Current page number: requestData resets it to 1, and requestDatatwo advances it before
     * sending.
     */
    private int number;
    /**
     * A new dialog is created on each requestData call; load-more requests never show it.
     */
    AnimDrawableAlertDialog progressDrawableAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tupianku);
        try {
            cid = getIntent().getStringExtra("cid");
            cidy = getIntent().getStringExtra("cidy");
            parent_name = getIntent().getStringExtra("parent_name");
            child_name = getIntent().getStringExtra("child_name");
        } catch (Exception e) {
            e.printStackTrace();
        }
        init();
        requestData();

    }

    public void init() {

        iv_back = findViewById(R.id.iv_back);
        sjzzrecyler = findViewById(R.id.sjzzrecyler);
        //设置布局管理器
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        sjzzrecyler.setLayoutManager(manager);
        sjzzrecyler.setHasFixedSize(true);
        //设置刷新样式
        sjzzrecyler.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        sjzzrecyler.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        sjzzrecyler.setArrowImageView(R.mipmap.pullup_icon_big);
        // Refresh turns loading-more back on, because an empty page in case 11 switches it off.
        sjzzrecyler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                sjzzrecyler.setLoadingMoreEnabled(true);
                requestData();
            }

            @Override
            public void onLoadMore() {
                requestDatatwo();
            }
        });
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this exact request and result code pair reloads the first page; any other result
        // leaves the grid as it is.
        if ((requestCode == 1000) && (resultCode == 1000)) {
            try {
                requestData();
            } catch (Exception e) {
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Created during construction of the activity, so it runs on the main thread, and every view
     * change after a request happens here. The codes split first-page outcomes (1 success, 3
     * failure) from load-more outcomes (11 success, 13 failure).
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sjzzrecyler.refreshComplete();
                    // Each non-empty first page gets a new adapter, so a refresh resets the grid.
                    // An empty or missing list keeps whatever adapter was there before, and the
                    // dialog is closed in either case.
                    if (supermarker != null && supermarker.size() > 0) {
                        sjzzrecyler.setAdapter(mAdapter = new TuPianKuAdapter(TuPianKuActivity.this, supermarker, cid, cidy, parent_name, child_name));

                        mAdapter.setOnItemClickListener(new TuPianKuAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {

                            }
                        });

                    }
                    progressDrawableAlertDialog.dismiss();
                    break;
                case 3:
                    try {
                        ToastUtil.showShort("连接服务器失败！");
                        sjzzrecyler.refreshComplete();
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                    }
                    break;
                case 11:
                    try {
                        sjzzrecyler.loadMoreComplete();
                        // An empty page is treated as the end of the data. Loading more is
                        // disabled until the next refresh and the user is told so; otherwise the
                        // new page goes to the existing adapter.
                        if (supermarker.size() == 0) {
                            sjzzrecyler.setLoadingMoreEnabled(false);
                            ToastUtil.showShort("暂无更多数据");
                        } else {
                            mAdapter.setData(supermarker);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 13:
                    try {
                        ToastUtil.showShort("连接服务器失败！");
                        sjzzrecyler.loadMoreComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    /**
     * 请求第一页的数据
     */
    public void requestData() {
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");
        // Every refresh restarts paging at page 1.
        number = 1;
        // When offline, no request is sent and the refresh spinner and dialog are closed at once.
        if (!CheckUtil.isNetworkConnected(TuPianKuActivity.this)) {
            ToastUtil.showShort("网络连接失败！");
            sjzzrecyler.refreshComplete();
            progressDrawableAlertDialog.dismiss();
        } else {

            // The query carries the token, class id, page, a page size of 15 and the local app
            // version, followed by the XingZhengURl parameters.
            url = MyUrlUtils.getFullURL("service/index.php?sequent=market&controller=market_selurlp") + "&token=" + SpUtil.get("token", "") + "&classid=" + cid + "&page=" + number + "&pagesize=15&version="+String.valueOf(VersionUtil.getLocalVersion(this)) + XingZhengURl.xzurl();

            System.out.println("==tk=>>" + "classid=" + cid + "&page=" + number);

            final OkHttpClient client = new OkHttpClient();
            client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The first failure makes ijz 1, so the URL is rebuilt and the same callback
                    // is enqueued again. A second failure makes it 2, resets it to 0 and sends
                    // code 3. The rebuilt URL re-reads the token from SpUtil.
                    ijz += 1;
                    if (ijz < 2) {
                        url = MyUrlUtils.getFullURL("service/index.php?sequent=market&controller=market_selurlp") + "&token=" + SpUtil.get("token", "") + "&classid=" + cid + "&page=" + number + "&pagesize=15&version="+String.valueOf(VersionUtil.getLocalVersion(TuPianKuActivity.this)) + XingZhengURl.xzurl();
                        client.newCall(new Request.Builder().url(url).build()).enqueue(this);
                    } else {
                        ijz = 0;
                        Message message = new Message();
                        message.what = 3;
                        mhandler.sendMessage(message);
                    }

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // Any response, even one with a non-success code, clears the retry
                        // counter.
                        ijz = 0;
                        String responsedata = response.body().string();
                        JSONObject jsonObject = new JSONObject(responsedata);
                        if ("10000".equals(jsonObject.getString("code"))) {
                            Type type = new TypeToken<List<TuPianKuBean>>() {
                            }.getType();
                            // The resultCode field is read as a JSON list of TuPianKuBean.
                            supermarker = (List<TuPianKuBean>) JsonUtil.parseJsonToList(jsonObject.getString("resultCode"), type);
                            Message message = new Message();
                            message.what = 1;
                            mhandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 3;
                            mhandler.sendMessage(message);
                        }

                    } catch (JSONException e) {
                        // Malformed JSON or a missing field is reported the same way as a
                        // connection failure (code 3).
                        Message message = new Message();
                        message.what = 3;
                        mhandler.sendMessage(message);
                    }

                }
            });
        }
    }

    /**
     * 请求更多的数据
     */

    public void requestDatatwo() {
        // When offline, the page number is not advanced, so the next attempt asks for the same
        // page.
        if (!CheckUtil.isNetworkConnected(TuPianKuActivity.this)) {
            ToastUtil.showShort("网络连接失败！");
            sjzzrecyler.loadMoreComplete();
        } else {
            // Advanced before the request; for example, it goes from 1 to 2 on the first scroll
            // after a refresh.
            number += 1;

            urls = MyUrlUtils.getFullURL("service/index.php?sequent=market&controller=market_selurlp") + "&token=" + SpUtil.get("token", "") + "&classid=" + cid + "&page=" + number + "&pagesize=15&version="+String.valueOf(VersionUtil.getLocalVersion(this)) + XingZhengURl.xzurl();

            final OkHttpClient client = new OkHttpClient();
            client.newCall(new Request.Builder().url(urls).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Same one-retry rule as the first page, with its own counter ijzs, and code
                    // 13 once both attempts fail. The retry asks for the same page number.
                    ijzs += 1;
                    if (ijzs < 2) {
                        urls = MyUrlUtils.getFullURL("service/index.php?sequent=market&controller=market_selurlp") + "&token=" + SpUtil.get("token", "") + "&classid=" + cid + "&page=" + number + "&pagesize=15&version="+String.valueOf(VersionUtil.getLocalVersion(TuPianKuActivity.this)) + XingZhengURl.xzurl();
                        client.newCall(new Request.Builder().url(urls).build()).enqueue(this);
                    } else {
                        ijzs = 0;
                        Message message = new Message();
                        message.what = 13;
                        mhandler.sendMessage(message);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        ijzs = 0;
                        String responsedata = response.body().string();
                        JSONObject jsonObject = new JSONObject(responsedata);
                        if ("10000".equals(jsonObject.getString("code"))) {

                            Type type = new TypeToken<List<TuPianKuBean>>() {
                            }.getType();
                            // supermarker now holds just this page, which case 11 passes to
                            // mAdapter.setData.
                            supermarker = (List<TuPianKuBean>) JsonUtil.parseJsonToList(jsonObject.getString("resultCode"), type);

                            Message message = new Message();
                            message.what = 11;
                            mhandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 13;
                            mhandler.sendMessage(message);
                        }

                    } catch (JSONException e) {
                        // Malformed JSON ends the load-more spinner with the same toast as a
                        // connection failure.
                        Message message = new Message();
                        message.what = 13;
                        mhandler.sendMessage(message);
                    }

                }
            });
        }
    }
}
