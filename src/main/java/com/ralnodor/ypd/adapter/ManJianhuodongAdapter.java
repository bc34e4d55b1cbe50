/*
 * Binds promotion records to cards in a RecyclerView and lets the user end one remotely. Each card
 * shows a status label chosen from the pdzt string given at construction, which is the same for
 * every row, plus a usage condition and two time strings whose first two characters are enlarged.
 * Tapping the end button opens a confirm dialog. On confirm the adapter checks connectivity, sends
 * a GET carrying the stored token and the item's redu_id through OkHttp, and retries once on
 * failure. Results arrive on OkHttp's thread and are handed to a main-thread Handler, which on
 * success removes a row and asks the activity to reload through requestData; row taps go to an
 * optional OnItemClickListener.
 */
package com.ralnodor.ypd.Adapter;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.ManJianHuoDongActivity;
import com.ralnodor.ypd.Bean.MjhdBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.AlertDialog;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ManJianhuodongAdapter extends RecyclerView.Adapter<ManJianhuodongAdapter.MyViewHolder> {
    private ManJianHuoDongActivity mContext;
    private List<MjhdBean> mDatas;
    /**
     * Holds the most recently built end-request URL; it is overwritten on each confirm and on each
     * retry.
     */
    private String url;
    /**
     * One status for the whole list: "1" and "2" pick the pending and running labels, and any
     * other value, null included, picks the ended label and hides the end button.
     */
    private String pdzt;
    /**
     * Counts consecutive failures of the end request; it is a single adapter field, so requests
     * started from different rows share it.
     */
    private int failCount = 0;

    /**
     * The list is kept by reference, so removals made in the handler also change the caller's
     * list.
     */
    public ManJianhuodongAdapter(ManJianHuoDongActivity context, String pdzt, List<MjhdBean> datas) {
        mContext = context;
        mDatas = datas;
        this.pdzt = pdzt;
    }

    /**
     * 解决控件和适配器的绑定关系
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    /**
     * Null until setOnItemClickListener is called; the holder checks for null, so taps are ignored
     * until then.
     */
    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.reitem_manjianhuodong, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int i) {
        if (null != holder) {
            try {
                final MjhdBean item = mDatas.get(i);

                //活动状态
                if ("1".equals(pdzt) || "1" == pdzt) {
                    holder.jieshuhuodong.setVisibility(View.VISIBLE);
                    holder.budanzhuangtai.setText("待开始");
                    holder.budanzhuangtai.setTextColor(Color.parseColor("#0093EA"));
                } else if ("2".equals(pdzt) || "2" == pdzt) {
                    holder.jieshuhuodong.setVisibility(View.VISIBLE);
                    holder.budanzhuangtai.setText("进行中");
                    holder.budanzhuangtai.setTextColor(Color.parseColor("#4dc15d"));
                } else {
                    holder.jieshuhuodong.setVisibility(View.GONE);
                    holder.budanzhuangtai.setText("已结束");
                    holder.budanzhuangtai.setTextColor(Color.parseColor("#ff0204"));
                    holder.jieshuhuodong.setVisibility(View.GONE);
                }
                holder.mjsytj.setText("使用条件：" + item.titles);

                try {
                    // AbsoluteSizeSpan(18, true) draws characters 0 and 1 at 18dp; a string
                    // shorter than two characters makes setSpan throw, and the catch falls back to
                    // plain text with the same prefix.
                    Spannable WordtoSpan = new SpannableString(item.activity_time);
                    WordtoSpan.setSpan(new AbsoluteSizeSpan(18, true), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    holder.mjsyhdsj.setText(TextUtils.concat("活动时间：", WordtoSpan));
                } catch (Exception e) {
                    holder.mjsyhdsj.setText("活动时间：" + item.activity_time);
                }

                try {
                    // The same enlargement and fallback apply to the creation time.
                    Spannable WordtoSpan1 = new SpannableString(item.creation_time);
                    WordtoSpan1.setSpan(new AbsoluteSizeSpan(18, true), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    holder.mjcjsj.setText(TextUtils.concat("创建时间：", WordtoSpan1));
                } catch (Exception e) {
                    holder.mjcjsj.setText("创建时间：" + item.creation_time);
                }
                // Set again on every bind, so the listener refers to the item and holder of the
                // current bind rather than a recycled row's earlier item.
                holder.jieshuhuodong.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog(mContext).builder()
                                .setTitle("结束活动")
                                .setMsg("活动结束后不可开启，是否结束？")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //先判断网络是否已连接
                                        if (!CheckUtil.isNetworkConnected(mContext)) {
                                            // Without a connection nothing is sent and no handler
                                            // is created.
                                            ToastUtil.showShort("网络连接失败！");
                                        } else {
                                            // Created inside a click callback on the main thread,
                                            // so it binds to the main Looper. OkHttp callbacks run
                                            // on a background thread and post here so that list
                                            // and view changes happen on the main thread; what 0
                                            // means the server accepted the request and 1 means
                                            // any failure.
                                            final Handler mhandler = new Handler() {
                                                @Override
                                                public void handleMessage(Message msg) {
                                                    switch (msg.what) {
                                                        case 0:
                                                            // Any exception in this block is caught and ignored,
                                                            // which also skips the status text, the requestData
                                                            // call and the refresh that follow it.
                                                            try {
                                                                mDatas.remove(holder.getAdapterPosition() - 1);
                                                                notifyItemRemoved(holder.getAdapterPosition());
                                                                holder.budanzhuangtai.setText("已结束");
                                                                //刷一下数据
                                                                mContext.requestData();
                                                                notifyDataSetChanged();
                                                            } catch (Exception e) {
                                                            }
                                                            break;
                                                        case 1:
                                                            try {
                                                                ToastUtil.showShort("网络连接失败！");
                                                            } catch (Exception e) {
                                                            }
                                                            break;
                                                    }
                                                }
                                            };
                                            try {
                                                //请求结束活动，失败时重试一次
                                                url = "http://jrider.example/marketimportantbusiness/ImportantBusiness/MarketManJianController/" +
                                                        "end?&token=" + (String) SpUtil.get("token", "") + "&id=" + item.redu_id + XingZhengURl.xzurl();
                                                // A new client is made per confirm, and the retry
                                                // reuses this same client.
                                                final OkHttpClient client = new OkHttpClient();
                                                final Request request = new Request.Builder().url(url).build();
                                                client.newCall(request)
                                                        .enqueue(new Callback() {

                                                            @Override
                                                            public void onFailure(Call call, IOException e) {
                                                                // With failCount starting at 0, a first failure
                                                                // makes it 1 and re-sends the request with this same
                                                                // callback. A second failure makes it 2, resets it
                                                                // to 0 and posts what=1, so at most two attempts are
                                                                // made.
                                                                failCount++;
                                                                if (failCount < 2) {
                                                                    // The URL is rebuilt so the retry uses the token
                                                                    // stored at that moment.
                                                                    url = "http://jrider.example/marketimportantbusiness/ImportantBusiness/MarketManJianController/" +
                                                                            "end?&token=" + (String) SpUtil.get("token", "") + "&id=" + item.redu_id + XingZhengURl.xzurl();
                                                                    Request request1 = new Request.Builder().url(url).build();
                                                                    client.newCall(request1).enqueue(this);
                                                                } else {
                                                                    failCount = 0;
                                                                    Message msg = new Message();
                                                                    msg.what = 1;
                                                                    mhandler.sendMessage(msg);
                                                                }
                                                            }

                                                            @Override
                                                            public void onResponse(Call call, Response response)
                                                                    throws IOException {
                                                                try {
                                                                    // Any response, whatever its code, resets the
                                                                    // counter so the next end request again gets one
                                                                    // retry.
                                                                    failCount = 0;
                                                                    final String json = response.body().string();
                                                                    JSONObject result = new JSONObject(json);
                                                                    //表示请求成功
                                                                    if ("10000".equals(result.getString("code"))) {
                                                                        Message msg = new Message();
                                                                        msg.what = 0;
                                                                        msg.obj = result.getString("message");
                                                                        mhandler.sendMessage(msg);
                                                                    } else {
                                                                        Message msg = new Message();
                                                                        msg.what = 1;
                                                                        mhandler.sendMessage(msg);
                                                                    }
                                                                } catch (JSONException e) {
                                                                    Message msg = new Message();
                                                                    msg.what = 1;
                                                                    mhandler.sendMessage(msg);
                                                                }
                                                            }
                                                        });
                                            } catch (Exception e) {
                                                // Errors while building or enqueuing the request,
                                                // such as a URL the builder rejects, are reported
                                                // the same way as a failed call.
                                                Message msg = new Message();
                                                msg.what = 1;
                                                mhandler.sendMessage(msg);
                                            }

                                        }
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                });
            } catch (Exception e) {
                // A failure anywhere in binding, such as an index past the list, is printed and
                // the row is left partly bound.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up the card's views once and makes the whole card clickable.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mjname;
        TextView budanzhuangtai;
        TextView mjsytj;
        TextView mjsyhdsj;
        TextView mjcjsj;
        TextView jieshuhuodong;
        RelativeLayout llViewHolder;

        public MyViewHolder(View view) {
            super(view);
            mjname = (TextView) view.findViewById(R.id.mjname);
            budanzhuangtai = (TextView) view.findViewById(R.id.budanzhuangtai);
            mjsytj = (TextView) view.findViewById(R.id.mjsytj);
            mjsyhdsj = (TextView) view.findViewById(R.id.mjsyhdsj);
            mjcjsj = (TextView) view.findViewById(R.id.mjcjsj);
            jieshuhuodong = (TextView) view.findViewById(R.id.jieshuhuodong);
            // The layout's root must be a RelativeLayout, otherwise this cast throws
            // ClassCastException when a holder is created.
            llViewHolder = (RelativeLayout) view;
            llViewHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            //这里就把事件返回出去了，给控件个数不同的布局使用
            if (mOnItemClickListener != null) {
                // getLayoutPosition() is the position as currently drawn, which can differ from
                // the adapter position while changes are still pending.
                mOnItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

}
