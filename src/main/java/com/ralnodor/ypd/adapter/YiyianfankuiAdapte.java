/*
 * Fills a ListView with feedback entries, each showing a name, a time and the text of the entry.
 * When an entry has a reply, a second section shows the reply time and text; otherwise that
 * section is hidden. Row views are reused through a ViewHolder stored as the view's tag.
 */
package com.ralnodor.ypd.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Bean.YijianfankuisujuBean;
import com.ralnodor.ypd.R;

import java.util.List;

public class YiyianfankuiAdapte extends BaseAdapter {

    private Context mContext;
    private List<YijianfankuisujuBean> mListy;
    private LayoutInflater inflater;

    /**
     * The given list is kept by reference, so setData adds to the caller's list as well.
     */
    public YiyianfankuiAdapte(Context context, List<YijianfankuisujuBean> listy) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mListy = listy;
    }

    /**
     * Appends to the current entries instead of replacing them, and does not itself refresh the
     * view.
     */
    public void setData(List<YijianfankuisujuBean> listy) {
        mListy.addAll(listy);
    }

    @Override
    public int getCount() {
        return mListy.size();
    }

    @Override
    public Object getItem(int position) {
        return mListy != null ? mListy.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they are not stable when entries are added.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, which is why the InflateParams lint warning is
            // suppressed above.
            convertView = inflater.inflate(R.layout.yijianfankuaiitem, null);
            holder = new ViewHolder();
            holder.nameyijian = (TextView) convertView.findViewById(R.id.nameyijian);
            holder.shijianyijian= (TextView) convertView.findViewById(R.id.shijianyijian);
            holder.textyijian= (TextView) convertView.findViewById(R.id.textyijian);
            holder.shijianyijiankf = (TextView) convertView.findViewById(R.id.shijianyijiankf);
            holder.textyijiankf = (TextView) convertView.findViewById(R.id.textyijiankf);
            holder.kefuid = (LinearLayout) convertView.findViewById(R.id.kefuid);


            // The holder is stored as the tag so a recycled view skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Log.e("lk","");
        // Visibility is set in both branches because a recycled view keeps the state of whichever
        // entry it showed before.
        if (mListy.get(position).reply == null){
            holder.kefuid.setVisibility(View.GONE);
            holder.nameyijian.setText(mListy.get(position).name.toString().trim());
            holder.shijianyijian.setText(mListy.get(position).add_time.toString().trim());
            holder.textyijian.setText(mListy.get(position).content.toString().trim());
        }else {
            holder.kefuid.setVisibility(View.VISIBLE);

            holder.nameyijian.setText(mListy.get(position).name.toString().trim());
            holder.shijianyijian.setText(mListy.get(position).add_time.toString().trim());
            holder.textyijian.setText(mListy.get(position).content.toString().trim());
            // The reply branch also needs reply_time to be non-null, or toString() throws.
            holder.shijianyijiankf.setText(mListy.get(position).reply_time.toString().trim());
            holder.textyijiankf.setText(mListy.get(position).reply.toString().trim());
        }


        return convertView;
    }

    /**
     * Holds the row's views; kefuid is the reply section that is shown or hidden per entry.
     */
    class ViewHolder {
        private LinearLayout kefuid;
        private TextView nameyijian;
        private TextView shijianyijian;
        private TextView textyijian;

        private TextView shijianyijiankf;
        private TextView textyijiankf;
    }
}
