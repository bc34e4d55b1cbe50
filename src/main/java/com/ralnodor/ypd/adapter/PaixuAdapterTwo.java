/*
 * Binds a list of SpPx entries into rows that show a title and a Glide-loaded image, with two
 * image controls per row, flshang and flxia. Tapping either control sends a move request for that
 * row's id to the server, with move=1 for flshang and move=2 for flxia. Each tap creates its own
 * Handler on the clicking thread and its own OkHttp call. The network callback runs off that
 * thread and reports back through the Handler, which shows a toast and, on success, posts
 * MessageEventpx("1") to the default EventBus. The adapter never reorders mDatas itself; reacting
 * to a move is left to event subscribers.
 */
package com.ralnodor.ypd.Adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralnodor.ypd.Bean.SpPx;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.MessageEventpx;
import com.ralnodor.ypd.Utils.MyUrlUtils;
import com.ralnodor.ypd.Utils.MyUrlUtilsImage;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.VersionUtil;
import com.ralnodor.ypd.Utils.VibratorUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PaixuAdapterTwo extends RecyclerView.Adapter<PaixuAdapterTwo.MyViewHolder> {

    /**
     * Written only by the constructor and read when inflating, binding, vibrating and checking the
     * network; the vibrate call requires it to be an Activity.
     */
    private Context mContext;
    /**
     * Kept by reference: setData appends into this same list, so the caller's list grows too.
     */
    public List<SpPx> mDatas;
    /**
     * Shared by every row: url is rewritten by each flshang tap and its retry, and urlx by each
     * flxia tap and its retry, just before the Request is built from it.
     */
    public String url,urlx;

    private int moveOneRetryCount = 0; // “上移”请求返回时清零；重试次数由各请求自己计数
    private int moveTwoRetryCount = 0; // “下移”请求返回时清零；重试次数由各请求自己计数

    /**
     * Neither argument is copied or checked; getItemCount reads datas directly, so it must be
     * non-null before the RecyclerView asks for a count.
     */
    public PaixuAdapterTwo(Context context, List<SpPx> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    /**
     * 添加数据
     */
    public void setData(List<SpPx> d) {

        // A null argument is ignored. Otherwise the items are appended and only the new range is
        // announced; for example, 5 existing items plus 3 new ones notifies an insertion of 3 at
        // position 5, so positions 5 to 7 are bound.
        if (d != null) {
            // Read before addAll so that it is the index of the first appended item.
            int position = mDatas.size();
            mDatas.addAll(d);
            notifyItemRangeInserted(position, d.size());
        }
    }

    /**
     * 设置回调监听
     */
    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * attachToRoot is false because RecyclerView adds the view itself; parent is still passed so
     * the item's layout params are resolved.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 将布局加载进来
        View itemview = LayoutInflater.from(mContext).inflate(R.layout.paixushangping_item, parent,
                false);
        // 将布局装栽到ViewHolder
        MyViewHolder holder = new MyViewHolder(itemview);
        // 返回ViewHolder
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


        if (holder == null)
            return;
        // Any exception while binding is caught by the empty handler at the end, so that row keeps
        // whatever the recycled holder last showed.
        try {


            // Final so both click listeners capture this row's bean; the id they send is the one
            // bound now, not whatever sits at this position later.
            final SpPx bean = mDatas.get(position);

            holder.fltext.setText(bean.title);



            // The image URL comes from bean.pic via MyUrlUtilsImage. Both original and transformed
            // images are disk-cached, and the launcher icon is shown if loading fails.
            Glide.with(mContext).load(MyUrlUtilsImage.getFullURL(bean.pic)).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.ic_launcher).into(holder.pximg);


            holder.flshang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context must be an Activity for this cast; the click runs after binding,
                    // outside the surrounding try.
                    VibratorUtil.Vibrate((Activity) mContext,70);
                    // When offline, only a toast is shown and no request or Handler is created.
                    if (!CheckUtil.isNetworkConnected(mContext)){
                        ToastUtil.showShort("网络连接失败！");
                    }else{

                        // The no-argument Handler binds to the Looper of the clicking thread (the
                        // main thread for view clicks), so handleMessage shows toasts there. what
                        // 0 means success; what 1 carries a String to display in obj.
                        Handler mhandler=new Handler(){
                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    case 0:
                                        ToastUtil.showShort("成功");
                                        // Sent only after a successful response, so EventBus
                                        // subscribers hear of moves that did not fail.
                                        EventBus.getDefault().post(new MessageEventpx("1"));
                                        break;
                                    case 1:
                                        try {
                                            // obj is expected to be a String; any cast failure is
                                            // only printed.
                                            ToastUtil.showShort((String) msg.obj);
                                        }catch(Exception e){
                                            e.printStackTrace();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }

                        };

                        try {

                            // The query is the sort path from getFullURL, then the token from
                            // SpUtil (empty if unset), move=1, the row id, the local app version
                            // and the xzurl suffix, in that order.
                            url = MyUrlUtils.getFullURL("service/index.php?sequent=market&controller=market_goods_srot")+"&token="+ SpUtil.get("token","") + "&move=1&id=" + bean.id +"&version="+ VersionUtil.getLocalVersion(mContext)+ XingZhengURl.xzurl();


                            // A new client is built per tap, and the retry inside the callback
                            // reuses this same client.
                            OkHttpClient client = new OkHttpClient();
                            Request request = new Request.Builder().url(url).build();
                            client.newCall(request).enqueue(new Callback() {
                                private int retryCount = 0; // 本次请求的重试次数
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    // The counter lives in this Callback instance, and the retry
                                    // re-enqueues this same instance, so it counts across
                                    // attempts. The first failure makes it 1, and 1 < 2 sends one
                                    // retry to the getFullURLtwo base. A second failure makes it
                                    // 2, so the failure toast is sent instead, for at most two
                                    // attempts in all.
                                    retryCount++;
                                    if (retryCount < 2) {
                                        // 重试一次
                                        url = MyUrlUtils.getFullURLtwo("service/index.php?sequent=market&controller=market_goods_srot")+"&token="+ SpUtil.get("token","") + "&move=1&id=" + bean.id +"&version="+ VersionUtil.getLocalVersion(mContext)+ XingZhengURl.xzurl();

                                        Request request = new Request.Builder().url(url).build();
                                        // Passing this rather than a new Callback is what keeps
                                        // retryCount across the retry.
                                        client.newCall(request).enqueue(this);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = "网络连接失败";
                                        mhandler.sendMessage(msg);
                                    }
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    try{
                                        moveOneRetryCount = 0;
                                        // The body can be read only once; an IOException here
                                        // escapes onResponse instead of reaching the JSON catch.
                                        String sb=response.body().string();
                                        JSONObject json=new JSONObject(sb);
                                        // Only the exact string "10000" in the code field leads to
                                        // the success toast; any other value shows the server's
                                        // message field.
                                        if("10000".equals(json.getString("code"))){
                                            Message msg = new Message();
                                            msg.what = 0;
                                            mhandler.sendMessage(msg);
                                        }else{
                                            Message msg = new Message();
                                            msg.what = 1;
                                            msg.obj = json.getString("message");
                                            mhandler.sendMessage(msg);
                                        }
                                    } catch (JSONException e) {
                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = "移动失败";
                                        mhandler.sendMessage(msg);
                                    }
                                }
                            });
                        }catch(Exception e){
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = "移动失败";
                            mhandler.sendMessage(msg);
                        }

                    }
                }
            });

            // Same flow as flshang, except that it sends move=2, stores its URL in urlx, and
            // resets moveTwoRetryCount.
            holder.flxia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VibratorUtil.Vibrate((Activity) mContext,70);
                    if (!CheckUtil.isNetworkConnected(mContext)){
                        ToastUtil.showShort("网络连接失败！");
                    }else{
                        Handler mhandler=new Handler(){
                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    case 0:
                                        ToastUtil.showShort("成功");
                                        EventBus.getDefault().post(new MessageEventpx("1"));
                                        break;
                                    case 1:
                                        try {
                                            ToastUtil.showShort((String) msg.obj);
                                        }catch(Exception e){
                                            e.printStackTrace();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }

                        };

                        try {

                            // Differs from the flshang URL only in move=2.
                            urlx = MyUrlUtils.getFullURL("service/index.php?sequent=market&controller=market_goods_srot")+"&token="+ SpUtil.get("token","") + "&move=2&id=" + bean.id +"&version="+ VersionUtil.getLocalVersion(mContext)+ XingZhengURl.xzurl();

                            OkHttpClient client = new OkHttpClient();
                            Request request = new Request.Builder().url(urlx).build();
                            client.newCall(request).enqueue(new Callback() {
                                private int retryCount = 0; // 本次请求的重试次数
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    retryCount++;
                                    // At most one retry against getFullURLtwo, as in the flshang
                                    // callback; the count belongs to this tap's Callback.
                                    if (retryCount < 2) {
                                        // 重试一次
                                        urlx = MyUrlUtils.getFullURLtwo("service/index.php?sequent=market&controller=market_goods_srot")+"&token="+ SpUtil.get("token","") + "&move=2&id=" + bean.id +"&version="+ VersionUtil.getLocalVersion(mContext)+ XingZhengURl.xzurl();

                                        Request request = new Request.Builder().url(urlx).build();
                                        // Re-enqueues this same callback so that retryCount
                                        // carries over.
                                        client.newCall(request).enqueue(this);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = "网络连接失败";
                                        mhandler.sendMessage(msg);
                                    }
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    try{
                                        moveTwoRetryCount = 0;
                                        String sb=response.body().string();
                                        JSONObject json=new JSONObject(sb);
                                        // Compares the code field with the same literal as the
                                        // flshang branch.
                                        if("10000".equals(json.getString("code"))){
                                            Message msg = new Message();
                                            msg.what = 0;
                                            mhandler.sendMessage(msg);
                                        }else{
                                            Message msg = new Message();
                                            msg.what = 1;
                                            msg.obj = json.getString("message");
                                            mhandler.sendMessage(msg);
                                        }
                                    } catch (JSONException e) {
                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = "移动失败";
                                        mhandler.sendMessage(msg);
                                    }
                                }
                            });
                        }catch(Exception e){
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = "移动失败";
                            mhandler.sendMessage(msg);
                        }

                    }
                }
            });

        }catch (Exception e){

        }

    }

    /**
     * Counts rows straight from mDatas, including any added through setData.
     */
    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * The item layout's root must be a LinearLayout, because the constructor casts the root view
     * to one.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout llViewHolder;
        private TextView fltext;
        private ImageView flshang,flxia;
        private ImageView pximg;

        public MyViewHolder(View view) {
            super(view);
            fltext = view.findViewById(R.id.pxsptext);
            flshang=view.findViewById(R.id.flshang);
            flxia=view.findViewById(R.id.flxia);
            pximg=view.findViewById(R.id.pximg);

            // Clicks on the whole row go to this holder's onClick, while the two image controls
            // keep the listeners set in onBindViewHolder.
            llViewHolder = (LinearLayout) view;
            // 利用对象本身的回调方法 实现view的点击
            llViewHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // 判断是否等于空，如果为空表示没有设置 状态监听
            if (mOnItemClickListener != null) {
                // getLayoutPosition reports the position as currently laid out, which can differ
                // from the adapter position while updates are pending.
                mOnItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    public interface OnItemClickListener {


        public void onItemClick(View view, int postion);

    }

}
