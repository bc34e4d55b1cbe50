/*
 * Lets the user search the market's goods and pick one to start a bargain with. requestData shows
 * a loading dialog and builds a GET URL from the stored market id and the search keywords. It runs
 * the request on OkHttp's background thread, where the callback only stores results in fields
 * (data, message) and posts a what-code to handler. handler then updates the list and dismisses
 * the dialog on the main thread. onCreate, the search button and pull-to-refresh all call
 * requestData with textsearch, and picking an item either opens NewBargainActivity with the item's
 * fields or explains by toast that the goods already belong to another activity type.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Adapter.BargainGoodsRecyclerAdapter;
import com.ralnodor.ypd.Bean.GoodsOpenRedSearchBean;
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseBargainGoods extends Activity implements View.OnClickListener {
    private String url;
    private AnimDrawableAlertDialog progressDrawableAlertDialog;
    private String resultCode;
    private TextView okdetermine;
    private GoodsOpenRedSearchBean data;
    private BargainGoodsRecyclerAdapter bargainGoodsRecyclerAdapter;
    private XRecyclerView bargaingoodsrecycler;
    private LinearLayoutManager mLayoutManager;
    private String textsearch;
    private EditText search_et_input;
    private TextView textsousuo;
    private ImageView cllfanhui_id;
    private RelativeLayout iv_back;
    private TextView chatName;
    private String message;
    private RelativeLayout ssre;
    private RelativeLayout zxc;
    private TextView spgeshu;
    private RelativeLayout title;
    private String bbb;
    private int anIntnum;
    private ArrayList<String> SpId;
    /**
     * Created as an activity field on the main thread, so handleMessage runs there. The what-codes
     * are 1 for a failed request or parse, 2 for success with data filled in, and 3 for a
     * server-side rejection with message filled in. Every case dismisses the loading dialog shown
     * by requestData.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    progressDrawableAlertDialog.dismiss();
                    ToastUtil.showShort("连接服务器失败!");
                    break;

                case 2:
                    // Old rows are cleared before the new list is set, so a new search replaces
                    // the results rather than appending to them; the selection callback is set
                    // again after every successful load.
                    bargainGoodsRecyclerAdapter.clearr();
                    bargainGoodsRecyclerAdapter.setData(data.list);
                    progressDrawableAlertDialog.dismiss();
                    bargainGoodsRecyclerAdapter.setmbargainJihePosition(new BargainGoodsRecyclerAdapter.bargainJihePosition() {
                        @Override
                        public void success(String marktid, String id, String pic, String price, String repertory,
                                            String sales_number,String title,String activity_type) {
                            // A null activity_type means the goods are in no other promotion, so
                            // its fields go to NewBargainActivity as string extras under the same
                            // keys as the parameter names.
                            if (activity_type==null) {

                                Intent intent = new Intent();
                                intent.putExtra("marktid",marktid);
                                intent.putExtra("id",id);
                                intent.putExtra("pic",pic);
                                intent.putExtra("price",price);
                                intent.putExtra("repertory",repertory);
                                intent.putExtra("sales_number",sales_number);
                                intent.putExtra("title",title);
                                intent.setClass(ChooseBargainGoods.this,NewBargainActivity.class);
                                startActivity(intent);

                            }else {
                                // A value of "3" reports a bargain, "2" a discount, and any other
                                // non-null value a flash sale; no screen is opened in these cases.
                                if (activity_type.equals("3")){
                                    ToastUtil.showShort("此商品已经参加 砍价 活动,换个其他的吧~");
                                }else if (activity_type.equals("2")){
                                    ToastUtil.showShort("此商品已经参加 折扣 活动,换个其他的吧~");
                                }else {
                                    ToastUtil.showShort("此商品已经参加 秒杀 活动,换个其他的吧~");
                                }

                            }
                        }
                    });
                    break;
                case 3:
                    // Clearing the adapter here means a rejected search leaves an empty list
                    // instead of the previous results; the callback set message before it posted
                    // this code.
                    bargainGoodsRecyclerAdapter.clearr();
                    ToastUtil.showShort(message);
                    progressDrawableAlertDialog.dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_bargain_goods);
        initView();
        // The search box is read only once the views exist, so the first request uses whatever
        // text the layout starts with.
        textsearch = search_et_input.getText().toString();
        requestData(textsearch);
    }
    private void initView() {
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(ChooseBargainGoods.this);
        cllfanhui_id = (ImageView) findViewById(R.id.cllfanhui_id);
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        chatName = (TextView) findViewById(R.id.chatName);
        spgeshu = (TextView) findViewById(R.id.spgeshu);
        title = (RelativeLayout) findViewById(R.id.title);

        search_et_input = (EditText) findViewById(R.id.search_et_input);
        textsousuo = (TextView) findViewById(R.id.textsousuo);
        ssre = (RelativeLayout) findViewById(R.id.ssre);
        zxc = (RelativeLayout) findViewById(R.id.zxc);

        textsousuo.setOnClickListener(this);
        iv_back.setOnClickListener(this);


        bargaingoodsrecycler = (XRecyclerView) findViewById(R.id.bargaingoodsrecycler);
        bargainGoodsRecyclerAdapter = new BargainGoodsRecyclerAdapter(this);
        mLayoutManager = new LinearLayoutManager(this);
        bargaingoodsrecycler.setLayoutManager(mLayoutManager);
        bargaingoodsrecycler.setAdapter(bargainGoodsRecyclerAdapter);

        //设置下拉样式
        bargaingoodsrecycler.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        bargaingoodsrecycler.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        //自定义下拉箭头图片
        bargaingoodsrecycler.setArrowImageView(R.mipmap.pullup_icon_big);
        // Loading more is switched off because each request returns the whole result list;
        // onLoadMore only resets the footer state.
        bargaingoodsrecycler.setLoadingMoreEnabled(false);
        bargaingoodsrecycler.loadMoreComplete();
        bargaingoodsrecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //下拉刷新,重新请求数据

                requestData(textsearch);
                // refreshComplete runs right after the request is enqueued, so the pull-down
                // header closes before the answer arrives, and the loading dialog covers the wait
                // instead.
                bargaingoodsrecycler.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                bargaingoodsrecycler.loadMoreComplete();

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.textsousuo:
                // The box is re-read into textsearch so that a later pull-to-refresh repeats this
                // search term.
                textsearch = search_et_input.getText().toString();
                requestData(textsearch);

                break;
            case R.id.tianjia:
                finish();
                break;
        }
    }

    private void requestData(String keywords) {
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");
        boolean netWorkConnected = CheckUtil.isNetworkConnected(this);
        // Without a connection the request is skipped and the dialog is dismissed at once, leaving
        // the current list untouched.
        if (!netWorkConnected) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
            return;
        }
        // Uri.encode escapes the keywords, for example a space becomes %20, so search text with
        // spaces or Chinese characters stays one query value. market_id is read through SpUtil,
        // with an empty string when it is missing.
        url =  "http://api.example/marketimportantbusiness/Important/HcMarketRedPackController/getLimitGoods?&market_id="
                + (String) SpUtil.get("market_id", "") +"&keywords="+Uri.encode(keywords)+ XingZhengURl.xzurl();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp thread, so it only posts what=1 and leaves the views to
                // handler.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String Result = response.body().string();
                    Log.e("aaa", "需砍价商品展示数据" + Result);
                    JSONObject jsonObject = new JSONObject(Result);
                    String code = jsonObject.getString("code");
                    // Only code "10000" counts as success. resultCode holds the payload JSON,
                    // which is parsed into GoodsOpenRedSearchBean before what=2 is posted, so
                    // handler sees data already filled in.
                    if ("10000".equals(code)) {
                        //处理数据
                        resultCode = jsonObject.getString("resultCode");
                        data = JsonUtil.parseJsonToBean(resultCode, GoodsOpenRedSearchBean.class);

                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    } else {
                        // This assignment writes the String field message that case 3 reads; the
                        // Message local of the same name is declared only on the next line.
                        message = jsonObject.getString("message");
                        Message message = new Message();
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                } catch (JSONException | IOException e) {
                    // Malformed JSON or a failed body read is reported to the user the same way as
                    // a failed connection.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }
        });
    }
}
