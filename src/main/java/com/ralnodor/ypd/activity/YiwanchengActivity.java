/*
 * Shows the orders for one day, defaulting to today, with a count label and an empty-state view.
 * Date() requests the orders for the date held in timezz. The reply is parsed into supermarker and
 * passed to mhandler, which either fills the list or shows the empty view. The date can be changed
 * through a calendar screen started for a result, and pull-to-refresh or tapping the empty view
 * repeats the request for the current date.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Adapter.TwoFragmeentDdglTwoAdapter;
import com.ralnodor.ypd.Bean.DdgloneBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.MyUrlUtils;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.VersionUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class YiwanchengActivity extends Activity {
    private RelativeLayout imgfan;
    private RelativeLayout shijian;
    private TextView timetexttwo;
    private RelativeLayout zwsj;
    private XRecyclerView ddglonerecy;
    private TwoFragmeentDdglTwoAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private DdgloneBean supermarker;
    private TextView wanchengtext;
    /**
     * The date in yyyy-MM-dd form, sent as the time parameter. initView sets it to today, and the
     * calendar result replaces it.
     */
    private String timezz;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yiwanchengactivity);
        initView();
        // initView must run first because it sets timezz, which Date() puts into the URL.
        Date();
    }

    public void initView(){
        wanchengtext = (TextView)findViewById(R.id.wanchengtext);
        shijian = (RelativeLayout)findViewById(R.id.shijian);
        timetexttwo = (TextView)findViewById(R.id.timetexttwo);

        // The label shows month and day joined by a dot, taken from the second and third parts of
        // the yyyy-MM-dd string. timezz keeps the full form for the request.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String strt = simpleDateFormat.format(new Date());
            String[] split = strt.split("-");
            String s = split[1];
            String s1 = split[2];
            timezz=strt;
            timetexttwo.setText(s+"."+s1);
        } catch (Exception e) {
            timetexttwo.setText("");
        }

        shijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(YiwanchengActivity.this, SimpleCalendarDialogActivity.class);
                // 9000 must match as both the request code and the result code in
                // onActivityResult.
                startActivityForResult(intent,9000);

            }
        });


        zwsj =(RelativeLayout)findViewById(R.id.zwsj);
        zwsj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date();
            }
        });

        imgfan = (RelativeLayout)findViewById(R.id.imgfan);
        imgfan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ddglonerecy = (XRecyclerView)findViewById(R.id.ddglonerecy);
        mLayoutManager = new LinearLayoutManager(this);
        ddglonerecy.setLayoutManager(mLayoutManager);
        ddglonerecy.setHasFixedSize(true);
        ddglonerecy.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        ddglonerecy.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        ddglonerecy.setArrowImageView(R.mipmap.pullup_icon_big);
        // Load more is disabled, so only the refresh callback ever fires.
        ddglonerecy.setLoadingMoreEnabled(false);
        ddglonerecy.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Date();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    public void Date() {
        OkHttpClient okHttpClient = new OkHttpClient();
        String url = "http://api.shop.example/marketimportantbusiness/ImportantBusiness/OrderManager/Processing?";
        url = MyUrlUtils.getFullURLthree(url);
        // mobile comes from the saved ssdate value. The response handler clears that value after
        // any parsable reply, so later requests send it empty.
        String xzurl = "&token="+SpUtil.get("token","")+"&mobile="+SpUtil.get("ssdate","")+"&time="+timezz+"&type=1&version="+String.valueOf(VersionUtil.getLocalVersion(YiwanchengActivity.this))+XingZhengURl.xzurl();
        final Request request2 = new Request.Builder()
                .url(url+xzurl)
                .build();
        okHttpClient.newCall(request2).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("加载失败", "原因: " + e.toString());
                Message msg = new Message();
                msg.what = 1;
                mhandler.sendMessage(msg);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String string = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // Cleared on any parsable reply, whether or not it reports success.
                    SpUtil.put("ssdate","");
                    String code = jsonObject.getString("code");
                    if ("10000".equals(code)) {
                        String resultCode = jsonObject.getString("resultCode");
                        supermarker = JsonUtil.parseJsonToBean(resultCode,DdgloneBean.class);
                        //取消显示无数据的提示
                        Message msg = new Message();
                        msg.what = 0;
                        mhandler.sendMessage(msg);
                    }else {
                        Message msg = new Message();
                        msg.what = 1;
                        mhandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 1;
                    mhandler.sendMessage(msg);
                }

            }
        });

    }
    Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // If parsing produced null, case 0 leaves the views and the refresh state
                    // unchanged.
                    if (supermarker!=null){
                        zwsj.setVisibility(View.GONE);
                        //加载数据
                        wanchengtext.setText(supermarker.wancheng.xcount_id);
                        mAdapter= new TwoFragmeentDdglTwoAdapter(YiwanchengActivity.this,supermarker.order);
                        ddglonerecy.setAdapter(mAdapter);
                        ddglonerecy.refreshComplete();
                        mAdapter.setOnItemClickListener(new TwoFragmeentDdglTwoAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                try{
                                    Intent intent = new Intent(YiwanchengActivity.this,DdglqsxiangqingActivity.class);
                                    // The clicked position is one higher than the order index, so
                                    // position 1 opens the first order. Out-of-range positions
                                    // throw and are swallowed by the catch.
                                    intent.putExtra("order_on",supermarker.order.get(position-1).order_on);
                                    intent.putExtra("orderId",supermarker.order.get(position-1).orderId);
                                    startActivity(intent);
                                }catch (Exception e){
                                }

                            }
                        });
                    }
                    break;
                case 1:
                    zwsj.setVisibility(View.VISIBLE);
                    ddglonerecy.refreshComplete();
                    break;
            }
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must be 9000. Any other result, including a cancelled calendar, leaves the
        // date unchanged.
        if (requestCode==9000 && resultCode==9000) {
            try {
                String timedate = data.getStringExtra("timedate");
                timezz =timedate;
                // The request is sent before the label is updated. If the extra is missing, split
                // throws and the label is cleared, but timezz has already been replaced.
                Date();
                String[] split = timedate.split("-");
                String s = split[1];
                String s1 = split[2];
                timetexttwo.setText(s+"."+s1);
            } catch (Exception e) {
                timetexttwo.setText("");
            }
        }
        super.onActivityResult(requestCode,resultCode,data);
    }
}
