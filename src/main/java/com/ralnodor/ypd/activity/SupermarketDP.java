/*
 * Shows the details of one product, identified by the product_id intent extra. The sold count
 * comes from the shouchu extra and is only displayed. onCreate binds the views and calls
 * Supermarketxq, which enqueues a details request. On code 10000 the callback parses resultCode
 * into spbean and posts message 0; any failure posts 3. The main-thread handler then fills the
 * page: the comma-separated pic field chooses between a single image and the slideshow, and pics
 * fills up to three extra images or reveals rrr.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralnodor.ypd.Bean.WdckspxqBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.MyUrlUtilsImage;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.SlideShowView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SupermarketDP extends Activity implements View.OnClickListener {
    private ImageView iv_title_left;
    private TextView detial_product_name, detial_product_num, detial_product_price;
    public SlideShowView chaoshilunboyi;
    private ImageView detial_product_img, image1, image2, image3;
    private RelativeLayout rrr;
    /**
     * Read once from the intent in onCreate and used only to build the details query.
     */
    private String product_id;
    private TextView textspgg, zhejia;
    private WdckspxqBean spbean;
    private String[] pics;
    private String[] pic;
    /**
     * Displayed as is in the sold-count text; it is never parsed as a number.
     */
    private String sales_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supermarketdp);
        // A missing extra makes trim throw, and the exception is swallowed. If product_id is
        // missing, the line reading sales_number never runs, both fields stay null, and string
        // concatenation then puts the text null into the query and the sold-count label.
        try {
            product_id = getIntent().getStringExtra("product_id").trim();
            sales_number = getIntent().getStringExtra("shouchu").trim();
        } catch (Exception e) {

        }


        initlayout();

        Supermarketxq();
    }

    private void initlayout() {
        chaoshilunboyi = (SlideShowView) findViewById(R.id.chaoshilunboyi);
        iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
        detial_product_name = (TextView) findViewById(R.id.detial_product_name);
        detial_product_num = (TextView) findViewById(R.id.detial_product_num);
        detial_product_price = (TextView) findViewById(R.id.detial_product_price);
        detial_product_img = (ImageView) findViewById(R.id.detial_product_img);
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image3 = (ImageView) findViewById(R.id.image3);
        textspgg = (TextView) findViewById(R.id.textspgg);
        rrr = (RelativeLayout) findViewById(R.id.rrr);
        zhejia = (TextView) findViewById(R.id.zhejia);
        iv_title_left.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
        }
    }


    /**
     * Called from onCreate on the main thread; enqueue returns at once and the callbacks run on
     * OkHttp's threads.
     */
    public void Supermarketxq() {
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url("http://api.example/marketimportantbusiness/ImportantBusiness/ShangPinController/details?" + XingZhengURl.xzurl() + "&product_id=" + product_id)
                .build();
        Log.e("lk", "urlhttp://api.example/marketimportantbusiness/ImportantBusiness/ShangPinController/details?" + XingZhengURl.xzurl() + "&product_id" + product_id);
        Call call = okHttpClient.newCall(request);

        //加入队列 发送请求并注册回调
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //回调失败函数并返回错误详细信息
                Log.e("lk", "onFailure: " + e.toString());
                Message msg = new Message();
                msg.what = 3;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read into a local string once, since it can only be consumed a
                    // single time.
                    String string00 = response.body().string();//返回的json数据

                    Log.e("lk", "success: " + string00);
                    JSONObject jSONObject = new JSONObject(string00);
                    String code = jSONObject.getString("code");
                    // Only the code string 10000 leads to parsing. Any other code, a missing field
                    // or malformed JSON ends in message 3 and the load-failure toast.
                    if ("10000".equals(code)) {
                        // spbean is assigned before message 0 is sent, so the handler reads the
                        // parsed bean rather than null.
                        spbean = JsonUtil.parseJsonToBean(jSONObject.getString("resultCode"), WdckspxqBean.class);
                        Message msg = new Message();
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(3);
                }
            }
        });
    }

    /**
     * The handler is built on the main thread while the activity is constructed, so it may update
     * views. what 0 renders spbean and what 3 shows the failure toast.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {

                try {
                    // Splitting on commas decides the layout. For example, "a.jpg" gives one entry
                    // and a single Glide image, while "a.jpg,b.jpg" gives two entries and the
                    // slideshow. An empty string also splits to one (empty) entry, so it takes the
                    // single-image branch.
                    pic = spbean.pic.split(",");
                    if (pic.length == 1) {
                        // Exactly one of the slideshow and the single image view is shown, and the
                        // other is hidden.
                        chaoshilunboyi.setVisibility(View.GONE);
                        detial_product_img.setVisibility(View.VISIBLE);
                        Glide.with(SupermarketDP.this)
                                .load(MyUrlUtilsImage.getFullURL(pic[0]))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.mipmap.ic_launcher)
                                .into(detial_product_img);
                    } else {

                        System.out.println("=====else==");

                        chaoshilunboyi.setVisibility(View.VISIBLE);
                        detial_product_img.setVisibility(View.GONE);

                        for (int i = 0; i < pic.length; i++) {
                            chaoshilunboyi.setImageUrls(pic);
                        }
                        chaoshilunboyi.startPlay(5);
                    }
                    detial_product_name.setText(spbean.title);
                    // Both the current and original prices get the same currency sign prefix. The
                    // values are shown as they arrive in the bean, with no formatting.
                    detial_product_price.setText("￥" + spbean.price);
                    zhejia.setText("￥" + spbean.original_price);
                    detial_product_num.setText("已售" + sales_number + "件");
                    // An empty pics value skips the extra-image block, so image1 to image3 and rrr
                    // keep the visibility the layout gives them. Any exception in this try, such
                    // as a null field, stops the remaining updates silently, leaving views that
                    // were already set in place.
                    if (!spbean.pics.equals("")) {
                        pics = spbean.pics.split(",");
                        // The number of entries picks which image views are visible: one shows
                        // image1, two shows image1 and image2, three shows all three. Each entry
                        // is trimmed, so "a.jpg, b.jpg" also loads cleanly.
                        if (pics.length == 1) {
                            image2.setVisibility(View.GONE);
                            image3.setVisibility(View.GONE);
                            image1.setVisibility(View.VISIBLE);
                            Glide.with(SupermarketDP.this)
                                    .load(MyUrlUtilsImage.getFullURL(pics[0].toString().trim()))
                                    .placeholder(R.mipmap.ic_launcher)
                                    .into(image1);
                        } else if (pics.length == 2) {
                            image2.setVisibility(View.VISIBLE);
                            image3.setVisibility(View.GONE);
                            image1.setVisibility(View.VISIBLE);
                            Glide.with(SupermarketDP.this)
                                    .load(MyUrlUtilsImage.getFullURL(pics[0].toString().trim()))
                                    .placeholder(R.mipmap.ic_launcher)
                                    .into(image1);
                            Glide.with(SupermarketDP.this)
                                    .load(MyUrlUtilsImage.getFullURL(pics[1].toString().trim()))
                                    .placeholder(R.mipmap.ic_launcher)
                                    .into(image2);
                        } else if (pics.length == 3) {
                            image2.setVisibility(View.VISIBLE);
                            image3.setVisibility(View.VISIBLE);
                            image1.setVisibility(View.VISIBLE);
                            Glide.with(SupermarketDP.this)
                                    .load(MyUrlUtilsImage.getFullURL(pics[0].toString().trim()))
                                    .placeholder(R.mipmap.ic_launcher)
                                    .into(image1);
                            Glide.with(SupermarketDP.this)
                                    .load(MyUrlUtilsImage.getFullURL(pics[1].toString().trim()))
                                    .placeholder(R.mipmap.ic_launcher)
                                    .into(image2);
                            Glide.with(SupermarketDP.this)
                                    .load(MyUrlUtilsImage.getFullURL(pics[2].toString().trim()))
                                    .placeholder(R.mipmap.ic_launcher)
                                    .into(image3);
                        } else {
                            // With four or more entries no image is loaded here, and only rrr is
                            // made visible.
                            rrr.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {

                }
            } else if (msg.what == 3) {
                ToastUtil.showShort("加载失败");
            }
            // Passed on to the base Handler after either branch, and for any other what value.
            super.handleMessage(msg);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the activity directly and returns false, instead of passing the key to
            // the default handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
