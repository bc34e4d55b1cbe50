/*
 * Lists invalid orders with their number, time, contact, address, amount and refund reason. It
 * reports row taps to an optional listener by layout position. Binding only sets text and the list
 * is used as given.
 */
package com.ralnodor.ypd.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnodor.ypd.Bean.DdgltherrBean;
import com.ralnodor.ypd.R;

import java.util.List;

/**
 * 订单管理：无效订单
 */
public class TwoFragmeentDdglThreeAdapter extends RecyclerView.Adapter<TwoFragmeentDdglThreeAdapter.MyViewHolder> {
    private Context mContext;
    private List<DdgltherrBean.Order> mDatas;
    /**
     * Public, so callers can also set it directly instead of using setOnItemClickListener.
     */
    public OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public TwoFragmeentDdglThreeAdapter(Context context, List<DdgltherrBean.Order> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ddglthreefragmentitem, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DdgltherrBean.Order bean = mDatas.get(position);
        // For example, order_on 12 shows as "#12".
        holder.bianhao.setText("#" + bean.order_on);
        holder.xdtime.setText("下单时间：" + bean.xia_add_time);
        holder.ddhao.setText("订单号：" + bean.orderId);
        holder.name.setText("姓名：" + bean.address_name);
        holder.dianhua.setText("电话：" + bean.address_mobile);
        holder.dizhi.setText("地址：" + bean.address);
        // For example, order_sumPrice 30.5 shows as "¥ 30.5".
        holder.bendansouru.setText("¥ " + bean.order_sumPrice);
        // Shows the refund note as the reason the order became invalid.
        holder.tuikuan.setText("原因：" + bean.refund_note);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView bianhao, xdtime, ddhao, name, dianhua, dizhi, bendansouru, tuikuan;

        public MyViewHolder(View itemView) {
            super(itemView);
            bianhao = (TextView) itemView.findViewById(R.id.bianhao);
            xdtime = (TextView) itemView.findViewById(R.id.xdtime);
            ddhao = (TextView) itemView.findViewById(R.id.ddhao);
            name = (TextView) itemView.findViewById(R.id.name);
            dianhua = (TextView) itemView.findViewById(R.id.dianhua);
            dizhi = (TextView) itemView.findViewById(R.id.dizhi);
            bendansouru = (TextView) itemView.findViewById(R.id.bendansouru);
            tuikuan = (TextView) itemView.findViewById(R.id.tuikuan);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // Passes the layout position with no header offset, unlike TuPianKuAdapter, so it
                // matches a list without a header row.
                mOnItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }
}
