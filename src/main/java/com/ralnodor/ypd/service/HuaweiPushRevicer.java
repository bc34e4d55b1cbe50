/*
 * Receives push-service callbacks for tokens, pass-through messages, notification events and
 * connection state, turns each into an Intent with action ACTION_UPDATEUI or ACTION_TOKEN, and
 * hands it synchronously to every listener in a static list guarded by CALLBACK_LOCK. A received
 * token is also saved through SpUtil under "HUAWEI_TOKEN". Intents are not queued, so listeners
 * registered after an event never see it.
 */
package com.ralnodor.ypd.Service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralnodor.ypd.Utils.SpUtil;
import com.huawei.hms.support.api.push.PushReceiver;

import java.util.ArrayList;
import java.util.List;

public class HuaweiPushRevicer extends PushReceiver {
	//广播Action
	public static final String ACTION_UPDATEUI = "action.updateUI";
	/**
	 * Serves both as the intent action and as the extra key that holds the token string.
	 */
	public static final String ACTION_TOKEN = "action.updateToken";

	private static final Object CALLBACK_LOCK = new Object();
	/**
	 * Shared by all receiver instances and touched only inside CALLBACK_LOCK; registering the same
	 * callback twice delivers each intent to it twice, and remove drops only the first match.
	 */
	private static List<IPushCallback> pushCallbacks = new ArrayList<IPushCallback>();

	public static void registerPushCallback(IPushCallback callback){
		synchronized (CALLBACK_LOCK){
			pushCallbacks.add(callback);
		}
	}
	
	public static void unRegisterPushCallback(IPushCallback cb){
		synchronized (CALLBACK_LOCK){
			pushCallbacks.remove(cb);
		}
	}
	
	/**
	 * Runs listeners on the caller's thread in registration order while holding the lock and skips
	 * null entries; a listener must not register or unregister from inside onReceive, because the
	 * list is being iterated.
	 */
	private static void callBack(Intent intent){
		synchronized (CALLBACK_LOCK){
			for( IPushCallback cb: pushCallbacks){
				if (cb != null){
					cb.onReceive(intent);
				}
			}
		}
	}

	/**
	 * 回调函数
	 * @param intent
	 */
	public interface IPushCallback{
		void onReceive(Intent intent);
	}

	/**
	 * 当接收到Push服务器下发的客户端Token时，此方法回调。
	 * @param context
	 * @param token    token值
	 * @param extras
	 */
	@Override
	public void onToken(Context context, String token, Bundle extras) {
		// Two intents go out in order: first ACTION_TOKEN carrying the token, then an
		// ACTION_UPDATEUI log line, so listeners must tell them apart by action.
		String belongId = extras.getString("belongId");
		Log.e("aaa","========="+"belongId"+"======="+belongId+"==========="+token);
		Intent intent = new Intent();
		intent.setAction(ACTION_TOKEN);
		intent.putExtra(ACTION_TOKEN,token);
		HuaweiPushRevicer.callBack(intent);
		Intent intentUI = new Intent();
		intentUI.setAction(ACTION_UPDATEUI);
		SpUtil.put("HUAWEI_TOKEN",token);
		Log.e("aaa","===华为token=="+ SpUtil.get("HUAWEI_TOKEN",""));
		intentUI.putExtra("log", " HuaweiPushRevicer belongId is:" + belongId + "***********" + "HuaweiPushRevicer Token is:" + token);
        HuaweiPushRevicer.callBack(intentUI);
	}

	@Override
	public boolean onPushMsg(Context context, byte[]msg,Bundle bundle){
		try {
			// A decoding failure takes the catch path, which still sends an ACTION_UPDATEUI log
			// with the exception message; false is returned either way.
			String content = new String(msg, "UTF-8");
			Intent intent = new Intent();
			intent.setAction(ACTION_UPDATEUI);
			intent.putExtra("log", "Receive a push pass message with the message:"+content);
			HuaweiPushRevicer.callBack(intent);
		} catch (Exception e) {
			Intent intent = new Intent();
			intent.setAction(ACTION_UPDATEUI);
			intent.putExtra("log", "Receive push pass message, exception:" + e.getMessage());
			HuaweiPushRevicer.callBack(intent);
		}
		return false;
	}

	// 定义回调方法，实现自定义处理通知
	@Override
	public void onEvent(Context context, Event event, Bundle extras) {
		Intent intent = new Intent();
		intent.setAction(ACTION_UPDATEUI);
		// 判断event事件：通知栏中的通知或按钮被点击时取消该通知
		int notifyId = 0;
		if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
			// Defaults to 0 when the extra is absent, and 0 also skips the cancel below.
			notifyId = extras.getInt("pushNotifyId", 0);
			Log.e("aaa","=========收到通知栏======="+notifyId);
			if (0 != notifyId) {
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancel(notifyId);
			}
		}
		// A missing "pushMsg" extra yields null, logged as "msg:null".
		String content = extras.getString("pushMsg");
		String log = "Received event,notifyId:" + notifyId + " msg:" + content;
		intent.putExtra("log", log);
		HuaweiPushRevicer.callBack(intent);
		Log.e("aaa","========广播 message===="+content);
		super.onEvent(context, event, extras);
	}

	//PUSH连接状态码通知回调
	@Override
	public void onPushState(Context context, boolean pushState){
		Intent intent = new Intent();
		intent.setAction(ACTION_UPDATEUI);
		intent.putExtra("log", "The Push connection status is:" + pushState);
		HuaweiPushRevicer.callBack(intent);
	}

}
