/*
 * Edits and publishes a store notice. onCreate takes the notice text passed in the launching
 * intent and prefills the editor with it. Tapping publish sends the trimmed text to the server
 * from a worker thread. Every server outcome reaches the user as a what-0 message on mHandler,
 * which turns it into a toast on the main thread. On a success code the screen closes, and the
 * back control closes it without sending anything.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Chaoshiglfabugonggao extends Activity implements View.OnClickListener {
private TextView fabu;
private RelativeLayout fanhui;
private EditText et_content;

    /**
     * Notice text received from the launching intent; it is only used to prefill et_content in
     * init.
     */
    private String nerong;
    /**
     * This is created during construction on the main thread, so the OkHttp callback thread can
     * post messages here to show toasts. what 0 carries the message text to show.
     */
    public Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==0){
                String m= (String) msg.obj;
                Toast.makeText(Chaoshiglfabugonggao.this,m,Toast.LENGTH_SHORT).show();
            }

            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bdchaoshifabugonggao);
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras, because getExtras() is dereferenced directly;
        // the "neirong" key supplies the text to prefill.
        nerong = bundle.getString("neirong");
        init();
    }

    public void init() {
        et_content= (EditText) findViewById(R.id.et_content);

        fabu=(TextView) findViewById(R.id.fabu);
        fanhui=(RelativeLayout) findViewById(R.id.fanhui);
        et_content.setText(nerong);
        et_content.setSelection(et_content.getText().length());//设置光标位置 让文字显示最后一位
        fabu.setOnClickListener(this);
        fanhui.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.fanhui:
                finish();
                break;
            case R.id.fabu:
                // Trimming makes whitespace-only input count as empty, so "   " gets the prompt
                // toast instead of a request.
                String ss = et_content.getText().toString().trim();
                if (!TextUtils.isEmpty(ss)){
                    xiugai(ss);
                }else {
                    ToastUtil.showShort("请输入公告");
                }

                break;

        }
    }
    /**
     * Builds the update URL and enqueues one GET request. The wrapping thread only builds and
     * enqueues the call; OkHttp runs the request and its callbacks on its own thread. Because of
     * that, results come back through mHandler rather than touching views directly.
     */
    public void xiugai(final String neirong){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The notice is URL-encoded as UTF-8 so that characters like & or spaces
                    // cannot split the query, for example "a&b" is sent as "a%26b". The token
                    // comes from SpUtil and defaults to "", and further parameters are appended
                    // from XingZhengURl.xzurl().
                    String url = "https://rider.shop.example/marketimportantbusiness/ImportantBusiness/RuKouController/update?&token="+(String)SpUtil.get("token","")+"&notice="+URLEncoder.encode(neirong, "UTF-8")+ XingZhengURl.xzurl();
                    Log.e("aaa","----超市发布公告 修改公告接口----");

                    OkHttpClient client=new OkHttpClient();
                    Request request = new Request.Builder().url(url).build();
                    Call call = client.newCall(request);
                    call.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // On failure the error is logged and the user is told it was not published.
                            Log.i("======加载失败====","加载失败");
                            mHandler.obtainMessage(0, "网络异常，发布失败").sendToTarget();
                        }

                        @Override
                        public void onResponse(Call call, final Response response) throws IOException {

                            try {
                                // The body can be read only once, so the string is kept and parsed
                                // from here.
                                String string = response.body().string();
                                JSONObject data = new JSONObject(string);
                                String code = data.getString("code");
                                // Only code "10000" closes the screen after toasting the server's
                                // message. Any other code toasts the message and leaves the editor
                                // open for another try.
                                if ("10000".equals(code)){
                                    Message message=new Message();
                                    message.what=0;
                                    message.obj=data.getString("message");
                                    mHandler.sendMessage(message);
                                    finish();
                                }else {
                                    Message message=new Message();
                                    message.what=0;
                                    message.obj=data.getString("message");
                                    mHandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mHandler.obtainMessage(0, "发布失败").sendToTarget();
                            }


                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
