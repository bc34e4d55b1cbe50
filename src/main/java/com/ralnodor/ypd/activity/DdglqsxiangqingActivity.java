/*
 * Loads one delivery order's details over HTTP and shows them: status, courier, customer, fees,
 * activity costs and line items. It also lets the user print a receipt on a Bluetooth printer,
 * mark the order finished, request the one-key dispatch endpoint, or open a courier list. onCreate
 * reads the order id and display number from the intent, binds the views, then calls Date().
 * Date() parses the reply on an OkHttp thread into the shared field bean and posts what=0 to
 * mhandler, which fills the views on the main thread. The action requests post their results to
 * handler, which shows toasts or dialogs and may finish the activity. The click handlers read bean
 * directly, so they expect a detail load to have succeeded first.
 */
package com.ralnodor.ypd.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Bean.DdglxqBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.GlideZdy;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.PrintUtils;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.AlertDialogThree;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;
import com.ralnodor.ypd.application.MyApplication;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DdglqsxiangqingActivity extends Activity implements OnClickListener{
	private LinearLayout shangping;
	private TextView name;
	private TextView shouhuodianhua;
	private TextView dizhi;
	private TextView beizhu;
	
	private TextView bianhao;//#字样
	private TextView xdtime;//下单时间
	private TextView ddh;//订单号
	private TextView peisongfei;//配送费
	private TextView baozhuangfei;//包装费
	private TextView xiaoji;//小计
	private TextView youhui;//优惠
	private TextView shouru;//收入
	private TextView shifukuan;//实付款
	private TextView shijizhifu;//实际支付
	private TextView fuwufei;//服务费
	private TextView huodongzhichu;//活动支出
	private TextView sdsj;
	
	private TextView tv_dy_pt,tv_dy_pd,tv_dy_wc,gdzt;
	private TextView qishouzt,qishoujdsj,psqsdh,psqs,dayingtext;
	private ImageView qstouxiang,jiazaibg;
	private RelativeLayout daying,sdsjrel,psqsrel;
	private ImageView xiaojidialog,fuwufeidialog,zhichudialog;//问号图标
	private RelativeLayout fanhui;
	private DdglxqBean bean;
	/**
	 * orderId builds every request URL. order_on is only shown after '#' in the header and on the
	 * printed receipt. url holds the last detail URL built by Date().
	 */
	private String orderId,order_on,url;
	/**
	 * Failure count for the detail request. It is shared between the first attempt and its single
	 * retry, and is reset to 0 on any response or after the second failure.
	 */
	private int retryCount = 0 ;//请求失败的次数
	private AlertDialog.Builder dialog = null;
	private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private BluetoothSocket mBluetoothSocket = null;
	private OutputStream mOutputStream = null;
	private int PrintFlag = 0;
	private LinearLayout layout;
	private PopupWindow popupWindow;
	private AnimDrawableAlertDialog progressDrawableAlertDialog;
	/**
	 * handler操作
	 */
	private Handler handler = new Handler() {
		// Handles results of the finish and dispatch requests on the main thread. Codes: 1 network
		// failure, 2 server message toast, 3 order finished, 4 unparsable reply, 5 dispatch
		// accepted, 6 not enough balance, 7 any other dispatch reply. Codes 3 and 5 close the
		// screen; 2 and 7 read the server message from msg.obj.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					ToastUtil.showShort("网络连接失败");
					break;
				case 2:
					String str2 = (String) msg.obj;
					ToastUtil.showShort(str2);
					break;
				case 3:
					ToastUtil.showShort("订单已完成");
					// Closing the screen here means the next visible screen shows state from
					// before the order was finished.
					finish();
					break;
				case 4:
					ToastUtil.showShort("解析失败");
					break;
				case 5:
					ToastUtil.showShort("一键跑腿派单成功");
					finish();
					break;
				// The dispatch reply also attaches its message to code 6, but this case ignores it
				// and shows a fixed text.
				case 6:
					showMyDialog();
					break;
				case 7:
					String sortname2 = (String) msg.obj;
					// Used for dispatch replies other than 10000 and 20000. The server message
					// becomes the dialog title.
					showDailog(sortname2);
					break;
			}

		}
	};

	/**
	 * The positive button calls requestPaoTuiData directly, without the verification popup. If the
	 * retry gets another non-10000/20000 reply, code 7 is posted again and this dialog reappears.
	 */
	private void showDailog(String name) {
		final com.ralnodor.ypd.Utils.AlertDialog dialog = new com.ralnodor.ypd.Utils.AlertDialog(this).builder();
		dialog.setTitle(name);
		dialog.setMsg("重新转跑腿还是取消？");
		dialog.setPositiveButton("一键转跑腿", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 强制派单
				requestPaoTuiData();
			}
		});
		dialog.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.show();
	}

	/**
	 * The dialog is not cancelable, so the user must pick one of its three buttons. Each button
	 * ends this activity; two of them first open the recharge or history screen.
	 */
	private void showMyDialog() {
		new AlertDialogThree(this).builder().setTitle("提示")
				.setMsg("您的可用快点不足，请前往充值")
				.setPositiveButton("购买", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(DdglqsxiangqingActivity.this, ChongZhiActivity.class);
						startActivity(intent);
						finish();
					}
				})
				.setChanKanButton("查看历史", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(DdglqsxiangqingActivity.this, YuYinLiShiActivity.class);
						startActivity(intent);
						finish();
					}
				})
				.setNegativeButton("返回", new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				})
				.setCancelable(false).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ddglqsxiangqing);
		progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
		// The loading dialog stays up until mhandler case 0 or case 1 dismisses it. So a detail
		// reply with a code other than 10000 leaves it showing.
		progressDrawableAlertDialog.show();
		progressDrawableAlertDialog.text("加载中...");
		try{
			// getStringExtra returns null for a missing extra. String concatenation then puts the
			// text "null" into the request URLs, and the header becomes "#null".
			orderId = this.getIntent().getStringExtra("orderId");
			order_on = this.getIntent().getStringExtra("order_on");
		}catch (Exception e){}
		// initView must run before Date(): the detail callback ends in mhandler case 0, which
		// writes to the view fields set here. Because onResume also calls Date(), a fresh start
		// sends two detail requests, and each success repopulates the views.
		initView();
		Date();//加载网络数据
	}
	//寻找控件
	public void initView(){
		//是否加载背景
		jiazaibg = (ImageView)findViewById(R.id.jiazaibg);
		//是否显示骑手时间
		sdsjrel = (RelativeLayout)findViewById(R.id.sdsjrel);
		// Row with the courier's name, phone and avatar. It is hidden while status is 5 or 6.
		psqsrel = (RelativeLayout)findViewById(R.id.psqsrel);
		//配送骑手
		psqs = (TextView)findViewById(R.id.psqs);
		//包装费
		baozhuangfei = (TextView)findViewById(R.id.baozhuangfei);
		//小计
		xiaoji = (TextView)findViewById(R.id.xiaoji);
		//收入
		shouru = (TextView)findViewById(R.id.shouru);
		//实付款
		shijizhifu = (TextView)findViewById(R.id.shijizhifu);
		//配送费
		peisongfei = (TextView)findViewById(R.id.peisongfei);
		//服务费
		fuwufei = (TextView)findViewById(R.id.fuwufei);
		//活动支出
		huodongzhichu = (TextView)findViewById(R.id.huodongzhichu);
		//活动支出的问号
		zhichudialog=(ImageView)findViewById(R.id.zhichudialog);
		//服务费的问号
		fuwufeidialog=(ImageView)findViewById(R.id.fuwufeidialog);
		//小计的问号
		xiaojidialog=(ImageView)findViewById(R.id.xiaojidialog);
	
		//跑腿，派单，完成
		tv_dy_pt = (TextView) findViewById(R.id.tv_dy_pt);
		// tv_dy_pt opens the verification popup before dispatch, tv_dy_pd opens the courier list,
		// and tv_dy_wc finishes the order. Their visibility is decided in mhandler case 0.
		tv_dy_pd = (TextView) findViewById(R.id.tv_dy_pd);
		tv_dy_wc = (TextView) findViewById(R.id.tv_dy_wc);
		//优惠
		youhui = (TextView)findViewById(R.id.youhui);
		//打印
		daying = (RelativeLayout)findViewById(R.id.daying);
		//查看地图
		gdzt = (TextView)findViewById(R.id.gdzt);
		//点击打印的文字显示
		dayingtext= (TextView)findViewById(R.id.dayingtext);
		
		//配送骑手电话
		psqsdh = (TextView)findViewById(R.id.psqsdh);
		// Status headline and the matching time line. Both are rewritten per status in mhandler
		// case 0.
		qishouzt = (TextView)findViewById(R.id.qishouzt);
		qishoujdsj = (TextView)findViewById(R.id.qishoujdsj);
		qstouxiang = (ImageView)findViewById(R.id.qstouxiang);
		//配送骑手文字的头部编号
		bianhao = (TextView)findViewById(R.id.bianhao);
		// 配送骑手文字的下单时间
		xdtime = (TextView) findViewById(R.id.xdtime);
		ddh = (TextView)findViewById(R.id.ddh);
		//顾客姓名
		name = (TextView)findViewById(R.id.shouhuodiz);
		//收货电话
		shouhuodianhua = (TextView)findViewById(R.id.shouhuodianhua);
		//地址
		dizhi = (TextView)findViewById(R.id.dizhi);
		beizhu = (TextView)findViewById(R.id.beizhu);
		shangping = (LinearLayout)findViewById(R.id.shangping);
		sdsj = (TextView)findViewById(R.id.sdsj);
	
		fanhui = (RelativeLayout)findViewById(R.id.fanhui);
		shifukuan = (TextView)findViewById(R.id.shifukuan);
	
		// All these views route to this activity's onClick, which switches on the view id. The
		// phone numbers and the map link get their own listeners once data arrives.
		zhichudialog.setOnClickListener(this);
		fuwufeidialog.setOnClickListener(this);
		xiaojidialog.setOnClickListener(this);
		daying.setOnClickListener(this);
		fanhui.setOnClickListener(this);
	
		tv_dy_wc.setOnClickListener(this);
		tv_dy_pt.setOnClickListener(this);
		tv_dy_pd.setOnClickListener(this);
		
		// The "yes" button of this prompt opens the system Settings screen; "no" does nothing.
		dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示:");
		dialog.setMessage(getString(R.string.XPrinterhint));
		dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(Settings.ACTION_SETTINGS));
			}
		});
        dialog.setNeutralButton("否", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {

             }
       });
	}
	
	//填充数据
	public void Date(){
		// A new client with 30-second connect, write and read timeouts is built on each call. The
		// retry in onFailure reuses this same client.
		final OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
				.writeTimeout(30,TimeUnit.SECONDS)//设置写超时
				.readTimeout(30, TimeUnit.SECONDS)//设置读取超时时间
				.build();
		// The URL carries the stored token (empty if none is saved), the order id, and the suffix
		// returned by XingZhengURl.xzurl().
		url = "http://api.example/marketimportantbusiness/ImportantBusiness/OrderManager/details?&token=" + SpUtil.get("token", "") + "&orderId=" + orderId + XingZhengURl.xzurl();
		Log.e("aaa","-----订单管理详情-----" + orderId);
		final Request request = new Request.Builder()
				.url(url)	
				.build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {	
			@Override
			public void onFailure(Call failedCall, IOException e) {
				// Allows at most two attempts. First failure: retryCount becomes 1, which is below
				// 2, so the request is re-sent. Second failure: it becomes 2, is reset to 0, and
				// mhandler gets code 1.
				retryCount ++;//每失败一次就加1，失败后只重试一次
				if (retryCount<2) {
					// The URL is rebuilt rather than reused, so the retry re-reads the token from
					// SpUtil.
					url = "http://api.example/marketimportantbusiness/ImportantBusiness/OrderManager/details?&token="+SpUtil.get("token","")+"&orderId="+orderId+XingZhengURl.xzurl();
					final Request request = new Request.Builder()
							.url(url)	
							.build();
					Call call = client.newCall(request);
					// Passing this re-enqueues with the same callback, so the shared retryCount
					// keeps counting across both attempts.
					call.enqueue(this);
				}else{//请求失败执行下面的
					retryCount = 0;
					Message message = new Message();
					message.what = 1;
					mhandler.sendMessage(message);
				}
			}	
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					// Any HTTP response counts as success for retry purposes, including error
					// statuses with a JSON body.
					retryCount = 0;//访问成功的话让他从新变成0就行了
					String json = response.body().string();
					Log.e("aaa","订单详情数据" + json);
					JSONObject jsonObject = new JSONObject(json);
					String code = jsonObject.getString("code");
					// Only code "10000" fills bean and triggers rendering. Other codes and
					// malformed JSON post nothing, so the loading dialog and background stay.
					if ("10000".equals(code)) {
						String resultCode = jsonObject.getString("resultCode");
						// bean is written on the OkHttp thread. It is read on the main thread only
						// after the message below is delivered.
						bean = JsonUtil.parseJsonToBean(resultCode, DdglxqBean.class);
						Message message = new Message();
						message.what = 0;
						mhandler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					// With bean still null, nothing is rendered, but the loading background and
					// dialog are still removed below.
					if (bean != null) {
						// All rendering sits in one try. Any exception, such as a null pei block
						// or a non-numeric status, silently skips everything after it, but the
						// loading background is still hidden afterwards.
						try {
							bianhao.setText("#" + order_on);

							// Example: status "5" shows "waiting for courier", uses the dispatch
							// time, and hides both the delivered-time row and the courier row.
							// Only status 2 shows the map link. A status outside 2–6 leaves these
							// views as they were, and a non-numeric status throws.
							switch (Integer.valueOf(bean.status)){
								case 2://骑手正在取货
									qishouzt.setText("骑手正赶往取货");
									qishoujdsj.setText("接单时间：" + bean.jiedan);
									sdsjrel.setVisibility(View.GONE);
									psqsrel.setVisibility(View.VISIBLE);
									gdzt.setVisibility(View.VISIBLE);
									break;
								case 3://等待送达
									qishouzt.setText("等待送达");
									qishoujdsj.setText("发货时间：" + bean.fahuo_time);
									sdsjrel.setVisibility(View.GONE);
									psqsrel.setVisibility(View.VISIBLE);
									gdzt.setVisibility(View.GONE);
									break;
								case 4://已完成
									qishouzt.setText("已完成");
									qishoujdsj.setText("送达时间：" + bean.pei.shouhuo_time);
									sdsjrel.setVisibility(View.VISIBLE);
									psqsrel.setVisibility(View.VISIBLE);
									gdzt.setVisibility(View.GONE);
									break;
								case 5:// 等待骑手接单
									qishouzt.setText("等待骑手接单");
									qishoujdsj.setText("派单时间：" + bean.paidan);
									sdsjrel.setVisibility(View.GONE);
									psqsrel.setVisibility(View.GONE);
									gdzt.setVisibility(View.GONE);
									break;
								case 6:// 等待派单
									qishouzt.setText("等待派单");
									qishoujdsj.setText("下单时间：" + bean.add_time);
									sdsjrel.setVisibility(View.GONE);
									psqsrel.setVisibility(View.GONE);
									gdzt.setVisibility(View.GONE);
									break;
							}

							//配送骑手图片
							GlideZdy.loadImage(DdglqsxiangqingActivity.this,qstouxiang,bean.pei.photo);
							//点击地图
							gdzt.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.putExtra("orderId", orderId);
									intent.putExtra("r_xx", bean.pei.r_xx);
									intent.putExtra("r_yy", bean.pei.r_yy);
									intent.putExtra("xx", bean.pei.xx);
									intent.putExtra("yy", bean.pei.yy);
									intent.setClass(DdglqsxiangqingActivity.this, MapActivity.class);
									startActivity(intent);
								}
							});

							ddh.setText("订  单  号： " + bean.orderId);
							xdtime.setText("下单时间：" + bean.add_time);
							peisongfei.setText("¥ " + bean.freeprice);
							beizhu.setText("备注：" + bean.note);
							sdsj.setText("送达时间: " + bean.pei.shouhuo_time);
							baozhuangfei.setText("¥ " + bean.packing);
							xiaoji.setText("¥ " + bean.goods_sumPrice);
							// Parsing through Float normalises the text, e.g. "12" is shown as
							// "12.0" and "12.50" as "12.5".
							shouru.setText("¥ " + Float.valueOf(bean.order_sumPrice));
							shijizhifu.setText("¥ " + bean.shiFu_price);

							// The service fee is the sum of the two charges. For example "1.2" and
							// "0.8" give "- ¥2.0". If either value is missing or empty, the label
							// keeps its layout text.
							if (bean.agent_charges != null && bean.platform_charge != null && !bean.agent_charges.equals("") && !bean.platform_charge.equals("")) {
								fuwufei.setText("- ¥" + (Float.valueOf(bean.agent_charges) + Float.valueOf(bean.platform_charge)));
							}

							//活动支出
							if (bean.platform_subsidies != null && bean.agent_subsidies != null && bean.full != null && bean.reduce != null && bean.agent_subsidies != null && !bean.platform_subsidies.equals("")
									&& !bean.agent_subsidies.equals("") && !bean.full.equals("") && !bean.reduce.equals("")) {
								// Activity cost = reduce − (platform_subsidies + agent_subsidies)
								// + marketCouponSubsidy. Example: reduce 10, subsidies 2 and 3,
								// coupon 1 gives 10 − 5 + 1 = 6.0. marketCouponSubsidy is not
								// among the checked fields; if it does not parse, the outer catch
								// skips the rest of the rendering.
								huodongzhichu.setText("- ¥ " + (Float.valueOf(bean.reduce) - (Float.valueOf(bean.platform_subsidies) + Float.valueOf(bean.agent_subsidies)) + Float.valueOf(bean.marketCouponSubsidy)));
							}
							
							name.setText("顾客姓名：" + bean.pei.address_name);
							shouhuodianhua.setText("电话：" + bean.pei.mobile);
							// ACTION_CALL dials straight away and needs the call permission. Any
							// failure to start it is swallowed, so the tap does nothing.
							shouhuodianhua.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									try{
										Intent intent = new Intent();
										intent.setAction(intent.ACTION_CALL);
										intent.setData(Uri.parse("tel:" + bean.pei.mobile));
										startActivity(intent);
									}catch (Exception e){}
								}
							});
							dizhi.setText("地址：" + bean.pei.address);
							psqs.setText("配送骑手：" + bean.pei.qi_name);

							psqsdh.setText(bean.pei.qi_mobile);
							psqsdh.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									try{
										Intent intent = new Intent();
										intent.setAction(intent.ACTION_CALL);
										intent.setData(Uri.parse("tel:" + bean.pei.qi_mobile));
										startActivity(intent);
									}catch (Exception e){}
								}
							});

							//状态为等待派单的    完成按钮显示
							if (bean.status.equals("6")) {//6等待派单
								tv_dy_wc.setVisibility(View.VISIBLE);
							} else if (bean.status.equals("4")) {
								tv_dy_wc.setVisibility(View.GONE);
								qishouzt.setText("已完成");
							} else {
								tv_dy_wc.setVisibility(View.GONE);// 只用6 派单 才显示  
							}

							//跑腿，派单，完成是否显示
							if (bean != null && bean.selfDistribution.equals("1")) {//如果是自配送，没有跑腿和派单
								tv_dy_pt.setVisibility(View.GONE);
								tv_dy_pd.setVisibility(View.GONE);
							} else if (bean != null && bean.selfDistribution.equals("0")) {//不是自配送  需要判断turnRunLeg
								if (bean.turnRunLeg.equals("3")) {
									if (bean.ptorderid != null && !bean.ptorderid.equals("")) {//ptorderid 有值，则完成 跑腿 派单 都没有了
										tv_dy_wc.setVisibility(View.GONE);
										tv_dy_pt.setVisibility(View.GONE);
										tv_dy_pd.setVisibility(View.GONE);
									} else {//没值
										tv_dy_wc.setVisibility(View.VISIBLE);//完成保留

										if (bean.status.equals("2") || bean.status.equals("5") || bean.status.equals("6")) {//状态为这三个 显示派单
											if (bean.status.equals("6")) {
												tv_dy_pt.setVisibility(View.VISIBLE);
												tv_dy_pd.setVisibility(View.VISIBLE);
											} else {
												tv_dy_pt.setVisibility(View.GONE);
												tv_dy_pd.setVisibility(View.VISIBLE);
											}
										} else {
											tv_dy_pt.setVisibility(View.GONE);
											tv_dy_pd.setVisibility(View.GONE);
										}
									}
								} else {
									tv_dy_pt.setVisibility(View.GONE);//跑腿隐藏
									tv_dy_pd.setVisibility(View.GONE);//派单隐藏
									tv_dy_wc.setVisibility(View.GONE);//完成隐藏
								}
							}

							// Clearing first keeps repeated loads, such as the one in onResume,
							// from appending duplicate item rows.
							shangping.removeAllViews();
							for (int i = 0; i < bean.order.size(); i++) {
								try{
									// Each item has its own try, so one malformed item is skipped
									// while the others are still added.
									RelativeLayout layoutshangpin2 = (RelativeLayout) LayoutInflater.from(DdglqsxiangqingActivity.this).inflate(com.ralnodor.ypd.R.layout.item_order_all_detial, null);
									// 团餐图标
									ImageView ivIcon = (ImageView) layoutshangpin2.findViewById(R.id.tuancan_img);
									ImageView imgv = (ImageView) layoutshangpin2.findViewById(R.id.item_product_img);
									TextView name = (TextView) layoutshangpin2.findViewById(R.id.item_product_name);
									TextView classify = (TextView) layoutshangpin2.findViewById(R.id.item_product_num);
									TextView price = (TextView) layoutshangpin2.findViewById(R.id.item_product_price);
									//显示折扣价
									TextView discountPrice = (TextView) layoutshangpin2.findViewById(R.id.item_product_zhekoujia);
									String shangpin = bean.order.get(i).title;

									name.setText(shangpin);
									// send "1" is a gift and shows a gift label with no icon. "2"
									// shows the group-meal icon at the normal price. "3" shows the
									// flash-sale icon, the struck-through price and active_price.
									// Any other value uses the discount icon plus strike-through
									// only when active_discount parses above 0. The != comparisons
									// compare references, so the equals calls decide the result.
									if (!"1".equals(bean.order.get(i).send) && "1" != bean.order.get(i).send) {//判断是否赠品
										if (!"2".equals(bean.order.get(i).send) && "2" != bean.order.get(i).send) {//判断是否团餐商品
											if (!"3".equals(bean.order.get(i).send) && "3" != bean.order.get(i).send) {//判断是否秒杀商品
												if (Float.valueOf(bean.order.get(i).active_discount) > 0){//订单中优惠活动的折扣大于0
													ivIcon.setImageResource(R.mipmap.zhe_iconj);
													ivIcon.setVisibility(View.VISIBLE);

													// 中间横线
													price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
													price.setText("￥" + bean.order.get(i).price);
													price.setTextColor(Color.parseColor("#c6c6c6"));
													discountPrice.setVisibility(View.VISIBLE);
													discountPrice.setText("￥" + bean.order.get(i).active_price);
												}else {
													ivIcon.setVisibility(View.GONE);
													price.setText("￥" + bean.order.get(i).price);
												}
											} else {
												ivIcon.setImageResource(R.mipmap.depot_sale_icon);
												ivIcon.setVisibility(View.VISIBLE);

												// 中间横线
												price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
												price.setText("￥" + bean.order.get(i).price);
												price.setTextColor(Color.parseColor("#c6c6c6"));
												discountPrice.setVisibility(View.VISIBLE);
												discountPrice.setText("￥" + bean.order.get(i).active_price);
											}
										} else {
											ivIcon.setImageResource(R.mipmap.depot_tuancan_icon);
											ivIcon.setVisibility(View.VISIBLE);
											price.setText("￥" + bean.order.get(i).price);
										}
									} else {//为赠品的不显示团餐标识
										ivIcon.setVisibility(View.GONE);
										price.setText("赠品");
									}

									// Quantity is shown as given, e.g. "x 2".
									classify.setText("x " + bean.order.get(i).quantity);
									// 加载商品图片
									GlideZdy.loadImage(DdglqsxiangqingActivity.this,imgv,bean.order.get(i).img);
									shangping.addView(layoutshangpin2);
								}catch (Exception e){}
							}
						}catch (Exception e){}
					}
					// Runs for every case-0 message, whether or not rendering succeeded, so the
					// placeholder background never stays over loaded data.
					try{
						jiazaibg.setVisibility(View.GONE);
					}catch (Exception e){}
					progressDrawableAlertDialog.dismiss();
					break;
				case 1:
					try{
						progressDrawableAlertDialog.dismiss();
						// After both detail attempts fail, the stored "bluetoothid" preference is
						// also cleared.
						SpUtil.put("bluetoothid", "");
					}catch (Exception e){}
					break;
				case 2:
					dayingtext.setText("打印订单");
					progressDrawableAlertDialog.dismiss();
					break;
			}
		};
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes status and buttons after the user returns from the courier
		// list, the map or a call.
		Date();//加载网络数据
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.daying:
				MyApplication application = (MyApplication) getApplication();
				// The printer connection is kept by the application object. Printing needs it to
				// exist and report isConnected().
				BluetoothSocket mBluetoothSocket = application.getSocket();
				if (mBluetoothSocket != null) {
					if (mBluetoothSocket.isConnected()) {

						try{
							mOutputStream = mBluetoothSocket.getOutputStream();
							if ("".equals(mOutputStream) || mOutputStream == null) {
								android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
								dialog.setTitle("提示:");
								dialog.setMessage(getString(R.string.XPrinterhintsb));
								dialog.setPositiveButton("知道了", null);
								dialog.show();
							} else {//打印机已经连接
								// Disabling the button stops repeated taps from printing the
								// receipt again. All writes below happen synchronously on the main
								// thread.
								daying.setClickable(false);
								new PrintUtils();
								// PrintUtils is used through static methods: this stream is where
								// every later selectCommand and printText writes.
								PrintUtils.setOutputStream(mOutputStream);
								//初始化打印机
								PrintUtils.selectCommand(PrintUtils.RESET);
								//设置行间距的命令
								PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);
								//设置对齐方式居中
								PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
								//设置字体加粗
								PrintUtils.selectCommand(PrintUtils.BOLD1);
								//设置大小(注:初始化时令为默认正常大小,之后如果打印运行中有需要则需要在此更改)
								PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
								// Header block: the reset first, then spacing, centring, bold and
								// double size, all applied before this line is sent.
								PrintUtils.printText("-#" + order_on + "和易生活-\n");
								PrintUtils.selectCommand(PrintUtils.RESET);
								PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
								PrintUtils.printText(bean.title + "\n\n");
								PrintUtils.printText("--------------------------------\n");

								// An empty or null songtime prints the fixed immediate-delivery
								// label; otherwise the delivery time is printed.
								if ("".equals(bean.songtime) || bean.songtime == null) {
									PrintUtils.printText("【预订单】秒送到家" + "\n");
								} else {
									PrintUtils.printText("【预订单】" + bean.songtime + "\n");
								}
								PrintUtils.printText("--------------------------------\n");

								// Each styled block starts with RESET so that size, bold and
								// alignment from the previous block do not carry over.
								PrintUtils.selectCommand(PrintUtils.RESET);
								PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);
								PrintUtils.selectCommand(PrintUtils.BOLD1);
								PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
								PrintUtils.printText("备注：" + bean.note + "\n\n");
								//还原初始化
								PrintUtils.selectCommand(PrintUtils.RESET);
								PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
								PrintUtils.printText("--------------------------------\n");
								PrintUtils.selectCommand(PrintUtils.RESET);
								PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL);
								PrintUtils.selectCommand(PrintUtils.NORMAL);
								PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT);
								// printTwoData and printThreeData lay text out in columns. The
								// newline is placed inside the last column so each call ends its
								// own line.
								PrintUtils.printText(PrintUtils.printTwoData("订单编号", bean.orderId + "\n"));
								PrintUtils.printText(PrintUtils.printTwoData("下单时间", bean.add_time + "\n"));
								PrintUtils.printText("--------------------------------\n");
								PrintUtils.selectCommand(PrintUtils.BOLD);
								PrintUtils.printText(PrintUtils.printThreeData(" ", "数量", "金额\n"));
								PrintUtils.printText("--------------------------------\n");
								PrintUtils.selectCommand(PrintUtils.RESET);
								//设置大小(注:初始化时令为默认正常大小,之后如果打印运行中有需要则需要在此更改)
								PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT);

								for (int i = 0; i < bean.order.size(); i++) {
									// The line total goes through BigDecimal to avoid binary
									// rounding. For example price "3.3", quantity "3" gives 9.9,
									// whereas 3.3 * 3 in plain doubles gives 9.899999999999999. A
									// non-numeric price or quantity throws here.
									Double xiaoji = BigDecimal.valueOf(Double.valueOf(bean.order.get(i).price)).multiply(BigDecimal.valueOf(Double.valueOf(bean.order.get(i).quantity))).doubleValue();
									// The same send codes as on screen: gifts print a gift label
									// instead of an amount, and group-meal and flash-sale items
									// get a suffix on the title.
									if (!"1".equals(bean.order.get(i).send) && "1" != bean.order.get(i).send) {//判断是否赠品
										if (!"2".equals(bean.order.get(i).send) && "2" != bean.order.get(i).send) {//判断是否团餐商品
											if (!"3".equals(bean.order.get(i).send) && "3" != bean.order.get(i).send) {//判断是否秒杀商品
												// 普通商品
												PrintUtils.printText(PrintUtils.printThreeData(bean.order.get(i).title, "*" + bean.order.get(i).quantity, xiaoji + "\n"));
											} else {
												// 秒杀状态
												PrintUtils.printText(PrintUtils.printThreeData(bean.order.get(i).title + "（秒）", "*" + bean.order.get(i).quantity, xiaoji + "\n"));
											}
										} else {
											// 团餐状态
											PrintUtils.printText(PrintUtils.printThreeData(bean.order.get(i).title + "（团）", "*" + bean.order.get(i).quantity, xiaoji + "\n"));
										}
									} else {
										PrintUtils.printText(PrintUtils.printThreeData(bean.order.get(i).title, "*" + bean.order.get(i).quantity, "赠品" + "\n"));
									}
								}

								PrintUtils.selectCommand(PrintUtils.RESET);
								PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
								PrintUtils.printText("--------------------------------\n");

								// Fee and discount values are printed exactly as the server sent
								// them, without parsing.
								PrintUtils.printText(PrintUtils.printTwoData("配送费", bean.freeprice + "\n"));
								PrintUtils.printText(PrintUtils.printTwoData("餐盒费", bean.packing + "\n"));
								PrintUtils.printText(PrintUtils.printTwoData("原价", bean.yuanjia + "\n"));
								PrintUtils.printText(PrintUtils.printTwoData("满减", bean.reduce + "\n"));
								PrintUtils.printText(PrintUtils.printTwoData("优惠券(商家)", bean.shop_muchv + "\n"));
								PrintUtils.printText(PrintUtils.printTwoData("优惠券(平台)", bean.muchv + "\n"));
								PrintUtils.printText(PrintUtils.printTwoData("打折", bean.discount + "\n"));
								PrintUtils.selectCommand(PrintUtils.RESET);
								PrintUtils.selectCommand(PrintUtils.BOLD1);
								PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
								// An empty left column pushes the paid amount to the right in bold
								// double size.
								PrintUtils.printText(PrintUtils.printTwoData("", "实付:" + bean.shiFu_price + "元" + "\n"));
								PrintUtils.selectCommand(PrintUtils.RESET);
								PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);

								PrintUtils.printText("--------------------------------\n");
								//还原原初始化
								PrintUtils.selectCommand(PrintUtils.RESET);
								//设置行间距的命令
								PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);
								PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT);
								PrintUtils.selectCommand(PrintUtils.BOLD1);
								PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
								// The customer block is printed large. The trailing blank lines
								// advance the paper past the last text.
								PrintUtils.printText(bean.pei.address + "\n");
								PrintUtils.printText(bean.pei.mobile + "\n");
								PrintUtils.printText(bean.pei.address_name + "\n");
								PrintUtils.printText("\n\n\n");
								dayingtext.setText("打印完成");
							}

						}catch (IOException e) {
							e.printStackTrace();
						}

					} else {
						ToastUtil.showShort("打印机未连接");
					}
				} else {
					ToastUtil.showShort("打印机未连接");
				}
				break;
					
			case R.id.zhichudialog://活动支出了解
				String str = "";
				
				// Both the full-reduction and red-pack parts need numeric values in bean. Example:
				// full 30, reduce 10, subsidies 2 and 3 gives "满30元减10元(代理补贴5.0):-5.0元".
				if (Float.valueOf(bean.full) > 0){
					str = "满减活动:满"+bean.full+"元减"+bean.reduce+"元" + "(代理补贴" + (Float.valueOf(bean.platform_subsidies) + Float.valueOf(bean.agent_subsidies)) + ")" + ":-" + (Float.valueOf(bean.reduce) - (Float.valueOf(bean.platform_subsidies) + Float.valueOf(bean.agent_subsidies))) + "元" + "\n";
				}

				// This part is appended, so both lines appear when both thresholds are above 0.
				if (Float.valueOf(bean.redpack_threshold) > 0){
					str += "联盟红包:满"+bean.redpack_threshold+"元减" +  (Double.valueOf(bean.agentCouponSubsidy) + Double.valueOf(bean.platCouponSubsidy)) +  "元" +"(代理补贴" + (Float.valueOf(bean.agentCouponSubsidy) + Float.valueOf(bean.platCouponSubsidy)) + "):-" +  Float.valueOf(bean.marketCouponSubsidy) + "元" + "(商家补贴)" + "\n";
				}

				// When neither threshold is above 0, any text built above is replaced by the
				// no-activity message.
				if (Float.valueOf(bean.full) <= 0 && Float.valueOf(bean.redpack_threshold) <= 0){
					str = "暂无活动!";
				}
				
				new com.ralnodor.ypd.Utils.AlertDialog(this).builder()
				.setTitle("活动支出详情")
				.setMsg(str)
				.setPositiveButton("我知道了", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).setCancelable(false).show();
				break;
			case R.id.fuwufeidialog://平台费用说明
				// The dialog appears only when all four charge and point fields are present.
				// Otherwise the tap does nothing.
				if (bean.agent_charges != null && !bean.agent_charges.equals("") && bean.agent_point != null && !bean.agent_point.equals("") && bean.platform_charge != null && !bean.platform_charge.equals("") && bean.platform_point != null && !bean.platform_point.equals("")) {
					// Points are treated as fractions. For example 0.08 is formatted as "8.00%"
					// and 0.005 as "0.50%".
					DecimalFormat df = new DecimalFormat("0.00%");//格式化小数，不足的补0
					String filesize = df.format(Double.valueOf(bean.agent_point));//返回的是String类型的
					String filesize2 = df.format(Double.valueOf(bean.platform_point));//返回的是String类型的
					new com.ralnodor.ypd.Utils.AlertDialog(this).builder()
							.setTitle("平台服务费")
							.setMsg("代理商服务费:-¥" + Float.valueOf(bean.agent_charges) + "元(抽点" + filesize + ")" + "\n服务费:-¥" + Float.valueOf(bean.platform_charge) + "元(抽点" + filesize2 + ")" + "\n计算规则:菜品原价(不包括赠品、餐盒费)*商家提点")
							.setPositiveButton("我知道了", new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).setCancelable(false).show();
				}
				break;
			case R.id.xiaojidialog://小计
				new com.ralnodor.ypd.Utils.AlertDialog(DdglqsxiangqingActivity.this).builder()
				.setTitle("小计详情")
				.setMsg("小计等于商品售价!")
				.setPositiveButton("我知道了", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).setCancelable(false).show();
				break;
			case R.id.fanhui:
				finish();
				break;
					
			case R.id.tv_dy_wc://完成按钮
				requestOrderFinishrequest();
				break;
			case R.id.tv_dy_pt://一键转跑腿按钮
				requestcheckKD();
				break;
			case R.id.tv_dy_pd://派到专送
				// The extra key is spelled "oederId"; the receiving activity must read it under
				// that exact key.
				Intent intent = new Intent(DdglqsxiangqingActivity.this, RiderListActivity.class);
				intent.putExtra("oederId", bean.orderId);
				startActivity(intent);
				break;
		}
	}

	/**
	 * The dispatch is not sent here: requestPaoTuiData runs only after the popup accepts the
	 * entered value.
	 */
	private void requestcheckKD() {
		//弹出验证码框
			popuwindowShow();

	}

	//handler 的消息类型
	private static final int NET_ERROR = 1;
	/**
	 * These share values with the cases in handler: 1 network failure, 4 parse failure, 5 dispatch
	 * success, 6 balance lack, 7 other reply. Codes 2 and 3 are written as literals at their use.
	 */
	private static final int JSONERROR = 4;
	private static final int SHEBEIMORMAL= 5;
	private static final int BALANCE_LACK = 6;
	private static final int OTHER= 7;
	/**
	 * 手动点击一键完成
	 */
	private void requestOrderFinishrequest() {
		// Offline, the toast appears immediately and no request is built.
		if (!CheckUtil.isNetworkConnected(this)){
			ToastUtil.showShort("网络连接失败");
            return;
        }
		final String url = "http://api.example/marketnormalbusiness/normalBusiness/OrderFinishController/Order?"+XingZhengURl.xzurl()+"&orderid="+orderId;
		Log.e("aaa","-----完成订单按钮-----"+url);
		// Uses a client with default timeouts, unlike the detail request's 30-second ones.
		final OkHttpClient client = new OkHttpClient();
		final Request finishRequset = new Request.Builder().url(url).build();
		Call finishCall = client.newCall(finishRequset);
		finishCall.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Message message = new Message();
				message.what = NET_ERROR;
				handler.sendMessage(message);
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String finishJson = response.body().string();
				try {
					JSONObject finishJsonObject = new JSONObject(finishJson);
					String finishCode = finishJsonObject.getString("code");
					// Code "10000" posts 3, which toasts and closes the screen. Any other code
					// posts the server message with code 2.
					if ("10000".equals(finishCode)) {
						Message message = new Message();
						message.what = 3;
						handler.sendMessage(message);
					} else {
						Message message = new Message();
						message.obj = finishJsonObject.getString("message");
						message.what = 2;
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					Message message = new Message();
					// A reply that is not valid JSON, or lacks "code" or "message", is reported
					// with the same network-failure toast.
					message.what = NET_ERROR;//解析出错
					handler.sendMessage(message);
					e.printStackTrace();
				}
			}
		});
		
	}
	
	//弹出验证码框
	private void popuwindowShow() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// The popup's layout is inflated without a parent, and the popup is shown full screen from
		// the decor view.
		View popuView = inflater.inflate(R.layout.view_popuwindow_yzm, null);
		View bg = popuView.findViewById(R.id.lLayout_bg);
		final EditText et_result = (EditText) popuView.findViewById(R.id.et_result);
		Button btn_pos = (Button) popuView.findViewById(R.id.btn_pos);
		Button btn_neg = (Button) popuView.findViewById(R.id.btn_neg);

		//绑定布局和PopupWindow
		final PopupWindow popupWindow = new PopupWindow(popuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		//设置允许获取焦点
		popupWindow.setFocusable(true);
		//设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		//设置位置
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.LEFT | Gravity.BOTTOM, 0,0);
		
		//取消按钮，关闭弹出框
		btn_neg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		//弹出来的框,点击确定按钮
		btn_pos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is trimmed first. Empty input and any value other than "2" only show a
				// toast and keep the popup open.
				String result = et_result.getText().toString().trim();
				if (TextUtils.isEmpty(result)) {
					ToastUtil.showShort("请输入验证码");
					return;
				}
				if (!result.equals("2")) {
					ToastUtil.showShort("输入的验证码不正确");
					return;
				}
				if (result.equals("2")) {
					ToastUtil.showShort("正确");
					// The request is enqueued before the popup closes. Its result arrives later
					// through handler.
					requestPaoTuiData();
					popupWindow.dismiss();//关闭
				}
			}
		});
	}
		
	
	
	/**
	 * 一键跑腿
	 */
	private void requestPaoTuiData() {
		// Reply handling: "10000" posts 5 (toast and close), "20000" posts 6 (recharge dialog),
		// any other code posts 7 with the server message (retry dialog), and invalid JSON posts 4.
		String url = "http://api.example/marketimportantbusiness/ImportantBusiness/MarketOneKeyTurnRunlegController/addRunleg?"+ XingZhengURl.xzurl() + "&orderId=" + orderId;
		Log.e("aaa","------一键跑腿------" + url);
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder().url(url).build();
		Call call1 = client.newCall(request);
		call1.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// obtainMessage takes a message from the shared pool instead of allocating a new
				// one.
				Message message = handler.obtainMessage();
				message.what = NET_ERROR;
				handler.sendMessage(message);
			}
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String responses = response.body().string();
				try {
					JSONObject jsonObjectx = new JSONObject(responses);
					String code = jsonObjectx.getString("code");
					if ("10000".equals(code)) {//派单成功
						Message message = handler.obtainMessage();
						message.what = SHEBEIMORMAL;
						handler.sendMessage(message);
					} else if ("20000".equals(code)) {//余额不足
						Message message = handler.obtainMessage();
						message.what = BALANCE_LACK;
						message.obj = jsonObjectx.getString("message");
						handler.sendMessage(message);
					} else {
						Message message = handler.obtainMessage();
						message.what = OTHER;
						message.obj = jsonObjectx.getString("message");
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					Message message = handler.obtainMessage();
					message.what = JSONERROR;
					handler.sendMessage(message);
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// The socket and stream are closed only when PrintFlag equals 1. Any exception while
			// closing is logged and ignored.
			if (1 == PrintFlag) {
				mBluetoothSocket.close();
				mOutputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
