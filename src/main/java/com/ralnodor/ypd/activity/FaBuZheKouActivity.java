/*
 * Builds and publishes a discount promotion for one product: the user picks start and end dates, a
 * product returned by ShopActivity, a purchase limit, a user group and a discount value. Each
 * picker or dialog writes its result both to a text view and to a field (kssj, jssj, goodId,
 * goodsPrice, index), and the publish button reads those fields back. Publishing checks the inputs
 * in a fixed order, then sends one OkHttp GET request whose callback runs off the main thread. The
 * callback therefore only posts message codes 1, 3 or 5 to mhandler, which shows a toast,
 * dismisses the progress dialog and, on success, returns result 1000 and finishes.
 */
package com.ralnodor.ypd.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.DateDialogTwo;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;
import com.ralnodor.ypd.View.NumPicker;

import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//新建打折
public class FaBuZheKouActivity extends Activity implements View.OnClickListener {

    private RelativeLayout iv_back;
    private RelativeLayout btn_baocun;
    private LinearLayout ll_msjssjzs;
    private TextView tv_msjssjzs;
    private LinearLayout ll_mskssjzs;
    private TextView tv_mskssjzs;
    private LinearLayout ll_goodschose;

    private LinearLayout ll_zhekou;
    private EditText ev_zhekou;
    private LinearLayout ll_allgoods;//全店

    private LinearLayout ll_users, ll_goods_xiangou;


    private TextView tv_goodschose;
    private TextView tv_goodsprice;
    private TextView tv_goods_xiangou, tv_users;
    private String goods;//选中的商品
    private String goodsPrice;//选中的商品价格
    private String goodId;//选中的商品

    private String dazhe;//折扣
    private String users;
    private String fenshu;
    /**
     * Row selected in the user-group dialog (0, 1 or 2); it is reused as the dialog's preselected
     * row and sent as index + 1.
     */
    private int index = 0;
    private String url;
    //时间选择器选中的开始、结束时间
    private String kssj = "";
    /**
     * End date, set by showDialogPick with any other flag; publishing stops while it is empty.
     */
    private String jssj = "";
    /**
     * Created on each publish attempt and dismissed by mhandler once the request finishes or
     * fails.
     */
    private AnimDrawableAlertDialog progressDrawableAlertDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabudazhe);
        init();
    }

    private void init() {
        iv_back = findViewById(R.id.iv_back);
        btn_baocun = findViewById(R.id.btn_baocun);
        ll_msjssjzs = findViewById(R.id.ll_msjssjzs);
        ll_mskssjzs = findViewById(R.id.ll_mskssjzs);
        ll_goodschose = findViewById(R.id.ll_goodschose);
        ll_zhekou = findViewById(R.id.ll_zhekou);
        ll_allgoods = findViewById(R.id.ll_allgoods);
        ll_users = findViewById(R.id.ll_users);
        ll_goods_xiangou = findViewById(R.id.ll_goods_xiangou);

        tv_mskssjzs = findViewById(R.id.tv_mskssjzs);
        tv_msjssjzs = findViewById(R.id.tv_msjssjzs);
        tv_goodschose = findViewById(R.id.tv_goodschose);
        tv_goodsprice = findViewById(R.id.tv_goodsprice);
        ev_zhekou = findViewById(R.id.ev_zhekou);
        tv_goods_xiangou = findViewById(R.id.tv_goods_xiangou);
        tv_users = findViewById(R.id.tv_users);

        iv_back.setOnClickListener(this);
        ll_msjssjzs.setOnClickListener(this);
        ll_mskssjzs.setOnClickListener(this);
        ll_goodschose.setOnClickListener(this);
        ll_zhekou.setOnClickListener(this);
        ll_allgoods.setOnClickListener(this);
        ll_goods_xiangou.setOnClickListener(this);
        btn_baocun.setOnClickListener(this);
        ll_users.setOnClickListener(this);
        // Allows digits and a decimal point; the watcher added below then reshapes what is typed.
        ev_zhekou.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        Dazhe(ev_zhekou);
    }

    /**
     * Adds a watcher that keeps the discount field in a one-digit-plus-one-decimal form such as
     * 8.5. Each setText inside onTextChanged fires the watcher again on the new text, so every
     * branch has to leave text that the next pass does not change.
     */
    public static void Dazhe(final EditText editText) {
        //监听文本输入框
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //验证内容
                if (s.toString().contains(".")) {//如果包含小数,判断有几位小数点
                    // Counts the digits after the point; "8.55" gives 4 - 1 - 1 = 2, so it is cut
                    // back to "8.5" and the cursor moves to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 1) {//超过1位小数位数,截取
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed text, so this matches only a lone "."; it
                // becomes "0." with the cursor after the point.
                if (s.toString().trim().substring(0).equals(".")) {//首位是小数点格式补齐
                    Log.e("aaa", s.toString().trim().substring(0));
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }
                if (!s.toString().startsWith(".")) {
                    // Two or more characters with no point in the second place get one inserted
                    // after the first digit: typing "85" gives "8.5" with the cursor at 3, and any
                    // further characters, such as the 3 in "123", are dropped. On the next pass
                    // "8.5" has its point in place, so it is left alone.
                    if (s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                        Log.e("aaa", s.subSequence(0, 1) + "." + s.toString().substring(1, 2));
                        editText.setText(s.subSequence(0, 1) + "." + s.toString().substring(1, 2));
                        editText.setSelection(3);
                        // Stops here, because s still holds the text as it was before setText.
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_goods_xiangou://商品限购
                // Opens a number picker for the purchase limit; confirm shows the number followed
                // by 份, and both confirm and cancel close the picker.
                final NumPicker np = new NumPicker(this);
                np.setOnCancelListener(new NumPicker.OnCancelClickListener() {

                    @Override
                    public void onClick() {

                        np.dismiss();
                    }
                });
                np.setOnComfirmListener(new NumPicker.onComfirmClickListener() {
                    @Override
                    public void onClick(int num) {
                        // The picked number is shown with the 份 suffix; purchasing_num sends the number.
                        tv_goods_xiangou.setText(num + "份");
                        np.dismiss();
                    }
                });
                np.show();

                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_users:

                // The order of these labels fixes the numbers sent to the server: row 0 becomes 1,
                // row 1 becomes 2 and row 2 becomes 3.
                String[] userss = {"新老客通用", "新客用", "老客用"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("面向用户");
                // A tap stores the row in index and updates the label at once, so closing the
                // dialog without pressing 确定 still keeps the choice; the positive button only
                // applies index again.
                builder.setSingleChoiceItems(userss, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        index = which;
                        Log.e("aaa", "onClick: " + index);
                        switch (which) {
                            case 0:
                                tv_users.setText("新老客通用");
                                break;
                            case 1:
                                tv_users.setText("新客用");
                                break;
                            case 2:
                                tv_users.setText("老客用");
                                break;
                            default:
                                tv_users.setText("新老客通用");
                                break;
                        }
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("aaa", "onClick:------ " + which);
                        switch (index) {
                            case 0:
                                tv_users.setText("新老客通用");
                                break;
                            case 1:
                                tv_users.setText("新客用");
                                break;
                            case 2:
                                tv_users.setText("老客用");
                                break;
                            default:
                                tv_users.setText("新老客通用");
                                break;
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                break;

            case R.id.btn_baocun://发布
                // The label text is stored in users, but the request sends index + 1 for the user
                // group.
                users = tv_users.getText().toString().trim();

                // Strips the 份 suffix that the picker adds, so "5份" becomes "5"; until a number is
                // picked, this is whatever text the layout shows.
                fenshu = tv_goods_xiangou.getText().toString().trim().replace("份", "");


                // Checks run in order: start date, end date, product, discount present, discount
                // range and then the network. The first one that fails shows its toast and ends
                // the click.
                if (TextUtils.isEmpty(kssj)) {
                    ToastUtil.showShort("请选择活动开始时间");
                    return;
                }
                if (TextUtils.isEmpty(jssj)) {
                    ToastUtil.showShort("请选择活动结束时间");
                    return;
                }

                // goodId comes only from onActivityResult, so this stays null until a product has
                // been picked.
                if (goodId == null || goodId.isEmpty()) {
                    ToastUtil.showShort("请选择商品");
                    return;
                }
                dazhe = ev_zhekou.getText().toString().trim();
                System.out.println("===>>"+ev_zhekou.getText().toString());
                if (TextUtils.isEmpty(dazhe)) {
                    ToastUtil.showShort("请输入活动力度");
                    return;
                }

                // Reads the field again; dazhe, taken above, is the value that goes into the URL.
                String trim = ev_zhekou.getText().toString().trim();
                if (trim.isEmpty()) {
                    ToastUtil.showShort("折扣不能为空");
                    return;
                } else {
                    if (!trim.isEmpty()) {
                        // A value from 0.1 to 9.9 inclusive passes; "0.05" gives 0.05 and stops at
                        // the lower check, while "9.9" passes.
                        Double dis = Double.valueOf(trim);
                        if (dis < 0.1) {
                            ToastUtil.showShort("折扣只能大于0.1折");
                            return;
                        } else if (dis > 9.9) {
                            ToastUtil.showShort("折扣只能小于9.9折");
                            return;
                        }
                        // Redisplays the value with one decimal; dazhe was read earlier, so this
                        // does not change what is sent.
                        ev_zhekou.setText(String.format("%.1f", dis));
                    }
                }
                if (!CheckUtil.isNetworkConnected(this)) {
                    ToastUtil.showShort("网络连接失败");
                } else {
                    // Shown before the request is sent, so that one of the handler's cases can
                    // dismiss it on every outcome.
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    //发布打折活动
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                    // Turns the zero-based dialog row into the server's 1 to 3 code, as the
                    // trailing comment lists; row 1 sends "2".
                    String user = index + 1 + "";//1通用，2新客，3老客
                    // The session values come from SpUtil and the selections from this activity's
                    // fields; XingZhengURl.xzurl() supplies the extra parameters appended at the
                    // end.
                    url = "https://api.shop.example/marketimportantbusiness/ImportantBusiness/HcMarketDiscountController/add?" +
                            "&token=" + SpUtil.get("token", "") +
                            "&city=" + SpUtil.get("city", "") +
                            "&qfyz=" + SpUtil.get("qfyx", "") +
                            "&goods_id=" + goodId +
                            "&purchasing_num=" + fenshu +
                            "&price=" + goodsPrice +
                            "&discount=" + dazhe +
                            "&user=" + user +
                            "&open_time=" + kssj +
                            "&over_time=" + jssj +
                            XingZhengURl.xzurl();
                    // token 不写入日志
                    Log.e("aaa", "发布打折url " + url.replaceAll("token=[^&]*", "token=***"));
                    Request request = new Request.Builder().url(url).build();
                    // OkHttp runs this callback on a background thread, so it only builds
                    // Messages; every UI change is made in mhandler.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Network failures map to code 3, the same code used when the body
                            // cannot be read or parsed.
                            Message message = new Message();
                            message.what = 3;
                            mhandler.sendMessage(message);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                String string = response.body().string();
                                JSONObject jsonObject = new JSONObject(string);
                                // Only the code string "10000" counts as success; any other code
                                // sends the server's message text as obj with code 5.
                                String code = jsonObject.getString("code");
                                if ("10000".equals(code)) {//成功
                                    Message message = new Message();
                                    message.what = 1;
                                    mhandler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.obj = jsonObject.getString("message");
                                    message.what = 5;
                                    mhandler.sendMessage(message);
                                }
                            } catch (JSONException | IOException e) {
                                Message message = new Message();
                                message.what = 3;
                                mhandler.sendMessage(message);
                            }

                        }
                    });

                }

                break;
            case R.id.ll_msjssjzs:
                // Flag "0" stores the chosen day in jssj (end); flag "1" on the next case stores
                // it in kssj (start).
                showDialogPick(tv_msjssjzs, "0");
                break;
            case R.id.ll_mskssjzs:
                showDialogPick(tv_mskssjzs, "1");
                break;
            case R.id.ll_goodschose:
                //商品选择
                Intent intent = new Intent(this, ShopActivity.class);
                // Request code 1 is matched in onActivityResult, which also expects result code 2.
                startActivityForResult(intent, 1);
                break;

        }
    }

    //商品选择返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than 2, such as the user backing out of ShopActivity, leaves the
        // earlier selection unchanged.
        if (resultCode == 2) {
            switch (requestCode) {
                case 1:
                    //商品选择返回拿到数据
                    String goodsname = data.getStringExtra("goodsname");
                    // goodsPrice and goodId are overwritten even when the extras are missing, but
                    // the labels change only when both name and price are present.
                    String price = goodsPrice = data.getStringExtra("price");
                    goodId = data.getStringExtra("goodsid");
                    if (goodsname != null && price != null) {
                        tv_goodschose.setText(goodsname);

                        tv_goodsprice.setText(price);
                    }
                    break;

                default:
                    break;
            }

        }
    }

    //时间选择器
    private void showDialogPick(final TextView timeText, final String flag) {
        // The buffer is created once per call and filled by the listener below; its text is copied
        // into kssj or jssj.
        final StringBuffer time = new StringBuffer();
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DateDialogTwo(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        String month = null;
                        String day = null;
                        // Pads month and day to two digits; month index 2 with day 5 becomes "03"
                        // and "05".
                        if (monthOfYear + 1 < 10) {
                            month = 0 + "" + (monthOfYear + 1);
                        } else {
                            month = (monthOfYear + 1) + "";
                        }
                        if (dayOfMonth < 10) {
                            day = "" + 0 + dayOfMonth;
                        } else {
                            day = dayOfMonth + "";
                        }
                        time.append((year + "-" + month + "-" + day));
                        timeText.setText(time);
                        String selectedTime = time.toString();

                        if ("1".equals(flag)) {
                            kssj = selectedTime;
                        } else {
                            jssj = selectedTime;
                        }
                    }
                }, mYear, mMonth, mDay);
        try {
            // Putting the minimum one second before now keeps today selectable and blocks earlier
            // days; a failure here or in show is only logged.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            datePickerDialog.show();
        } catch (Exception e) {

            Log.e("aaa", "======hehhehee====" + e.getMessage());
        }
    }

    /**
     * Created in a field initializer on the main thread, so the no-argument Handler handles
     * messages on the main looper, where the views may be touched.
     */
    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 1 means success, 3 means a connection or parse failure, and 5 carries the
            // server's message; code 2 has no action.
            switch (msg.what) {
                case 1:
                    //发布成功
                    try {
                        ToastUtil.showShort("发布成功！");
                        Intent intent = new Intent();
                        // Result code 1000 tells the launching screen that a promotion was
                        // published.
                        setResult(1000, intent);
                        finish();
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 2:

                    break;

                case 3:
                    try {
                        ToastUtil.showShort("连接服务器失败！");
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {

                    }
                    break;

                // obj holds the message string put there by onResponse.
                case 5:
                    try {
                        String data = (String) msg.obj;
                        ToastUtil.showShort(data);
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                    }
                    break;


            }
        }

        ;
    };


}
