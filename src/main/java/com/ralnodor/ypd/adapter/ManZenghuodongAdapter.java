/*
 * Shows a RecyclerView list of "gift on reaching an amount" promotions, all in the one status
 * given by pdzt, and lets the user end a promotion or open its details. onBindViewHolder fills
 * each row from a MzhdoneBean and wires two buttons. The end button asks for confirmation, checks
 * the network and sends a GET request through OkHttp. The OkHttp callbacks run off the main
 * thread, so they report back through a Handler that is made inside the click on the main thread.
 * On success that Handler removes the row and calls the activity's requestData. The retry counter
 * ijz is shared by every row's end request.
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

import com.ralnodor.ypd.Activity.ManZengHuoDongActivity;
import com.ralnodor.ypd.Activity.ManZhengChaKAnXiangQingActivity;
import com.ralnodor.ypd.Bean.MzhdoneBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.AlertDialog;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 满送活动 适配器
 */

public class ManZenghuodongAdapter extends RecyclerView.Adapter<ManZenghuodongAdapter.MyViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so appending in setData or removing after an end
     * request also changes the activity's list; it must not be null because getItemCount reads it
     * directly.
     */
    private List<MzhdoneBean> mDatas;
    /**
     * Typed as the concrete activity because the end-success path calls its requestData and the
     * detail button starts an activity from it.
     */
    private ManZengHuoDongActivity mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Holds the last end-request URL; it is rebuilt before each attempt, including the retry in
     * onFailure.
     */
    private String url;
    /**
     * Status code for the whole list: "1" is not yet started, "2" is running, anything else is
     * ended; every row uses it.
     */
    private String pdzt;
    /**
     * Counts failed end-request attempts: the first failure sets it to 1 and retries, the second
     * reaches 2, is reset to 0 and shows the failure toast; a response also resets it.
     */
    private int ijz = 0;

    /**
     * The status is fixed for the adapter's life, so a list with another status needs a new
     * adapter.
     */
    public ManZenghuodongAdapter(ManZengHuoDongActivity context,String pdzt,List<MzhdoneBean> mDatas) {
        this.mContext = context;
        this.pdzt = pdzt;
        this.mDatas = mDatas;
    }

    //上拉加载更多
    public void setData(List<MzhdoneBean> data) {
        // A null page is ignored; an empty page appends nothing and reports an insert of zero
        // items.
        if (data != null) {
            // The insert notice starts at one past the old size; for example, 10 old items and 5
            // new report an insert at positions 11 to 15.
            int wz = mDatas.size()+1;
            mDatas.addAll(data);
            notifyItemRangeInserted(wz, data.size());
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.reitem_manzhenghuodong, parent, false);


        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // All binding sits in a try, so any exception is printed and the rest of that row's
        // binding is skipped, including the click listeners set further down.
        if(holder != null){
            try {
                final MzhdoneBean bean = mDatas.get(position);

                //设置各种状态
                if("1".equals(pdzt) || "1" == pdzt){
                    // The end button shows only for promotions that are not yet started or
                    // running; ended rows hide it with GONE, so it takes no space.
                    holder.jieshuhuodong.setVisibility(View.VISIBLE);
                    holder.budanzhuangtai.setText("待开始");
                    holder.budanzhuangtai.setTextColor(Color.parseColor("#0093EA"));
                }else if("2".equals(pdzt) || "2" == pdzt){
                    holder.jieshuhuodong.setVisibility(View.VISIBLE);
                    holder.budanzhuangtai.setText("进行中");
                    holder.budanzhuangtai.setTextColor(Color.parseColor("#4dc15d"));
                }else {
                    holder.jieshuhuodong.setVisibility(View.GONE);
                    holder.budanzhuangtai.setText("已结束");
                    holder.budanzhuangtai.setTextColor(Color.parseColor("#ff0204"));
                }

                holder.mzname.setText(bean.title);
                // Rule "1" is the spend-threshold type and shows bean.full as the amount; any
                // other value, null included, shows the specified-goods wording.
                if("1".equals(bean.rules) || "1" == bean.rules){
                    holder.mzguizhe.setText("规则：下单满"+bean.full+"元赠送");
                }else {
                    holder.mzguizhe.setText("规则：指定商品赠送");
                }

                try {
                    Spannable WordtoSpan = new SpannableString("时间："+bean.open_time+"至"+bean.over_time);
                    // Sets the two-character "时间" label at 18 density-independent pixels; flag 18
                    // is Spanned.SPAN_INCLUSIVE_INCLUSIVE. If the span call throws, the catch
                    // shows the same text without sizing.
                    WordtoSpan.setSpan(new AbsoluteSizeSpan(18, true), 0, 2 , 18);
                    holder.mzshijian.setText(WordtoSpan);
                }catch (Exception e){
                    holder.mzshijian.setText("时间："+bean.open_time+"至"+bean.over_time);
                }
                // Shows only the first gift item's title; an empty manzeng list throws here, and
                // the outer catch leaves this row without its button listeners.
                holder.spname.setText("名称："+bean.manzeng.get(0).title);

                // The confirm dialog warns that an ended promotion cannot be restarted; nothing
                // runs until the positive button is pressed.
                holder.jieshuhuodong.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog(mContext).builder().setTitle("结束活动").setMsg("活动结束后不可开启，是否结束？")
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Without a connection it only shows a toast, and no request
                                    // or Handler is made.
                                    if(!CheckUtil.isNetworkConnected(mContext)){
                                        ToastUtil.showShort("网络连接失败！");
                                    }else {
                                        // Made inside the click on the main thread, so
                                        // handleMessage runs on the UI thread and can change the
                                        // adapter. what 0 means the server reported success and
                                        // what 1 means any failure.
                                        final Handler mhandler = new Handler(){
                                            @Override
                                            public void handleMessage(Message msg) {
                                                switch (msg.what){
                                                    case 0:
                                                        try {
                                                            // Removes by the holder's current adapter position
                                                            // minus one, then calls the activity's requestData;
                                                            // errors from the removal are swallowed.
                                                            mDatas.remove(holder.getAdapterPosition()-1);
                                                            notifyItemRemoved(holder.getAdapterPosition()-1);
                                                            mContext.requestData();
                                                        }catch (Exception e){

                                                        }
                                                        break;
                                                    case 1:
                                                        try {
                                                            ToastUtil.showShort("网络连接失败！");
                                                        }catch (Exception e){

                                                        }

                                                        break;
                                                }
                                            }
                                        };
                                        try {
                                            // The URL carries the stored token, with "" as the
                                            // default when none is stored, the promotion id and
                                            // the suffix from XingZhengURl.xzurl().
                                            url  = "http://app.example/marketimportantbusiness/ImportantBusiness/MarketManZengController/end?&token="
                                                    + (String) SpUtil.get("token","") + "&id=" + bean.id +XingZhengURl.xzurl();
                                            final OkHttpClient client = new OkHttpClient();
                                            Request request = new Request.Builder()
                                                    .url(url)
                                                    .build();
                                            // The request runs asynchronously; its result comes
                                            // back to the main thread only through mhandler.
                                            client.newCall(request).enqueue(new okhttp3.Callback() {
                                                @Override
                                                public void onFailure(Call call, IOException e) {
                                                    // Because ijz is a field, failures of end requests
                                                    // from different rows at the same time add to one
                                                    // shared count.
                                                    ijz++;
                                                    if(ijz < 2){
                                                        url  = "http://app.example/marketimportantbusiness/ImportantBusiness/MarketManZengController/end?&token="
                                                                + (String) SpUtil.get("token","") + "&id=" + bean.id +XingZhengURl.xzurl();
                                                        final Request request = new Request.Builder()
                                                                .url(url)
                                                                .build();
                                                        // Retries with the same client and this same
                                                        // callback, so a second failure comes back here with
                                                        // ijz at 2.
                                                        client.newCall(request).enqueue(this);
                                                    }else {
                                                        ijz = 0;
                                                        Message message = new Message();
                                                        message.what = 1;
                                                        mhandler.sendMessage(message);
                                                    }
                                                }

                                                @Override
                                                public void onResponse(Call call, Response response) throws IOException {
                                                    try {
                                                        // A response of any kind clears the retry count
                                                        // before the body is parsed.
                                                        ijz = 0;
                                                        String string = response.body().string();

                                                        JSONObject jasonObject = new JSONObject(string);
                                                        String messtates = jasonObject.getString("code");
                                                        // Only the code "10000" counts as success; any other
                                                        // code, or a body that is not JSON with a "code"
                                                        // field, is reported as a failure.
                                                        if("10000".equals(messtates)){
                                                            Message message = new Message();
                                                            message.what = 0;
                                                            // Attaches the server's message text to the success
                                                            // message.
                                                            message.obj = jasonObject.getString("message");
                                                            mhandler.sendMessage(message);
                                                        }else {
                                                            Message message = new Message();
                                                            message.what = 1;
                                                            mhandler.sendMessage(message);
                                                        }
                                                    }catch (JSONException e){
                                                        Message message = new Message();
                                                        message.what = 1;
                                                        mhandler.sendMessage(message);
                                                    }
                                                }
                                            });
                                        }catch (Exception e){
                                            // Also covers errors thrown while the URL or request
                                            // is being built, which are reported like a network
                                            // failure.
                                            Message message = new Message();
                                            message.what = 1;
                                            mhandler.sendMessage(message);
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

                // Opens the detail screen with the whole bean as the "mDatas" extra, cast to
                // Serializable. A failed cast or start is caught and only printed.
                holder.hdckxq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent();
                            // Uses the position captured at bind time, so after rows are removed
                            // this can point to a different item until the row is bound again.
                            intent.putExtra("mDatas", (Serializable) mDatas.get(position));
                            intent.setClass(mContext, ManZhengChaKAnXiangQingActivity.class);
                            mContext.startActivity(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Caches the row's views once per inflated item, so binding does not look them up again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView budanzhuangtai;
        TextView mzname;
        TextView spname;
        TextView mzguizhe;
        TextView mzshijian;
        TextView mztongxiang;
        TextView jieshuhuodong;
        TextView hdckxq;

        RelativeLayout llViewHolder;

        public MyViewHolder(View view) {
            super(view);

            budanzhuangtai = (TextView) view.findViewById(R.id.budanzhuangtai);
            mzname = (TextView) view.findViewById(R.id.mzname);
            spname = (TextView) view.findViewById(R.id.spname);
            mzguizhe = (TextView) view.findViewById(R.id.mzguizhe);
            mzshijian = (TextView) view.findViewById(R.id.mzshijian);
            mztongxiang = (TextView) view.findViewById(R.id.mztongxiang);
            jieshuhuodong = (TextView) view.findViewById(R.id.jieshuhuodong);
            hdckxq = (TextView) view.findViewById(R.id.hdckxq);

            // The root of reitem_manzhenghuodong must be a RelativeLayout, or this cast throws
            // when the holder is created.
            llViewHolder = (RelativeLayout) view;

        }
    }


    /**
     * Declared callback for row clicks; the adapter stores it through setOnItemClickListener.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
