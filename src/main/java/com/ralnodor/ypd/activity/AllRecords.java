/*
 * Lists every account record. onCreate reads market_id, binds the back area and the list, and
 * starts a thread that builds a URL with the saved token and enqueues it with AllRecordsCallback.
 * The callback stores the parsed result in bean and posts what=0 to fill the list, or what=5 with
 * a text to show as a toast. mHandler runs both cases on the main looper.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Adapter.AllRecordsAdapter;
import com.ralnodor.ypd.Bean.AllRecordsBean;
import com.ralnodor.ypd.Utils.MyUrlUtils;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 全部记录  账户明细列表
 */
public class AllRecords extends Activity implements View.OnClickListener {
    private RelativeLayout imgfan;
    private String market_id;
    private ListView listview;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.allrecords);
        // getStringExtra returns null if the extra is missing, and trim would then throw from
        // onCreate.
        market_id = getIntent().getStringExtra("market_id").trim();
        initlayout();
        requestData();
    }

    private void initlayout() {
        imgfan = (RelativeLayout) findViewById(R.id.imgfan);
        listview = (ListView) findViewById(R.id.listview);
        imgfan.setOnClickListener(this);
    }

    private void requestData() {
        new Thread(() -> {
            try {
                String listmessage_url = MyUrlUtils.getFullURLthree("service/index.php?sequent=market&controller=market_detail_x");
                String listmessage_url1 = listmessage_url + "&token=" + (String) SpUtil.get("token", "");
                listmessage_url1 = listmessage_url1 + XingZhengURl.xzurl();
                OkHttpClient httpClient = new OkHttpClient();
                Request request = new Request.Builder().url(listmessage_url1).build();
                Call call = httpClient.newCall(request);
                // The call is asynchronous, and the reply goes to AllRecordsCallback. If building
                // the request throws, the error is only printed and no message is posted, so the
                // user sees nothing.
                call.enqueue(new AllRecordsCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgfan:
                finish();
                break;
        }
    }

    /**
     * AllRecordsCallback assigns this on an OkHttp thread before posting what=0, which is the only
     * case that reads it.
     */
    AllRecordsBean bean;
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each success replaces the list's adapter with a new one over bean.jilu.
                    adapter = new AllRecordsAdapter(AllRecords.this, bean.jilu);
                    listview.setAdapter(adapter);
                    break;
                case 5:
                    try {
                        // For case 5, msg.obj holds the toast text. It is either the fixed failure
                        // text from onFailure or the server's "message" field.
                        String result = (String) msg.obj;
                        ToastUtil.showShort(result);
                    } catch (Exception e) {
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private AllRecordsAdapter adapter;

}
