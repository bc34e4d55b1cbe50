/*
 * Renders a selectable list of GoodsBeanX names, each row holding a nested RecyclerView of that
 * entry's getErji() sub-entries. One row at a time is highlighted through selectedPosition.
 * Tapping a row moves the highlight, rebinds the whole list and posts a CategoryItemEvent on the
 * default EventBus. Tapping a sub-entry posts a CategoryItemEventErji carrying both indexes, so
 * subscribers to these events are what react to a selection.
 */
package com.ralnodor.ypd.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Bean.ShopGoodsBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CategoryItemEvent;
import com.ralnodor.ypd.Utils.CategoryItemEventErji;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LeftShopGoodsAdapter extends RecyclerView.Adapter<LeftShopGoodsAdapter.LeftMyViewHolder>{

    private Context mContext;
    private LayoutInflater inflater;
    private List<ShopGoodsBean.ResultCodeBean.GoodsBeanX>goodsBeans;
    /**
     * Index of the highlighted row. It starts at 0, so on first display the first row is
     * highlighted, and it is expanded if it has more than one sub-entry.
     */
    private int selectedPosition = 0;

    public LeftShopGoodsAdapter(List<ShopGoodsBean.ResultCodeBean.GoodsBeanX> goodsBeans, Context mContext) {
        this.goodsBeans = goodsBeans;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public LeftMyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LeftMyViewHolder holder = new LeftMyViewHolder(inflater.inflate(R.layout.item_left_shopgoods,parent,false));
        return  holder;
    }

    @Override
    public void onBindViewHolder(final LeftMyViewHolder holder, final int position) {

       holder.item.setText(goodsBeans.get(position).getName().toString().trim());
       // The selected row gets a white background, red text and a white hsbsf strip, and its
       // nested list shows only with at least two sub-entries, so a single sub-entry stays hidden.
       // Other rows are set transparent with grey text and a hidden nested list. Both branches set
       // every styled view because holders are recycled.
       if (selectedPosition == position){
           holder.llViewHolder.setBackgroundColor(Color.parseColor("#ffffff"));
           holder.item.setTextColor(Color.parseColor("#ff0000"));
           holder.hsbsf.setBackgroundColor(Color.parseColor("#ffffff"));

           if (goodsBeans.get(position).getErji().size()>1){
               holder.mGroup.setVisibility(View.VISIBLE);
           }else {
               holder.mGroup.setVisibility(View.GONE);
           }

       }else {
           holder.llViewHolder.setBackgroundColor(Color.TRANSPARENT);
           holder.item.setTextColor(Color.parseColor("#393939"));
           holder.hsbsf.setBackgroundColor(Color.TRANSPARENT);
           holder.mGroup.setVisibility(View.GONE);
       }

        // A new layout manager and sub-adapter are built on every bind, since a recycled holder
        // may last have shown another row's sub-entries. Stacking from the end lays nested items
        // out from the bottom. With nested scrolling off, scroll gestures go to the outer list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setStackFromEnd(true);
        holder.mGroup.setLayoutManager(layoutManager);
        holder.mGroup.setHasFixedSize(true);
        holder.mGroup.setNestedScrollingEnabled(false);

        final SpEeJifenleiAdapter erfladapter = new SpEeJifenleiAdapter(goodsBeans.get(position).getErji());
        holder.mGroup.setAdapter(erfladapter);

        erfladapter.addOnItemClickListener(new SpEeJifenleiAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, List list, final int position2) {
                    // Marks the tapped sub-entry in the nested adapter and repaints it. It then
                    // posts position2, the sub-entry index, together with position, the parent row
                    // index.
                    erfladapter.setSelectedPosition(position2);
                    erfladapter.notifyDataSetChanged();
                EventBus.getDefault().post(new CategoryItemEventErji(position2,position));
            }
        });

        // A row tap selects the row, toggles the nested list and posts CategoryItemEvent. The
        // highlight follows selectedPosition, which this tap updates.
        holder.llViewHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // 在此处点击二级分类可展开
                if (goodsBeans.get(position).getErji().size()>1){
                    holder.mGroup.setVisibility(View.VISIBLE);
                }else {
                    holder.mGroup.setVisibility(View.GONE);
                }


                // Example: with row 0 selected, tapping row 3 sets selectedPosition to 3. The full
                // rebind then repaints row 0 transparent with its nested list hidden, and row 3
                // white with red text.
                selectedPosition = position;
                notifyDataSetChanged();
                EventBus.getDefault().post(new CategoryItemEvent(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        if (goodsBeans != null){
            return goodsBeans.size();
        }
        return 0;
    }

    public class LeftMyViewHolder extends RecyclerView.ViewHolder{

        private TextView item;
        private View hsbsf;
        RelativeLayout llViewHolder;
        private RecyclerView mGroup;

        public LeftMyViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item);
            hsbsf = itemView.findViewById(R.id.hsbsf);
            mGroup = itemView.findViewById(R.id.rl_group);
            llViewHolder = (RelativeLayout) itemView.findViewById(R.id.item_layout);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }
}
