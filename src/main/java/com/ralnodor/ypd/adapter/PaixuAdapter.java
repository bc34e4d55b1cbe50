/*
 * Lists sortable categories in a RecyclerView: each item shows a first-level name with up and down
 * buttons and, under it, one row per entry in erji with its own up and down buttons. Each button
 * sends a GET to market_type_move with that entry's level and id, move=1 for up or move=2 for
 * down. OkHttp reads the reply on a background thread and hands the outcome to a per-click
 * main-looper Handler, which shows a toast and, on success, posts MessageEventpx("1") on EventBus.
 * Tapping a second-level row opens PaixuActivityTwo; tapping the whole item calls the listener
 * given to setOnItemClickListener.
 */
package com.ralnodor.ypd.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Activity.PaixuActivityTwo;
import com.ralnodor.ypd.Bean.Paixufenleibean;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.MessageEventpx;
import com.ralnodor.ypd.Utils.MyUrlUtils;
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

public class PaixuAdapter extends RecyclerView.Adapter<PaixuAdapter.MyViewHolder> {

    /**
     * Used to inflate layouts, start activities and look up the version, and cast to Activity for
     * vibration on every move click, so it must be an Activity.
     */
    private final Context mContext;
    /**
     * Every first-level up click on any row overwrites this, so it holds only the latest up-move
     * URL; that request's retry builds a local url instead.
     */
    public String url;
    /**
     * Every first-level down click and its retry overwrite this, so it holds the latest down-move
     * URL from any row.
     */
    public String urlx;
    /**
     * Held by reference from the constructor; setData appends into it and every bind reads from
     * it, so it must not be null.
     */
    public final List<Paixufenleibean> mDatas;

    public PaixuAdapter(Context context, List<Paixufenleibean> list) {
        this.mContext = context;
        this.mDatas = list;
    }

    /**
     * Appends and announces only the inserted range, so rows already on screen are not rebound.
     */
    public void setData(List<Paixufenleibean> list) {
        if (list != null) {
            // Example: with 5 items held and 3 added, lastPosition is 5 and positions 5 to 7 are
            // reported as inserted.
            int lastPosition = mDatas.size();
            mDatas.addAll(list);
            notifyItemRangeInserted(lastPosition, list.size());
        }
    }


    //实现点击的接口
    public interface OnItemClickListener {
        /**
         * Gets the whole item view and its layout position at the time of the tap, as passed by
         * MyViewHolder.onClick.
         */
        void onItemClick(View v, int position);
    }

    /**
     * Stays null until set; while null, taps on an item do nothing.
     */
    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the root the RecyclerView's
        // layout params without adding it; the RecyclerView adds it itself.
        MyViewHolder viewHolder = new MyViewHolder(LayoutInflater.from(mContext).
                inflate(R.layout.paixu_item, parent, false));
        return viewHolder;
    }


    /**
     * Shared by every row: ijz (first-level up moves) and ijzx (first-level down moves) are
     * set to 0 by every response, including responses to child-row moves. Nothing reads them:
     * each request counts its own retries.
     */
    int ijz = 0;
    int ijzx = 0;

    /**
     * The listeners set here capture bean at bind time, so a click acts on the entry that was
     * bound; each rebind replaces the child rows and all button listeners.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }

        try {
            final Paixufenleibean bean = mDatas.get(position);

            holder.fltext.setText(bean.name);
            // A recycled holder still carries the child rows of the item it showed before;
            // clearing first keeps rows from piling up or showing another item's children.
            holder.pxre.removeAllViews();
            // bean.erji must be non-null; if it throws, the outer catch ends the bind before the
            // first-level buttons get new listeners.
            for (int i = 0; i < bean.erji.size(); i++) {
                // A failure while building one child row drops only that row, and the loop goes on
                // with the next.
                try {
                    // Copies the loop index into a final local so the click lambdas below can
                    // capture it.
                    final int i1 = i;
                    // Inflated with no parent, so the root's own layout attributes are dropped and
                    // pxre applies its defaults when the row is added.
                    RelativeLayout inflate = (RelativeLayout) LayoutInflater.
                            from(mContext).inflate(R.layout.paixutwo_item, null);
                    TextView fltexttwo = inflate.findViewById(R.id.fltexttwo);
                    ImageView flshangtwo = inflate.findViewById(R.id.flshangtwo);
                    ImageView flxiatwo = inflate.findViewById(R.id.flxiatwo);

                    // setFlags replaces all paint flags with underline alone, which turns
                    // anti-aliasing off, so the next line turns it back on.
                    fltexttwo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                    fltexttwo.getPaint().setAntiAlias(true);//抗锯齿

                    fltexttwo.setText(bean.erji.get(i).name);
                    inflate.setOnClickListener(v -> {//给竖布局加点击事件
                        try {
                            Intent intent = new Intent();
                            // The tapped child's type_id is what PaixuActivityTwo receives under
                            // "erjiid".
                            intent.putExtra("erjiid", bean.erji.get(i1).type_id);
                            intent.setClass(mContext, PaixuActivityTwo.class);
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

                    flshangtwo.setOnClickListener(view -> {//二set的上移按钮
                        // Vibrates before the connectivity check, so even a tap made offline gets
                        // this feedback.
                        VibratorUtil.Vibrate((Activity) mContext, 70L);
                        // With no connection, nothing is sent and only the toast is shown.
                        if (!CheckUtil.isNetworkConnected(mContext)) {
                            ToastUtil.showShort("网络连接失败！");
                        } else {
                            @SuppressLint("HandlerLeak")
                            Handler mhandler = new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                    switch (msg.what) {
                                        // The success toast is followed by MessageEventpx("1"), so
                                        // EventBus subscribers can reload the new order.
                                        case 0:
                                            ToastUtil.showShort("成功");
                                            //传递
                                            EventBus.getDefault().post(new MessageEventpx("1"));
                                            break;
                                        case 1:
                                            try {
                                                // obj is cast to String; every sender in this
                                                // adapter puts a String there.
                                                ToastUtil.showShort((String) msg.obj);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                    }
                                }
                            };

                            try {
                                // Child moves use only the getFullURL base; unlike first-level
                                // moves, a failure here is not retried on another base.
                                String url = MyUrlUtils.getFullURL("service/index.php?sequent=market&controller=market_type_move");
                                // The token falls back to "" when none is stored and is sent as it
                                // is.
                                String token = (String) SpUtil.get("token", "");
                                // The level and id come from the tapped child, and move=1 asks for
                                // an upward move; the values are concatenated without URL
                                // encoding.
                                url = url + "&token=" + token + "&level=" + bean.erji.get(i1).level + "&move=1" + "&id=" + bean.erji.get(i1).id;
                                String version = String.valueOf(VersionUtil.getLocalVersion(mContext));
                                // Whatever xzurl returns is appended last, unchanged.
                                url = url + "&version=" + version + XingZhengURl.xzurl();

                                // A new client is built on every click.
                                OkHttpClient client = new OkHttpClient();
                                Request request = new Request.Builder().url(url).build();
                                client.newCall(request).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        // A connection failure goes straight to the error toast,
                                        // with no second attempt.
                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = "网络连接失败";
                                        mhandler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        try {
                                            ijz = 0;
                                            // The body is read in full as text and then parsed as
                                            // one JSON object.
                                            String str = response.body().string();
                                            JSONObject jsonObject = new JSONObject(str);
                                            String code = jsonObject.getString("code");
                                            // Only a code of exactly "10000" counts as success;
                                            // any other code shows the server's message text.
                                            if ("10000".equals(code)) {
                                                Message msg = new Message();
                                                msg.what = 0;
                                                mhandler.sendMessage(msg);
                                            } else {
                                                Message msg = new Message();
                                                msg.what = 1;
                                                msg.obj = jsonObject.getString("message");
                                                mhandler.sendMessage(msg);
                                            }
                                        } catch (JSONException e) {
                                            // A body that is not a JSON object, or has no code or
                                            // message field, ends here and shows 移动失败.
                                            Message msg = new Message();
                                            msg.what = 1;
                                            msg.obj = "移动失败";
                                            mhandler.sendMessage(msg);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                // Errors while building the URL or request, such as the
                                // IllegalArgumentException that Request.Builder.url throws for a
                                // malformed URL, are reported the same way instead of leaving the
                                // click handler.
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = "移动失败";
                                mhandler.sendMessage(msg);
                            }
                        }

                    });
                    // Same flow as the child up button, but with move=2.
                    flxiatwo.setOnClickListener(view -> {//二set里的下移按钮
                        VibratorUtil.Vibrate((Activity) mContext, 70L);
                        if (!CheckUtil.isNetworkConnected(mContext)) {
                            ToastUtil.showShort("网络连接失败！");
                        } else {
                            @SuppressLint("HandlerLeak")
                            Handler mhandler = new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                    switch (msg.what) {
                                        case 0:
                                            ToastUtil.showShort("成功");
                                            //传递
                                            EventBus.getDefault().post(new MessageEventpx("1"));
                                            break;
                                        case 1:
                                            try {
                                                ToastUtil.showShort((String) msg.obj);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                    }
                                }
                            };

                            try {
                                String url = MyUrlUtils.getFullURL("service/index.php?sequent=market&controller=market_type_move");
                                String token = (String) SpUtil.get("token", "");
                                // move=2 asks the server for a downward move of this child.
                                url = url + "&token=" + token + "&level=" + bean.erji.get(i1).level + "&move=2" + "&id=" + bean.erji.get(i1).id;
                                String version = String.valueOf(VersionUtil.getLocalVersion(mContext));
                                url = url + "&version=" + version + XingZhengURl.xzurl();

                                OkHttpClient client = new OkHttpClient();
                                Request request = new Request.Builder().url(url).build();
                                client.newCall(request).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = "网络连接失败";
                                        mhandler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        try {
                                            ijzx = 0;
                                            String str = response.body().string();
                                            JSONObject jsonObject = new JSONObject(str);
                                            String code = jsonObject.getString("code");
                                            if ("10000".equals(code)) {
                                                Message msg = new Message();
                                                msg.what = 0;
                                                mhandler.sendMessage(msg);
                                            } else {
                                                Message msg = new Message();
                                                msg.what = 1;
                                                msg.obj = jsonObject.getString("message");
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
                            } catch (Exception e) {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = "移动失败";
                                mhandler.sendMessage(msg);
                            }
                        }
                    });
                    // Rows are added in erji order, so the children appear in list order under the
                    // first-level name.
                    holder.pxre.addView(inflate);
                } catch (Exception e) {
                }
            }

            // Same request as the child buttons, but it sends bean's own level and id, writes the
            // url field, and retries once after a network failure.
            holder.flshang.setOnClickListener(new View.OnClickListener() {//1set的上移按钮
                @Override
                public void onClick(View view) {
                    // The Activity cast here throws if mContext is any other kind of Context.
                    VibratorUtil.Vibrate((Activity) mContext, 70L);
                    if (!CheckUtil.isNetworkConnected(mContext)) {
                        ToastUtil.showShort("网络连接失败！");
                    } else {
                        @SuppressLint("HandlerLeak")
                        Handler mhandler = new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    case 0:
                                        ToastUtil.showShort("成功");
                                        //传递
                                        EventBus.getDefault().post(new MessageEventpx("1"));
                                        break;
                                    case 1:
                                        try {
                                            ToastUtil.showShort((String) msg.obj);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                            }
                        };

                        try {
                            // Writes the shared url field, so two rows clicked in quick succession
                            // leave only the second URL there.
                            url = MyUrlUtils.getFullURL("service/index.php?sequent=market&controller=market_type_move");
                            String token = (String) SpUtil.get("token", "");
                            url = url + "&token=" + token + "&level=" + bean.level + "&move=1" + "&id=" + bean.id;
                            String version = String.valueOf(VersionUtil.getLocalVersion(mContext));
                            url = url + "&version=" + version + XingZhengURl.xzurl();

                            OkHttpClient client = new OkHttpClient();
                            Request request = new Request.Builder().url(url).build();
                            client.newCall(request).enqueue(new Callback() {
                                // Lives in this one anonymous callback, which the retry passes as
                                // its callback again.
                                int fails = 0;

                                @Override
                                public void onFailure(Call call, IOException e) {
                                    // First failure: fails goes from 0 to 1, which is below 2, so
                                    // the request is sent again on the getFullURLtwo base. Second
                                    // failure: fails is 2 and the error is shown. Each click
                                    // counts its own failures, so a later click retries again.
                                    fails++;
                                    if (fails < 2) {
                                        // The retry changes only the base, to getFullURLtwo; the
                                        // query is the same as on the first attempt.
                                        String url = MyUrlUtils.getFullURLtwo("service/index.php?sequent=market&controller=market_type_move");
                                        String token = (String) SpUtil.get("token", "");
                                        url = url + "&token=" + token + "&level=" + bean.level + "&move=1" + "&id=" + bean.id;
                                        String version = String.valueOf(VersionUtil.getLocalVersion(mContext));
                                        url = url + "&version=" + version + XingZhengURl.xzurl();

                                        // Passing this enqueues the same callback object again,
                                        // which is how fails carries over to the retry's failure.
                                        client.newCall(new Request.Builder().url(url).build()).enqueue(this);
                                    } else {
                                        // Reached on the second failure, once both bases have
                                        // failed.
                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = "网络连接失败";
                                        mhandler.sendMessage(msg);
                                    }

                                }

                                // OkHttp calls this for any HTTP status, not onFailure, so only
                                // connection-level errors lead to the retry.
                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    try {
                                        ijz = 0;
                                        String str = response.body().string();
                                        JSONObject jsonObject = new JSONObject(str);
                                        String code = jsonObject.getString("code");
                                        // Same success rule as the child buttons: exactly "10000".
                                        if ("10000".equals(code)) {
                                            Message msg = new Message();
                                            msg.what = 0;
                                            mhandler.sendMessage(msg);
                                        } else {
                                            Message msg = new Message();
                                            msg.what = 1;
                                            msg.obj = jsonObject.getString("message");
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
                        } catch (Exception e) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = "移动失败";
                            mhandler.sendMessage(msg);
                        }
                    }
                }

            });
            // Same flow as the up button, but with move=2 and the urlx field.
            holder.flxia.setOnClickListener(new View.OnClickListener() {//1set的下移按钮
                @Override
                public void onClick(View view) {
                    // Like the up button, this needs mContext to be an Activity for the cast to
                    // succeed.
                    VibratorUtil.Vibrate((Activity) mContext, 70L);
                    if (!CheckUtil.isNetworkConnected(mContext)) {
                        ToastUtil.showShort("网络连接失败！");
                    } else {
                        @SuppressLint("HandlerLeak")
                        Handler mhandler = new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    case 0:
                                        ToastUtil.showShort("成功");
                                        //传递
                                        EventBus.getDefault().post(new MessageEventpx("1"));
                                        break;
                                    case 1:
                                        try {
                                            ToastUtil.showShort((String) msg.obj);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                            }
                        };

                        try {
                            // Stores into urlx rather than url, so up and down clicks overwrite
                            // separate fields.
                            urlx = MyUrlUtils.getFullURL("service/index.php?sequent=market&controller=market_type_move");
                            String tokenx = (String) SpUtil.get("token", "");
                            urlx = urlx + "&token=" + tokenx + "&level=" + bean.level + "&move=2" + "&id=" + bean.id;
                            String version = String.valueOf(VersionUtil.getLocalVersion(mContext));
                            urlx = urlx + "&version=" + version + XingZhengURl.xzurl();

                            OkHttpClient clientx = new OkHttpClient();
                            Request requestx = new Request.Builder().url(urlx).build();
                            // Holds its own fails counter, which starts at zero for every click.
                            clientx.newCall(requestx).enqueue(new Callback() {
                                int fails = 0;

                                @Override
                                public void onFailure(Call call, IOException e) {
                                    // As with the up button: one retry on getFullURLtwo, then the
                                    // error. The count belongs to this click's request only.
                                    fails++;
                                    if (fails < 2) {
                                        // Unlike the up retry, which uses a local variable, this
                                        // writes the retry URL back into the urlx field.
                                        urlx = MyUrlUtils.getFullURLtwo("service/index.php?sequent=market&controller=market_type_move");
                                        String tokenx = (String) SpUtil.get("token", "");
                                        urlx = urlx + "&token=" + tokenx + "&level=" + bean.level + "&move=2" + "&id=" + bean.id;
                                        String version = String.valueOf(VersionUtil.getLocalVersion(mContext));
                                        urlx = urlx + "&version=" + version + XingZhengURl.xzurl();

                                        // The same callback is enqueued again, so its fails
                                        // counter decides whether the error is shown.
                                        clientx.newCall(new Request.Builder().url(urlx).build()).enqueue(this);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = "网络连接失败";
                                        mhandler.sendMessage(msg);
                                    }

                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    try {
                                        // Reaching onResponse means the server answered; parsing
                                        // and the success test match the up button.
                                        ijzx = 0;
                                        String str = response.body().string();
                                        JSONObject jsonObject = new JSONObject(str);
                                        String code = jsonObject.getString("code");
                                        if ("10000".equals(code)) {
                                            Message msg = new Message();
                                            msg.what = 0;
                                            mhandler.sendMessage(msg);
                                        } else {
                                            Message msg = new Message();
                                            msg.what = 1;
                                            msg.obj = jsonObject.getString("message");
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
                        } catch (Exception e) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = "移动失败";
                            mhandler.sendMessage(msg);
                        }

                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Counts first-level items only; each item's child rows live inside its own view, not as
     * separate adapter positions.
     */
    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Holder for one first-level item; it acts as the click listener for the whole item view.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The root of paixu_item is cast to RelativeLayout in the constructor, so the layout's
         * root must be one.
         */
        final RelativeLayout llViewHolder;

        private final TextView fltext;
        private final ImageView flshang;
        private final ImageView flxia;
        /**
         * Container that onBindViewHolder empties and refills with child rows on every bind.
         */
        private final LinearLayout pxre;

        public MyViewHolder(View itemView) {
            super(itemView);

            fltext = itemView.findViewById(R.id.fltext);
            flshang = itemView.findViewById(R.id.flshang);
            flxia = itemView.findViewById(R.id.flxia);
            pxre = itemView.findViewById(R.id.pxre);

            //给整个条目加点击事件
            llViewHolder = (RelativeLayout) itemView;
            // Set once per holder rather than on each bind; the position is looked up only when
            // the tap happens.
            llViewHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Checked on each tap, so a listener set after the rows were created still takes
            // effect.
            if (mOnItemClickListener != null) {
                // getLayoutPosition gives where the item sits in the current layout at tap time,
                // which can differ from the bound position right after setData inserts items.
                mOnItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }

    }

}
