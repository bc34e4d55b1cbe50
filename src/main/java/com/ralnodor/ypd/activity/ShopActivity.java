/*
 * Fetches a list of discounted goods from a remote endpoint, flattens it into one list, shows it
 * in a pull-to-refresh list, and hands the tapped item back to the calling activity as a result.
 * onCreate shows a loading dialog and calls requestData. requestData enqueues an OkHttp call whose
 * callbacks run on a worker thread, so they post Messages to mhandler, which touches the views on
 * the main thread. A message with what 1 carries the flattened list and what 3 signals failure. A
 * failed request is retried once with an extra version parameter, with retryCount shared across
 * those attempts.
 */
package com.ralnodor.ypd.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ralnodor.ypd.Adapter.LeftShopGoodsAdapter;
import com.ralnodor.ypd.Adapter.ShopGoodsAdapter;
import com.ralnodor.ypd.Bean.ShopGoodsBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.VersionUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ShopActivity extends Activity {
    /**
     * Assigned to this activity in onCreate and reachable from anywhere through the class.
     */
    public static Context mContext;

    private XRecyclerView shop_recyclerview;
    public ShopGoodsAdapter mAdapter;
    private LeftShopGoodsAdapter leftAdapter;
    private AnimDrawableAlertDialog progressDrawableAlertDialog;
    private ImageView cllfanhui_id;
    private List<ShopGoodsBean.ResultCodeBean.GoodsBeanX> yijigoods;
    private ShopGoodsBean shopGoodsBeans;
    /**
     * Sent as the type query parameter on every request, first attempt and retry alike.
     */
    public String stauts = "1";
    /**
     * Holds the list shown by the current adapter; the click listener indexes into it, so it is
     * replaced together with the adapter on each successful load.
     */
    private List<ShopGoodsBean.ResultCodeBean.GoodsBeanX.ErjiBean.GoodsBean> goodsBean;
    private String url;
    /**
     * Counts failed attempts in the current request chain; reset to 0 on any response and after
     * giving up.
     */
    private int retryCount = 0;


    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The object is the flattened list built in onResponse, so this unchecked cast
                    // matches what the sender puts in obj.
                    goodsBean = (List<ShopGoodsBean.ResultCodeBean.GoodsBeanX.ErjiBean.GoodsBean>) msg.obj;
                    if (goodsBean != null) {
                        // Each successful load builds a fresh adapter, so the item listener below
                        // must be attached again every time.
                        shop_recyclerview.setAdapter(mAdapter = new ShopGoodsAdapter(ShopActivity.this, goodsBean));
                        shop_recyclerview.refreshComplete();
                        mAdapter.setOnItemClickListener(new ShopGoodsAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Log.e("aaa", position + "--------点击的某项");
                                // The adapter position indexes the same list the adapter was built
                                // from.
                                ShopGoodsBean.ResultCodeBean.GoodsBeanX.ErjiBean.GoodsBean goodsBean1 = goodsBean.get(position);
                                if (goodsBean1 != null) {
                                    Intent intent = new Intent();
                                    intent.putExtra("goodsid", goodsBean1.getId());
                                    intent.putExtra("goodsname", goodsBean1.getTitle());
                                    intent.putExtra("price", goodsBean1.getPrice());
                                    // Returns result code 2 with goodsid, goodsname and price
                                    // extras, then closes this screen.
                                    setResult(2, intent);
                                    finish();
                                }
                            }
                        });
                    }
                    // Runs even when the list is null, so the loading dialog never stays up after
                    // a what 1 message.
                    progressDrawableAlertDialog.dismiss();
                    break;
                case 3:
                    // Any exception thrown by these view updates is caught and ignored, so a
                    // failure message cannot crash the handler.
                    try {
                        ToastUtil.showShort("连接服务器失败！");
                        progressDrawableAlertDialog.dismiss();
                        shop_recyclerview.refreshComplete();
                    } catch (Exception e) {
                    }

                    break;
            }
        }
    };
    private LinearLayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = ShopActivity.this;
        // Window features must be requested before setContentView, which is why this line comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shopactivity);
        initViews();
        goodsBean = new ArrayList<>();
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        // The dialog is shown before requestData, because every branch of that method, including
        // the offline one, dismisses it.
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");
        requestData();

    }

    private void initViews() {
        cllfanhui_id = (ImageView) findViewById(R.id.cllfanhui_id);
        shop_recyclerview = (XRecyclerView) findViewById(R.id.shop_recyclerview);

        mLayoutManager = new LinearLayoutManager(this);
        shop_recyclerview.setLayoutManager(mLayoutManager);

        shop_recyclerview.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);//设置下拉刷新样式
        shop_recyclerview.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);//设置上拉加载样式
        shop_recyclerview.setArrowImageView(R.mipmap.pullup_icon_big);
        // Only pull-to-refresh is used, so onLoadMore below stays empty.
        shop_recyclerview.setLoadingMoreEnabled(false);//关闭加载更多

        cllfanhui_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //XRecyclerView的刷新网络请求数据
        shop_recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull reruns the same request with the current stauts and stored token, and the
                // result replaces the whole list.
                requestData();
            }

            @Override
            public void onLoadMore() {
            }

        });


    }

    private void requestData() {

        // When offline, no request is made; the dialog and refresh spinner are stopped right away.
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
            shop_recyclerview.refreshComplete();
        } else {
            // The token is read from storage on each call, and the query starts with "?&token=";
            // the result is kept in the url field so a retry can overwrite it.
            url = "http://rider-api.example/marketimportantbusiness/ImportantBusiness/HcMarketDiscountController/goodsList?" + "&token=" + SpUtil.get("token", "")
                    + "&type=" + stauts + XingZhengURl.xzurl();
            // The regex replaces everything after token= up to the next ampersand, so the logged
            // URL hides the token value.
            Log.e("aaa", "*************shop4 requestData*********: " + url.replaceAll("token=[^&]*", "token=***"));
            final OkHttpClient client = new OkHttpClient();
            // enqueue runs the call in the background; both callbacks below run off the main
            // thread, hence the use of mhandler.
            client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //失败后带版本号重试一次
                    retryCount++;
                    // Trace: first failure makes retryCount 1, and since 1 < 2 it retries; a
                    // second failure makes it 2, so the counter resets and a what 3 message is
                    // sent.
                    if (retryCount < 2) {
                        url = "http://rider-api.example/marketimportantbusiness/ImportantBusiness/HcMarketDiscountController/goodsList?" + "&token=" + SpUtil.get("token", "")
                                + "&type=" + stauts + "&version=" + VersionUtil.getLocalVersion(ShopActivity.this) + XingZhengURl.xzurl();
                        // Passing this reuses the same callback, so the retry's outcome lands in
                        // this onFailure or onResponse again.
                        client.newCall(new Request.Builder().url(url).build()).enqueue(this);
                    } else {
                        retryCount = 0;
                        Message message = new Message();
                        message.what = 3;
                        mhandler.sendMessage(message);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        retryCount = 0;
                        // The body can be read only once; the same string feeds both the
                        // JSONObject check and Gson.
                        String string = response.body().string();
                        Log.e("aaa", string);
                        JSONObject object = new JSONObject(string);
                        // Success is signalled only by the string "10000" in code; any other value
                        // sends a failure message.
                        if ("10000".equals(object.getString("code"))) {
                            if (object.getString("resultCode") != null && object.getString("resultCode") != "") {//resultCode不为空时解析数据

                                Gson gson = new Gson();
                                shopGoodsBeans = gson.fromJson(string, ShopGoodsBean.class);
                                yijigoods = shopGoodsBeans.getResultCode().getGoods();
                                List<ShopGoodsBean.ResultCodeBean.GoodsBeanX.ErjiBean.GoodsBean> goods = new ArrayList<>();

                                // Flattens two levels in order; for example, two top-level entries
                                // whose erji lists hold one and two groups of three goods each
                                // yield nine items.
                                for (int i = 0; i < yijigoods.size(); i++) {
                                    List<ShopGoodsBean.ResultCodeBean.GoodsBeanX.ErjiBean> erjis = yijigoods.get(i).getErji();
                                    for (int j = 0; j < erjis.size(); j++) {
                                        List<ShopGoodsBean.ResultCodeBean.GoodsBeanX.ErjiBean.GoodsBean> goodsBeans = erjis.get(j).getGoods();
                                        goods.addAll(goodsBeans);
                                    }
                                }
                                //接口访问成功，执行handler，刷新页面
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = goods;
                                // Hands the finished list to the main thread; nothing here touches
                                // views directly.
                                mhandler.sendMessage(msg);
                            }
                        } else {
                            Message message = new Message();
                            message.what = 3;
                            mhandler.sendMessage(message);
                        }

                    } catch (Exception e) {
                        // A missing key, malformed JSON or a null nested list thrown during
                        // parsing all end here as a what 3 failure message.
                        Message message = new Message();
                        message.what = 3;
                        mhandler.sendMessage(message);
                    }
                }
            });
        }
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
