/*
 * Backs a ListView with settlement records, turning each record into one row of three texts: when
 * the turnover was settled, the settlement time, and the order count with its amount. getView
 * inflates item_zmmx only when it is handed no recycled view, and keeps that view's text views in
 * a ViewHolder stored as its tag.
 */
package com.ralnodor.ypd.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Bean.AccountDetailsBean;

import java.util.List;

/**
 *
 * 结算明细
 * */
public class AccountDetailsAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater inflater;
    private final List<AccountDetailsBean.Jilu> mList;

    /**
     * The list is kept by reference, so setData and any change the caller makes write to the same
     * list.
     */
    public AccountDetailsAdapter(Context context, List<AccountDetailsBean.Jilu> list) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.mList = list;
    }

    /**
     * Appends into the list from the constructor, which must therefore be non-null, as getCount
     * also calls size on it.
     */
    public void setData(List<AccountDetailsBean.Jilu> list) {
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
            // The tag lets a recycled convertView give back its holder, so findViewById runs only
            // once per inflated row.
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // trimOrEmpty keeps a null add_time from showing as "null"; the row then shows just
            // the label.
            holder.textyjs.setText(trimOrEmpty(mList.get(position).add_time)+" 营业额-已结算");
            holder.textjssj.setText("结算时间"+trimOrEmpty(mList.get(position).turnover_add));
            // Example: number_bi 3 and turnover 12.5 give "共3单，+12.5".
            holder.textjine.setText("共"+mList.get(position).number_bi+"单，+"+mList.get(position).turnover);
        }catch (Exception e){

        }
        return convertView;
    }

    private static String trimOrEmpty(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * Caches the three text views of one item_zmmx row.
     */
    static class ViewHolder {
        private TextView textyjs;//已结算
        private TextView textjssj;//日期
        private TextView textjine;//金额
    }
}
