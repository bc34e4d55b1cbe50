/*
 * Shows a server-fetched list of shop categories, flattened into "parent-child" rows, and returns
 * the picked category to the caller. When the "pdlx" extra is "2", a search bar appears, and a
 * search swaps the list for image results. Tapping an image result returns its picture fields at
 * once, while tapping a category opens TuPianKuActivity and passes its result back. Network
 * callbacks run on OkHttp's thread and only store data, then post to mHandler, which rebuilds the
 * list on the main thread. erji and yiji stay index-aligned with the adapter rows, and sousuo
 * being non-null marks search mode.
 */
package com.ralnodor.ypd.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.ralnodor.ypd.Bean.ReleaseBabyBean;
import com.ralnodor.ypd.Bean.TuPianKuSouSuoBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.application.BaseServerConfig;

import java.io.IOException;
import java.net.URLEncoder;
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
 * 选择宝贝分类（pdlx=1，返回 cid、cidy、parent_name、child_name）；
 * 或按分类进入图库、按名称搜索图库选图（pdlx=2，返回 pdfb、pic、lbpic、pics）
 */
public class ReleaseBabyTypeActivity extends Activity implements View.OnClickListener {
    /**
     * Mode flag from the intent: "2" turns on search and the image-library flow, and any other
     * value, null included, only returns a category.
     */
    private String pdlx;
    private ListView list_fenlei;
    private EditText ed_sousuo;
    /**
     * Raw parsed category tree, assigned on the network thread in request just before message 0 is
     * sent.
     */
    private List<ReleaseBabyBean> fenlei = new ArrayList<>();
    /**
     * erji and yiji are parallel lists: for row i, erji holds the child and yiji its parent, so a
     * parent repeats once per child. For example, parent A with children x and y gives yiji [A,
     * A], erji [x, y] and rows "A-x", "A-y".
     */
    private List<ReleaseBabyBean.ShopClassifySecondBean> erji = new ArrayList<>();
    private List<ReleaseBabyBean> yiji = new ArrayList<>();
    /**
     * Null while categories are shown and non-null after a search; the item click listener uses
     * this to choose how to read the position.
     */
    private List<TuPianKuSouSuoBean> sousuo;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A fresh adapter is built for every message, but case 2 never attaches it, so an
            // error toast leaves the current list on screen.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(ReleaseBabyTypeActivity.this, android.R.layout.simple_list_item_1);
            switch (msg.what) {
                case 0:
                    erji.clear();
                    yiji.clear();
                    for (ReleaseBabyBean yi : fenlei) {
                        // A parent with no child list adds no rows, so it cannot be picked.
                        if (yi.erji == null) {
                            continue;
                        }
                        for (ReleaseBabyBean.ShopClassifySecondBean er : yi.erji) {
                            erji.add(er);
                            yiji.add(yi);
                            adapter.add(yi.name + "-" + er.name);
                        }
                    }
                    // Clearing the search results sends later clicks back through erji and yiji.
                    sousuo = null;
                    list_fenlei.setAdapter(adapter);
                    break;
                case 1:
                    // For what 1, request puts the parsed image list in obj.
                    sousuo = (List<TuPianKuSouSuoBean>) msg.obj;
                    for (TuPianKuSouSuoBean t : sousuo) {
                        adapter.add(t.title);
                    }
                    list_fenlei.setAdapter(adapter);
                    // An empty result still sets an empty adapter, which clears the earlier rows
                    // before the toast.
                    if (sousuo.size() == 0) {
                        ToastUtil.showShort("暂无图片");
                    }
                    break;
                case 2:
                    ToastUtil.showShort((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_baby_type);
        pdlx = getIntent().getStringExtra("pdlx");
        list_fenlei = (ListView) findViewById(R.id.list_fenlei);
        ed_sousuo = (EditText) findViewById(R.id.ed_sousuo);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_sousuo).setOnClickListener(this);
        // The search bar is only shown in mode "2".
        findViewById(R.id.re_sousuo).setVisibility("2".equals(pdlx) ? View.VISIBLE : View.GONE);
        list_fenlei.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Search results take priority, so a row position is read from sousuo, not from
                // the category lists.
                if (sousuo != null) {
                    TuPianKuSouSuoBean t = sousuo.get(position);
                    Intent intent = new Intent();
                    // The result carries pdfb "1", the item's pic and lbpic, and an empty pics.
                    // Its result code is REQUEST_TAKE_PHOTOCLL rather than RESULT_OK, and
                    // onActivityResult in the caller must match that.
                    intent.putExtra("pdfb", "1");
                    intent.putExtra("pic", t.pic);
                    intent.putExtra("lbpic", t.lbpic);
                    intent.putExtra("pics", "");
                    setResult(CSAddCommodityActivity.REQUEST_TAKE_PHOTOCLL, intent);
                    finish();
                    return;
                }
                Intent intent = new Intent();
                // The row position indexes erji and yiji directly because handleMessage added rows
                // in the same order.
                intent.putExtra("cid", erji.get(position).id);
                intent.putExtra("cidy", yiji.get(position).id);
                intent.putExtra("parent_name", yiji.get(position).name);
                intent.putExtra("child_name", erji.get(position).name);
                // In mode "2", the chosen category goes to TuPianKuActivity, and its result comes
                // back through onActivityResult.
                if ("2".equals(pdlx)) {
                    intent.setClass(ReleaseBabyTypeActivity.this, TuPianKuActivity.class);
                    startActivityForResult(intent, CSAddCommodityActivity.REQUEST_TAKE_PHOTOCLL);
                } else {
                    setResult(CSAddCommodityActivity.CHOOSE_SHOP_CLASSIFY, intent);
                    finish();
                }
            }
        });
        // The category list loads once on start, with what 0 so the response is parsed into
        // fenlei.
        request(BaseServerConfig.FBBBLXXZ + "&token=" + SpUtil.get("token", "") + XingZhengURl.xzurl(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_sousuo:
                try {
                    // The title is trimmed and URL-encoded as UTF-8, and an empty query is still
                    // sent. The catch covers UnsupportedEncodingException, which is an
                    // IOException.
                    request(BaseServerConfig.TUPIANKUSS + "&token=" + SpUtil.get("token", "") + "&title="
                            + URLEncoder.encode(ed_sousuo.getText().toString().trim(), "UTF-8") + XingZhengURl.xzurl(), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is passed on only when both codes equal REQUEST_TAKE_PHOTOCLL, and this screen
        // then closes too. Any other result leaves the category list open.
        if (requestCode == CSAddCommodityActivity.REQUEST_TAKE_PHOTOCLL && resultCode == CSAddCommodityActivity.REQUEST_TAKE_PHOTOCLL) {
            setResult(resultCode, data);
            finish();
        }
    }

    /**
     * Fetches url and reports through mHandler. what 0 stores a category list into fenlei and
     * sends a message without obj. what 1 sends the image list in obj. A code other than "10000"
     * sends message 2 with the server's message.
     */
    private void request(String url, final int what) {
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 2;
                message.obj = "网络连接失败！";
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body can be read only once, so it is parsed straight into a JSONObject.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    Message message = new Message();
                    if ("10000".equals(jsonObject.getString("code"))) {
                        if (what == 0) {
                            fenlei = JsonUtil.parseJsonToList(jsonObject.getString("resultCode"), new TypeToken<List<ReleaseBabyBean>>() {
                            }.getType());
                        } else {
                            message.obj = JsonUtil.parseJsonToList(jsonObject.getString("resultCode"), new TypeToken<List<TuPianKuSouSuoBean>>() {
                            }.getType());
                        }
                        // what is set only after parsing succeeds, so a parse failure falls to the
                        // catch below instead of sending a half-filled message.
                        message.what = what;
                    } else {
                        message.what = 2;
                        message.obj = jsonObject.getString("message");
                    }
                    mHandler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 2;
                    message.obj = "数据解析失败！";
                    mHandler.sendMessage(message);
                }
            }
        });
    }
}
