/*
 * Collects a floor price, a participant count and a time window for a bargain on the product
 * passed in the Intent, then creates the activity on the server. Next validates the inputs and
 * opens NewBargainQuanActivity with the times. requestData sends everything in one GET, including
 * the returned coupon id, only when that screen returns RESULT_OK with "youhuiid". The entered
 * values are held in fields between the click and onActivityResult. The handler reports the
 * outcome and, on success, returns to BargainListActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bumptech.glide.Glide;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.DateDialogTwo;
import com.ralnodor.ypd.Utils.MyUrlUtilsImage;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.TimeDialogTwo;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 新建砍价活动:所选商品的底价、砍价人数和活动时间,再设置它的优惠券(NewBargainQuanActivity),然后发布
 */
public class NewBargainActivity extends Activity implements View.OnClickListener {
    private EditText bargaindijia, bargainrenshu, bargainstart, bargainover;
    /**
     * dijia, renshu, starttime and overtime are set on the Next click and read later by
     * requestData. message holds the server text shown for what 3.
     */
    private String goodsid, price, dijia, renshu, starttime, overtime, message;
    AnimDrawableAlertDialog progressDrawableAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_bargain);
        goodsid = getIntent().getStringExtra("id");
        // The price is compared numerically with the floor price on Next, so it must parse as a
        // number; otherwise the format toast appears.
        price = getIntent().getStringExtra("price");
        ((TextView) findViewById(R.id.bargaingoodsname)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.bargaingoodsprice)).setText("¥" + price);
        ((TextView) findViewById(R.id.bargaingoodskucun)).setText("库存 " + getIntent().getStringExtra("repertory") + "  已售 " + getIntent().getStringExtra("sales_number"));
        String pic = getIntent().getStringExtra("pic");
        // pic may hold several comma-separated paths, and only the first is loaded; a null pic is
        // passed on as null.
        Glide.with(this).load(MyUrlUtilsImage.getFullURL(pic == null ? null : pic.split(",")[0])).error(R.mipmap.ic_launcher)
                .into((ImageView) findViewById(R.id.bargaingoodsicon));
        bargaindijia = (EditText) findViewById(R.id.bargaindijia);
        bargainrenshu = (EditText) findViewById(R.id.bargainrenshu);
        bargainstart = (EditText) findViewById(R.id.bargainstart);
        bargainover = (EditText) findViewById(R.id.bargainover);
        // Tapping either time field opens the date-then-time picker for that field.
        bargainstart.setOnClickListener(this);
        bargainover.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.bargainnext).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bargainstart:
            case R.id.bargainover:
                showDialogPick((EditText) view);
                break;
            case R.id.bargainnext:
                dijia = bargaindijia.getText().toString().trim();
                renshu = bargainrenshu.getText().toString().trim();
                starttime = bargainstart.getText().toString().trim();
                overtime = bargainover.getText().toString().trim();
                try {
                    // Checks run in order: both numbers present, floor below price, at least one
                    // participant, then the time window. Either parse can throw
                    // NumberFormatException, which is caught below. Example: with price "9.9", a
                    // floor of "10" is rejected and "9.8" passes.
                    if (dijia.equals("") || renshu.equals("")) {
                        ToastUtil.showShort("请输入底价和砍价人数");
                    } else if (Double.valueOf(dijia) >= Double.valueOf(price)) {
                        ToastUtil.showShort("底价需低于商品价格");
                    } else if (Integer.valueOf(renshu) < 1) {
                        ToastUtil.showShort("砍价人数不能小于1");
                    } else if (NewOpenRedActivity.timeCompare(starttime, overtime) != 3) {
                        ToastUtil.showShort("开始时间、结束时间不能为空并且结束时间要大于开始时间");
                    } else {
                        Intent intent = new Intent(this, NewBargainQuanActivity.class);
                        intent.putExtra("starttime", starttime);
                        intent.putExtra("overtime", overtime);
                        // Request code 222 is matched in onActivityResult, which creates the
                        // bargain after the coupon step.
                        startActivityForResult(intent, 222);
                    }
                } catch (NumberFormatException e) {
                    ToastUtil.showShort("请输入正确的底价和砍价人数");
                }
                break;
        }
    }

    //选择日期和时间
    private void showDialogPick(final EditText timeText) {
        // Shared by both listeners. The date listener appends year-month-day with two-digit month
        // and day, then opens the time picker, whose listener appends a space and two-digit
        // hour:minute before writing the text. monthOfYear is zero-based, so 2 becomes "03". The
        // hour is picked on a 24-hour clock.
        final StringBuffer time = new StringBuffer();
        Calendar cal = Calendar.getInstance();
        final TimePickerDialog timePickerDialog = new TimeDialogTwo(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                time.append(String.format(" %02d:%02d", hourOfDay, minute));
                timeText.setText(time);
            }
        }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
        DatePickerDialog datePickerDialog = new DateDialogTwo(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                time.append(String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
                timePickerDialog.show();
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        // Setting the minimum to one second before now keeps today selectable while blocking
        // earlier days; the time of day is not restricted.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    //优惠券建好后发布砍价活动
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed coupon step triggers creation; cancelling it leaves the form as it was.
        if (requestCode == 222 && resultCode == RESULT_OK) {
            requestData(data.getStringExtra("youhuiid"));
        }
    }

    private void requestData(String youhuiid) {
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");
        String url = "http://shop-api.example/marketimportantbusiness/marketimportantbusiness/BargainingActivitiesController/BargainingActivitiesAdd?"
                + "&market_id=" + SpUtil.get("market_id", "")
                + "&goods_id=" + goodsid
                + "&floor_price=" + dijia
                + "&people_number=" + renshu
                + "&open_time=" + starttime + ":00"
                + "&over_time=" + overtime + ":00"
                + "&coupon_id=" + youhuiid
                + "&city=" + SpUtil.get("city", "")
                + XingZhengURl.xzurl();
        Log.e("aaa", "-------创建砍价活动-------" + url);
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Messages: 1 for a network or JSON failure, 2 for code "10000", 3 for any other
                // code, with the server text in message.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    message = jsonObject.getString("message");
                    handler.sendEmptyMessage("10000".equals(jsonObject.getString("code")) ? 2 : 3);
                } catch (JSONException e) {
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is created in requestData before any request is sent, so it exists
            // whenever a message arrives.
            progressDrawableAlertDialog.dismiss();
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("连接服务器失败！");
                    break;
                case 2:
                    ToastUtil.showShort("发布成功!");
                    Intent intent = new Intent(NewBargainActivity.this, BargainListActivity.class);
                    // CLEAR_TOP closes the screens above an existing BargainListActivity instead
                    // of stacking a new one on top of this form.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    break;
                case 3:
                    ToastUtil.showShort(message);
                    break;
            }
        }
    };
}
