/*
 * Lists a shop's coupon activities and lets the user end one or open its details. The status code
 * pdzt is fixed for the whole adapter. It decides the status label, its colour and whether the end
 * button shows on every row. Ending asks for confirmation, checks connectivity, then sends an
 * OkHttp GET in the background. A failed request is retried once against a second base URL. The
 * outcome is posted to a Handler so that the row removal, the activity's requestData reload or the
 * error toast run on the main thread. The details button passes the row's YhQBean to the details
 * activity as a Serializable extra.
 */
package com.ralnodor.ypd.Adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.JinDianLingQuanActivity;
import com.ralnodor.ypd.Activity.YouHuiQuanChaKAnXiangQingActivity;
import com.ralnodor.ypd.Bean.YhQBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.AlertDialog;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.MyUrlUtils;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class JinDainLingQuanAdapter extends RecyclerView.Adapter<JinDainLingQuanAdapter.MyViewHolder> {
    private JinDianLingQuanActivity mContext;
    private String pdzt;
    /**
     * The caller's list, kept and appended to rather than copied.
     */
    private List<YhQBean> mDatas;
    /**
     * Failure count shared by every end request from this adapter. It returns to 0 after any
     * response or after the second failure.
     */
    private int retryCount = 0;
    /**
     * Address of the latest end request, rebuilt for each attempt.
     */
    private String url;

    public JinDainLingQuanAdapter(JinDianLingQuanActivity mContext, String pdzt, List<YhQBean> mDatas) {
        this.mContext = mContext;
        this.pdzt = pdzt;
        this.mDatas = mDatas;
    }

    /**
     * A null batch is ignored. Otherwise only the appended range is announced, starting at the old
     * size.
     */
    public void setData(List<YhQBean> newsBean) {
        if (newsBean != null) {
            int p = mDatas.size();
            mDatas.addAll(newsBean);
            notifyItemRangeInserted(p, newsBean.size());
        }
    }

    /**
     * 声明自定义的接口
     */
    public interface OnItemClickListener {
        /**
         * @param view     点击的item的视图
         * @param position 点击的item的位置
         */
        void onItemClick(View view, int position);
    }

    public OnItemClickListener mOnItemClickListener;

    /**
     * 使用接口回调的形式，设置监听器
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.reitem_jindianlingquan, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (holder != null) {
            try {
                final YhQBean yhQBean = mDatas.get(position);
                // Status "1" and status "2" each show the end button with their own label and
                // colour. Any other value, null included, shows the ended label and hides the
                // button.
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
                }
                holder.mzname.setText(yhQBean.notice);
                // A typeid of "6" shows the claim-on-entering-store rule. Any other value, null
                // included, shows the claim-after-ordering rule.
                if ("6".equals(yhQBean.typeid) || "6" == yhQBean.typeid) {
                    holder.mzguizhe.setText("规则：进店领取");
                } else {
                    holder.mzguizhe.setText("规则：下单后领取");
                }
                try {
                    // Builds the time range as the label, the open time, a separator and the close
                    // time.
                    Spannable WordtoSpan = new SpannableString("时间：" + yhQBean.open_time + "至" + yhQBean.over_time);
                    // The first two characters, the time label, are set to 18 dp; the true flag
                    // selects dip units. If styling throws, the catch below sets the same text
                    // without styling.
                    WordtoSpan.setSpan(new AbsoluteSizeSpan(18, true), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    holder.mzshijian.setText(WordtoSpan);
                } catch (Exception e) {
                    holder.mzshijian.setText("时间：" + yhQBean.open_time + "至" + yhQBean.over_time);
                }
                // The confirm handler captures the bean bound to this row, so the id sent is that
                // bean's id.
                holder.jieshuhuodong.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog(mContext).builder()
                                .setTitle("结束活动")
                                .setMsg("活动结束后不可开启，是否结束？")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Without a network, the user sees a toast and no request
                                        // or Handler is created.
                                        if (!CheckUtil.isNetworkConnected(mContext)) {
                                            ToastUtil.showShort("网络连接失败！");
                                            return;
                                        }
                                        // Created inside the click, which runs on the main thread,
                                        // so its messages are handled on that thread. what = 0
                                        // means the coupon was ended, and what = 1 means any
                                        // failure.
                                        final Handler mhandler = new Handler() {
                                            @Override
                                            public void handleMessage(Message msg) {
                                                switch (msg.what) {
                                                    case 0:
                                                        try {
                                                            // Removes the list entry one before the holder's
                                                            // adapter position, announces that slot, then has
                                                            // the activity reload. Errors in this step are
                                                            // ignored.
                                                            mDatas.remove(holder.getAdapterPosition() - 1);
                                                            notifyItemRemoved(holder.getAdapterPosition() - 1);
                                                            mContext.requestData();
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
                                            // The first attempt builds the address from the
                                            // getFullURL base.
                                            url = MyUrlUtils.getFullURL("http://shop.example/marketimportantbusiness/ImportantBusiness/YouHuiQuanController/end?");
                                            // The token comes from SpUtil with "" as the default.
                                            // It is followed by the coupon id and the suffix from
                                            // XingZhengURl.xzurl().
                                            url = url + "&token=" + (String) SpUtil.get("token", "") + "&id=" + yhQBean.id + XingZhengURl.xzurl();
                                            // Declared final so the failure callback can reuse the
                                            // same client for the retry.
                                            final OkHttpClient mOkhttpClient = new OkHttpClient();
                                            Request mrequest = new Request.Builder().url(url).build();
                                            Call mCall = mOkhttpClient.newCall(mrequest);
                                            mCall.enqueue(new Callback() {
                                                @Override
                                                public void onFailure(Call call, IOException e) {
                                                    // Retries once. The first failure raises retryCount
                                                    // to 1 and resends through this same callback using
                                                    // the getFullURLtwo base. The second failure raises
                                                    // it to 2, resets it to 0 and reports failure.
                                                    retryCount++;
                                                    if (retryCount < 2) {
                                                        url = MyUrlUtils.getFullURLtwo("http://shop.example/marketimportantbusiness/ImportantBusiness/YouHuiQuanController/end?");
                                                        url = url + "&token=" + (String) SpUtil.get("token", "") + "&id=" + yhQBean.id + XingZhengURl.xzurl();
                                                        Request mrequest = new Request.Builder().url(url).build();
                                                        mOkhttpClient.newCall(mrequest).enqueue(this);
                                                    } else {
                                                        retryCount = 0;
                                                        Message message = new Message();
                                                        message.what = 1;
                                                        mhandler.sendMessage(message);
                                                    }
                                                }

                                                @Override
                                                public void onResponse(Call call, Response response) throws IOException {
                                                    try {
                                                        // Any response resets the counter, so the next end
                                                        // request again has a retry available.
                                                        retryCount = 0;
                                                        String result = response.body().string();
                                                        JSONObject jsonObject = new JSONObject(result);
                                                        // Only a code of "10000" counts as success. Other
                                                        // codes and bodies that are not valid JSON are
                                                        // reported as failures.
                                                        if ("10000".equals(jsonObject.getString("code"))) {
                                                            Message message = new Message();
                                                            message.what = 0;
                                                            message.obj = jsonObject.getString("message");
                                                            mhandler.sendMessage(message);
                                                        } else {
                                                            Message message = new Message();
                                                            message.what = 1;
                                                            mhandler.sendMessage(message);
                                                        }
                                                    } catch (JSONException e) {
                                                        Message message = new Message();
                                                        message.what = 1;
                                                        mhandler.sendMessage(message);
                                                    }


                                                }
                                            });

                                        } catch (Exception e) {
                                            // Errors while building or enqueueing the request are
                                            // reported with the same failure message.
                                            Message message = new Message();
                                            message.what = 1;
                                            mhandler.sendMessage(message);
                                        }
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            // Cancel takes no further action.
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();

                    }
                });
                holder.hdckxq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent();
                            // Passes the entry one before the holder's current adapter position.
                            // The cast requires that entry to be Serializable at run time.
                            intent.putExtra("mDatas", (Serializable) mDatas.get(holder.getAdapterPosition() - 1));
                            intent.setClass(mContext, YouHuiQuanChaKAnXiangQingActivity.class);
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                // Any error while binding is printed, and the row may be left partly filled.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView budanzhuangtai, mzname, mzguizhe, mzshijian, mztongxiang, jieshuhuodong, hdckxq;
        RelativeLayout llViewHolder;

        public MyViewHolder(View view) {
            super(view);

            budanzhuangtai = view.findViewById(R.id.budanzhuangtai);
            mzname = view.findViewById(R.id.mzname);
            mzguizhe = view.findViewById(R.id.mzguizhe);
            mzshijian = view.findViewById(R.id.mzshijian);
            mztongxiang = view.findViewById(R.id.mztongxiang);
            jieshuhuodong = view.findViewById(R.id.jieshuhuodong);
            hdckxq = view.findViewById(R.id.hdckxq);

            // The root of the item layout must be a RelativeLayout for this cast to succeed. Taps
            // on the row go to mOnItemClickListener, except on the two buttons, which have their
            // own listeners.
            llViewHolder = (RelativeLayout) view;
            //设置点击事件
            llViewHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored. Otherwise the layout position at the time of
            // the tap is reported.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }
}
