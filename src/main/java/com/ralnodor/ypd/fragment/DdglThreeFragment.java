/*
 * Loads orders from the OrderManager Processing endpoint with type=2 and shows them in a
 * pull-to-refresh list that ignores item taps. Date() builds a GET URL from SpUtil values and
 * enqueues it on OkHttp; the background callback parses the reply into supermarker and posts a
 * what-code to mhandler, which updates the views on its looper thread. A reload runs on first view
 * creation, on onResume when there is no data yet or the stored time has changed, on
 * pull-to-refresh, on tapping the placeholder and on MessageEvent.
 */
package com.ralnodor.ypd.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Adapter.TwoFragmeentDdglThreeAdapter;
import com.ralnodor.ypd.Bean.DdgltherrBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.MessageEvent;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 无效订单fragment
 */


public class DdglThreeFragment extends Fragment {
    /**
     * Inflated once and reused, so repeated onCreateView calls keep the same view and do not
     * register with EventBus again.
     */
    private View view;
    private TextView wanchengtext;
    /**
     * Parsed reply payload, written on the OkHttp thread before the handler is notified and read
     * by mhandler.
     */
    private DdgltherrBean supermarker;
    private TwoFragmeentDdglThreeAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private XRecyclerView ddglonerecy;
    private int pageNumber = 1;
    private RelativeLayout zwsj;
    private ImageView sujutubiao;


    public static DdglThreeFragment newInstance() {
        DdglThreeFragment newFragment = new DdglThreeFragment();
        return newFragment;
    }

    /**
     * Reset at the start of each online Date() call, so every new request gets exactly one retry.
     */
    private int failCount = 0;


    private String url;//接口地址

    /**
     * The "time" preference value used by the last online request; onResume reloads when the
     * stored value no longer matches.
     */
    private String timezz;//时间比对


    /**
     * Without loaded data it always reloads; with data, it reloads only when the "time" preference
     * changed, e.g. timezz "a" and stored "b" triggers Date().
     */
    @Override
    public void onResume() {
        if (supermarker != null && !supermarker.equals("")) {
            String time = SpUtil.get("time", "");
            if (!time.equals(timezz)) {
                Date();
            }
        } else {
            Date();
        }
        super.onResume();
    }

    /**
     * Uses the same ddglonefragment layout and view ids as the in-progress list. Detaching from
     * the old parent lets the cached view be returned to a new container.
     */
    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.ddglonefragment, container, false);
            EventBus.getDefault().register(this);
            initView();
            Date();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the one register call made when the view is first inflated.
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING runs Date() on the thread that posted the MessageEvent.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEvent event) {
        Date();
    }

    /**
     * Must run before Date(), which uses zwsj, sujutubiao and ddglonerecy; load-more is off, so
     * only pull-to-refresh and placeholder taps reload from here.
     */
    public void initView() {
        sujutubiao = (ImageView) view.findViewById(R.id.sujutubiaoone);
        zwsj = (RelativeLayout) view.findViewById(R.id.zwsj);
        zwsj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date();
            }
        });
        wanchengtext = (TextView) view.findViewById(R.id.wanchengtext);
        ddglonerecy = (XRecyclerView) view.findViewById(R.id.ddglonerecy);
        mLayoutManager = new LinearLayoutManager(getActivity());
        ddglonerecy.setLayoutManager(mLayoutManager);
        ddglonerecy.setHasFixedSize(true);
        ddglonerecy.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        ddglonerecy.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        ddglonerecy.setArrowImageView(R.mipmap.pullup_icon_big);
        ddglonerecy.setLoadingMoreEnabled(false);
        ddglonerecy.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                Date();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * Codes: 0 = success, 1 = server code other than "10000" or bad JSON, 2 = both attempts
     * failed. Code 2 also shows a "failed to connect to server" toast.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (supermarker != null) {
                        zwsj.setVisibility(View.GONE);
                        // Opaque background when orders exist; "#00eaeef4" has alpha 00, so an
                        // empty list is transparent.
                        if (supermarker.order.size() > 0) {
                            ddglonerecy.setBackgroundColor(Color.parseColor("#eaeef4"));
                        } else {
                            ddglonerecy.setBackgroundColor(Color.parseColor("#00eaeef4"));
                        }
                        wanchengtext.setText(supermarker.wancheng.xcount_id);
                        // A fresh adapter is created on each success; its click listener is empty,
                        // so tapping an order does nothing.
                        mAdapter = new TwoFragmeentDdglThreeAdapter(getActivity(), supermarker.order);
                        ddglonerecy.setAdapter(mAdapter);
                        // Ends the pull-to-refresh spinner whether it was started by a pull or
                        // not.
                        ddglonerecy.refreshComplete();
                        mAdapter.setOnItemClickListener(new TwoFragmeentDdglThreeAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {

                            }
                        });
                    }
                    break;
                case 1:
                    try {
                        zwsj.setVisibility(View.VISIBLE);
                        sujutubiao.setImageResource(R.mipmap.shopr_nul1l_img1);
                        ddglonerecy.refreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        zwsj.setVisibility(View.VISIBLE);
                        sujutubiao.setImageResource(R.mipmap.shopr_nul1l_img1);
                        ddglonerecy.refreshComplete();
                        ToastUtil.showShort("连接服务器失败！");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };


    /**
     * Offline, shows the no-network image and stops the spinner without a request. Online, records
     * timezz, resets the retry counter and fires an async GET whose result reaches the views only
     * through mhandler.
     */
    public void Date() {
        if (!CheckUtil.isNetworkConnected(getActivity())) {
            zwsj.setVisibility(View.VISIBLE);
            sujutubiao.setImageResource(R.mipmap.zanwuwangluo);
            ddglonerecy.refreshComplete();
        } else {
            // 获取数据
            failCount = 0;
            timezz = SpUtil.get("time", "");
            // type=2 selects this list; mobile comes from "ssdate", which is cleared after each
            // parsed reply, so a stored value is sent with at most one successful request.
            url =  "http://api.example/marketimportantbusiness/ImportantBusiness/OrderManager/Processing?" +
                    "&token=" + (String) SpUtil.get("token", "") + "&mobile=" + (String) SpUtil.get("ssdate", "") +
                    "&time=" + (String) SpUtil.get("time", "") + "&type=" + 2  + XingZhengURl.xzurl();
            // token 不写入日志
            Log.e("aaa", "无效订单++++" + url.replaceAll("token=[^&]*", "token=***"));
            // 创建okHttpClient对象
            final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
            // 创建一个Request
            final Request request = new Request.Builder().url(url).build();
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Trace: first failure sets failCount to 1, which is below 2, so the same URL
                    // is requested again; a second failure makes it 2 and posts code 2, and the
                    // next Date() call resets it.
                    failCount += 1;
                    if (failCount < 2) {
                        // 失败后重试一次
                        url = "http://api.example/marketimportantbusiness/ImportantBusiness/OrderManager/Processing?" +
                                "&token=" + (String) SpUtil.get("token", "") +
                                "&mobile=" + (String) SpUtil.get("ssdate", "") +
                                "&time=" + (String) SpUtil.get("time", "") +
                                "&type=" + 2 + XingZhengURl.xzurl();
                        // Passing this reuses the callback, so the retry's failure returns here
                        // and hits the limit.
                        mOkHttpClient.newCall(new Request.Builder().url(url).build()).enqueue(this);
                    } else {
                        Message msg = new Message();
                        msg.what = 2;
                        mhandler.sendMessage(msg);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        failCount = 0;
                        // The body is read once and kept for logging and parsing.
                        String str = response.body().string();
                        Log.e("aaa","无效订单数据++++"+str);
                        JSONObject jsonObject = new JSONObject(str);
                        SpUtil.put("ssdate", "");
                        String code = jsonObject.getString("code");

                        // Only "10000" counts as success; any other code, or a missing key that
                        // makes getString throw, leads to code 1.
                        if ("10000".equals(code)) {
                            supermarker = JsonUtil.parseJsonToBean(jsonObject.getString("resultCode"), DdgltherrBean.class);
                            Message msg1 = new Message();
                            msg1.what = 0;
                            mhandler.sendMessage(msg1);
                        } else {
                            Message msg1 = new Message();
                            msg1.what = 1;
                            mhandler.sendMessage(msg1);
                        }
                    } catch (JSONException e) {
                        Message msg1 = new Message();
                        msg1.what = 1;
                        mhandler.sendMessage(msg1);
                    }
                }
            });
        }
    }


}
