/*
 * Lets the user search goods for a red packet and tick some of them, then returns the choice to
 * the caller. onCreate takes any earlier checked-state map from the intent, builds the list in
 * initView, loads goods for the current search text and registers an adapter callback that keeps
 * the latest id list, count and map. requestData queries the server on an OkHttp background thread
 * and posts a numbered Message to handler, which updates the list on the main thread and dismisses
 * the loading dialog. Confirming sends the kept selection back with RESULT_OK; going back finishes
 * without a result.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Adapter.GoodsRecyclerAdapter;
import com.ralnodor.ypd.Adapter.ListSelectAdapter;
import com.ralnodor.ypd.Bean.GoodsOpenRedSearchBean;
import com.ralnodor.ypd.Bean.SerializableMap;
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
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenRedSelectGoods extends Activity implements View.OnClickListener {

    private ListView goodslistview;
    private ListSelectAdapter listSelectAdapter;
    private ImageView cllfanhui_id;
    private RelativeLayout zxc;
    private TextView chatName;
    private TextView okdetermine;
    private XRecyclerView goodsrecycler;
    private GoodsRecyclerAdapter goodsRecyclerAdapter;
    private LinearLayoutManager mLayoutManager;

    //地址
    private String url;
    /**
     * Loading dialog shown by requestData and dismissed in every handler branch and in the offline
     * branch.
     */
    private AnimDrawableAlertDialog progressDrawableAlertDialog;

    //成功返回的code
    private String resultCode;
    /**
     * Written on the OkHttp thread before message 2 is posted, then read in handleMessage.
     */
    private GoodsOpenRedSearchBean data;
    /**
     * Server error text, set in the failure branch of onResponse and shown for message 3.
     */
    private String message;

    private RelativeLayout iv_back;
    private EditText search_et_input;
    private String textsearch;
    private TextView textsousuo;
    private RelativeLayout title;
    private String bbb;
    private TextView spgeshu;
    private RelativeLayout zwsj;
    private ArrayList<String> spid;

    private ArrayList<Integer> weizhiposs;
    private String spidxh;
    private int spsize;
    private RelativeLayout ssre;

    //获取集合的商品 id
    private ArrayList<String> SpId;
    //选中的商品个数
    private int selectedCount;
    private Bundle extras;
    private SerializableMap serializableMap;
    /**
     * Checked-state map from the adapter callback; null until the adapter reports a selection.
     */
    private Map<Integer, Boolean> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_red_select_goods);
        spid = getIntent().getStringArrayListExtra("spid");
        bbb = getIntent().getStringExtra("bbb");
        extras = getIntent().getExtras();
        // Checked states from an earlier visit. They are applied once, to the first list loaded in
        // handleMessage.
        if (extras != null && (SerializableMap) extras.get("map") != null) {
            serializableMap = (SerializableMap) extras.get("map");
        }
        initView();

        // The first load sends whatever the search field holds at creation as the keywords.
        textsearch = search_et_input.getText().toString();

        requestData(textsearch);
        // Each time the adapter reports a selection, the three values are stored for the confirm
        // button and the count label is refreshed.
        goodsRecyclerAdapter.setmJihePosition(new GoodsRecyclerAdapter.JihePosition() {

            @Override
            public void success(ArrayList<String> SpId, int mselectedCount, Map<Integer, Boolean> map) {
                OpenRedSelectGoods.this.map = map;
                OpenRedSelectGoods.this.SpId = SpId;
                OpenRedSelectGoods.this.selectedCount = mselectedCount;
                spgeshu.setText("已选择" + selectedCount + "件商品");
            }

        });
    }

    private void initView() {
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        cllfanhui_id = (ImageView) findViewById(R.id.cllfanhui_id);
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        zwsj = (RelativeLayout) findViewById(R.id.zwsj);
        chatName = (TextView) findViewById(R.id.chatName);
        okdetermine = (TextView) findViewById(R.id.okdetermine);
        spgeshu = (TextView) findViewById(R.id.spgeshu);
        title = (RelativeLayout) findViewById(R.id.title);
        search_et_input = (EditText) findViewById(R.id.search_et_input);
        textsousuo = (TextView) findViewById(R.id.textsousuo);
        ssre = (RelativeLayout) findViewById(R.id.ssre);
        zxc = (RelativeLayout) findViewById(R.id.zxc);
        textsousuo.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        okdetermine.setOnClickListener(this);
        goodsrecycler = (XRecyclerView) findViewById(R.id.goodsrecycler);

        goodsRecyclerAdapter = new GoodsRecyclerAdapter(this);
        mLayoutManager = new LinearLayoutManager(this);
        goodsrecycler.setLayoutManager(mLayoutManager);
        goodsrecycler.setAdapter(goodsRecyclerAdapter);

        goodsrecycler.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        goodsrecycler.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        goodsrecycler.setArrowImageView(R.mipmap.pullup_icon_big);

        // Pull-to-refresh and load-more are both turned off; the list changes through requestData.
        goodsrecycler.setLoadingMoreEnabled(false);
        goodsrecycler.setPullRefreshEnabled(false);
        goodsrecycler.loadMoreComplete();
        goodsrecycler.refreshComplete();
        goodsrecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            // Reloads with the last submitted search text, then ends the refresh indicator at once
            // without waiting for the response.
            @Override
            public void onRefresh() {
                requestData(textsearch);
                goodsrecycler.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                goodsrecycler.loadMoreComplete();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Searches with the current field text and keeps it in textsearch for later refreshes.
            case R.id.textsousuo:
                textsearch = search_et_input.getText().toString();
                requestData(textsearch);
                break;
            case R.id.iv_back:
                finish();
                break;
            // Returns the values last reported by the adapter callback; if it never fired, the
            // count is 0 and the id list and map are null.
            case R.id.okdetermine:
                Intent intent = new Intent();
                intent.putExtra("spnum", selectedCount);
                Log.e("aaa", "--------点击了确认 anIntnum-----" + selectedCount);
                intent.putExtra("spid", SpId);
                SerializableMap map1 = new SerializableMap();
                map1.setMap(map);
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", map1);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                this.finish();
                break;
        }
    }

    /**
     * Created as a field on the main thread, so the no-argument Handler uses the main looper and
     * handleMessage may touch views. Codes: 1 is a network or JSON failure, 2 is success and 3 is
     * an error reported by the server.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // Shows either the list or the empty-result view, depending on the parsed
                    // list.
                    if (data.list.size() > 0) {
                        goodsrecycler.setVisibility(View.VISIBLE);
                        zwsj.setVisibility(View.GONE);
                    } else {
                        goodsrecycler.setVisibility(View.GONE);
                        zwsj.setVisibility(View.VISIBLE);
                    }
                    goodsRecyclerAdapter.clearr();
                    goodsRecyclerAdapter.setData(data.list);
                    if (serializableMap != null) {
                        goodsRecyclerAdapter.setMapData(serializableMap.getMap());
                        serializableMap = null;
                    }
                    ArrayList<String> spid1 = spid;
                    progressDrawableAlertDialog.dismiss();
                    break;
                case 3:
                    // A server error clears the list but leaves list and empty-view visibility as
                    // the last success set them.
                    goodsRecyclerAdapter.clearr();
                    ToastUtil.showShort(message);
                    progressDrawableAlertDialog.dismiss();
                    break;
                // Connection failures and parse failures both end here; the list keeps its earlier
                // contents.
                case 1:
                    ToastUtil.showShort("网络连接失败！");
                    progressDrawableAlertDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Shows the dialog first; every path below must dismiss it, either directly when offline or
     * through a handler message.
     */
    private void requestData(String keywords) {
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");
        // The connection check runs before the URL is built, so no request is sent while offline.
        if (CheckUtil.isNetworkConnected(this)) {
            // 搜索词需编码，避免特殊字符破坏查询参数
            url = "http://api.example/marketimportantbusiness/Important/HcMarketRedPackController/getLimitGoods?&market_id="
                    + (String) SpUtil.get("market_id", "") + "&keywords=" + Uri.encode(keywords) + XingZhengURl.xzurl();
            Log.e("aaa", "-------红包指定商品展示-------" + url);
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            Call call = okHttpClient.newCall(request);
            // enqueue runs the callbacks on an OkHttp worker thread, so results go through handler
            // instead of touching views here.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String string = response.body().string();
                        Log.e("aaa", "红包指定商品展示数据" + string);
                        JSONObject jsonObject = null;

                        jsonObject = new JSONObject(string);

                        // Only code "10000" counts as success; the value under "resultCode" is
                        // itself a JSON string, parsed into GoodsOpenRedSearchBean.
                        if ("10000".equals(jsonObject.getString("code"))) {
                            //成功
                            resultCode = jsonObject.getString("resultCode");
                            data = JsonUtil.parseJsonToBean(resultCode, GoodsOpenRedSearchBean.class);
                            Message message = new Message();
                            message.what = 2;
                            handler.sendMessage(message);
                        } else {
                            //失败
                            message = jsonObject.getString("message");
                            // The assignment just above sets the String field message, because the
                            // local Message declared here is not yet in scope; handler reads that
                            // field for code 3.
                            Message message = new Message();
                            message.what = 3;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON, or that lacks "code", is reported the
                        // same way as a network failure.
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }
            });
        } else {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
        }
    }

}
