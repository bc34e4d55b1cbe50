/*
 * Sets a new password for a mobile number: the number and a verification code arrive as Intent
 * extras, and the user types the new password twice. submit checks the input and sends a GET
 * request on a worker thread, and the worker reports back through mHandler, which shows toasts and
 * re-enables the button on the main thread. When the server returns code 10000, the mobile and the
 * typed password are posted on the EventBus and the screen finishes.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.MessageEventZC;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Register extends Activity implements View.OnClickListener {
    private ImageView fanhuicc;
    private RelativeLayout btn_register;
    private EditText edpassword, edpasswordtwo;
    private LinearLayout linearyqm;
    private String mobile, code;
    /**
     * Created during construction on the main thread, so it runs on the main Looper; the worker
     * thread in submit sends its results here because only this thread may change btn_register.
     * Case 1 leaves the button disabled because the activity is finishing, while cases 2 and 3
     * re-enable it so the user can retry.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("修改密码成功");
                    break;
                case 2:
                    String tsmsg = (String) msg.obj;
                    ToastUtil.showShort(tsmsg);
                    btn_register.setEnabled(true);
                    break;
                case 3:
                    ToastUtil.showShort("密码修改失败！");
                    btn_register.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiugaimimatwo_register);
        initViews();

    }

    private void initViews() {
        // Both extras are read once here and reused unchanged by every submit; if one is absent it
        // is null, and string concatenation writes it into the request URL as the text null.
        mobile = getIntent().getStringExtra("mobile");
        code = getIntent().getStringExtra("yzm");
        fanhuicc = (ImageView) findViewById(R.id.fanhuicc);
        edpassword = (EditText) findViewById(R.id.edpassword);
        linearyqm = (LinearLayout) findViewById(R.id.linearyqm);
        edpasswordtwo = (EditText) findViewById(R.id.edyqm);
        btn_register = (RelativeLayout) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        fanhuicc.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                submit();
                break;
            case R.id.fanhuicc:
                finish();
                break;
        }
    }

    /**
     * Hashes the string with MD5 and returns 32 lowercase hex characters, or an empty string if
     * the digest cannot be created. Each char is cast to a byte, which keeps only its low 8 bits,
     * so the input is hashed as single-byte text.
     */
    public String MD5(String sourceStr) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        byte[] bytes = new byte[sourceStr.toCharArray().length];
        for (int tt = 0; tt < sourceStr.toCharArray().length; tt++) {
            bytes[tt] = (byte) sourceStr.toCharArray()[tt];
        }
        byte[] digest = md.digest(bytes);
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // Masking with 0xFF maps the signed byte into 0..255, so byte -1 becomes 255 and
            // prints as ff; values below 16 get a leading 0, so 10 prints as 0a and every byte
            // adds exactly two characters.
            int shift = digest[i] & 0xFF;
            if (shift < 0x10)
                hexString.append("0");
            hexString.append(Integer.toHexString(shift));

        }
        String aa = hexString.toString();
        return aa;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own message. The
     * button is disabled only after all three pass, so a second tap cannot start a parallel
     * request until the handler re-enables it.
     */
    private void submit() {

        final String password = edpassword.getText().toString().trim();
        String confirmPassword = edpasswordtwo.getText().toString().trim();


        if (!CheckUtil.checkNameAndPwd(mobile, password)) {
            return;
        }
        // Length is counted after trim, so an entry of 12345 surrounded by spaces counts as 5
        // characters and is rejected.
        if (password.length() < 6) {
            ToastUtil.showShort("密码长度不正确");
            return;

        }

        if (!confirmPassword.equals(password)) {
            ToastUtil.showShort("密码输入不一致");
            return;
        }
        btn_register.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // The password goes out as its MD5 hex string, followed by whatever query
                    // suffix XingZhengURl.xzurl() returns.
                    String urls = "https://jcenter.example/center-important-business/centerimportant/ResetPwdController/restPwd?" + "&mobile=" + mobile + "&password=" + MD5(password) + "&getcode=" + code + XingZhengURl.xzurl();
                    //创建okHttpClient对象
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    //创建一个Request
                    Request request = new Request.Builder()
                            .url(urls)
                            .build();
                    //new call
                    Call call = mOkHttpClient.newCall(request);
                    // execute blocks until the response arrives, which is why this work runs on
                    // its own Thread and not on the main thread.
                    Response response = call.execute();
                    // A non-2xx HTTP status is handled like a parse failure: message 3, a generic
                    // failure toast and a re-enabled button.
                    if (!response.isSuccessful()) {
                        response.body().close();

                        // 失败,提示
                        Message msg = new Message();
                        msg.what = 3;
                        mHandler.sendMessage(msg);
                    } else {
                        try {
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);

                            String s = jsonObject.getString("code");
                            // Only a body field code equal to 10000 counts as success; any other
                            // value shows the server's message field instead.
                            if ("10000".equals(s)) {
                                Message msg = new Message();
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                                // Subscribers receive the mobile and the typed password before
                                // hashing, not the MD5 string that was sent.
                                MessageEventZC MessageEvent = new MessageEventZC(mobile, password);
                                EventBus.getDefault().post(MessageEvent);
                                finish();


                            } else {
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = jsonObject.getString("message");
                                mHandler.sendMessage(msg);
                                return;
                            }

                        } catch (JSONException e) {
                            Message msg = new Message();
                            msg.what = 3;
                            mHandler.sendMessage(msg);

                        }
                    }

                } catch (Exception e) {
                    // I/O errors from execute or from reading the body end here and are reported
                    // like any other failure.
                    Message msg = new Message();
                    msg.what = 3;
                    mHandler.sendMessage(msg);
                }

            }
        }).start();


    }
}
