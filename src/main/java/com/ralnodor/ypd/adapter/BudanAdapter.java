/*
 * Lists orders as rows that all share one review state, given at construction: pending, approved,
 * or refused with a reason. The list passed in is kept and grown in place by setData, which
 * notifies only the inserted range. Each row shows the time, customer name, phone, address, note,
 * total and order number. Tapping the phone starts a call, and tapping the row reports its
 * position to an optional OnItemClickListener.
 */
package com.ralnodor.ypd.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Bean.BdxsBean;
import com.ralnodor.ypd.R;

import java.util.List;

public class BudanAdapter extends RecyclerView.Adapter<BudanAdapter.MyViewHolder> {

    private Context mContext;
    private List<BdxsBean> mDatas;
    private String pdzt;//0待审核，1通过，其他拒绝
    public OnItemClickListener mOnItemClickListener;

    /**
     * The list is stored by reference, not copied, so it must not be null. Changes the caller
     * makes to it appear here after a notify.
     */
    public BudanAdapter(Context context, String pdzt2, List<BdxsBean> mDatas) {
        mContext = context;
        pdzt = pdzt2;
        this.mDatas = mDatas;
    }

    public void setData(List<BdxsBean> datas) {
        if (datas != null) {
            // The old size is the start of the inserted range: with 5 rows and 3 new ones, rows 5
            // to 7 are announced. A null list is ignored.
            int position = mDatas.size();
            mDatas.addAll(datas);
            notifyItemRangeInserted(position, datas.size());
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = new MyViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.reitem_budan, parent, false));

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (holder != null) {
            try {
                final BdxsBean bean = mDatas.get(position);
                // Every branch sets the reason line's visibility, because holders are recycled and
                // a refused row's reason would otherwise linger on a pending or approved row. Any
                // value other than "0" or "1", including null, counts as refused.
                if ("0".equals(pdzt) || "0" == pdzt) {
                    holder.jujueliyou.setVisibility(View.GONE);
                    holder.budanzhuangtai.setText("审核中");
                    holder.budanzhuangtai.setTextColor(Color.parseColor("#0093EA"));
                } else if ("1".equals(pdzt) || "1" == pdzt) {
                    holder.jujueliyou.setVisibility(View.GONE);
                    holder.budanzhuangtai.setText("已通过");
                    holder.budanzhuangtai.setTextColor(Color.parseColor("#4dc15d"));
                } else {
                    holder.jujueliyou.setVisibility(View.VISIBLE);
                    holder.budanzhuangtai.setText("已拒绝");
                    holder.budanzhuangtai.setTextColor(Color.parseColor("#ff0204"));
                    holder.jujueliyou.setText("拒绝原因：" + bean.reason);
                }

                holder.xdtime.setText("补单时间: "+bean.replace_time);
                holder.name.setText("客户姓名：" + bean.userName);
                holder.dianhua.setText("客户电话：" + bean.mobile);
                // A new listener is set on each bind so the call uses this row's number. Failures,
                // such as a missing call permission, are dropped silently.
                holder.dianhua.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:"+bean.mobile));
                            mContext.startActivity(intent);
                        }catch (Exception e){

                        }
                    }
                });

                holder.dizhi.setText("收货地址：" + bean.address);
                holder.beizhu.setText("备        注：" + bean.note);
                holder.zje.setText("总  金  额：" + bean.price);
                holder.bddingdanhao.setText("订单号：" + bean.orderId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout llViewHolder;
        TextView budanzhuangtai;
        TextView xdtime;
        TextView jujueliyou;
        TextView name;
        TextView dianhua;
        TextView dizhi;
        TextView zje;
        TextView beizhu;
        TextView bddingdanhao;

        public MyViewHolder(View view) {
            super(view);
            budanzhuangtai = view.findViewById(R.id.budanzhuangtai);
            xdtime = view.findViewById(R.id.xdtime);
            jujueliyou = view.findViewById(R.id.jujueliyou);
            name = view.findViewById(R.id.name);
            dianhua = view.findViewById(R.id.dianhua);
            dizhi = view.findViewById(R.id.dizhi);
            zje = view.findViewById(R.id.zje);
            beizhu = view.findViewById(R.id.beizhu);
            bddingdanhao = view.findViewById(R.id.bddingdanhao);

            // The item layout's root must be a RelativeLayout or this cast throws. The whole row
            // becomes the click target.
            llViewHolder = ((RelativeLayout) view);
            llViewHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // Reports the layout position at tap time, which can differ from the adapter
                // position while changes are still pending.
                mOnItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }

    }

    /**
     * Optional: with none set, row taps do nothing.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
