/*
 * Lists goods from a search result with a checkbox on each row and tracks which ones the user
 * picks. Per-position checked flags live in map, and the ids of picked items live in
 * multipleFileList. Each toggle also sets the item's own checked flag. Every toggle passes the id
 * list, its size and the live map to the JihePosition callback, so setmJihePosition must be called
 * before any row can be toggled. setMapData and setDataChose seed earlier choices, setData appends
 * rows, and clearr empties the rows and the flags.
 */
package com.ralnodor.ypd.Adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnodor.ypd.Activity.OpenRedSelectGoods;
import com.ralnodor.ypd.Bean.GoodsOpenRedSearchBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.MyUrlUtilsImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsRecyclerAdapter extends RecyclerView.Adapter<GoodsRecyclerAdapter.ViewHolder> {

    OpenRedSelectGoods context;
    List<GoodsOpenRedSearchBean.ListBean> mList;

    /**
     * Ids of picked items, with duplicates removed after each check. clearr does not empty this
     * list.
     */
    ArrayList<String> multipleFileList = new ArrayList<>();

    ArrayList<Integer> posss = new ArrayList<>();

    private JihePosition mJihePosition;

    /**
     * Checked flag for each adapter position. A position that is bound with no entry gets false.
     */
    private Map<Integer, Boolean> map = new HashMap<>();

    public interface JihePosition {
        /**
         * Called after every checkbox change with the picked id list, its size and the position
         * map.
         */
        void success(ArrayList<String> arrayList, int possize, Map<Integer, Boolean> stringMap);
    }

    public GoodsRecyclerAdapter(OpenRedSelectGoods context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    /**
     * Drops every row and every checked flag, then rebinds, which leaves an empty list on screen.
     */
    public void clearr() {
        this.mList.clear();
        map.clear();
        notifyDataSetChanged();
    }

    /**
     * A null map resets every current row to unchecked. Otherwise the entries are merged in,
     * overwriting flags at the same positions. Either way, all rows are rebound.
     */
    public void setMapData(Map<Integer, Boolean> cB) {
        if (cB != null) {
            map.putAll(cB);
        } else {
            initMap();
        }
        notifyDataSetChanged();
    }


    /**
     * Adds previously chosen ids to the picked list. An empty list adds nothing.
     */
    public void setDataChose(ArrayList<String> mId) {
        if (mId.size() != 0) {
            multipleFileList.addAll(mId);
        }
    }

    private void initMap() {
        for (int i = 0; i < mList.size(); i++) {
            map.put(i, false);
        }
    }

    /**
     * Returns the live map, so changes the caller makes show up in later binds.
     */
    public Map<Integer, Boolean> getData() {
        return map;
    }

    /**
     * Appends to the rows already held rather than replacing them.
     */
    public void setData(List<GoodsOpenRedSearchBean.ListBean> mList) {
        this.mList.addAll(mList);

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.goods_sousuo_recycler_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.title.setText(mList.get(position).title);
        // The price is turned into a double before display, so a price of 12 is shown as ¥12.0.
        double a = Double.valueOf(mList.get(position).price);
        holder.price.setText("¥" + a);
        // Only the first entry of the comma-separated pic field is loaded: "a.jpg,b.jpg" loads
        // a.jpg. The launcher icon shows while loading and on error.
        Glide.with(context).load(MyUrlUtilsImage.getFullURL(mList.get(position).pic.split(",")[0])).placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher).into(holder.goodsicon);
        Log.e("aaa", mList.get(position).isChcked() + "");
        // The listener is attached before setChecked below. Restoring a recycled row whose box
        // state differs therefore also fires this callback for the new position.
        holder.selectsp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 用选中状态更新集合
                map.put(position, isChecked);
                if (map.get(position)) {
                    mList.get(position).setChcked(true);
                    multipleFileList.add(mList.get(position).id);
                    // Removes later duplicates of each id by scanning from the end. For example,
                    // [a, b, a] becomes [a, b] when i = 0 removes index 2.
                    for (int i = 0; i < multipleFileList.size() - 1; i++) {
                        for (int j = multipleFileList.size() - 1; j > i; j--) {
                            if (multipleFileList.get(j).equals(multipleFileList.get(i))) {
                                multipleFileList.remove(j);
                            }
                        }
                    }
                    mList.get(position).setChcked(true);
                    mJihePosition.success(multipleFileList, multipleFileList.size(), map);

                    map.put(position, true);
                    mList.get(position).setChcked(true);
                } else {
                    // 取消选中：从已选集合中移除
                    mList.get(position).setChcked(false);
                    // Removes the first occurrence of this id from the picked list.
                    multipleFileList.remove(mList.get(position).id);
                    mJihePosition.success(multipleFileList, multipleFileList.size(), map);
                    map.put(position, false);
                    mList.get(position).setChcked(false);
                }

            }
        });
        // A row seen for the first time defaults to unchecked, so setChecked below never unboxes a
        // null.
        if (map.get(position) == null) {
            map.put(position, false);
        }
        // 设置CheckBox的选中状态
        holder.selectsp.setChecked(map.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public void setmJihePosition(JihePosition mJihePosition) {
        this.mJihePosition = mJihePosition;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView goodsicon;
        private TextView title, price;
        private RadioGroup rediogroup;
        private CheckBox selectsp;

        public ViewHolder(View itemView) {
            super(itemView);
            goodsicon = (ImageView) itemView.findViewById(R.id.goodsicon);
            title = (TextView) itemView.findViewById(R.id.title);
            price = (TextView) itemView.findViewById(R.id.price);
            selectsp = (CheckBox) itemView.findViewById(R.id.selectsp);
            rediogroup = (RadioGroup) itemView.findViewById(R.id.rediogroup);
        }
    }
}
