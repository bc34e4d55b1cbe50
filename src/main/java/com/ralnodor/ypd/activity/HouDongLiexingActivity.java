/*
 * Loads the activities a product can join and lists them; tapping one opens the flash-sale setup
 * for that product and activity. The HTTP call runs on an OkHttp background thread and reports
 * back through a main-thread Handler. what 0 carries a loaded list, and what 1 carries a message
 * to show as a toast. The list field is replaced on the network thread before the message is sent,
 * and it is read only from the Handler and click code.
 */
package com.ralnodor.ypd.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.ralnodor.ypd.Adapter.HuodongleixingAdapter;
import com.ralnodor.ypd.Bean.Miaoshahuodongbean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import java.io.IOException;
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
 * 活动类型：选择商品要参加的活动，再去设置秒杀
 */
public class HouDongLiexingActivity extends Activity {
    private RecyclerView hdlxrecycler;
    /**
     * Product id from the intent. It is used in the request and forwarded to the next screen.
     */
    private String spid;
    /**
     * Replaced, not filled in place, when a response is parsed. Adapters built earlier keep the
     * old list.
     */
    private List<Miaoshahuodongbean> list = new ArrayList<>();

    /**
     * Created during construction on the main thread, so messages are handled there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A new adapter on each successful load, bound to the list and product id
                    // current at this moment.
                    HuodongleixingAdapter adapter = new HuodongleixingAdapter(HouDongLiexingActivity.this, list, spid);
                    adapter.setOnItemClickListener(new HuodongleixingAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(HouDongLiexingActivity.this, MiaoShaHuodongActivity.class);
                            intent.putExtra("id", spid);
                            // Position comes from the adapter and indexes the same list it was
                            // given.
                            intent.putExtra("hdlxid", list.get(position).id);
                            startActivity(intent);
                            // Finished so that going back from the flash-sale screen skips this
                            // list.
                            finish();
                        }
                    });
                    hdlxrecycler.setAdapter(adapter);
                    break;
                case 1:
                    ToastUtil.showShort((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huodongleixing);
        spid = getIntent().getStringExtra("id");
        hdlxrecycler = (RecyclerView) findViewById(R.id.hdlxrecycler);
        hdlxrecycler.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.imgfan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        requestData();
    }

    private void requestData() {
        // The product id and token are sent as query parameters, followed by the shared suffix.
        String url = "http://api.example/marketimportantbusiness/ImportantBusiness/ActiveController/ctrl?&token="
                + SpUtil.get("token", "") + "&goods_id=" + spid + XingZhengURl.xzurl();
        // A new client for each request. The callback runs off the main thread, so all UI work
        // goes through mHandler.
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 1;
                message.obj = "网络连接失败！";
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body can be read only once, so it is parsed from this single string.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    Message message = new Message();
                    // "10000" is the only success code. Any other code shows the server's message.
                    if ("10000".equals(jsonObject.getString("code"))) {
                        // Replaces the list before the message is sent, so the Handler sees the
                        // new data.
                        list = JsonUtil.parseJsonToList(jsonObject.getString("resultCode"), new TypeToken<List<Miaoshahuodongbean>>() {
                        }.getType());
                        message.what = 0;
                    } else {
                        message.what = 1;
                        message.obj = jsonObject.getString("message");
                    }
                    mHandler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 1;
                    message.obj = "数据解析失败！";
                    mHandler.sendMessage(message);
                }
            }
        });
    }
}
