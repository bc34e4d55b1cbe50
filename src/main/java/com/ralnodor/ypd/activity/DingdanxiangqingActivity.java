/*
 * Shows one order's details passed in through the launching Intent, lets the user phone the
 * customer, and accepts the order with a server request. onCreate reads the order bean, initView
 * binds the views and initDate fills them, inflating one row per ordered item. The accept button
 * calls jdsj, which sends an asynchronous HTTP request and retries once on a network failure; its
 * callbacks post message 0 or 1 to mhandler on the main thread. On success the handler prints a
 * receipt over the Bluetooth socket held by the application object, which ends by reporting print
 * completion through WCDate, and the activity returns result code 9000 and closes; confirming the
 * failure dialog also returns 9000.
 */
package com.ralnodor.ypd.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Bean.DdglBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.AlertDialog;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.GlideZdy;
import com.ralnodor.ypd.Utils.MapUtil;
import com.ralnodor.ypd.Utils.MyUrlUtils;
import com.ralnodor.ypd.Utils.PrintUtils;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.Valueutil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.application.MyApplication;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//订单详情页面
public class DingdanxiangqingActivity extends Activity implements View.OnClickListener {
	private RelativeLayout fanhui;
	private TextView bianhao;      //编号
	private TextView xdtime;       // 下单时间
	private TextView dingdanhaoxq; // 订单号
	private TextView name;         //姓名
	private TextView dianhua;      //电话
	private TextView dizhi;        //地址
	private TextView chef;         //厨房费
	private TextView beizhu ;      //备注
	private TextView youhui;       //优惠
	private TextView shifukuan;    //实付款
	private TextView jiedanbut ;   //接单按钮
	private LinearLayout shangping ;    //商品
	private String position;//界面点击的位置
	/**
	 * Comes from the "arrlist" extra in onCreate; if that read fails it stays null, and every
	 * later use sits inside a try block.
	 */
	private DdglBean bean;//从上一个界面获取的数据的全部，包括订单中的所有
	/**
	 * Rebuilt with the current token each time jdsj sends or retries the accept request.
	 */
	private String url;
	private TextView peisongfei;//配送费

	/**
	 * Created during field initialization on the UI thread, so handleMessage runs on the main
	 * thread even though OkHttp callbacks run on background threads and only post messages here.
	 */
	@SuppressLint("HandlerLeak")
	final Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 成功接单
                	// Printing runs before finish() so that getApplication() and the toasts in
                	// BluetoothDyTime still have a live activity.
                	BluetoothDyTime(bean);//打印接单
            		Valueutil.requestDataCZ(DingdanxiangqingActivity.this, "shopOrders", bean.orderId);
            		// Result code 9000 is set before finish() so the calling screen receives it.
            		setResult(9000);
                    finish();
                    break;
                case 1: // 接单失败
                	try {
                		new AlertDialog(DingdanxiangqingActivity.this).builder().setTitle("错误信息")
    							.setMsg("接单失败")
    							.setPositiveButton("确定", new View.OnClickListener() {
    								@Override
    								public void onClick(View v) {
    									// The failure path returns the same 9000 code, but only
    									// once the user confirms the dialog.
    									setResult(9000);
    		                    		finish();
    								}
    							}).show();
					} catch (Exception e) {
					}
                    break;
            }
        }
    };

	/**
	 * Counts failed accept attempts and is reset to 0 on any response. With the check below, the
	 * first failure makes it 1 and retries, and the second makes it 2 and reports failure, so
	 * there is exactly one retry.
	 */
	private int retryCount=0;


	//获取当前的经纬度
	public static void getMyJwd(final Context context,final String orderId){
		new Thread(new Runnable() {
			@Override
			public void run() {
				MapUtil.getAddress(context, new MapUtil.Result() {
					@Override
					public void onSuceece(HashMap<String, Object> map) {
						HashMap<String,String> hashMap=new HashMap<>();
						// String.valueOf turns a missing map entry into the text "null" instead of
						// throwing.
						String lantitute=String.valueOf(map.get("mCurrentLantitude"));
						String longtitude=String.valueOf(map.get("mCurrentLongitude"));
						try {
							String url= "http://api.example/marketimportantbusiness/ImportantBusiness/UpdateMatketLocation?&token="+ SpUtil.get("token","")+"&orderId="+orderId+"&shop_xx="+lantitute+"&shop_yy="+longtitude+ XingZhengURl.xzurl();
							OkHttpClient ok=new OkHttpClient();
							okhttp3.Request request=new okhttp3.Request.Builder()
									.url(url)
									.build();
							Call call=ok.newCall(request);
							// Failures are ignored and the response is not inspected, so the
							// upload is fire-and-forget with no retry.
							call.enqueue(new Callback() {
								@Override
								public void onFailure(Call call, IOException e) {

								}

								@Override
								public void onResponse(Call call, Response response) throws IOException {
									// ResponseBody.string() reads the whole body and closes the
									// response, releasing the connection.
									response.body().string();
								}
							});
						}catch (Exception e){

						}
					}
				});

			}
		}).start();



	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingdanxiangqing);
		// Extras that cannot be read are ignored so that the views are still built.
		try {
			position = getIntent().getStringExtra("position");
			bean=(DdglBean) getIntent().getSerializableExtra("arrlist");
		} catch (Exception e) {
		}
		initView();
	}

	/**
	 * Only the back and accept views route to onClick; the phone number's listener is attached
	 * separately in initDate.
	 */
	public void initView(){
		bianhao = findViewById(R.id.bianhao);
		xdtime = (TextView) findViewById(R.id.xdtime);
		dingdanhaoxq = (TextView) findViewById(R.id.dingdanhaoxq);
		name = (TextView) findViewById(R.id.name);
		dianhua = (TextView) findViewById(R.id.dianhua);
		dizhi = (TextView) findViewById(R.id.dizhi);
		chef = (TextView) findViewById(R.id.chef);
		beizhu = (TextView) findViewById(R.id.beizhu);
		youhui = (TextView) findViewById(R.id.youhui);
		jiedanbut = (TextView) findViewById(R.id.jiedanbut);
		shangping = findViewById(R.id.shangping);
		fanhui = findViewById(R.id.fanhui);
		peisongfei = findViewById(R.id.peisongfei);
		shifukuan = findViewById(R.id.shifukuan);
		fanhui.setOnClickListener(this);
		jiedanbut.setOnClickListener(this);
		
		initDate();
	}
	
		
	/**
	 * All header fields are filled inside one try block, so an exception on any field skips every
	 * field after it.
	 */
	public void initDate(){
		try {
			bianhao.setText("#"+bean.order_on);
			xdtime.setText(bean.add_time);
			dingdanhaoxq.setText("订单号："+bean.orderId);
			name.setText("姓名："+bean.address_name);
			dianhua.setText("电话："+bean.mobile);
			// Tapping the phone number places the call directly with ACTION_CALL; if the call
			// cannot start, for example without call permission, the exception is swallowed
			// silently.
			dianhua.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
						try {
							//拨打该电话
							Intent intent=new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:"+bean.mobile));
							startActivity(intent);
						} catch (Exception e) {
						}
				}
			});
			dizhi.setText("地址："+bean.address);
			beizhu.setText("备注："+bean.note);
			shifukuan.setText("¥ "+bean.zongjia);
			peisongfei.setText("¥ "+bean.freeprice);     //配送费
			youhui.setText("¥ "+bean.youhui);       //优惠
			chef.setText("¥ "+bean.packing);        //厨房费
			// Clearing first keeps a repeated call from adding duplicate item rows.
			shangping.removeAllViews();; // 先移除
			for (int i = 0; i < bean.ding.size(); i++) {
				// Each row has its own try block, so a failing item is skipped while the other
				// items still render.
				try {
					RelativeLayout listdate = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_order_all_detial, null);
					ImageView tuancan_img = listdate.findViewById(R.id.tuancan_img);//团餐，售标
					ImageView item_product_img = listdate.findViewById(R.id.item_product_img); // 图片
					TextView item_product_name = listdate.findViewById(R.id.item_product_name);// 名称
					TextView item_product_num = listdate.findViewById(R.id.item_product_num);  // 数量
					TextView item_product_price = listdate.findViewById(R.id.item_product_price);//总价
					// The send code chooses the row style: "1" is a gift that shows "赠品" in place
					// of a price and no badge, "2" shows the group-meal badge, "3" shows the sale
					// badge, and any other value shows the price with no badge.
					if ("1".equals(bean.ding.get(i).send)||"1" == bean.ding.get(i).send) {
						tuancan_img.setVisibility(View.GONE);
						item_product_price.setText("赠品");
					}else if ("2".equals(bean.ding.get(i).send)||"2" == bean.ding.get(i).send) {
						tuancan_img.setImageResource(R.mipmap.depot_tuancan_icon);
						tuancan_img.setVisibility(View.VISIBLE);
						item_product_price.setText("￥" + bean.ding.get(i).price);
					}else if ("3".equals(bean.ding.get(i).send)||"3" == bean.ding.get(i).send) {
						tuancan_img.setImageResource(R.mipmap.depot_sale_icon);
						tuancan_img.setVisibility(View.VISIBLE);
						item_product_price.setText("￥" + bean.ding.get(i).price);
					}else {
						tuancan_img.setVisibility(View.GONE);
						item_product_price.setText("￥" + bean.ding.get(i).price);
					}
					item_product_name.setText(bean.ding.get(i).title);
					item_product_num.setText("x "+bean.ding.get(i).quantity);
					GlideZdy.loadImage(this,item_product_img,bean.ding.get(i).img); // 加载商品图片
					shangping.addView(listdate);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
	}

	

	@Override
	public void onClick(View v) {
		// Dispatches by view id: the back view closes the screen and the accept button starts the
		// accept request.
		switch (v.getId()) {
		case R.id.fanhui: //返回
			finish();
			break;
		case R.id.jiedanbut : //接单
				jdsj();  
			break;
		}
	}

	public void jdsj() {
		// With no network, only a toast is shown and nothing is sent.
		if (!CheckUtil.isNetworkConnected(this)) {
			ToastUtil.showShort("网络连接失败！");
		}else {
			try {
				url= "http://api.example/marketimportantbusiness/ImportantBusiness/OrderProcess/tack?&token="+SpUtil.get("token","")+"&orderId="+bean.orderId+ XingZhengURl.xzurl();
				System.out.println("====接单=>>"+bean.orderId);
				OkHttpClient ok = new OkHttpClient();
				Request request = new Request.Builder().url(url).build();
				// Both callbacks run on an OkHttp background thread, so all UI work goes through
				// mhandler.
				ok.newCall(request).enqueue(new Callback() {

					@Override
					public void onFailure(Call call, IOException arg1) {
						retryCount++;
						if (retryCount<2){
							url= "http://api.example/marketimportantbusiness/ImportantBusiness/OrderProcess/tack?&token="+SpUtil.get("token","")+"&orderId="+bean.orderId+XingZhengURl.xzurl();
							// The retry reuses this same callback object, so a second failure
							// passes through the same counter check.
							ok.newCall(new Request.Builder().url(url).build()).enqueue(this);
						}else {
							Message m1 = new Message();
							m1.what = 1;
							mhandler.sendMessage(m1);
						}

					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						try {
							retryCount=0;
							String str = response.body().string();
							JSONObject object = new JSONObject(str);
							// Only a "code" of "10000" counts as success; any other code is
							// reported as an accept failure.
							if ("10000".equals(object.getString("code"))) {
								Message m1 = new Message();
								m1.what = 0;
								m1.obj = object.getString("message");
								mhandler.sendMessage(m1);
								//更新经纬度
								getMyJwd(DingdanxiangqingActivity.this,bean.orderId);
							}else  {
								Message m1 = new Message();
								m1.what = 1;
								mhandler.sendMessage(m1);
							}
						} catch (JSONException e) {
							Message m1 = new Message();
							m1.what = 1;
							mhandler.sendMessage(m1);
						}

					}
				});
			} catch (Exception e) {
				// Any exception while building or enqueuing the request is reported to the user as
				// an accept failure.
				Message m1 = new Message();
				m1.what = 1;
				mhandler.sendMessage(m1);
			}
		}
	}
	
	
	/**
	 * 接单后通过蓝牙打印机打印小票
	 * @param bean 订单数据
	 */
	public void BluetoothDyTime(DdglBean bean) {
		// The printer socket is owned by the application object, so it outlives this screen; a
		// null or disconnected socket only produces a toast.
		BluetoothSocket socket = ((MyApplication) getApplication()).getSocket();
		if (socket != null) {
			
			if (socket.isConnected()) {
				try {
					OutputStream os = socket.getOutputStream();
					
					if (!"".equals(os) && os != null) {
						// 连接打印机
						PrintUtils pu = new PrintUtils();
						// The instance only passes the output stream to PrintUtils; every later
						// command and line goes through static PrintUtils calls.
						pu.setOutputStream(os);
						// 复位打印机
						PrintUtils.selectCommand(PrintUtils.RESET);
						// 设置默认行距
						PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);
						PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
						// 设置标题大小
						PrintUtils.selectCommand(PrintUtils.BOLD1);
						PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
						PrintUtils.printText("-" + "#" + bean.order_on + "示例商店" + "-" + "\n");
						// 恢复默认打印大小
						PrintUtils.selectCommand(PrintUtils.RESET);
						PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
						PrintUtils.printText(bean.title + "\n");
						PrintUtils.printText("\n");
						//预定
						PrintUtils.printText("--------------------------------" + "\n");
						// A null or empty delivery time prints "秒送到家" in place of a scheduled
						// time.
						if (!"".equals(bean.songtime)&&bean.songtime!=null) {
							PrintUtils.printText("【预订单】" + bean.songtime+ "\n");
						}else {
							PrintUtils.printText("【预订单】" + "秒送到家" + "\n");
						}
						PrintUtils.printText("--------------------------------" + "\n");
						PrintUtils.selectCommand(PrintUtils.RESET);
						PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);
						PrintUtils.selectCommand(PrintUtils.BOLD1); // 加粗，放大一倍
						PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
						PrintUtils.printText("备注：" + bean.note + "\n\n");
						PrintUtils.selectCommand(PrintUtils.RESET); // 恢复正常
						PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
						PrintUtils.printText("--------------------------------" + "\n");
						//订单信息
						PrintUtils.selectCommand(PrintUtils.RESET);
						// Order number and time print in normal weight, left-aligned, as
						// two-column lines.
						PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL);
						PrintUtils.selectCommand(PrintUtils.NORMAL);
						// 设置打印左对齐
						PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT);
						PrintUtils.printText(PrintUtils.printTwoData("订单编号", bean.orderId+ "\n"));
						PrintUtils.printText(PrintUtils.printTwoData("下单时间", bean.add_time + "\n"));
						PrintUtils.printText("--------------------------------" + "\n");
						
						PrintUtils.selectCommand(PrintUtils.BOLD);
						PrintUtils.printText(PrintUtils.printThreeData(" ", "数量", "金额" + "\n"));
						PrintUtils.printText("--------------------------------" + "\n");
						PrintUtils.selectCommand(PrintUtils.RESET);
						PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT);
						Double price; // 单价乘以数量
						for (int i = 0; i < bean.ding.size(); i++) {
							// The line amount is unit price times quantity, both parsed from text,
							// for example "2.5" and "3" give 7.5; it is computed for every row but
							// not printed for gifts.
							price = BigDecimal.valueOf(Double.valueOf(bean.ding.get(i).price)).multiply(BigDecimal.valueOf(Double.valueOf(bean.ding.get(i).quantity))).doubleValue();
							// The same send codes as the on-screen list: a gift prints "赠品" in
							// place of an amount, while "2" and "3" append a group or sale tag to
							// the title.
							if ("1".equals(bean.ding.get(i).send)||"1" == bean.ding.get(i).send) {
								PrintUtils.printText(PrintUtils.printThreeData(bean.ding.get(i).title, "*"+bean.ding.get(i).quantity,"赠品" + "\n"));
							}else if ("2".equals(bean.ding.get(i).send)||"2" == bean.ding.get(i).send) {
								PrintUtils.printText(PrintUtils.printThreeData(bean.ding.get(i).title+"（团）", "*"+bean.ding.get(i).quantity,price + "\n"));
							}else if ("3".equals(bean.ding.get(i).send)||"3" == bean.ding.get(i).send) {
								PrintUtils.printText(PrintUtils.printThreeData(bean.ding.get(i).title+"（秒）", "*"+bean.ding.get(i).quantity,price + "\n"));
							}else {
								PrintUtils.printText(PrintUtils.printThreeData(bean.ding.get(i).title, "*"+bean.ding.get(i).quantity,price + "\n"));
							}
						}
						
						// 恢复默认打印大小
						PrintUtils.selectCommand(PrintUtils.RESET);
						PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
						PrintUtils.printText("--------------------------------" + "\n");
						// Fee and discount lines print the bean's values as they are, without any
						// calculation.
						PrintUtils.printText(PrintUtils.printTwoData("配送费", bean.freeprice + "\n"));
						PrintUtils.printText(PrintUtils.printTwoData("餐盒费", bean.packing + "\n"));
						PrintUtils.printText(PrintUtils.printTwoData("原价", bean.yuanjia + "\n"));
						PrintUtils.printText(PrintUtils.printTwoData("满减",bean.reduce + "\n"));
						PrintUtils.printText(PrintUtils.printTwoData("优惠券(商家)", bean.shop_muchv + "\n"));
						PrintUtils.printText(PrintUtils.printTwoData("优惠券(平台)", bean.muchv + "\n"));
						PrintUtils.printText(PrintUtils.printTwoData("打折", bean.discount + "\n"));
						PrintUtils.selectCommand(PrintUtils.RESET);
						PrintUtils.selectCommand(PrintUtils.BOLD1); // 加粗，放大一倍
						PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
						// The amount paid is printed bold at double size, using the same value the
						// screen shows as paid.
						PrintUtils.printText(PrintUtils.printTwoData("", "实付:" + bean.zongjia + "元"+ "\n"));
						// 恢复默认打印大小
						PrintUtils.selectCommand(PrintUtils.RESET);
						// 恢复默认打印对齐方式
						PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
						PrintUtils.printText("--------------------------------" + "\n");
						//收货人信息
						PrintUtils.selectCommand(PrintUtils.RESET);
						PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);
						PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT);
						PrintUtils.selectCommand(PrintUtils.BOLD1); // 加粗，放大一倍
						PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
						PrintUtils.printText(bean.address + "\n");
						PrintUtils.printText(bean.mobile+ "\n");
						PrintUtils.printText(bean.address_name+ "\n");
						//换行距离
						PrintUtils.printText("\n\n\n");
						//打印完成提交
						WCDate(bean.orderId);
					}
				} catch (IOException e) {
					e.printStackTrace();
					// A write error stops the receipt partway through, so WCDate is not called.
					ToastUtil.showShort("打印失败");
				}
			} else {
				ToastUtil.showShort( "打印机未连接");
			}
		} else {
			// 未连接打印机
			ToastUtil.showShort("打印机未连接");
		}
	}
	
	// 完成蓝牙末尾打印
		public  void WCDate(final String orderId) {
			if (CheckUtil.isNetworkConnected(this)) {
				String url= "http://api.example/marketnormalbusiness/NormalBusiness/PrintController/getCompleteList?";
    			// The base URL is completed by MyUrlUtils first, and the order id, print flag and
    			// XingZhengURl suffix are appended after it.
    			url=MyUrlUtils.getFullURLthree(url);
				url+="&orderid="+orderId+"&print=1"+XingZhengURl.xzurl();
    			OkHttpClient ok=new OkHttpClient();
				okhttp3.Request request=new okhttp3.Request.Builder()
						.url(url)
						.build();
				Call call=ok.newCall(request);
				// Failures and the response content are both ignored, so a failed report is
				// neither retried nor shown to the user.
				call.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {

					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						try {
							String result=response.body().string();
						}catch (Exception e){

						}
					}
				});

			}
		}
}
