/*
 * Shows a text box for submitting a suggestion, with a list of earlier entries loaded from the
 * server below it. onCreate binds the views and, if the device is online, starts the list load in
 * duquyiji. Submitting sends the trimmed text. A reply with code 10000 clears the box and reloads
 * the list. Both requests run on OkHttp callback threads, which never touch views directly; they
 * post what-coded messages to mHandlersj, which runs on the main thread and shows a toast, binds
 * the list or handles a finished submission.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.ralnodor.ypd.Adapter.YiyianfankuiAdapte;
import com.ralnodor.ypd.Bean.YijianfankuisujuBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.VersionUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionActivity extends Activity implements View.OnClickListener {
    private RelativeLayout iv_back;
    private EditText et_content;
    private TextView text_submittj;
    private YiyianfankuiAdapte detailadptere;
    /**
     * Holds the entries parsed by the latest successful list load. The callback thread replaces it
     * before posting message 1, and only the handler's case 1 reads it to build a new adapter.
     */
    private List<YijianfankuisujuBean> yjfhsjlt;
    private ListView yijianlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestionlist);

        initViews();

        // When offline only the toast appears. The list is not fetched during this creation, and
        // later loads happen only after a successful submission.
        if (!CheckUtil.isNetworkConnected(SuggestionActivity.this)) {
            ToastUtil.showShort("网络连接失败！");
        } else {
            duquyiji();
        }


    }

    /**
     * 初始化view
     */
    private void initViews() {
        iv_back = findViewById(R.id.fanhui);
        et_content = findViewById(R.id.et_content);
        text_submittj = findViewById(R.id.text_submittj);
        yijianlist = findViewById(R.id.yijianlist);

        iv_back.setOnClickListener(this);
        text_submittj.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.text_submittj://提交

                // The connectivity check comes before the text is read, so when offline even an
                // empty box shows the network toast.
                if (!CheckUtil.isNetworkConnected(SuggestionActivity.this)) {
                    ToastUtil.showShort("网络连接失败！");
                } else {
                    // Trimming makes whitespace-only input count as empty, so it falls through to
                    // the prompt toast instead of being sent.
                    final String content = et_content.getText().toString().trim();
                    if (!TextUtils.isEmpty(content)) {
                        // The thread only builds and enqueues the call. OkHttp runs the request on
                        // its own dispatcher, so the callbacks below are also off the main thread
                        // and report back through mHandlersj.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The free-text content is URL-encoded as UTF-8, while the
                                    // token (empty string when none is stored) and the version are
                                    // appended as they are. Any exception thrown while building
                                    // the URL is caught below and only printed, so no toast
                                    // appears.
                                    String url = "http://api.example/marketimportantbusiness/ImportantBusiness/HcMessageController/add?" + "&token=" + (String) SpUtil.get("token", "") + "&content=" + URLEncoder.encode(content, "UTF-8") + "&version=" + VersionUtil.getLocalVersion(SuggestionActivity.this) + XingZhengURl.xzurl();
                                    OkHttpClient client = new OkHttpClient();
                                    final Request request = new Request.Builder()
                                            .url(url)
                                            .build();
                                    Call call = client.newCall(request);
                                    call.enqueue(new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            Log.i("======加载失败====", "加载失败");
                                            mHandlersj.obtainMessage(0, "提交失败，请稍后重试").sendToTarget();
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            try {
                                                // The body can be read as a string only once, so the
                                                // result is kept in a local variable before parsing.
                                                String string = response.body().string();
                                                JSONObject jSONObject = new JSONObject(string);
                                                // getString throws JSONException when the field is
                                                // absent, which leads to the generic failure toast
                                                // in the catch.
                                                String code = jSONObject.getString("code");

                                                // Only the code string 10000 triggers the
                                                // clear-and-reload path. Any other value shows the
                                                // server's message.
                                                if ("10000".equals(code)) {
                                                    Message msg2 = new Message();
                                                    msg2.what = 2;
                                                    mHandlersj.sendMessage(msg2);

                                                } else {
                                                    // optString falls back to the given text when the
                                                    // reply has no message field, so a reply without one
                                                    // still produces a toast.
                                                    mHandlersj.obtainMessage(0, jSONObject.optString("message", "提交失败")).sendToTarget();
                                                }


                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                mHandlersj.obtainMessage(0, "提交失败").sendToTarget();
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        Toast.makeText(this, "请输入您的建议", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Fetches the list with the same token, version and suffix parameters as a submission, but
     * without content. It runs from onCreate and again from the handler after each accepted
     * submission.
     */
    public void duquyiji() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "http://api.example/marketimportantbusiness/ImportantBusiness/HcMessageController/ctrl?" + "&token=" + (String) SpUtil.get("token", "") + "&version=" + VersionUtil.getLocalVersion(SuggestionActivity.this) + XingZhengURl.xzurl();
                    OkHttpClient client = new OkHttpClient();
                    final Request request = new Request.Builder()
                            .url(url)
                            .build();
                    Call call = client.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.i("======加载失败====", "加载失败");
                            mHandlersj.obtainMessage(0, "加载失败").sendToTarget();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                String string = response.body().string();
                                JSONObject jSONObject = new JSONObject(string);
                                String code = jSONObject.getString("code");


                                if ("10000".equals(code)) {
                                    // resultCode carries the list as JSON text. The TypeToken
                                    // keeps the element type, so JsonUtil returns
                                    // YijianfankuisujuBean items rather than untyped maps.
                                    String resultcode = jSONObject.getString("resultCode");
                                    // The field is assigned before message 1 is sent, so the
                                    // handler sees the new list when it builds the adapter.
                                    yjfhsjlt = (List<YijianfankuisujuBean>) JsonUtil.parseJsonToList(resultcode, new TypeToken<List<YijianfankuisujuBean>>() {
                                    }.getType());
                                    Message msg2 = new Message();
                                    msg2.what = 1;
                                    mHandlersj.sendMessage(msg2);
                                } else {
                                    Message msg2 = new Message();
                                    msg2.what = 0;
                                    // Unlike the submit path, getString is used here: a reply with
                                    // a non-10000 code and no message field throws, and the catch
                                    // then posts the generic load-failure text instead.
                                    msg2.obj = jSONObject.getString("message");
                                    mHandlersj.sendMessage(msg2);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                mHandlersj.obtainMessage(0, "加载失败").sendToTarget();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The handler is created with the no-argument constructor while the activity is being
     * constructed on the main thread, so it runs there. Message 0 toasts the string in obj,
     * message 1 binds yjfhsjlt, and message 2 follows an accepted submission.
     */
    private Handler mHandlersj = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String obj = (String) msg.obj;
                    Toast.makeText(SuggestionActivity.this, obj, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // A fresh adapter is built around the current list on every load rather than
                    // updating the old one.
                    detailadptere = new YiyianfankuiAdapte(SuggestionActivity.this, yjfhsjlt);
                    yijianlist.setAdapter(detailadptere);
                    break;
                case 2:
                    // Clearing the box, then reloading, makes the list show the server's state
                    // including the entry just added.
                    et_content.setText(null);
                    duquyiji();
                    break;

            }

        }
    };

}
