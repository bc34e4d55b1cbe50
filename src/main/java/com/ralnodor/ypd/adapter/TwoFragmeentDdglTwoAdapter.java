/*
 * Shows each order in a RecyclerView row and lets the row load and show that order's goods on
 * demand. onBindViewHolder fills the row's text fields from a DdgloneBean.Order. It then switches
 * between a pre-order look and a normal look, based on whether songtime passes
 * MyUtils.valiDateTimeWithLongFormat. Tapping the expand label sends an OkHttp request for the
 * order's goods off the main thread. A Handler created on the tapping thread receives the parsed
 * list and inflates one ddglspitem row per goods line into the shangping container. Phone taps
 * start dial intents, and whole-row taps go to the registered OnItemClickListener with the layout
 * position.
 */
package com.ralnodor.ypd.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ralnodor.ypd.Bean.DdgloneBean;
import com.ralnodor.ypd.Bean.DdgloneBeanLieBiao;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.MyUtils;
import com.ralnodor.ypd.Utils.VersionUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import java.io.IOException;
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
 * 订单管理订单所有
 */

public class TwoFragmeentDdglTwoAdapter extends RecyclerView.Adapter<TwoFragmeentDdglTwoAdapter.MyViewHolder> {
    /**
     * Goods lines list kept for the adapter. Each successful fetch passes its own list to its
     * row's handler rather than replacing this one.
     */
    private List<DdgloneBeanLieBiao> ddsplb = new ArrayList<>();
    private Context mContext;
    /**
     * The same list object the caller passed in: setData appends to it, so the caller's list grows
     * too.
     */
    private List<DdgloneBean.Order> mDatas;
    public OnItemClickListener mOnItemClickListener;
    /**
     * Receives the tapped row view and its layout position at the moment of the click.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    public TwoFragmeentDdglTwoAdapter(Context context,List<DdgloneBean.Order> datas) {
        mContext = context;
        mDatas = datas;
    }
    /**
     * Appends rather than replaces, and a null argument is ignored. The old size is read before
     * addAll: with 10 rows and 5 new ones, this notifies an insert of 5 starting at index 10.
     */
    public void setData(List<DdgloneBean.Order> data){
        if(data!=null){
            int size =mDatas.size();
            mDatas.addAll(data);
            notifyItemRangeInserted(size,data.size());
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving attachment to the RecyclerView.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ddgltwofragmentitem, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder,final int position) {
        if(holder!=null){
            // Any exception while binding is caught here, so binding simply stops at the failing
            // step instead of crashing the list.
            try{

                final DdgloneBean.Order bean=mDatas.get(position);
                holder.bianhao.setText("#"+bean.order_on);
                holder.xdtime.setText("下单时间："+bean.xia_add_time);
                holder.bendansouru.setText("¥ "+bean.turnover);
                holder.ddhao.setText("订单号："+bean.orderId);
                holder.name.setText("姓名："+bean.address_name);
                holder.dianhua.setText("电话："+bean.address_mobile);
                //判断是否是预订单
                String ydd=bean.songtime;
                // The order of the checks does not matter for null, because "".equals(null) is
                // false. Only a non-empty songtime that the validator accepts selects the
                // pre-order layout.
                if(!"".equals(ydd)&&ydd!=null){
                    boolean b=MyUtils.valiDateTimeWithLongFormat(bean.songtime);
                    if(b){
                        // Pre-order look: hides the plain number, shows the pre-order block with
                        // its own copy of the number, uses the red background and prefixes the
                        // scheduled time.
                        holder.bianhao.setVisibility(View.GONE);
                        holder.yddlayout.setVisibility(View.VISIBLE);
                        holder.bianhaoyu.setText("#"+bean.order_on);
                        holder.ddbjkj.setBackgroundResource(R.color.yddred);
                        holder.yudingdantwo.setText("【预送达】 "+bean.songtime);
                    }else{
                        // Both branches set every view the other one changes, because a recycled
                        // holder still carries the previous order's state.
                        holder.yddlayout.setVisibility(View.GONE);
                        holder.bianhao.setVisibility(View.VISIBLE);
                        holder.ddbjkj.setBackgroundResource(R.color.zhucolor);
                        holder.yudingdantwo.setText("尽快送达");
                    }
                }else{
                    holder.yddlayout.setVisibility(View.GONE);
                    holder.bianhao.setVisibility(View.VISIBLE);
                    holder.ddbjkj.setBackgroundResource(R.color.zhucolor);
                    holder.yudingdantwo.setText("尽快送达");
                }
                // Dials the customer's number; an exception from starting the call, such as a
                // missing permission, is caught and ignored.
                holder.dianhua.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        try{
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + bean.address_mobile));
                            mContext.startActivity(intent);
                        }catch(Exception ex){}
                    }
                });
                // Every bind starts collapsed, so a recycled holder never shows another order's
                // goods.
                holder.shangping.setVisibility(View.GONE);
                holder.textzankai.setText("展开 ▼");
                holder.textzankai.setOnClickListener(new View.OnClickListener() {
                    // Expanded state of this row; a new listener is made on each bind, so it
                    // starts false along with the collapsed view.
                    boolean dianji=false;
                    @Override
                    public void onClick(View view) {
                        if(!dianji){
                            // Each fetch hands its own list to the handler through the message, so
                            // this field is only cleared here.
                            ddsplb.clear();
                            // A Handler built without a Looper uses the looper of the thread
                            // running this click, the UI thread. handleMessage can therefore touch
                            // the views that the OkHttp callback thread must not.
                            final Handler mhandler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (msg.what == 1) {
                                        // Old goods rows are removed first, so expanding the same
                                        // row again replaces its goods rather than adding a second
                                        // copy.
                                        holder.shangping.removeAllViews();
                                        List<DdgloneBeanLieBiao> ddsplb = (List<DdgloneBeanLieBiao>) msg.obj;
                                        for (int i = 0; i < ddsplb.size(); i++) {
                                            try{
                                                LinearLayout ddglspit = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.ddglspitem, null);
                                                TextView goodsname = (TextView) ddglspit.findViewById(R.id.goodsname);
                                                TextView goodsgeshu = (TextView) ddglspit.findViewById(R.id.goodsgeshu);
                                                TextView goodspice = (TextView) ddglspit.findViewById(R.id.goodspice);
                                                goodsname.setText(ddsplb.get(i).title);
                                                goodsgeshu.setText("x "+ddsplb.get(i).quantity);
                                                goodspice.setText(ddsplb.get(i).price);
                                                holder.shangping.addView(ddglspit);
                                            }catch (Exception e){}

                                        }
                                    }
                                }
                            };
                            // The query carries the order id, the app's local version and the
                            // suffix returned by XingZhengURl.xzurl().
                            String urls = "https://api.example/marketimportantbusiness/ImportantBusiness/OrderManager/odel?&orderId=" + bean.orderId + "&version="+VersionUtil.getLocalVersion(mContext) + XingZhengURl.xzurl();
                            OkHttpClient mOkHttpClient = new OkHttpClient();
                            final Request request = new Request.Builder().url(urls).build();
                            final Call call = mOkHttpClient.newCall(request);
                            // enqueue returns at once and runs the callbacks on an OkHttp worker
                            // thread, so the lines below run before any response arrives.
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {

                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    try{
                                        String result = response.body().string();
                                        JSONObject obj = new JSONObject(result);
                                        String code = obj.getString("code");
                                        // Only code "10000" counts as success. The goods list is
                                        // read from the "resultCode" field as JSON and parsed with
                                        // a Gson TypeToken into DdgloneBeanLieBiao items.
                                        if ("10000".equals(code)) {
                                            List<DdgloneBeanLieBiao> list = (List<DdgloneBeanLieBiao>) JsonUtil.parseJsonToList(obj.getString("resultCode"), new TypeToken<List<DdgloneBeanLieBiao>>() {}.getType());
                                            Message m = new Message();
                                            m.what = 1;
                                            m.obj = list;
                                            // Hands the list to the UI-thread handler; what 1 is
                                            // the only value handleMessage acts on.
                                            mhandler.sendMessage(m);
                                        }
                                    }catch (JSONException ex){}
                                }
                            });

                            // The area is shown and the label flipped immediately, and the goods
                            // fill in once the handler runs.
                            holder.shangping.setVisibility(View.VISIBLE);
                            holder.textzankai.setText("收起 ▲");
                            dianji=true;
                        }else{
                            // Collapsing only hides the area; its rows stay until the next
                            // expansion removes them.
                            holder.shangping.setVisibility(View.GONE);
                            holder.textzankai.setText("展开 ▼");
                            dianji=false;
                        }
                    }
                });



                holder.dizhi.setText("地址："+bean.address);
                holder.qishouname.setText("骑手："+bean.qi_name);
                holder.qishoudianhua.setText(bean.qi_mobile);
                holder.qishoudianhua.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        try{
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + bean.qi_mobile));
                            mContext.startActivity(intent);
                        }catch(Exception ex){}
                    }
                });
                holder.qishousdsj.setText("送达时间：  "+bean.qi_wancheng_time);
            }catch (Exception ex){}
        }


    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up each child view once per inflated row, and also makes the whole row clickable.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView bianhaoyu;
        RelativeLayout ddbjkj;
        LinearLayout yddlayout;
        TextView textzankai;
        LinearLayout shangping;
        TextView bianhao;
        TextView xdtime;
        TextView name;
        TextView dianhua;
        TextView dizhi;
        TextView bendansouru;
        TextView jiedanbut;
        TextView ddhao;
        TextView qishouname;
        TextView qishoudianhua;
        TextView yudingdantwo;
        TextView qishousdsj;
        LinearLayout llViewHolder;
        public MyViewHolder(View itemView) {
            super(itemView);
            bianhaoyu= (TextView) itemView.findViewById(R.id.bianhaoyu);
            ddbjkj= (RelativeLayout) itemView.findViewById(R.id.ddbjkj);
            yddlayout= (LinearLayout) itemView.findViewById(R.id.yddlayout);
            textzankai= (TextView) itemView.findViewById(R.id.textzankai);
            shangping= (LinearLayout) itemView.findViewById(R.id.shangping);
            bianhao= (TextView) itemView.findViewById(R.id.bianhao);
            xdtime= (TextView) itemView.findViewById(R.id.xdtime);
            name= (TextView) itemView.findViewById(R.id.name);
            dianhua= (TextView) itemView.findViewById(R.id.dianhua);
            dizhi= (TextView) itemView.findViewById(R.id.dizhi);
            bendansouru= (TextView) itemView.findViewById(R.id.bendansouru);
            jiedanbut= (TextView) itemView.findViewById(R.id.jiedanbut);
            ddhao= (TextView) itemView.findViewById(R.id.ddhao);
            qishouname= (TextView) itemView.findViewById(R.id.qishouname);
            qishoudianhua= (TextView) itemView.findViewById(R.id.qishoudianhua);
            yudingdantwo= (TextView) itemView.findViewById(R.id.yudingdantwo);
            qishousdsj= (TextView) itemView.findViewById(R.id.qishousdsj);

            // The item layout's root must be a LinearLayout, or this cast throws when the holder
            // is created.
            llViewHolder = (LinearLayout)itemView;
            llViewHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener!=null){
                // getLayoutPosition gives the position as currently laid out, which can differ
                // from the adapter position while updates are pending.
                mOnItemClickListener.onItemClick(v,getLayoutPosition());
            }
        }
    }
}
