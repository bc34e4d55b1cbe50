/*
 * Shows a shop's goods in two tabs, on sale (allList.shangjia, is_putaway "1") and in the
 * warehouse (allList.xiajia, is_putaway "0"), loaded from the server with OkHttp. Requests are
 * started from background threads, and their OkHttp callbacks never touch views; they post
 * Messages with a code in what to mHandler, which runs on the main thread and swaps adapters,
 * edits lists, shows toasts and dismisses the loading dialog. isSelling picks the list and adapter
 * when a result is displayed, and is_putaway picks them for deleting or shelving, so the tab
 * clicks always set both together. Both adapters receive delRunnable and updateRunnable, which
 * read the clicked row from the active adapter, call the delete or shelf-toggle endpoint and
 * report back through messages 0, 1 or 11. The list reloads on creation, on every resume, on
 * pull-to-refresh, on a tab switch and on return from the add screen.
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
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Adapter.CSCommodityRecyclerAdapter;
import com.ralnodor.ypd.Adapter.CSCommodityRecyclerAdapterTwo;
import com.ralnodor.ypd.Bean.ProductListBeanone;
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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks itself for the add, sort, tab and search views, while the back button has its own
 * listener.
 */
public class CSCommodityActivity extends Activity implements View.OnClickListener {
    // 出售中 仓库中 点击事件;
    private RelativeLayout tv_selling, tv_warehouse;
    /**
     * textxian and textxianyi are indicators that the tab clicks swap: textxian is visible for the
     * on-sale tab and textxianyi for the warehouse tab.
     */
    private TextView textcs, textck, textxian, textxianyi;
    // 商品搜索 输入框
    private EditText search_et_input;
    // 确认 搜索
    private RelativeLayout textviewss;
    private RelativeLayout iv_back, paixu;
    // 添加商品按钮 布局文件
    private RelativeLayout relativelayout;
    /**
     * Pull-to-refresh list whose adapter is replaced, not refilled, every time a full list or a
     * search result arrives.
     */
    private XRecyclerView recyclerView;
    //    接口数据实体类
    private ProductListBeanone allList;
    //    当前是否为出售中标签
    private boolean isSelling = true;
    // 判断商品是上架还是下架
    private String is_putaway = "1";
    /**
     * Kept as a field so that message 2 can scroll to psos after it sets a new adapter.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * Both runnables are created once in initViews and given to every adapter instance, so they
     * always read the current allList, is_putaway and adapter fields when they run.
     */
    private Runnable delRunnable;
    private Runnable updateRunnable;
    private int pl = 0;
    /**
     * djxb and psos are set only in onActivityResult, for request code 20000 with result code
     * 20002; psos is the row that message 2 scrolls to.
     */
    private int djxb = 0;
    private int psos = 0;

    private CSCommodityRecyclerAdapter mCommodityRecyclerAdapter;
    private CSCommodityRecyclerAdapterTwo mCommodityRecyclerAdaptertwo;
    AnimDrawableAlertDialog progressDrawableAlertDialog;

    /**
     * Handler() binds to the Looper of the thread that creates it, and an activity's fields are
     * initialised on the main thread, so every case below runs where views may be changed.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Delete succeeded (from DelRunnable). The active adapter receives the same list
                // object it already shows, so the rows are redrawn from allList as it is now.
                case 0:
                    try {
                        ToastUtil.showShort("已删除");
                        if ("1".equals(is_putaway)) {
                            mCommodityRecyclerAdapter.updateData(allList.shangjia);
                        } else {
                            mCommodityRecyclerAdaptertwo.updateData(allList.xiajia);
                        }
                    } catch (Exception e) {

                    }
                    break;
                // Shelf toggle succeeded (from UpdateRunnable). The item now belongs to the other
                // tab, so it is removed from the list being shown. For example, clicking the row
                // at position 2 of a five-item shangjia list leaves four rows and shows "已下架".
                case 1:
                    try {
                        if ("1".equals(is_putaway)) {
                            allList.shangjia.remove(mCommodityRecyclerAdapter.getCurrentClickedButtonPosition());
                            mCommodityRecyclerAdapter.updateData(allList.shangjia);
                            ToastUtil.showShort("已下架");
                        } else {
                            allList.xiajia.remove(mCommodityRecyclerAdaptertwo.getCurrentClickedButtonPosition());
                            mCommodityRecyclerAdaptertwo.updateData(allList.xiajia);
                            ToastUtil.showShort("已上架");
                        }
                    } catch (Exception e) {

                    }
                    break;
                // Full list from requestData. The whole bean is stored, so switching tabs later
                // displays the other list only after requestData has fetched it again.
                case 2:
                    try {
                        allList = (ProductListBeanone) msg.obj;
                        textcs.setText("出售中");
                        textck.setText("仓库中");
                        if (isSelling) {
                            if (allList.shangjia.size() > 0) {
                                // The grey background is used only when there are rows.
                                // "#00f5f5f5" has alpha 00, which makes it fully transparent, so
                                // an empty list shows whatever lies behind the RecyclerView.
                                recyclerView.setBackgroundColor(Color.parseColor("#f5f5f5"));
                            } else {
                                recyclerView.setBackgroundColor(Color.parseColor("#00f5f5f5"));
                            }
                            mCommodityRecyclerAdapter = new CSCommodityRecyclerAdapter(CSCommodityActivity.this, allList.shangjia, delRunnable, updateRunnable);

                            recyclerView.setAdapter(mCommodityRecyclerAdapter);
                            // psos is cleared after one scroll but djxb stays 20002, so every
                            // later load also calls scrollToPositionWithOffset, with position 0.
                            if (djxb == 20002) {
                                mLayoutManager.scrollToPositionWithOffset(psos, 0);
                                psos = 0;
                            }

                        } else {
                            if (allList.xiajia.size() > 0) {
                                recyclerView.setBackgroundColor(Color.parseColor("#f5f5f5"));
                            } else {
                                recyclerView.setBackgroundColor(Color.parseColor("#00f5f5f5"));
                            }
                            mCommodityRecyclerAdaptertwo = new CSCommodityRecyclerAdapterTwo(CSCommodityActivity.this, allList.xiajia, delRunnable, updateRunnable);
                            recyclerView.setAdapter(mCommodityRecyclerAdaptertwo);
                            if (djxb == 20002) {
                                mLayoutManager.scrollToPositionWithOffset(psos, 0);
                                psos = 0;
                            }
                        }
                        // The dialog is dismissed last, so it stays on screen if any step above
                        // throws.
                        progressDrawableAlertDialog.dismiss();

                    } catch (Exception e) {

                    }
                    break;
                // Search result from requestDatas. It sets the same adapters as case 2 but leaves
                // the background, the scroll position and the dialog unchanged.
                case 3:
                    try {
                        allList = (ProductListBeanone) msg.obj;
                        textcs.setText("出售中");
                        textck.setText("仓库中");

                        if (isSelling) {
                            mCommodityRecyclerAdapter = new CSCommodityRecyclerAdapter(CSCommodityActivity.this, allList.shangjia, delRunnable, updateRunnable);
                            recyclerView.setAdapter(mCommodityRecyclerAdapter);
                        } else {
                            mCommodityRecyclerAdaptertwo = new CSCommodityRecyclerAdapterTwo(CSCommodityActivity.this, allList.xiajia, delRunnable, updateRunnable);
                            recyclerView.setAdapter(mCommodityRecyclerAdaptertwo);
                        }
                    } catch (Exception e) {

                    }
                    break;
                // Network failure or unparsable JSON while loading the full list: only the loading
                // dialog is closed.
                case 4:
                    try {
                        progressDrawableAlertDialog.dismiss();


                    } catch (Exception e) {

                    }
                    break;
                // Server-side failure of a shelf toggle: the server's message is shown.
                case 11:
                    try {
                        String messa = (String) msg.obj;
                        ToastUtil.showShort(messa);
                    } catch (Exception e) {

                    }
                    break;

                // Server-side failure of the full-list request: the message is shown and the
                // dialog closed, because a load was in progress.
                case 12:
                    try {
                        String messa = (String) msg.obj;
                        ToastUtil.showShort(messa);
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {

                    }
                    break;

            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cscommodity);
        try {
            // The dialog must exist before initViews runs, because requestData dismisses it both
            // offline and through message 2, 4 or 12.
            progressDrawableAlertDialog = new AnimDrawableAlertDialog(CSCommodityActivity.this);
            progressDrawableAlertDialog.show();
            progressDrawableAlertDialog.text("加载中...");
        } catch (Exception e) {
            e.printStackTrace();
        }


        initViews();

    }

    /**
     * Each member is created only when still null, so a repeated call reuses the runnables and the
     * list view instead of replacing them.
     */
    private void initViews() {
        //返回
        iv_back = this.findViewById(R.id.iv_back);
        //排序
        paixu = this.findViewById(R.id.paixu);
        //添加商品按钮
        relativelayout = this.findViewById(R.id.relativelayout);
        tv_selling = this.findViewById(R.id.tv_selling);
        textcs = this.findViewById(R.id.textcs);
        textxian = this.findViewById(R.id.textxian);
        textck = this.findViewById(R.id.textck);
        textxian = this.findViewById(R.id.textxian);
        textxianyi = this.findViewById(R.id.textxianyi);
        tv_warehouse = this.findViewById(R.id.tv_warehouse);
//           商品名称
        search_et_input = (EditText) findViewById(R.id.search_et_input);
//        确认
        textviewss = (RelativeLayout) findViewById(R.id.textviewss);
        //     删除
        if (delRunnable == null) {
            delRunnable = new DelRunnable();
        }
        //        上下架
        if (updateRunnable == null) {
            updateRunnable = new UpdateRunnable();
        }

        if (recyclerView == null) {
            recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
            if (mLayoutManager == null) {
                mLayoutManager = new LinearLayoutManager(null);
                recyclerView.setLayoutManager(mLayoutManager);
            }
            // The listener only calls the parent method, so scrolling triggers nothing.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }


        recyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setArrowImageView(R.mipmap.pullup_icon_big);
        // Loading more is disabled, so onLoadMore never runs and the list is fetched in one page
        // per request.
        recyclerView.setLoadingMoreEnabled(false);

        // requestData returns as soon as it starts its thread, so refreshComplete stops the
        // spinner before the data arrives. The new list appears later, when message 2 replaces the
        // adapter.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // 刷新
                requestData();
                recyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {

            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        relativelayout.setOnClickListener(this);
        paixu.setOnClickListener(this);
        tv_selling.setOnClickListener(this);
        tv_warehouse.setOnClickListener(this);
        textviewss.setOnClickListener(this);
        // The on-sale tab starts selected, to match the defaults isSelling true and is_putaway
        // "1".
        textcs.setSelected(true);
//        首次进入时加载数据
        if (allList == null || allList.equals("")) {
            requestData();
        }

    }

    /**
     * Fetches all goods for the logged-in user, with the token read from SpUtil. Results arrive as
     * message 2 on success, 12 with the server message when code is not "10000", and 4 on network
     * or JSON failure.
     */
    private void requestData() {
        if (!CheckUtil.isNetworkConnected(CSCommodityActivity.this)) {
            ToastUtil.showShort("网络连接失败！");
            // When offline, no request is made and the dialog opened by the caller is closed here.
            // That requires progressDrawableAlertDialog to be set, which onCreate does before the
            // first call.
            progressDrawableAlertDialog.dismiss();
        } else {
            // The thread only builds the URL and enqueues the call. OkHttp's enqueue runs the
            // request on its own threads, so the callbacks below also run off the main thread and
            // may only post Messages.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = "http://api.example/marketimportantbusiness/ImportantBusiness/ShangPinController/List?&token=" + SpUtil.get("token", "") + XingZhengURl.xzurl();
                        // 日志中不输出 token
                        Log.e("aaa", "-----所有商品的url------" + url.substring(0, url.indexOf("&token=")));
                        // A new client is built for each request, so no connection pool is shared
                        // between calls.
                        OkHttpClient httpClient = new OkHttpClient();
                        httpClient.newCall(new Request.Builder()
                                .url(url).build())
                                .enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Log.i("======加载失败====", "加载失败");
                                        Message message = new Message();
                                        message.what = 4;
                                        mHandler.sendMessage(message);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        try {
                                            String st = response.body().string();
                                            JSONObject jsonObject = new JSONObject(st);
                                            String code = jsonObject.getString("code");
                                            // "10000" is the success code. The goods arrive as a
                                            // JSON string in the resultCode field, which is parsed
                                            // a second time into ProductListBeanone.
                                            if ("10000".equals(code)) {
                                                ProductListBeanone parsed = JsonUtil.parseJsonToBean(jsonObject.getString("resultCode"), ProductListBeanone.class);
                                                Message message = new Message();
                                                message.what = 2;
                                                message.obj = parsed;
                                                mHandler.sendMessage(message);
                                            } else {
                                                Message message = new Message();
                                                message.what = 12;
                                                message.obj = jsonObject.getString("message");
                                                mHandler.sendMessage(message);
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            mHandler.sendEmptyMessage(4);
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Reloads every time the screen returns to the foreground, for example after the sort screen,
     * so edits made elsewhere show up. It relies on progressDrawableAlertDialog, created in
     * onCreate, when offline.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }

    private List<String> toRemoveIds = new ArrayList<>();

    //输入框搜索事件
    private void requestDatas(final String textcont) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // URLEncoder encodes the text as UTF-8 percent escapes, so spaces and Chinese
                    // characters survive in the query. An empty box still sends the request, with
                    // an empty goodsName.
                    String url = "http://api.example/marketimportantbusiness/ImportantBusiness/ShangPinController/QueryByGoodsName?&goodsName=" + URLEncoder.encode(textcont, "UTF-8") + "&shopId=" + SpUtil.get("market_id", "") + "&city=" + SpUtil.get("city", "") + XingZhengURl.xzurl();
                    Log.e("aaa", "----商品管理中商品列表搜索的url---" + url);
                    OkHttpClient httpClient = new OkHttpClient();
                    httpClient.newCall(new Request.Builder()
                            .url(url).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {

                                    Log.i("======加载失败====", "加载失败");
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    try {
                                        String st = response.body().string();
                                        Log.e("lk", "搜索完的数据++++" + st);
                                        JSONObject jsonObject = new JSONObject(st);
                                        String code = jsonObject.getString("code");
                                        if ("10000".equals(code)) {
                                            ProductListBeanone parsed = JsonUtil.parseJsonToBean(jsonObject.getString("resultCode"), ProductListBeanone.class);
                                            Message message = new Message();
                                            message.what = 3;
                                            message.obj = parsed;
                                            mHandler.sendMessage(message);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // The network check covers every case below, including search and sort, so while offline
        // these clicks only show the toast.
        if (!CheckUtil.isNetworkConnected(CSCommodityActivity.this)) {
            ToastUtil.showShort("网络连接失败！");
        } else {
            switch (v.getId()) {
                // The add screen is opened for request code 10000, and onActivityResult reloads
                // the list for that code whatever the result code is.
                case R.id.relativelayout:
                    try {
                        Intent intent = new Intent();
                        intent.setClass(CSCommodityActivity.this, CSAddCommodityActivity.class);
                        intent.putExtra("czcll", String.valueOf(1));
                        startActivityForResult(intent, 10000);
                    } catch (Exception e) {

                    }
                    break;
                case R.id.paixu:
                    Intent intent = new Intent(CSCommodityActivity.this, PaixuActivity.class);
                    startActivity(intent);
                    break;
                // The tab state is set before requestData, so message 2 reads isSelling false and
                // shows xiajia. A new dialog is created for each click because requestData
                // dismisses the current one when done.
                case R.id.tv_warehouse: //仓库中
                    try {
                        progressDrawableAlertDialog = new AnimDrawableAlertDialog(CSCommodityActivity.this);
                        progressDrawableAlertDialog.show();
                        progressDrawableAlertDialog.text("加载中...");
                        pl++;
                        textxian.setVisibility(View.GONE);
                        textxianyi.setVisibility(View.VISIBLE);
                        textcs.setTextColor(Color.parseColor("#333333"));
                        textck.setTextColor(Color.parseColor("#0090ea"));
                        isSelling = false;
                        is_putaway = "0";
                        // Selection is changed only if this tab is not already selected; a repeat
                        // click still reloads.
                        if (!textck.isSelected()) {
                            textck.setSelected(true);
                            textcs.setSelected(false);
                        }
                        requestData();
                        // This runs right after the request is started, before any data arrives;
                        // message 2 sets the same text again.
                        textck.setText("仓库中");
                    } catch (Exception e) {

                    }
                    break;

                // Mirror of the warehouse case: isSelling true and is_putaway "1" make message 2
                // show shangjia and make the runnables act on the on-sale adapter.
                case R.id.tv_selling: //出售中
                    try {
                        progressDrawableAlertDialog = new AnimDrawableAlertDialog(CSCommodityActivity.this);
                        progressDrawableAlertDialog.show();
                        progressDrawableAlertDialog.text("加载中...");
                        textxian.setVisibility(View.VISIBLE);
                        textxianyi.setVisibility(View.GONE);
                        textcs.setTextColor(Color.parseColor("#0090EA"));
                        textck.setTextColor(Color.parseColor("#333333"));
                        isSelling = true;
                        is_putaway = "1";
                        if (!textcs.isSelected()) {
                            textcs.setSelected(true);
                            textck.setSelected(false);
                        }

                        requestData();
                        textcs.setText("出售中");
                    } catch (Exception e) {

                    }
                    break;

                // Searches the text as typed and keeps the current tab; the result replaces the
                // adapter of that tab through message 3.
                case R.id.textviewss://输入框搜索事件确认
                    try {
                        String textcont = search_et_input.getText().toString();
                        Log.e("aaa", "---cont------" + textcont);
                        requestDatas(textcont);
                    } catch (Exception e) {

                    }
                    break;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so returning from the add screen reloads the list even
        // when nothing was added.
        if (requestCode == 10000) {
            requestData();
        }
        if (requestCode == 20000) {
            // Reads the extra only for result code 20002, where data is expected to be non-null.
            // Message 2 uses psos on the next full load, which onResume triggers on return.
            if (resultCode == 20002) {
                djxb = 20002;
                psos = data.getIntExtra("psos", 0);
                Log.e("aaa", "-----------------psos------------=" + psos);
            }

        }

    }


    /**
     * Toggles the shelf state of the row last clicked in the active adapter. The is_putaway sent
     * equals the current tab, 1 on the on-sale tab and 0 in the warehouse, and the server moves
     * the product to the other state. For example, the row at position 0 of shangjia with id X
     * gives product_id=X&is_putaway=1. Success posts message 1; a non-"10000" code posts 11 with
     * the server message.
     */
    private class UpdateRunnable implements Runnable {
        @Override
        public void run() {
            // The outer catch ignores lookup errors, such as a stale position or a null allList,
            // so no request is sent and nothing is shown.
            try {
                String url;
                if ("1".equals(is_putaway)) {
                    url = "http://api.example/marketimportantbusiness/ImportantBusiness/GoodsStateController/ud?&product_id=" + allList.shangjia.get(mCommodityRecyclerAdapter.getCurrentClickedButtonPosition()).id + "&is_putaway=" + 1 + XingZhengURl.xzurl();
                } else {
                    url = "http://api.example/marketimportantbusiness/ImportantBusiness/GoodsStateController/ud?&product_id=" + allList.xiajia.get(mCommodityRecyclerAdaptertwo.getCurrentClickedButtonPosition()).id + "&is_putaway=" + 0 + XingZhengURl.xzurl();
                }
                Log.e("aaa", "----单个产品上下架---------" + url);
                try {
                    OkHttpClient httpClient = new OkHttpClient();
                    httpClient.newCall(new Request.Builder()
                            .url(url).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {

                                    Log.i("======加载失败====", "加载失败");
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    try {
                                        String st = response.body().string();
                                        JSONObject jsonObject = new JSONObject(st);
                                        String code = jsonObject.getString("code");
                                        if ("10000".equals(code)) {
                                            Message message = new Message();
                                            message.what = 1;
                                            mHandler.sendMessage(message);
                                        } else {
                                            Message message = new Message();
                                            message.what = 11;
                                            message.obj = jsonObject.getString("message");
                                            mHandler.sendMessage(message);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Deletes the product last clicked in the active adapter, chosen by is_putaway, and posts
     * message 0 only when the server answers "10000". Failure codes, network errors and bad JSON
     * produce no message, so the list stays as it was.
     */
    private class DelRunnable implements Runnable {
        @Override
        public void run() {
            String id;
            try {

                if ("1".equals(is_putaway)) {
                    id = allList.shangjia.get(mCommodityRecyclerAdapter.getCurrentClickedButtonPosition()).id;
                } else {
                    id = allList.xiajia.get(mCommodityRecyclerAdaptertwo.getCurrentClickedButtonPosition()).id;
                }
                // The product id is put into the query string as read from the bean, without URL
                // encoding.
                String url = "http://api.example/marketimportantbusiness/ImportantBusiness/ShangPinController/del?&product_id=" + id + XingZhengURl.xzurl();
                System.out.println("==删除商品url=>" + url);
                try {
                    OkHttpClient httpClient = new OkHttpClient();
                    httpClient.newCall(new Request.Builder()
                            .url(url).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {

                                    Log.i("======加载失败====", "加载失败");
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    try {
                                        String st = response.body().string();
                                        JSONObject jsonObject = new JSONObject(st);
                                        String code = jsonObject.getString("code");
                                        if ("10000".equals(code)) {
                                            Message message = new Message();
                                            message.what = 0;
                                            mHandler.sendMessage(message);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {

            }
        }
    }
}
