/*
 * Lets the user pick one product for a gift activity, choose a quantity, and return both to the
 * caller. The product list is fetched once in onCreate into goods, and on success mhandler builds
 * the adapter from it and routes item taps to choose(). choose() opens a NumPicker. On confirm it
 * wraps the item in a one-element list whose bean type depends on pdx, sets result code 1000 with
 * extra "mzbean", and finishes.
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
import com.ralnodor.ypd.Adapter.ManZenghuodongliebiaoAdapter;
import com.ralnodor.ypd.Bean.Mzbean;
import com.ralnodor.ypd.Bean.Mzbeanquanbushangping;
import com.ralnodor.ypd.Bean.MzxqlbBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.NumPicker;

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
 * 满赠活动商品选择：pdx 为 "1" 选赠送商品，"2" 选指定商品；选中后填数量，返回 mzbean
 */
public class MzHdspxzActivity extends Activity {
    private RecyclerView mzrecycler;
    /**
     * Filled on the OkHttp thread before the what-1 message is sent, then read by the handler on
     * the main thread.
     */
    private List<MzxqlbBean> goods;
    /**
     * "1" builds a Mzbean that carries the title. Any other value, including a missing extra,
     * builds a Mzbeanquanbushangping without one.
     */
    private String pdx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mzhdspxz);
        pdx = getIntent().getStringExtra("pdx");
        mzrecycler = (RecyclerView) findViewById(R.id.mzrecycler);
        mzrecycler.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        requestData();
    }

    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other what (only 3 is sent) shows a toast and leaves the list empty.
            if (msg.what != 1) {
                ToastUtil.showShort("连接服务器失败！");
                return;
            }
            ManZenghuodongliebiaoAdapter adapter = new ManZenghuodongliebiaoAdapter(MzHdspxzActivity.this, goods);
            adapter.setOnItemClickListener(new ManZenghuodongliebiaoAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position indexes goods because the adapter was built from that list.
                    choose(goods.get(position));
                }
            });
            mzrecycler.setAdapter(adapter);
        }
    };

    //选择数量后返回
    private void choose(final MzxqlbBean item) {
        final NumPicker np = new NumPicker(this);
        np.setOnCancelListener(new NumPicker.OnCancelClickListener() {
            @Override
            public void onClick() {
                // Cancelling only closes the picker; the screen stays open so another product can
                // be chosen.
                np.dismiss();
            }
        });
        np.setOnComfirmListener(new NumPicker.onComfirmClickListener() {
            @Override
            public void onClick(int num) {
                np.dismiss();
                // The list always holds exactly one bean, with the chosen number stored as a
                // string.
                ArrayList list = new ArrayList();
                if ("1".equals(pdx)) {
                    Mzbean bean = new Mzbean();
                    bean.id = item.id;
                    bean.title = item.title;
                    bean.image = item.lbpic;
                    bean.number = num + "";
                    list.add(bean);
                } else {
                    Mzbeanquanbushangping bean = new Mzbeanquanbushangping();
                    bean.id = item.id;
                    bean.image = item.lbpic;
                    bean.number = num + "";
                    list.add(bean);
                }
                Intent intent = new Intent();
                intent.putExtra("mzbean", list);
                // Callers check result code 1000. Leaving with the back button finishes without
                // setting any result.
                setResult(1000, intent);
                finish();
            }
        });
        np.show();
    }

    private void requestData() {
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        // pdx is not sent, so both modes load the same product list.
        String url = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/MarketManZengController/zenpin?&token="
                + SpUtil.get("token", "") + XingZhengURl.xzurl();
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mhandler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // Only code "10000" fills goods. Any other code, a JSON error or an I/O
                    // failure sends message 3.
                    if ("10000".equals(jsonObject.getString("code"))) {
                        goods = (List<MzxqlbBean>) JsonUtil.parseJsonToList(jsonObject.getString("resultCode"), new TypeToken<List<MzxqlbBean>>() {
                        }.getType());
                        mhandler.sendEmptyMessage(1);
                    } else {
                        mhandler.sendEmptyMessage(3);
                    }
                } catch (JSONException e) {
                    mhandler.sendEmptyMessage(3);
                }
            }
        });
    }
}
