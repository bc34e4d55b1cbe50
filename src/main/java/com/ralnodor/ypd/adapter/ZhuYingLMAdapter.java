/*
 * Lists main business categories by name and passes taps to an optional listener. The tapped
 * position is read when the tap happens. A null list shows as empty.
 */
package com.ralnodor.ypd.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnodor.ypd.Bean.ZhuYingBean;
import com.ralnodor.ypd.R;

import java.util.List;

/**
 * 主营类目列表
 */
public class ZhuYingLMAdapter extends RecyclerView.Adapter<ZhuYingLMAdapter.ViewHolder> {

    private final Context context;
    /**
     * The reference is fixed, but the list contents can change under the adapter when the caller
     * updates them.
     */
    private final List<ZhuYingBean> list;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    public ZhuYingLMAdapter(Context context, List<ZhuYingBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_zhuying, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tv_name.setText(list.get(position).name);
        // getAdapterPosition is read at tap time, so it reflects moves since binding. It can be
        // RecyclerView.NO_POSITION (-1) while a removal is pending.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
