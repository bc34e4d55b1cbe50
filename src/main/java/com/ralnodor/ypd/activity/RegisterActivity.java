/*
 * Runs a registration form in three network steps: fetch an image captcha, request an SMS code
 * with that captcha, then send phone, hashed password and SMS code. Each OkHttp call runs off the
 * main thread and reports back by Message to one of three Handlers. hqyzmhandler loads the captcha
 * image, mHandlers shows results and opens the next screen, and mHandler runs the 60-second resend
 * countdown. The SMS response's resultCode is kept in yzmht and checked against the typed code
 * before registration is sent, and the password hash is kept in jmma for the next screen.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.UuidUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import java.io.IOException;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {
    private TextView et_register_phoneNumber;
    private TextView et_register_pwd;
    private EditText et_register_checkCode;
    private Button tv_register_obtain_checkCode;
    private RelativeLayout btn_login;
    private ImageView imagyzm, fanhuicc;
    private EditText edityzm;
    private TextView texthyz;
    private String str;
    private String yzmid;
    private String tuxing_yzm;
    private String mobile;
    /**
     * Starts empty so the split in onClick works before any SMS code arrives. The empty string
     * split on c gives one empty element, which never equals the non-empty typed code, so
     * registration is refused until an SMS request succeeds.
     */
    private String yzmht = "";
    private static int ijz;
    /**
     * Case 0 receives the captcha id from requestTuCode and builds the image URL from it and the
     * mobile number. Because the id follows the question mark directly, the server's resultCode
     * forms the start of the query string. Glide shows the launcher icon until the image has
     * loaded.
     */
    Handler hqyzmhandler = new Handler() {
        public void handleMessage(final android.os.Message msg) {
            switch (msg.what) {

                case 0:

                    // Falls back to the tel extra when mobile is still unset, for example when
                    // initViews got no value from either the extra or the device id.
                    if (mobile == null || mobile.trim().equals("")) {
                        Intent in = getIntent();
                        mobile = in.getStringExtra("tel");
                    }

                    yzmid = (String) msg.obj;

                    String url2 = "https://jcenter.example/center-important-business/important-service/HcAuthenticationController/verification?" + yzmid + "&mobile=" + mobile;
                    System.out.println("获取验证码图片的URL:" + url2);
                    Glide.with(RegisterActivity.this).load(url2).placeholder(R.mipmap.ic_launcher)
                            .into(imagyzm);
                    break;
                case 2:
                    String tsmsg = (String) msg.obj;
                    ToastUtil.showShort(tsmsg);
                    break;
                default:
                    break;
            }
        }
    };

    private String imei;
    /**
     * Handles results of the SMS request and of registration on the main thread. Case 1 leaves the
     * send button disabled because the countdown in mHandler controls it, cases 2 and 3 re-enable
     * it so the user can retry, and cases 5 and 6 move on with the hashed password from jmma.
     */
    private Handler mHandlers = new Handler() {

        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("验证码已发送");
                    break;
                case 2:
                    String tsmsg = (String) msg.obj;
                    ToastUtil.showShort(tsmsg);
                    tv_register_obtain_checkCode.setEnabled(true);
                    break;
                case 3:
                    tv_register_obtain_checkCode.setEnabled(true);
                    break;
                case 4:
                    ToastUtil.showShort("网络连接失败");
                    break;
                case 5:
                    // Case 5 carries the resultCode of a 20001 response, which is parsed again as
                    // JSON, and its step picks the next screen. Step 1 opens ShopInfoActivity with
                    // the hash, step 2 opens SupplementImgActivity with rence, and step 3 opens
                    // ShenHeResultActivity while keeping this screen. A missing step stays empty
                    // and, like text that is not JSON, leads to no navigation.
                    String step = "";

                    String sp_result = (String) msg.obj;

                    JSONObject object = null;
                    try {
                        object = new JSONObject(sp_result);
                        if (object.has("step")) {
                            step = object.getString("step");
                        }
                        if (step.equals("1")) {
                            Intent in = new Intent(RegisterActivity.this, ShopInfoActivity.class);
                            in.putExtra("pwd", jmma);
                            startActivity(in);
                            finish();
                        } else if (step.equals("2")) {
                            String rence = "";
                            if (object.has("rence")) {
                                rence = object.getString("rence");
                            }
                            Intent in = new Intent(RegisterActivity.this, SupplementImgActivity.class);
                            in.putExtra("rence", rence);
                            startActivity(in);
                            finish();
                        } else if (step.equals("3")) {
                            startActivity(new Intent(RegisterActivity.this, ShenHeResultActivity.class));
                        }
                    } catch (Exception e) {

                    }

                    break;
                // Case 6 follows a 10000 register response and continues to ShopInfoActivity with
                // the hashed password.
                case 6:
                    Intent i1 = new Intent();
                    i1.setClass(RegisterActivity.this, ShopInfoActivity.class);
                    i1.putExtra("pwd", jmma);
                    startActivity(i1);
                    finish();

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // getPhoneNumber must run before initViews, which falls back to the device id in imei when
        // there is no tel extra. requestTuCode comes last because its result is drawn into
        // imagyzm, which initViews looks up.
        getPhoneNumber();
        initViews();
        requestTuCode();
    }

    private void initViews() {
        et_register_phoneNumber = (TextView) findViewById(R.id.et_register_phoneNumber);
        et_register_pwd = (TextView) findViewById(R.id.et_register_pwd);
        try {
            Intent in = getIntent();
            String tel = in.getStringExtra("tel");
            // A non-blank tel extra wins; otherwise the UuidUtil id with any +86 removed is shown,
            // and mobile is set only when the chosen value is non-blank.
            if (tel == null || tel.trim().equals("")) {
                if (imei != null) {
                    str = imei.replace("+86", "");
                }
            } else {
                str = tel;
            }
            if (str != null && !str.trim().equals("")) {
                mobile = str;
            }

            et_register_phoneNumber.setText(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        et_register_checkCode = (EditText) findViewById(R.id.et_register_checkCode);
        tv_register_obtain_checkCode = (Button) findViewById(R.id.tv_register_obtain_checkCode);

        btn_login = (RelativeLayout) findViewById(R.id.btn_login);
        fanhuicc = (ImageView) findViewById(R.id.fanhuicc);//返回键
        edityzm = (EditText) findViewById(R.id.edityzm);//图形验证码
        imagyzm = (ImageView) findViewById(R.id.imagyzm);//获取验证码的图片
        texthyz = (TextView) findViewById(R.id.texthyz);//换一张

        //为控件注册监听
        btn_login.setOnClickListener(this);
        fanhuicc.setOnClickListener(this);//单击返回图片，结束此页面
        texthyz.setOnClickListener(this);
        tv_register_obtain_checkCode.setOnClickListener(this);
    }

    private String jmma;

    /*********************加密成32位**********************/
    public String MD51(String password) {
        // Besides returning the hash, this stores it in jmma, which onClick reads right after the
        // call and handlers 5 and 6 pass on as the pwd extra, so it must run before
        // requestRegister. Chars are cast to bytes, and each digest byte is written as two
        // lowercase hex digits, so 5 becomes 05.
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            // On this path jmma keeps its earlier value, which is null if no hash was ever made.
            return "";
        }

        byte[] bytes = new byte[password.toCharArray().length];
        for (int tt = 0; tt < password.toCharArray().length; tt++) {
            bytes[tt] = (byte) password.toCharArray()[tt];
        }
        byte[] digest = md.digest(bytes);

        // to HexString
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            int shift = digest[i] & 0xFF;
            if (shift < 0x10)
                hexString.append("0");
            hexString.append(Integer.toHexString(shift));
        }
        jmma = hexString.toString();
        return hexString.toString();

    }

    /**
     * 获取设备唯一标识
     */
    private void getPhoneNumber() {
        imei = UuidUtil.getUUID();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                String phone = et_register_phoneNumber.getText().toString().trim();
                String pwd = et_register_pwd.getText().toString().trim();
                String checkCode = et_register_checkCode.getText().toString().trim();

                if (phone.equals("")) {
                    ToastUtil.showShort("请输入手机号");
                } else if (pwd.equals("")) {
                    ToastUtil.showShort("请输入密码");
                } else if (checkCode.equals("")) {
                    ToastUtil.showShort("请输入短信验证码");
                } else if (!checkCode.equals(yzmht.split("c")[0])) {
                    ToastUtil.showShort("验证码不正确");
                } else {
                    // The return value is ignored; the hash is read from jmma, which MD51 has just
                    // set.
                    MD51(pwd);
                    requestRegister(phone, jmma, checkCode);
                }
                break;
            case R.id.fanhuicc:
                finish();//结束此页面
                break;
            case R.id.texthyz:
                requestTuCode();//重新获取验证码
                break;
            case R.id.tv_register_obtain_checkCode://获取短信验证码
                // The number is read from the field on each tap, so edits made after the screen
                // opened are used for the SMS request and later captcha loads.
                mobile = et_register_phoneNumber.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.showShort("手机号码不能为空");
                    return;
                }
                // The phone number must be exactly 11 characters and the image captcha exactly 4;
                // any other length stops here before a request is made.
                if (mobile.length() != 11) {
                    ToastUtil.showShort("手机号码长度不正确");
                    return;
                }
                tuxing_yzm = edityzm.getText().toString().trim();

                if (TextUtils.isEmpty(tuxing_yzm)) {
                    ToastUtil.showShort("图形验证码不能为空");
                    return;
                }
                if (tuxing_yzm.length() != 4) {
                    ToastUtil.showShort("请输入正确的图形验证码");
                    return;
                }
                // The number is saved under user_mobile before the request, so it stays stored
                // even if sending the SMS fails.
                SpUtil.put("user_mobile", mobile);
                obtainCheckCodezh();//获取短信验证码接口

                break;
        }
    }

    /**
     * 请求注册网络请求
     */
    private void requestRegister(String registerPhone, String registerPwd, String checkCode) {
        // registerPwd is the MD5 hex from jmma, not the typed text. The call is enqueued, so
        // OkHttp calls back on its own thread, and each handled outcome is passed to mHandlers as
        // a Message.
        String url = "https://jcenter.example/center-important-business/centerimportant/Market/Register?" + XingZhengURl.xzurl() + "&mobile=" + registerPhone + "&password=" + registerPwd + "&getCode=" + checkCode;
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //创建一个Request
        final Request request = new Request.Builder()
                .url(url)
                .build();
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Message msg = mHandlers.obtainMessage();
                msg.what = 4;
                mHandlers.sendMessage(msg);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                String json = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String s = jsonObject.getString("code");
                    if ("10000".equals(s)) {

                        Message msg = mHandlers.obtainMessage();
                        msg.what = 6;
                        mHandlers.sendMessage(msg);
                    } else if (jsonObject.getString("code").equals("20001")) {
                        String sp_result = jsonObject.getString("resultCode");

                        Message msg = mHandlers.obtainMessage();
                        msg.what = 5;
                        msg.obj = sp_result;
                        mHandlers.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    // A body that is not JSON, or one without a code field, gets message 4, the
                    // same toast as onFailure.
                    Message msg = mHandlers.obtainMessage();
                    msg.what = 4;
                    mHandlers.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求图形验证码网络请求
     */
    private void requestTuCode() {
        // Fetches the id for a new image captcha. It is called at start, from the texthyz link and
        // when the countdown ends, so a new image is shown after each countdown.
        String url = "https://jcenter.example/center-important-business/important-service/MemeberLoginController/getTime?" + XingZhengURl.xzurl();

        OkHttpClient mOkHttpClient = new OkHttpClient();
        //创建一个Request
        Request request = new Request.Builder()
                .url(url)
                .build();
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络出错";
                hqyzmhandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String json = response.body().string();
                    JSONObject jsonObject = new JSONObject(json);

                    String s = jsonObject.getString("code");
                    // On code 10000 the resultCode goes to hqyzmhandler case 0 as the captcha id;
                    // any other code or any exception shows a toast and leaves the previous image
                    // in place.
                    if ("10000".equals(s)) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = jsonObject.getString("resultCode");
                        hqyzmhandler.sendMessage(msg);

                    } else {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = jsonObject.getString("message");
                        hqyzmhandler.sendMessage(msg);
                        return;
                    }
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = "网络出错";
                    hqyzmhandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Countdown for the resend button, driven by message 1, which reposts itself every second.
     * With count at 60 the first tick shows 59 and the 60th shows 0. The next tick finds count at
     * 0, fetches a new captcha, restores the label, enables the button and sets count back to 60.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (count > 0) {
                        tv_register_obtain_checkCode.setEnabled(false);
                        tv_register_obtain_checkCode.setBackgroundResource(R.drawable.zc_butbg);
                        tv_register_obtain_checkCode.setTextColor(Color.parseColor("#ffffff"));
                        tv_register_obtain_checkCode.setText("已发送(" + (--count) + ")");
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        requestTuCode();
                        tv_register_obtain_checkCode.setBackgroundResource(R.drawable.zc_butbg);
                        tv_register_obtain_checkCode.setTextColor(Color.parseColor("#ffffff"));
                        tv_register_obtain_checkCode.setText("获取验证码");
                        tv_register_obtain_checkCode.setEnabled(true);
                        count = 60;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Seconds left on the resend countdown; only mHandler changes it, on the main thread.
     */
    private int count = 60;

    /**
     * 获取短信验证码网络请求
     */
    private void obtainCheckCodezh() {
        // Disabled before the worker starts so another tap cannot send a second request. On
        // failure, message 2 or 3 enables it again; on success it stays off until the countdown
        // ends.
        tv_register_obtain_checkCode.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // mobile and tuxing_yzm are fields set by onClick just before this call, and
                    // they are read here on the worker thread.
                    String url = "https://jcenter.example/center-important-business/centerimportant/SendMsg/sendMsg?&mobile=" + mobile + XingZhengURl.xzurl() + "&code=" + tuxing_yzm;
                    Log.e("aaa", "-----获取短信验证码接口-----" + url);
                    //创建okHttpClient对象
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    //创建一个Request
                    Request request = new Request.Builder()
                            .url(url)
                            .build();
                    //new call
                    Call call = mOkHttpClient.newCall(request);
                    Response response = call.execute();
                    // A non-2xx status gives message 3, which re-enables the button without a
                    // toast.
                    if (!response.isSuccessful()) {
                        response.close();
                        // 失败,提示
                        Message msg = new Message();
                        msg.what = 3;
                        mHandlers.sendMessage(msg);
                    } else {
                        try {
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);

                            String s = jsonObject.getString("code");
                            // On success the toast message is sent first, then resultCode is
                            // stored in yzmht for the check in onClick, then the countdown starts
                            // at once on the main thread.
                            if ("10000".equals(s)) {
                                Message msg = new Message();
                                msg.what = 1;
                                mHandlers.sendMessage(msg);
                                yzmht = jsonObject.getString("resultCode");
                                mHandler.sendEmptyMessage(1);
                            } else {
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = jsonObject.getString("message");
                                mHandlers.sendMessage(msg);
                                return;
                            }

                        } catch (JSONException e) {
                            Message msg = new Message();
                            msg.what = 3;
                            mHandlers.sendMessage(msg);

                        }

                    }

                } catch (Exception e) {
                    // I/O errors from execute or from reading the body also end as message 3.
                    Message msg = new Message();
                    msg.what = 3;
                    mHandlers.sendMessage(msg);
                }

            }
        }).start();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending tick so the countdown stops reposting itself and stops changing the
        // button after the screen is gone.
        mHandler.removeMessages(1);
    }
}
