/*
 * Lists discount goods from the caller's list, showing title and price, and reports taps to an
 * optional listener by position. The list is used as given, so the caller must notify the adapter
 * after changing it.
 */
package com.ralnodor.ypd.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.ShopActivity;
import com.ralnodor.ypd.Bean.ShopGoodsBean;
import com.ralnodor.ypd.R;

import java.util.List;

/**
 * 打折商品选择 适配器
 */
public class ShopGoodsAdapter extends RecyclerView.Adapter<ShopGoodsAdapter.MyViewHolder> {
    private ShopActivity mContext;
    private List<ShopGoodsBean.ResultCodeBean.GoodsBeanX.ErjiBean.GoodsBean> mDatas;
    private OnItemClickListener mOnItemClickListener;

    public ShopGoodsAdapter(ShopActivity context, List<ShopGoodsBean.ResultCodeBean.GoodsBeanX.ErjiBean.GoodsBean> datas) {
        mContext = context;
        // Keeps the caller's list itself, so changes to it show after the caller notifies the
        // adapter.
        mDatas = datas;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_shopgoods, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.goodsname.setText(mDatas.get(position).getTitle());
        // Prefixes the price with a full-width yuan sign. For example, 9.9 shows as "￥9.9".
        holder.goodsprice.setText("￥" + mDatas.get(position).getPrice());
        // The position is the one captured at bind time. The listener is read at tap time, so it
        // can be set after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView goodsname, goodsprice;

        MyViewHolder(View view) {
            super(view);
            goodsname = (TextView) view.findViewById(R.id.goodsname);
            goodsprice = (TextView) view.findViewById(R.id.goodsprice);
        }
    }
}
