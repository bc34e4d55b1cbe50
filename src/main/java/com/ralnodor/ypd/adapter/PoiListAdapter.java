/*
 * Fills a list view with PoiItem rows, each showing the item's title and snippet, using a
 * ViewHolder stored in the row's tag. The first row's title gets a coloured "[当前]" prefix. The
 * adapter owns its list: reset replaces the contents and clear empties them, and both call
 * notifyDataSetChanged.
 */
package com.ralnodor.ypd.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.ralnodor.ypd.R;

import java.util.ArrayList;
import java.util.List;

public class PoiListAdapter extends BaseAdapter {

    private Context ctx;
    private List<PoiItem> list;

    public PoiListAdapter(Context ctx) {
        this.ctx = ctx;
        // Starts empty, so getCount is 0 until reset is called.
        list = new ArrayList<PoiItem>();
    }

    public void clear(){
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Copies the elements into the internal list, so later changes to list2 do not affect the
     * adapter.
     */
    public void reset(List<PoiItem> list2){
        list.clear();
        list.addAll(list2);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay stable across reset.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        // A null convertView means a new row must be inflated. Otherwise the recycled view's tag
        // already holds its ViewHolder.
        if(convertView == null){
            holder = new ViewHolder();

            convertView = View.inflate(ctx, R.layout.maplistview_item, null);

            holder.poititle = (TextView) convertView.findViewById(R.id.poititle);
            holder.poimiaoshu = (TextView) convertView.findViewById(R.id.poimiaoshu);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        PoiItem item = list.get(position);

        // Only position 0 gets the prefix. The span covers characters 0 to 4, which are exactly
        // the four characters "[", "当", "前" and "]", so only the prefix is coloured.
        if (position ==0){
            SpannableStringBuilder builder=new SpannableStringBuilder("[当前]"+item.getTitle());
            int red= Color.parseColor("#65A3E0");
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(red);
            builder.setSpan(foregroundColorSpan,0,4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.poititle.setText(builder);
        }else{
            holder.poititle.setText(item.getTitle());
        }

        holder.poimiaoshu.setText(item.getSnippet());

        return convertView;
    }

    private class ViewHolder{
        TextView poititle,poimiaoshu;
    }
}
