/*
 * Shows a list of main business categories fetched from the server and returns the tapped one to
 * the caller. init sets up the RecyclerView with an empty list and then starts an asynchronous
 * GET. The OkHttp callback parses the reply off the main thread and posts a what code to handler.
 * On success the list field is replaced, and a fresh adapter is installed with an item listener
 * that returns "id" and "name" through setResult(RESULT_OK) and then finishes.
 */
package com.ralnodor.ypd.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.ralnodor.ypd.Adapter.ZhuYingLMAdapter;
import com.ralnodor.ypd.Bean.ZhuYingBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuYingLeiMuActivity extends Activity {
	
	private RecyclerView listview;
	private ZhuYingLMAdapter adapter;
	private List<ZhuYingBean> list;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_zhuyingleimu);
		init();
	}
	private void init() {
		listview = (RecyclerView) findViewById(R.id.listview);
		// Placeholder so the screen has an adapter before the request returns; the callback later
		// assigns a new list object.
		list = new ArrayList<>();
		listview.setLayoutManager(new LinearLayoutManager(this));
		adapter = new ZhuYingLMAdapter(this, list);
		listview.setAdapter(adapter);
		
		request();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ToastUtil.showShort("网络连接失败");
				break;
			case 2:
				ToastUtil.showShort((String)msg.obj);
				
				break;
			case 3:
				//主营类目
				adapter = new ZhuYingLMAdapter(ZhuYingLeiMuActivity.this, list);
				listview.setAdapter(adapter);
				// Only this adapter gets a click listener, so items can be picked only after a
				// successful load.
				adapter.setOnClickListener(new ZhuYingLMAdapter.OnItemClickListener() {
					
					@Override
					public void onItemClick(View view, int postion) {
						Intent intent = new Intent();
						intent.putExtra("id", list.get(postion).id);
						intent.putExtra("name", list.get(postion).name);
						setResult(RESULT_OK, intent);
						finish();
						
					}
				});
				break;
			}
		}
	};
	
	private void request() {
		boolean isConnect = CheckUtil.isNetworkConnected(ZhuYingLeiMuActivity.this);
		// Without a connection nothing is requested and the list stays empty.
		if(!isConnect){
			ToastUtil.showShort("网络连接失败！");
			return;
		}
		String url = "http://jrider.shop.example/marketnormalbusiness/NormalBusiness/YanZhengController/getList?"+XingZhengURl.xzurl();
		Log.e("aaa","------主营类目----"+url);
		OkHttpClient okHttpClient = new OkHttpClient();
		Request request = new Request.Builder().url(url).build();
		// Asynchronous: callbacks arrive on an OkHttp thread, so results go through handler before
		// any view is touched.
		okHttpClient.newCall(request).enqueue(new Callback() {
			
			@Override
			public void onFailure(Call call, IOException e) {
				Message msg = handler.obtainMessage();
				msg.what = 1 ;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String result = response.body().string();
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getString("code");
					if("10000".equals(code)){
						// The text of "resultCode" is parsed by JsonUtil into ZhuYingBean items,
						// and the result replaces the list field rather than filling the old list.
						list = JsonUtil.parseJsonToList(jsonObject.getString("resultCode"), new TypeToken<List<ZhuYingBean>>(){}.getType());
						Message msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
					}else{
						Message msg = handler.obtainMessage();
						msg.what = 2 ;
						msg.obj = jsonObject.getString("message");
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// A reply that is not JSON, or lacks "code" or "message", is reported with the
					// same toast as a dropped connection.
					Message msg = handler.obtainMessage();
					msg.what = 1 ;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		});
		
	}
}
