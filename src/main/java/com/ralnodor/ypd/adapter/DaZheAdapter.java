/*
 * Shows discount-activity records. All rows share a status label and colour taken from the single
 * pdzt string given at construction. In status "1" or "2", each row shows a button that ends the
 * activity. After a confirmation dialog and a connectivity check, it sends a GET request with
 * OkHttp and retries once if the request fails. The network callback posts a Message to a
 * main-looper Handler: what 0 after a "10000" response code removes the row and calls
 * DaZheActivity.requestData to reload, and what 1 shows a failure toast. A tap on a row root
 * passes the view and its layout position to an optional OnItemClickListener.
 */
package com.ralnodor.ypd.Adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Activity.DaZheActivity;
import com.ralnodor.ypd.Bean.DaZheBean;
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

public class DaZheAdapter extends RecyclerView.Adapter<DaZheAdapter.MyViewHolder> {
    /**
     * Rebuilt before every request and retry, and shared by all rows.
     */
    private String url;
    /**
     * Reset to zero on each response. The retry count actually used lives in the callback's own
     * requestFailures.
     */
    private int failureCount = 0;
    private final DaZheActivity mContext;
    /**
     * Fixed for the adapter's lifetime, so every row shows the same status.
     */
    private final String pdzt;
    private final List<DaZheBean> mDatas;
    public OnItemClickListener mOnItemClickListener;

    public DaZheAdapter(DaZheActivity mContext, String pdzt, List<DaZheBean> mDatas) {
        this.mContext = mContext;
        this.pdzt = pdzt;
        this.mDatas = mDatas;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 通过LayoutInflater将xml也变成View对象
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.activity_dazheadapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (holder != null) {
            try {
                DaZheBean bean = mDatas.get(position);
                // "1" gives 待开始 in blue and "2" gives 进行中 in green, both with the end button
                // visible. Any other value gives 已结束 in red with the button hidden.
                if ("1".equals(pdzt)) {
                    holder.jieshuhuodong.setVisibility(View.VISIBLE);
                    holder.zkzttext.setText("待开始");
                    holder.zkzttext.setTextColor(Color.parseColor("#0093EA"));
                } else if ("2".equals(pdzt)) {
                    holder.jieshuhuodong.setVisibility(View.VISIBLE);
                    holder.zkzttext.setText("进行中");
                    holder.zkzttext.setTextColor(Color.parseColor("#4dc15d"));
                } else {
                    holder.jieshuhuodong.setVisibility(View.GONE);
                    holder.zkzttext.setText("已结束");
                    holder.zkzttext.setTextColor(Color.parseColor("#ff0204"));
                }
                holder.goodsname.setText("折扣商品：" + bean.title);
                holder.yonghuleixing.setText("面向用户：" + bean.user);
                holder.xiangoushuliang.setText("每单限购数量：" + bean.purchasing_num);
                holder.huodongshijian.setText("活动时间：" + bean.activity_time);
                holder.chuangjianshijian.setText("创建时间：" + bean.creation_time);
                // Set again on every bind, so the lambda captures the current bean and holder. The
                // dialog's confirm button starts the end-activity flow.
                holder.jieshuhuodong.setOnClickListener(view -> new AlertDialog(mContext).builder().setTitle("结束活动").setMsg("活动结束后不可开启，是否结束？").setPositiveButton("确认", view1 -> {
                    // When there is no network, only a toast is shown and no request is built.
                    if (!CheckUtil.isNetworkConnected(mContext)) {
                        ToastUtil.showShort("网络连接失败！");
                    } else {
                        // OkHttp runs its callbacks off the UI thread. Posting to a main-looper
                        // Handler moves the list and view updates back onto the UI thread.
                        @SuppressLint("HandlerLeak") Handler mhandler = new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    case 0:
                                        // Any exception in this sequence is swallowed, so a step
                                        // that throws skips the rest of the block, including
                                        // requestData.
                                        try {
                                            mDatas.remove(holder.getAdapterPosition() - 1);
                                            notifyItemRemoved(holder.getAdapterPosition());
                                            holder.zkzttext.setText("已结束");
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
                            // Built from the saved token (an empty string when none is stored),
                            // the bean's id and the suffix from XingZhengURl.xzurl().
                            url = "http://jmarket.example//marketimportantbusiness/ImportantBusiness/HcMarketDiscountController/end?&token=" + (String) SpUtil.get("token", "") + "&id=" + bean.id + XingZhengURl.xzurl();
                            OkHttpClient mOkHttpClient = new OkHttpClient();
                            Request request = new Request.Builder().url(url).build();
                            Call call = mOkHttpClient.newCall(request);
                            call.enqueue(new Callback() {
                                // This counter belongs to the callback instance, and enqueue(this)
                                // reuses that instance, so it survives the retry. First failure: 1
                                // < 2, so the request is resent. Second failure: 2, so what 1 is
                                // posted. That means at most two attempts.
                                private int requestFailures = 0;

                                @Override
                                public void onFailure(Call call, IOException e) {
                                    // retry once before reporting the failure
                                    requestFailures++;
                                    if (requestFailures < 2) {
                                        // Rebuilt so the retry reads the token again.
                                        url = "http://jmarket.example//marketimportantbusiness/ImportantBusiness/HcMarketDiscountController/end?&token=" + (String) SpUtil.get("token", "") + "&id=" + bean.id + XingZhengURl.xzurl();
                                        mOkHttpClient.newCall(new Request.Builder().url(url).build()).enqueue(this);
                                    } else {
                                        Message message = new Message();
                                        message.what = 1;
                                        mhandler.sendMessage(message);
                                    }
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    try {
                                        failureCount = 0;
                                        String result = response.body().string();
                                        JSONObject json = new JSONObject(result);
                                        // Only a "code" of "10000" counts as success. The server's
                                        // message text rides along in obj.
                                        if ("10000".equals(json.getString("code"))) {
                                            Message message = new Message();
                                            message.what = 0;
                                            message.obj = json.getString("message");
                                            mhandler.sendMessage(message);
                                        } else {
                                            Message message = new Message();
                                            message.what = 1;
                                            mhandler.sendMessage(message);
                                        }
                                    } catch (JSONException e) {
                                        // A body that is not JSON, or has no "code" key, is
                                        // reported the same way as a network failure.
                                        Message message = new Message();
                                        message.what = 1;
                                        mhandler.sendMessage(message);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // Catches errors raised while building or enqueuing the request, for
                            // example a malformed URL, and reports them as failures.
                            Message message = new Message();
                            message.what = 1;
                            mhandler.sendMessage(message);
                        }
                    }
                }).setNegativeButton("取消", view12 -> {
                }).show());

            } catch (Exception e) {
                // A failure while binding is logged, and the row is left partly bound.
                e.printStackTrace();
            }
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * The item layout's root must be a LinearLayout because of the cast below, and clicks on that
     * root go to the optional OnItemClickListener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final LinearLayout llViewHolder;
        final TextView zkzttext;
        final TextView yonghuleixing;
        final TextView xiangoushuliang;
        final TextView goodsname;
        final TextView huodongshijian;
        final TextView chuangjianshijian;
        final TextView jieshuhuodong;

        public MyViewHolder(View view) {
            super(view);
            zkzttext = view.findViewById(R.id.zkzttext);
            yonghuleixing = view.findViewById(R.id.yonghuleixing);
            xiangoushuliang = view.findViewById(R.id.xiangoushuliang);
            goodsname = view.findViewById(R.id.goodsname);
            huodongshijian = view.findViewById(R.id.huodongshijian);
            chuangjianshijian = view.findViewById(R.id.chuangjianshijian);
            jieshuhuodong = view.findViewById(R.id.jieshuhuodong);
            llViewHolder = (LinearLayout) view;
            llViewHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // Uses the position as laid out, which can briefly differ from the adapter
                // position while changes are pending.
                mOnItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }
}
