/*
 * Fills a ListView with device rows for the account screen. The count comes from the supplied
 * list, but each row's content depends only on whether its position is even or odd. Even rows show
 * a logout button that opens a confirmation dialog, and odd rows show a marker view instead.
 * Inflated rows keep their child views in a Zujian holder stored as the view's tag.
 */
package com.ralnodor.ypd.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.AlertDialog;
import com.ralnodor.ypd.Utils.ToastUtil;

import java.util.List;
import java.util.Map;

public class WodezhanghaoAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	/**
	 * Only the count and getItem read this list; row texts never use its entries.
	 */
	private List<Map<String,Object>> data;
	private Context context;
	public WodezhanghaoAdapter(Context context,List<Map<String,Object>> data){
		this.context=context;
		this.data=data;
		this.layoutInflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it is not stable if the list changes.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Zujian zujian=null;
		// A new row is inflated and its views looked up only when no recycled view is given;
		// recycled views reuse the holder from their tag.
		if(convertView==null){
			zujian=new Zujian();
			convertView=layoutInflater.inflate(R.layout.dqzxitem,null);
			zujian.phonename=(TextView)convertView.findViewById(R.id.phonename);
			zujian.phonenametext= (TextView) convertView.findViewById(R.id.phonenametext);
			zujian.xiaxiananniu= (TextView) convertView.findViewById(R.id.xiaxiananniu);
			zujian.benjixians= (TextView) convertView.findViewById(R.id.benjixians);
			convertView.setTag(zujian);
		}else{
			zujian=(Zujian)convertView.getTag();
		}
		// Parity decides everything: positions 0 and 2 get the logout button, and 1 and 3 get the
		// marker with the other fixed labels.
		if(position%2==0){
			zujian.xiaxiananniu.setVisibility(View.VISIBLE);
			zujian.benjixians.setVisibility(View.GONE);
			zujian.phonename.setText("iPhone");
			zujian.phonenametext.setText("iPhone6s");
		}else{
			zujian.xiaxiananniu.setVisibility(View.GONE);
			zujian.benjixians.setVisibility(View.VISIBLE);
			zujian.phonename.setText("Xiaomi");
			zujian.phonenametext.setText("Xiaomi_5c");
		}
		zujian.xiaxiananniu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Confirming shows a short "下线" toast; the cancel handler does nothing.
				new AlertDialog(context).builder().setTitle("退出当前帐号").setMsg("是否确认退出登录？").setPositiveButton("确认退出", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ToastUtil.showShort("下线");
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View view) {

					}
				}).show();
			}
		});

		return convertView;
	}
	/**
	 * Holder kept in the row's tag so getView skips repeated findViewById calls.
	 */
	public final class Zujian{
		public TextView phonename;
		public TextView phonenametext;
		public TextView xiaxiananniu;
		public TextView benjixians;
	}
}
