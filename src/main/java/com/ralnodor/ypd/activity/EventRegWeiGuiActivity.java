/*
 * Shows the sign-up entries with status 4 for the stored market in a pull-to-refresh
 * XRecyclerView. It follows the same flow as the sign-up list page: requestData enqueues an OkHttp
 * GET, and the callback thread stores the parsed list or the error text in fields. It then posts a
 * code to mhandler, which fills the list on the main thread. Loading more is turned off, so
 * pull-to-refresh is the only way to reload, and every path through the request ends the refresh
 * header.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.ralnodor.ypd.Adapter.EventRegWeiGuiAdapter;
import com.ralnodor.ypd.Bean.EventShowRegBean;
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

/**
 * 驳回
 */
public class EventRegWeiGuiActivity extends Activity implements View.OnClickListener {
    /**
     * zwsj is the empty-state view. It is shown in place of the list when a successful reply holds
     * no entries.
     */
    private RelativeLayout iv_back,zwsj;
    private String message,url;
    private AnimDrawableAlertDialog progressDrawableAlertDialog;
    private XRecyclerView weiguirecycler;
    private EventRegWeiGuiAdapter eventRegWeiGuiAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Filled on the OkHttp callback thread before message 1 is posted.
     */
    private List<EventShowRegBean> eventshowreglistbean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_reg_wei_gui);
        initView();
        // Created before requestData because the offline branch and every mhandler case call
        // dismiss on it.
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        requestData();
    }
    private void initView(){
        iv_back=findViewById(R.id.iv_back);
        zwsj=findViewById(R.id.zwsj);
        iv_back.setOnClickListener(this);

        weiguirecycler=findViewById(R.id.weiguirecycler);

        eventRegWeiGuiAdapter=new EventRegWeiGuiAdapter(this);
        weiguirecycler.setAdapter(eventRegWeiGuiAdapter);


                mLayoutManager = new LinearLayoutManager(this);
        weiguirecycler.setLayoutManager(mLayoutManager);//这里用线性显示 类似于listview
        weiguirecycler.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);//设置刷新的样式
        weiguirecycler.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);//设置加载更多的样式
        weiguirecycler.setArrowImageView(R.mipmap.pullup_icon_big);//设置向上箭头的图片



        // With loading more off, only pull-to-refresh is active; the onLoadMore below just closes
        // the footer.
        weiguirecycler.setLoadingMoreEnabled(false);//设置是否加载更多，true为可刷新加载，false为禁止刷新加载
        weiguirecycler.loadMoreComplete();//完成加载更多,只是加载更多所显示的视图消失，并没有其他操作
      
        
        weiguirecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestData();
                // requestData only enqueues the call; the refresh header closes once mhandler
                // receives the result.
            }
            @Override
            public void onLoadMore() {
                weiguirecycler.loadMoreComplete();
            }
        });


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
     * The same request as the sign-up list page, but to GetSignUpInfo with "&status=4" added. The
     * offline branch ends the refresh header itself, because in that case no handler message is
     * ever sent.
     */
    public void requestData(){
        if (!CheckUtil.isNetworkConnected(EventRegWeiGuiActivity.this)) {
            //第一步要判断本地是否有网络
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
            weiguirecycler.refreshComplete();
        } else {
            url = "http://api.example/marketimportantbusiness/ImportantBusiness/HcSubController/GetSignUpInfo?" + "&marketId=" + SpUtil.get("market_id", "") + "&status=4"+ XingZhengURl.xzurl();
            Log.e("aaa", "-------周年满减活动驳回url-------" + url);
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message=new Message();
                    message.what=3;
                    mhandler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String repsone = response.body().string();
                        Log.e("aaa", "周年满减活动驳回数据" + repsone);
                        JSONObject json = new JSONObject(repsone);
                        // Only code "10000" is success, and the entries come from the "resultCode"
                        // field. Any other code keeps the server's "message" text for code 2.
                        if("10000".equals(json.getString("code"))){
                            eventshowreglistbean =JsonUtil.parseJsonToList(json.getString("resultCode"),new TypeToken<List<EventShowRegBean>>() {}.getType());
                            Message message=new Message();
                            message.what=1;
                            mhandler.sendMessage(message);

                        }else{
                            // This writes the String field message, not the local Message declared
                            // on the next line.
                            message=json.getString("message");
                            Message message=new Message();
                            message.what=2;
                            mhandler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        Message message=new Message();
                        message.what=3;
                        mhandler.sendMessage(message);
                    }
                }
            });
        }
    }
    /**
     * Bound to the main looper because it is created during field setup on the main thread.
     * refreshComplete runs first, so the refresh header closes for success, server errors and
     * failures alike.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weiguirecycler.refreshComplete();
            switch (msg.what){
                case 1:
                    // A non-empty list shows the list and hides zwsj, then loads the rows. An
                    // empty list hides the list, shows zwsj and clears the adapter.
                    if(eventshowreglistbean.size()>0){//有数据就显示列表
                        weiguirecycler.setVisibility(View.VISIBLE);
                        zwsj.setVisibility(View.GONE);
                        eventRegWeiGuiAdapter.clearr();
                        eventRegWeiGuiAdapter.setData(eventshowreglistbean);
                        progressDrawableAlertDialog.dismiss();
                    }else{
                        weiguirecycler.setVisibility(View.GONE);
                        zwsj.setVisibility(View.VISIBLE);
                        eventRegWeiGuiAdapter.clearr();
                        progressDrawableAlertDialog.dismiss();
                    }
                    break;
                // Code 2 only shows a toast and dismisses the dialog; the rows already shown stay
                // visible.
                case 2:
                    ToastUtil.showShort(message);
                    progressDrawableAlertDialog.dismiss();
                    break;
                case 3:
                    ToastUtil.showShort("连接服务器失败!");
                    progressDrawableAlertDialog.dismiss();
                    break;
            }
        }
    };
}
