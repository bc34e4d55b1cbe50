/*
 * Shows a list of goods rows inside the ChooseBargainGoods screen and reports the tapped row back
 * through the bargainJihePosition callback. The screen fills the list with setData, which appends,
 * and empties it with clearr, and each call redraws the whole list. Binding fills the title,
 * price, stock, sold count and first picture, and a row click hands all of that row's fields to
 * the registered callback.
 */
package com.ralnodor.ypd.Adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnodor.ypd.Activity.ChooseBargainGoods;
import com.ralnodor.ypd.Bean.GoodsOpenRedSearchBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.MyUrlUtilsImage;

import java.util.ArrayList;
import java.util.List;

public class BargainGoodsRecyclerAdapter extends RecyclerView.Adapter<BargainGoodsRecyclerAdapter.ViewHolder> {
    ChooseBargainGoods context;
    List<GoodsOpenRedSearchBean.ListBean> mList;
    /**
     * Set through setmbargainJihePosition. Row clicks call it with no null check, so it must be
     * set before any row can be tapped.
     */
    private bargainJihePosition mbargainJihePosition;

    public BargainGoodsRecyclerAdapter(ChooseBargainGoods context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    public void clearr() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to what is already shown, so a fresh search needs clearr first. The whole list is
     * redrawn, not just the new range.
     */
    public void setData(List<GoodsOpenRedSearchBean.ListBean> data) {
        mList.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BargainGoodsRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.goods_bargainsou_recycler_item, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final BargainGoodsRecyclerAdapter.ViewHolder holder, final int position) {
        holder.title.setText(mList.get(position).title);
        // The price string is parsed as a double, so "12" shows as ¥12.0, and a non-numeric price
        // throws during binding.
        double v = Double.valueOf(mList.get(position).price);
        holder.price.setText("¥" + v);
        holder.kucun.setText("库存 " + mList.get(position).repertory);
        holder.yishou.setText("已售 " + mList.get(position).sales_number);
        // pic may hold several comma-separated paths. Only the first is loaded, so "a,b" loads a,
        // and the launcher icon is shown while loading and on failure.
        Glide.with(context)
                .load(MyUrlUtilsImage.getFullURL(mList.get(position).pic.split(",")[0]))
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(holder.goodsicon);

        //接口回调
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the raw pic string with every path, not just the one shown, and the price
                // as received rather than the parsed value.
                mbargainJihePosition.success(mList.get(position).market_id, mList.get(position).id, mList.get(position).pic, mList.get(position).price, mList.get(position).repertory, mList.get(position).sales_number, mList.get(position).title,mList.get(position).is_active);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView goodsicon;
        private TextView title;
        private TextView kucun;
        private TextView yishou;
        private TextView price;

        public ViewHolder(View view) {
            super(view);

            goodsicon = view.findViewById(R.id.goodsicon);
            title = view.findViewById(R.id.title);
            kucun = view.findViewById(R.id.kucun);
            yishou = view.findViewById(R.id.yishou);
            price = view.findViewById(R.id.price);
        }
    }

    public void setmbargainJihePosition(bargainJihePosition mbargainJihePosition) {
        this.mbargainJihePosition = mbargainJihePosition;
    }

    public interface bargainJihePosition {
        void success(String market_id, String id, String img, String price, String repertory, String sales_number, String title,String activi);
    }
}
