/*
 * Lists second-level goods categories and marks one as selected in red. selectedPosition holds the
 * mark. Taps pass the view, the whole list and the position to an optional listener, which looks
 * up the chosen category.
 */
package com.ralnodor.ypd.Adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnodor.ypd.Bean.ShopGoodsBean;
import com.ralnodor.ypd.R;

import java.util.List;

/**
 * 商品二级分类 适配器
 */
public class SpEeJifenleiAdapter extends RecyclerView.Adapter<SpEeJifenleiAdapter.MyViewHolder> {
    private List<ShopGoodsBean.ResultCodeBean.GoodsBeanX.ErjiBean> mDatas;
    private OnRecyclerItemClickListener mListener;
    /**
     * -1 means no row is selected, since no position equals -1.
     */
    private int selectedPosition = -1;

    public SpEeJifenleiAdapter(List<ShopGoodsBean.ResultCodeBean.GoodsBeanX.ErjiBean> datas) {
        mDatas = datas;
    }

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, List list, int position);
    }

    public void addOnItemClickListener(OnRecyclerItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Only stores the index. Colours change when rows are bound again, so the caller triggers a
     * refresh.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spee_jifenlei, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.erji.setText(mDatas.get(position).getName());
        // For example, with selectedPosition 2, row 2 is red and the others are dark grey.
        holder.erji.setTextColor(Color.parseColor(position == selectedPosition ? "#ff0000" : "#393939"));
        holder.erji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Passes the backing list so the listener can read the tapped category
                    // directly.
                    mListener.onItemClick(v, mDatas, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView erji;

        MyViewHolder(View view) {
            super(view);
            erji = (TextView) view.findViewById(R.id.erji);
        }
    }
}
