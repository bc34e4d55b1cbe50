/*
 * Backs a list of goods rows with a per-position checked flag. setData appends beans to the list
 * and then rebuilds the static isSelected map so every current position maps to false. getView
 * reads that map to tick each row's checkbox while filling in the title, price and first image.
 * The map is static, so every instance of the adapter shares it through the static accessors, and
 * it stays null until setData runs.
 */
package com.ralnodor.ypd.Adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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

public class ListSelectAdapter extends BaseAdapter {
    OpenRedSelectGoods context;
    List<GoodsOpenRedSearchBean.ListBean> mList;
    /**
     * Keys are list indexes from 0 to size minus 1, so the flags line up with mList only by
     * position; clearr empties the list but leaves this map untouched.
     */
    private static HashMap<Integer, Boolean> isSelected;
    private LayoutInflater inflater = null;
    public ListSelectAdapter(OpenRedSelectGoods context) {
        this.context = context;
       mList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }
    public static  HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static  void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        ListSelectAdapter.isSelected = isSelected;
    }
    // 初始化isSelected的数据
    private void initDate(){
        for(int i=0; i<mList.size();i++) {
            getIsSelected().put(i,false);
        }
    }
    public void clearr(){
        mList.clear();
        notifyDataSetChanged();
    }
    /**
     * The new beans are appended rather than replacing the list, and then every flag is reset,
     * including those of rows loaded earlier, so any earlier checks are lost on each call.
     */
    public void setData(List<GoodsOpenRedSearchBean.ListBean> list) {
        mList.addAll(list);
        setIsSelected(new HashMap<Integer, Boolean>());
        initDate();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 普通view
        View rowView = null;
        // 持有View
        ViewHolder viewHold = null;
        // 如果复用的View为空
        if (convertView == null) {
            // 获取Holder
            viewHold = new ViewHolder();
            // 引入页面
            rowView = inflater.inflate(R.layout.goods_sousuo_recycler_item, null);
            // 获取页面控件View
            viewHold.goodsicon = (ImageView) rowView.findViewById(R.id.goodsicon);
            viewHold.title = (TextView) rowView.findViewById(R.id.title);
            viewHold.price = (TextView) rowView.findViewById(R.id.price);
            viewHold.selectsp=(CheckBox)rowView.findViewById(R.id.selectsp);
            viewHold.rediogroup=(RadioGroup)rowView.findViewById(R.id.rediogroup);
            // 对控件View设置绑定机制
            rowView.setTag(viewHold);
        } else {
            // 不为空
            // 获取Holder
            viewHold = (ViewHolder) convertView.getTag();
            rowView = convertView;
        }
        // 填充控件数据
        viewHold.title.setText(mList.get(position).title);
        // price is a string parsed as a double, so "10" shows as ¥10.0 and "12.5" as ¥12.5; a
        // non-numeric value throws NumberFormatException.
        double money=Double.valueOf(mList.get(position).price);
        viewHold.price.setText("¥"+money);
        // pic may hold several comma-separated paths; only the first is turned into a full URL and
        // loaded, with the launcher icon shown while loading and on error.
        Glide.with(context).load(MyUrlUtilsImage.getFullURL(mList.get(position).pic.split(",")[0]))
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher).into(viewHold.goodsicon);
        // Rows are recycled, so the checkbox is set from the stored flag on every bind instead of
        // keeping the state of a previous row.
        if (getIsSelected().get(position)){
                viewHold.selectsp.setChecked(getIsSelected().get(position));
        }else if (!getIsSelected().get(position)){
                viewHold.selectsp.setChecked(getIsSelected().get(position));
        }
        Log.e("aaa",""+mList.get(position).isChcked());
        return rowView;
    }

    /**
     * Kept on the row through setTag, so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        // 实例化控件
        public TextView tv = null;
        public CheckBox cb = null;

        public ImageView goodsicon = null;
        public TextView title = null;
        public TextView price = null;
        public CheckBox selectsp=null;
        public RadioGroup rediogroup=null;
    }

}
