/*
 * Loads one page of orders from the OrderManager Processing endpoint with type=0 and shows them in
 * a pull-to-refresh list. Date() builds a GET URL from SpUtil values and enqueues it on OkHttp;
 * the background callback parses the reply into supermarker and posts a what-code to mhandler,
 * which updates the views on its looper thread. When the reply's market_screenshot value is "1",
 * the handler also captures fragmentre to a JPEG, uploads it as multipart, and deletes the file
 * once the upload answers. Reloads are triggered by first view creation, onResume,
 * pull-to-refresh, tapping the placeholder and two EventBus event types.
 */
package com.ralnodor.ypd.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.DdglqsxiangqingActivity;
import com.ralnodor.ypd.Adapter.TwoFragmeentDdglOneAdapter;
import com.ralnodor.ypd.Bean.DdgloneBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.MessageEvent;
import com.ralnodor.ypd.Utils.MessageEventSXJD;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.VersionUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单管理-进行中fragment
 */


public class DdglOneFragment extends Fragment {
    /**
     * Inflated once and kept across onCreateView calls, so the view state and EventBus
     * registration survive view recreation.
     */
    private View view;
    private TextView wanchengtext;
    /**
     * Parsed reply payload; written on the OkHttp callback thread before the handler message is
     * sent, then read by mhandler and the item click listener.
     */
    private DdgloneBean supermarker;
    private TwoFragmeentDdglOneAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private XRecyclerView ddglonerecy;
    private int pageNumber = 1;
    private RelativeLayout zwsj;
    private ImageView sujutubiao;


    public static DdglOneFragment newInstance() {
        DdglOneFragment newFragment = new DdglOneFragment();
        return newFragment;
    }

    /**
     * Counts failures of the current request chain: the first failure retries once, the second
     * gives up and resets it to 0; any response also resets it.
     */
    private int failCount = 0;


    /**
     * Rebuilt on every Date() call and again on the retry, which adds a version parameter.
     */
    private String url;//接口地址

    /**
     * Copy of the "time" preference taken when the last online request was built; onResume
     * compares the current value against it.
     */
    private String timezz;//时间比对


    /**
     * Date() runs first on every resume. When online it updates timezz, so the follow-up
     * comparison only triggers a second load when supermarker is set and Date() took the offline
     * branch while the stored time changed since the last online request.
     */
    @Override
    public void onResume() {
        Date();
        if (supermarker != null && !supermarker.equals("")) {
            String time = SpUtil.get("time", "");
            if (!time.equals(timezz)) {
                Date();
            }
        }
        super.onResume();
    }

    /**
     * Only the first call inflates, registers with EventBus and loads; later calls return the
     * cached view after detaching it from its old parent, because a View that still has a parent
     * cannot be added to a new container.
     */
    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.ddglonefragment, container, false);
            EventBus.getDefault().register(this);
            initView();
            Date();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Root layout that jieQuActivityTu draws into the screenshot bitmap.
     */
    private RelativeLayout fragmentre;

    /**
     * Must run after view is inflated and before Date(), which touches zwsj, sujutubiao and
     * ddglonerecy. Tapping the zwsj placeholder retries the load.
     */
    public void initView() {
        zwsj = (RelativeLayout) view.findViewById(R.id.zwsj);
        fragmentre = (RelativeLayout) view.findViewById(R.id.fragmentre);
        zwsj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date();
            }
        });
        sujutubiao = (ImageView) view.findViewById(R.id.sujutubiaoone);
        wanchengtext = (TextView) view.findViewById(R.id.wanchengtext);
        ddglonerecy = (XRecyclerView) view.findViewById(R.id.ddglonerecy);
        mLayoutManager = new LinearLayoutManager(getActivity());
        ddglonerecy.setLayoutManager(mLayoutManager);
        ddglonerecy.setHasFixedSize(true);
        ddglonerecy.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        ddglonerecy.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        ddglonerecy.setArrowImageView(R.mipmap.pullup_icon_big);
        // Load-more is off and onLoadMore is empty, so the list only ever reloads the whole set
        // through onRefresh.
        ddglonerecy.setLoadingMoreEnabled(false);
        ddglonerecy.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Date();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING delivers on the poster's thread, so Date() and its offline-branch view changes run
     * on whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEvent event) {
        Date();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEventSXJD mEvent) {
        Date();

    }

    FileOutputStream out;

    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    String obj = (String) msg.obj;
                    Log.e("aaa", "监听+" + obj);
                    if (supermarker != null) {
                        zwsj.setVisibility(View.GONE);
                        // Opaque list background when there are orders; "#00eaeef4" has alpha 00,
                        // so an empty list is fully transparent.
                        if (supermarker.order.size() > 0) {
                            ddglonerecy.setBackgroundColor(Color.parseColor("#eaeef4"));
                        } else {
                            ddglonerecy.setBackgroundColor(Color.parseColor("#00eaeef4"));
                        }
                        wanchengtext.setText(supermarker.wancheng.xcount_id);
                        // A new adapter is built on every successful load rather than updating the
                        // old one, so the click listener must be set again below.
                        mAdapter = new TwoFragmeentDdglOneAdapter(getActivity(), supermarker.order);
                        ddglonerecy.setAdapter(mAdapter);
                        ddglonerecy.refreshComplete();
                        // The screenshot runs after the adapter is set, capturing fragmentre at
                        // whatever size and content it has at this moment.
                        if (obj.equals("1")) {
                            jieQuActivityTu();
                        }
                        mAdapter.setOnItemClickListener(new TwoFragmeentDdglOneAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Network is rechecked before opening details; offline, the
                                // no-network placeholder is shown instead.
                                if (!CheckUtil.isNetworkConnected(getActivity())) {
                                    zwsj.setVisibility(View.VISIBLE);
                                    sujutubiao.setImageResource(R.mipmap.zanwuwangluo);
                                } else {
                                    try {
                                        Intent intent = new Intent(getActivity(), DdglqsxiangqingActivity.class);
                                        // Click positions are offset by one, so position 1 maps to
                                        // order index 0; any exception here, such as an index
                                        // outside the list, is caught and nothing opens.
                                        intent.putExtra("order_on", supermarker.order.get(position - 1).order_on);
                                        intent.putExtra("orderId", supermarker.order.get(position - 1).orderId);
                                        startActivity(intent);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        });
                    }
                    break;
                // Codes 1 and 2 show the same empty-data image and stop the refresh spinner.
                case 1:
                    try {
                        zwsj.setVisibility(View.VISIBLE);
                        sujutubiao.setImageResource(R.mipmap.shopr_nul1l_img1);
                        ddglonerecy.refreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        zwsj.setVisibility(View.VISIBLE);
                        sujutubiao.setImageResource(R.mipmap.shopr_nul1l_img1);
                        ddglonerecy.refreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    /**
     * Offline, shows the no-network image and ends any running refresh without a request. Online,
     * records timezz and fires an async GET whose result reaches the UI only through mhandler.
     */
    public void Date() {
        if (!CheckUtil.isNetworkConnected(getActivity())) {
            zwsj.setVisibility(View.VISIBLE);
            sujutubiao.setImageResource(R.mipmap.zanwuwangluo);
            ddglonerecy.refreshComplete();
        } else {
            // 获取数据
            timezz = SpUtil.get("time", "");
            // mobile is filled from the "ssdate" preference, which onResponse clears after each
            // parsed reply, so a stored value is sent with at most one successful request.
            url =  "http://api.example/marketimportantbusiness/ImportantBusiness/OrderManager/Processing?" +
                    "&token=" + (String) SpUtil.get("token", "") + "&mobile=" + (String) SpUtil.get("ssdate", "") +
                    "&time=" + (String) SpUtil.get("time", "") + "&type=" + 0  + XingZhengURl.xzurl();
            // token 不写入日志
            Log.e("aaa", "==one=>>" + url.replaceAll("token=[^&]*", "token=***"));
            // 创建okHttpClient对象
            final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
            // 创建一个Request
            final Request request = new Request.Builder().url(url).build();
            // OkHttp runs these callbacks on a background thread, which is why results go through
            // mhandler instead of touching views directly.
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Trace: first failure makes failCount 1, which is below 2, so one retry is
                    // sent; if that fails too it becomes 2, is reset to 0 and code 2 is posted.
                    failCount += 1;
                    if (failCount < 2) {
                        // 失败后带上版本号重试一次
                        url = "http://api.example/marketimportantbusiness/ImportantBusiness/OrderManager/Processing?" +
                                "&token=" + (String) SpUtil.get("token", "") +
                                "&mobile=" + (String) SpUtil.get("ssdate", "") +
                                "&time=" + (String) SpUtil.get("time", "") +
                                "&type=" + 0 + "&version=" + VersionUtil.getLocalVersion(getActivity()) + XingZhengURl.xzurl();
                        // Passing this reuses the same callback, so the retry's own failure comes
                        // back into this counter.
                        mOkHttpClient.newCall(new Request.Builder().url(url).build()).enqueue(this);
                    } else {
                        failCount = 0;
                        Message msg = new Message();
                        msg.what = 2;
                        mhandler.sendMessage(msg);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        failCount = 0;
                        // The body can be read only once, so it is kept in stt for both parses
                        // below.
                        String stt = response.body().string();
                        JSONObject jsonObject = new JSONObject(stt);
                        SpUtil.put("ssdate", "");
                        String code = jsonObject.getString("code");
                        // resultCode is parsed twice, into the bean and as raw JSON for
                        // market_screenshot; if that key is missing, getString throws after
                        // supermarker is already set and code 1 is sent.
                        if ("10000".equals(code)) {
                            supermarker = JsonUtil.parseJsonToBean(jsonObject.getString("resultCode"), DdgloneBean.class);
                            String resultCode1 = jsonObject.getString("resultCode");
                            final JSONObject jSONObject = new JSONObject(resultCode1);
                            final String strr = jSONObject.getString("market_screenshot");
                            //提示
                            EventBus.getDefault().post("zidongvisible");
                            Message msg1 = new Message();
                            msg1.what = 0;
                            msg1.obj = strr;
                            mhandler.sendMessage(msg1);
                        } else {
                            Message msg1 = new Message();
                            msg1.what = 1;
                            mhandler.sendMessage(msg1);
                        }
                    } catch (JSONException e) {
                        Message msg1 = new Message();
                        msg1.what = 1;
                        mhandler.sendMessage(msg1);
                    }
                }
            });
        }
    }

    /**
     * fragmentre must already be laid out with nonzero size, because Bitmap.createBitmap rejects
     * zero width or height. The saved image comes from the drawing cache copy, not from bm.
     */
    private void jieQuActivityTu() {
        Log.e("aaa", "调用了截图====");
        // 构建Bitmap
        int w = fragmentre.getWidth();
        int h = fragmentre.getHeight();
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        // ARGB_8888 uses 4 bytes per pixel, e.g. 1080 x 1920 needs about 8.3 MB.
        Bitmap bm = Bitmap.createBitmap(w, h, config);
        // 利用bitmap生成画布
        Canvas canvas = new Canvas(bm);
        // 把view中的内容绘制在画布上
        fragmentre.draw(canvas);

        fragmentre.setDrawingCacheEnabled(true);
        fragmentre.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The cache bitmap is copied before the cache is disabled, since disabling it releases the
        // cached bitmap.
        Bitmap localBitmap = Bitmap.createBitmap(fragmentre.getDrawingCache());
        fragmentre.setDrawingCacheEnabled(false);
        final String finalSdCardDir;
        // The file goes under the app's own external files directory, named by the current
        // millisecond time, e.g. 1700000000000.jpg.
        String dir = getActivity().getExternalFilesDir("") + "/HeyiImage/";
        finalSdCardDir = dir;
        final String finalPicname;
        final String fileName = System.currentTimeMillis() + ".jpg";
        finalPicname = fileName;
        File dirfile = new File(dir);
        if (!dirfile.exists()) {
            dirfile.mkdirs();
        }
        final File file = new File(dir, fileName);
        try {
            // JPEG quality 90. If the file cannot be opened the method returns before any upload.
            out = new FileOutputStream(file);
            localBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e("aaa", "保存到" + dir + fileName);

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS).build();

        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // The image is sent as the form part named "file" with its generated file name.
        multipartBodyBuilder.addFormDataPart("file", file.getName(),
                RequestBody.create(MediaType.parse("image/jpg"), file));
        // MediaType.parse() 里面是上传的文件类型。
        RequestBody body = multipartBodyBuilder.build();


        Request request = new Request.Builder()
                //接口地址
                .url("http://api.example/marketimportantbusiness/ImportantBusiness/ImageUpload/upload2?&version=" + VersionUtil.getLocalVersionName(getActivity()) + "&foldername=market_screenshot&marketId=" + (String) SpUtil.get("market_id", ""))
                .post(body)
                .build();
        Log.e("aaa", "------------111111------");
        // Captured now because getActivity() can return null once the fragment is detached, and
        // the callbacks below run later.
        final Activity activity = getActivity();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                // On failure only a log line is written and the JPEG stays on disk.
                Log.e("aaa", "失败==");
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                Log.e("aaa", "成功==" + response.body().string());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // dir ends with "/", so concatenating it with the file name yields the
                        // full path. The MediaStore row matching that path is removed first, then
                        // the file itself.
                        File file = new File(finalSdCardDir + finalPicname);
                        activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?",
                                new String[]{finalSdCardDir + finalPicname});
                        file.delete();
                        Log.e("aaa", "删除成功!");
                    }
                });

            }
        });
    }
}
