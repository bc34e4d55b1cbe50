/*
 * Shows one market's account summary: three totals and a list of records. onCreate shows a loading
 * dialog, reads market_id from the intent, binds the views and calls requestData. requestData
 * checks the network, then builds the request URL on a background thread and enqueues it with
 * AccountDetailsCallback. That callback stores the parsed result in bean and posts what=0 for
 * success or what=1 for failure to mHandler, which updates the views on the main thread and
 * dismisses the dialog in both cases. The two clickable rows open the all-records screen or the
 * order screen, but only while the network is up.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Adapter.AccountDetailsAdapter;
import com.ralnodor.ypd.Bean.AccountDetailsBean;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.MyUrlUtils;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 账户明细
 */
public class AccountDetails extends Activity implements View.OnClickListener {
    private RelativeLayout imgfan;
    private RelativeLayout relativeddmx;
    private TextView textckqbjl;
    private String market_id;
    private ListView listview;
    private AccountDetailsAdapter adapter;
    private TextView textzje, textljdk, textqryye;

    private ImageView jiazaibg;
    /**
     * The dialog is created and shown in onCreate. The offline branch of requestData and both
     * cases of mHandler dismiss it.
     */
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * AccountDetailsCallback fills this on an OkHttp thread before it posts what=0. It is read
     * only in mHandler case 0.
     */
    AccountDetailsBean bean;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.accountdetails);
        // Any exception during setup is caught and only printed, leaving the screen as far as it
        // was built. This includes a missing market_id extra, where getStringExtra returns null
        // and trim throws.
        try {
            progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
            progressDrawableAlertDialog.show();
            progressDrawableAlertDialog.text("加载中...");
            market_id = getIntent().getStringExtra("market_id").trim();
            initlayout();
            requestData();
        } catch (Exception e) {
            System.out.println("====catch==>>>");
        }
    }

    private void initlayout() {
        jiazaibg = (ImageView) findViewById(R.id.jiazaibg);
        imgfan = (RelativeLayout) findViewById(R.id.imgfan);
        textzje = (TextView) findViewById(R.id.textzje);
        textljdk = (TextView) findViewById(R.id.textljdk);
        textqryye = (TextView) findViewById(R.id.textqryye);
        relativeddmx = (RelativeLayout) findViewById(R.id.relativeddmx);
        textckqbjl = (TextView) findViewById(R.id.textckqbjl);

        listview = (ListView) findViewById(R.id.listview);
        // The back area closes the screen directly, with no network check. The other two views go
        // through onClick.
        imgfan.setOnClickListener(view -> finish());
        relativeddmx.setOnClickListener(this);
        textckqbjl.setOnClickListener(this);
    }

    public void onClick(View v) {
        // Both navigation targets need connectivity. When offline, the tap only shows a toast.
        boolean isConnected = CheckUtil.isNetworkConnected(AccountDetails.this);
        if (!isConnected) {
            ToastUtil.showShort("网络连接失败！");
        } else {
            switch (v.getId()) {
                case R.id.textckqbjl:// 查看全部记录
                    Intent intentb = new Intent();
                    intentb.setClass(AccountDetails.this, AllRecords.class);
                    // Passes market_id on under the same key, which AllRecords reads in its
                    // onCreate.
                    intentb.putExtra("market_id", market_id);
                    startActivity(intentb);
                    break;
                case R.id.relativeddmx:// 订单明细
                    Intent intent2 = new Intent(this, YiwanchengActivity.class);
                    startActivity(intent2);
                    break;
            }
        }
    }

    private void requestData () {
        boolean isConnected = CheckUtil.isNetworkConnected(AccountDetails.this);
        if (!isConnected) {
            ToastUtil.showShort("网络连接失败！");
            // No request is made on this path, so the handler will never run. The dialog has to be
            // dismissed here.
            progressDrawableAlertDialog.dismiss();
            return;
        }
        // Only the URL building runs on this thread. enqueue is asynchronous, so the thread ends
        // right after it, and the reply arrives later on an OkHttp thread.
        new Thread(() -> {
            String listmessage_url;
            try {
                listmessage_url = MyUrlUtils.getFullURLthree("service/index.php?sequent=market&controller=market_detail");
                // The URL is the full base path, then "&token=" with the saved token (empty if
                // none is saved), then "&market_id=" with the trimmed id. XingZhengURl.xzurl() is
                // appended after that.
                String listmessage_url1 = listmessage_url + "&token=" + (String) SpUtil.get("token", "") + "&market_id=" + market_id;
                listmessage_url1 = listmessage_url1 + XingZhengURl.xzurl();
                OkHttpClient httpClient = new OkHttpClient();
                Request request = new Request.Builder().url(listmessage_url1).build();
                Call call = httpClient.newCall(request);
                call.enqueue(new AccountDetailsCallback(this));
            } catch (Exception e) {
                // If building or enqueuing the request throws, the handler gets what=1, the same
                // outcome as a network failure.
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Tied to the main looper, so messages posted from the OkHttp callback thread touch the views
     * only on the UI thread.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        // An empty value or "0" is shown as a zero with two decimals. Any other
                        // value is shown as the raw server text. For example, dakuan "0" gives
                        // "￥0.00" and dakuan "12.5" gives "￥12.5". The total has no currency sign.
                        if (bean.zonge.equals("") || bean.zonge.equals("0")) {
                            textzje.setText("0.00");
                        } else {
                            textzje.setText(bean.zonge);
                        }
                        if (bean.dakuan.equals("") || bean.dakuan.equals("0")) {
                            textljdk.setText("￥0.00");
                        } else {
                            textljdk.setText("￥" + bean.dakuan);
                        }
                        if (bean.jinri.equals("") || bean.jinri.equals("0")) {
                            textqryye.setText("￥0.00");
                        } else {
                            textqryye.setText("￥" + bean.jinri);
                        }
                        // Each success builds a new adapter over bean.jilu. The placeholder image
                        // is hidden only after the data is shown.
                        adapter = new AccountDetailsAdapter(AccountDetails.this, bean.jilu);
                        listview.setAdapter(adapter);
                        jiazaibg.setVisibility(View.GONE);
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                        ToastUtil.showShort("加载失败!");
                        progressDrawableAlertDialog.dismiss();
                    }
                    break;
                case 1:
                    try {
                        ToastUtil.showShort("加载失败!");
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {}
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
