/*
 * Shows an order-confirmation screen built from an XptBean passed in by the caller, and hands off
 * to payment. onCreate checks the network first; only when connected does it show a loading
 * dialog, read the bean and call initlayout. initlayout binds the views, wires the clicks and a
 * space-stripping watcher on the remark field, then calls fillOrderDetails. fillOrderDetails fills
 * in the address, shop, item rows and prices, then dismisses the dialog. Tapping submit forwards
 * orderId, price and marketName to OrderPay.
 */
package com.ralnodor.ypd.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnodor.ypd.Bean.XptBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.MyUrlUtilsImage;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;

//确认下单界面
public class AddOrder extends Activity implements View.OnClickListener {
	private RelativeLayout iv_fanhui;
	private TextView iv_title, address_name, address_phone, address,
			shopname, order_add_submit, yhprice, zongji,
			shop_cart_order_pricez,textprijg;
	private String addressid;
	private ImageView shoplog;
	private LinearLayout shop_layout;
	private RelativeLayout yhlay;
	private EditText beizhu;

	/**
	 * Assigned only on the connected path of onCreate; every fill and submit step dereferences it.
	 */
	private XptBean xptBean;//接收的参数
	private AnimDrawableAlertDialog progressDrawableAlertDialog; // 加载动画
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chaoshiorder_add_allyi);
		// When offline, nothing below runs, so the view fields stay unassigned and no click
		// listeners are set.
		if (!CheckUtil.isNetworkConnected(this)) {
			ToastUtil.showShort("网络连接失败，请检查网络设置");
		} else {
			try {
				// Any exception from creating or showing the dialog is ignored, so the bean is
				// still read and the layout is still built.
				progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
				progressDrawableAlertDialog.show();
				progressDrawableAlertDialog.text("加载中...");
			} catch (Exception e) {

			}
			// The caller must supply this extra, since the log line and all later steps use it
			// without a null check.
			xptBean = (XptBean)getIntent().getSerializableExtra("ptddbean");
			System.out.println("====接收的数据----》" + xptBean.toString());
			initlayout();
		}
	}

	public void initlayout() {
		iv_fanhui = (RelativeLayout) findViewById(R.id.iv_fanhui);
		iv_fanhui.setOnClickListener(this);
		iv_title = (TextView) findViewById(R.id.iv_title);
		iv_title.setText("提交订单");
		address_name = (TextView) findViewById(R.id.address_all_order_name);
		address_phone = (TextView) findViewById(R.id.address_all_order_phone);
		address = (TextView) findViewById(R.id.address_all_order);
		shoplog = (ImageView) findViewById(R.id.shoplog);
		shopname = (TextView) findViewById(R.id.item_all_order_shopname);
		shop_layout = (LinearLayout) findViewById(R.id.shop_layout);
		yhlay = (RelativeLayout) findViewById(R.id.yhlay);
		zongji = (TextView) findViewById(R.id.zongji);
		shop_cart_order_pricez = (TextView) findViewById(R.id.shop_cart_order_pricez);
		yhprice = (TextView) findViewById(R.id.yhprice);
		textprijg= (TextView) findViewById(R.id.textprijg);
		order_add_submit = (TextView) findViewById(R.id.order_add_submit);
		order_add_submit.setOnClickListener(this);
		beizhu=(EditText) findViewById(R.id.beizhu);
		beizhu.setOnClickListener(this);
		// Returning true consumes every IME action, such as Done or Enter, so the keyboard action
		// has no further effect.
		beizhu.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				return true;
			}
		});
		//屏蔽备注输入空格start
		beizhu.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// Removes every space by splitting on it and joining the pieces, so "a b c"
				// becomes "abc". Calling setText fires this callback again, but the new text has
				// no space, so it stops there.
				if (cs.toString().contains( " ")) {
					 String[] str = cs.toString().split( " "); 
	                    String str1 = "";
	                    for ( int i = 0; i < str.length; i++) {
	                        str1 += str[i];
	                    }
	                    beizhu.setText(str1);
	                    // Puts the caret at arg1, the start of the edit that inserted the space.
	                    beizhu.setSelection(arg1);
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		//屏蔽备注输入空格end

		fillOrderDetails();//填充数据
	}

	private void fillOrderDetails() {
		// The address is shown only when both name and mobile are non-empty; otherwise the views
		// keep their layout defaults.
		if (!"".equals(xptBean.address.name)
				&& !"".equals(xptBean.address.mobile)) {
			address_name.setText(xptBean.address.name);
			address_phone.setText(xptBean.address.mobile);
			address.setText(xptBean.address.address);
		}
		shopname.setText(xptBean.marketName);
		try {
			// Clearing the container first keeps a repeated fill from duplicating rows.
			shop_layout.removeAllViews();
				for (int j = 0; j < xptBean.orderDetail.size(); j++) {
					// Each row has its own catch, so a failing item drops only that row; the outer
					// catch covers failures in the loop itself.
					try {
						RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(
								R.layout.item_order_all_detial, null);
						ImageView storeimg = (ImageView) layout
								.findViewById(R.id.item_product_img);
						TextView storetitle = (TextView) layout
								.findViewById(R.id.item_product_name);
						TextView storenum = (TextView) layout
								.findViewById(R.id.item_product_num);
						storetitle.setText(xptBean.orderDetail.get(j).title);// 名称
						storenum.setText("x "
								+ xptBean.orderDetail.get(j).quantity);
						Glide.with(this)
								.load(MyUrlUtilsImage.getFullURL(xptBean.orderDetail
										.get(j).img)).into(storeimg);

						shop_layout.addView(layout);
					} catch (Exception e) {
					}

				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		yhprice.setText(xptBean.yhPrict);
		// The prices are displayed as given, not computed here; totalPrice "100" and yhPrict "10"
		// give "总计:￥100，优惠:￥10".
		zongji.setText("总计:￥" + xptBean.totalPrice+"，优惠:￥"+xptBean.yhPrict);
		textprijg.setText("实付款:"+xptBean.prict);
		shop_cart_order_pricez.setText(xptBean.prict);
		// Closes the loading dialog opened in onCreate once all data is on screen.
		progressDrawableAlertDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_add_submit:
			// The network is checked again at submit time, because it may have changed since
			// onCreate.
			if (!CheckUtil.isNetworkConnected(this)) {
				ToastUtil.showShort("网络连接失败，请检查网络设置");
			} else {
				Intent in = new Intent();
				in.setClass(this, OrderPay.class);
				in.putExtra("orderId", xptBean.orderId);
				in.putExtra("price", xptBean.prict);
				in.putExtra("marketName", xptBean.marketName);
				startActivity(in);
			}
			break;
		case R.id.iv_fanhui:
			// The back control only finishes this screen; no order data is passed on.
			finish();
			break;
		}
	}

	private Handler handler = new Handler() {
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}

	};

}
