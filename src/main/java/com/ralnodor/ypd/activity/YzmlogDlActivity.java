/*
 * Phone-and-SMS-code screen: the phone field is prefilled from UuidUtil.getUUID() with any "+86"
 * removed. The obtain button checks the number and asks the server, on a worker thread, to send a
 * code. The login button passes the number and code on to Register. The worker reports through
 * mHandlers for toasts and re-enabling the button, stores the server's resultCode in yzmht, and
 * starts the mHandler countdown that keeps the button disabled while the user waits. Login can
 * only pass its check after a send has filled yzmht.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.UuidUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/*  
*手机验证码登录 
*/ 
public class YzmlogDlActivity extends Activity implements View.OnClickListener {
	
	private ImageView fanhuicc;
	private RelativeLayout btn_login;
	private Button tv_register_obtain_checkCode;
	private TextView dxdl;
	
	//手机号码的输入框
	private EditText et_register_phoneNumber;
	//验证码输入框
	private EditText et_register_checkCode;
	
	/**
	 * Holds whatever UuidUtil.getUUID() returns; initViews uses it as the source for the prefilled
	 * phone number.
	 */
	private String imei ;
	private String phoneNumber ;
	/**
	 * Starts empty so the login check can split it before any code is sent: "".split("c") gives
	 * one empty element, which a non-empty typed code never equals.
	 */
	private String yzmht="";
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yzm_logindl);
		// Must run before initViews, which reads imei to fill the phone field.
		getPhoneNumber();
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so mHandler stops touching views once the activity is
		// gone; mHandlers is not cleared here.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void initViews() {
		et_register_phoneNumber = (EditText) findViewById(R.id.et_register_phoneNumber);
		
		// Any failure here, such as imei being null, is caught and only leaves the field empty.
		try {
			// Example: "+8612345678901" becomes "12345678901".
			phoneNumber = imei.replace("+86", "");
			et_register_phoneNumber.setText(phoneNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		et_register_checkCode = (EditText) findViewById(R.id.et_register_checkCode);
		
		tv_register_obtain_checkCode = (Button) findViewById(R.id.tv_register_obtain_checkCode);
		btn_login = (RelativeLayout) findViewById(R.id.btn_login);
		fanhuicc = (ImageView) findViewById(R.id.fanhuicc);
		dxdl = (TextView) findViewById(R.id.dxdl);
		
		dxdl.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		fanhuicc.setOnClickListener(this);
		tv_register_obtain_checkCode.setOnClickListener(this);
	}
	
	
	/**
	 * 获取手机号码
	 */
	private void getPhoneNumber() {
		imei = UuidUtil.getUUID();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhuicc://返回
			finish();
			break;
		case R.id.tv_register_obtain_checkCode://获取验证码
			obtainCheckCodezh();
			break;
		case R.id.btn_login://登录按钮
			String phone = et_register_phoneNumber.getText().toString().trim();
			String code = et_register_checkCode.getText().toString().trim();
			// Checks run in order: phone, then code, then the match against the sent code, each
			// stopping with its own toast.
			if(phone.equals("")){
				ToastUtil.showShort("请输入手机号");
				return;
			}
			if(code.equals("")){
				ToastUtil.showShort("请输入短信验证码");
				return;
			}
			// Compares against the text of yzmht before its first "c"; if yzmht has no "c", the
			// whole string is used.
			if(!code.equals(yzmht.split("c")[0])){
				ToastUtil.showShort("验证码不正确");
				return;
			}
			
			
			// Register gets the number and the accepted code as the extras "mobile" and "yzm", and
			// this screen closes, so Back does not return to it.
			Intent intent = new Intent();
			intent.setClass(this, Register.class);
			intent.putExtra("mobile", phone);
			intent.putExtra("yzm", code);
			startActivity(intent);
			finish();
			break;
		case R.id.dxdl:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Main-thread receiver for the send result. 1 only shows a toast because the countdown keeps
	 * the button disabled. 2 (a code other than 10000) and 3 (HTTP, JSON or network failure)
	 * re-enable the button so the user can retry.
	 */
	private Handler mHandlers = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtil.showShort("验证码已发送");
				break;
			case 2:
				ToastUtil.showShort("手机号码未注册");
				tv_register_obtain_checkCode.setEnabled(true);
				break;
			case 3:
				tv_register_obtain_checkCode.setEnabled(true);
				break;
			default:
				break;
			}

		}
	};
	

	/**
	 * 发送验证码
	 */
	private void obtainCheckCodezh() {
		// 获取手机号后发送验证码
		final String mobile = et_register_phoneNumber.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			ToastUtil.showShort("手机号码不能为空");
			return;
		}else if(mobile.length() != 11){
			ToastUtil.showShort("手机号码长度不正确");
			return;
		}
		// Disabled before the request so repeated taps cannot start parallel sends; every failure
		// path posts 2 or 3 to turn it back on.
		tv_register_obtain_checkCode.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "https://jcenter.shop.example/center-important-business/centerimportant/SendMsg/sendMsg?&mobile="+ mobile ;
					OkHttpClient okhttpclient = new OkHttpClient();
					Request request = new Request.Builder().url(url).build();
					// Blocking call, which is why the request runs on its own thread rather than
					// the UI thread.
					Response response = okhttpclient.newCall(request).execute();
					try {
					if(response.isSuccessful()){
						try {
							String result = response.body().string();
							JSONObject jsonObject = new JSONObject(result);
							String code = jsonObject.getString("code");
							if("10000".equals(code)){
								Message msg = new Message();
								msg.what = 1;
								mHandlers.sendMessage(msg);
								
								// Saved after the toast message is posted but before the countdown
								// starts; the login check reads it later on the main thread.
								yzmht = jsonObject.getString("resultCode");
								
								mHandler.sendEmptyMessage(1);
								
							}else{
								// 未注册
								Message msg = new Message();
								msg.what = 2;
								mHandlers.sendMessage(msg);
							}
						} catch (JSONException e) {
							Message msg = new Message();
							msg.what = 3;
							mHandlers.sendMessage(msg);
						}
					}else{
						//网络连接失败
						Message msg = new Message();
						msg.what = 3;
						mHandlers.sendMessage(msg);
					}
					} finally {
						// Closes the response on every path inside, including JSON errors.
						response.close();
					}
				} catch (Exception e) {
					//网络连接失败
					Message msg = new Message();
					// Reached when execute throws, for example with no network, or when anything
					// else in the block throws.
					msg.what = 3;
					mHandlers.sendMessage(msg);
				}
			}
		}).start();
			
			
		
	}

	
	/**
	 * Seconds left in the countdown; reset to 60 when it ends so the next send starts from the
	 * full count.
	 */
	private int count = 60;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (count > 0) {
					tv_register_obtain_checkCode.setEnabled(false);
					tv_register_obtain_checkCode.setBackgroundResource(R.drawable.zc_butbg);
					tv_register_obtain_checkCode.setTextColor(Color.parseColor("#ffffff"));
					// The pre-decrement shows 59 on the first tick, and the tick at count 1 shows
					// 0. The next tick, at count 0, restores the button, so about 60 seconds pass
					// in all.
					tv_register_obtain_checkCode.setText("已发送(" + --count + ")");
					mHandler.sendEmptyMessageDelayed(1, 1000);
				} else {
					tv_register_obtain_checkCode.setBackgroundResource(R.drawable.zc_butbg);
					tv_register_obtain_checkCode.setTextColor(Color.parseColor("#ffffff"));
					tv_register_obtain_checkCode.setText("获取验证码");
					tv_register_obtain_checkCode.setEnabled(true);
					count = 60;
				}
			}
		}
	};
	
}
