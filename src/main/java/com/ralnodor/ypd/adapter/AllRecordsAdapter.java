/*
 * Backs a ListView with the full record list, filling each item_zmmx row with the same three texts
 * as AccountDetailsAdapter: the settled time, the settlement time, and the order count with its
 * amount. getView inflates a row only when no recycled view is passed in, and otherwise reuses the
 * ViewHolder kept in that view's tag.
 */
package com.ralnodor.ypd.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Bean.AllRecordsBean;

import java.util.List;

public class AllRecordsAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater inflater;
    private final List<AllRecordsBean.Jilu> mList;

    /**
     * The list is held by reference, so the caller's list and the one setData appends to are the
     * same.
     */
    public AllRecordsAdapter(Context context, List<AllRecordsBean.Jilu> list) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.mList = list;
    }

    /**
     * Appends to the held list, so a null list from the constructor makes this throw, as it does
     * getCount.
     */
    public void setData(List<AllRecordsBean.Jilu> list) {
        mList.addAll(list);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_zmmx, null);
            holder.textyjs = convertView.findViewById(R.id.textyjs);
            holder.textjssj =convertView.findViewById(R.id.textjssj);
            holder.textjine= convertView.findViewById(R.id.textjine);
            // The holder rides on the view as its tag so a recycled row skips the findViewById
            // lookups.
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // A null add_time or turnover_add shows only the fixed label; a non-null value is
            // trimmed of surrounding spaces first.
            holder.textyjs.setText((mList.get(position).add_time != null ? mList.get(position).add_time.trim() : "")+" 营业额-已结算");
            holder.textjssj.setText("结算时间"+(mList.get(position).turnover_add != null ? mList.get(position).turnover_add.trim() : ""));
            // Example: number_bi 3 and turnover 12.5 display as "共3单，+12.5".
            holder.textjine.setText("共"+mList.get(position).number_bi+"单，+"+mList.get(position).turnover);
        }catch (Exception e){

        }
        return convertView;
    }

    /**
     * Caches the three text views of one inflated row.
     */
    static class ViewHolder {
        private TextView textyjs;//已结算
        private TextView textjssj;//日期
        private TextView textjine;//金额
    }
}
