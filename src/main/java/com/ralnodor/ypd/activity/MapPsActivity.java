/*
 * Fetches the current user's market location and delivery range from the server and draws them on
 * an AMap 2D map as a marker and a circle, with the range in kilometres shown in tv_fanwei.
 * requestData runs on create and on every resume, cancelling any earlier call. The OkHttp callback
 * stores the parsed bean and posts a message to handler, which does all UI work on the main
 * thread. The what codes are 1 for a network or JSON failure, 2 for a server error message and 3
 * for success. onDestroy sets destroyed, drops queued messages and cancels the call, so a late
 * result never reaches the views.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MapPsActivity extends Activity implements View.OnClickListener {

    private MapView mapView;
    private RelativeLayout rl_xiugai;
    private TextView tv_fanwei;
    private AMap aMap;
    private RelativeLayout iv_fanhui;
    private TextView iv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ps_map);
        initView();
        mapView.onCreate(savedInstanceState);
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // onResume always follows onCreate, so the launch request is cancelled here if it is still
        // in flight; its onFailure sees isCanceled and stays quiet.
        requestData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroyed makes handleMessage ignore messages that arrive from now on, and
        // removeCallbacksAndMessages(null) clears those already queued.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (mCall != null) {
            mCall.cancel();
        }
        mapView.onDestroy();
    }

    /**
     * This Handler is created in a field initializer while the Activity is built on the main
     * thread, so handleMessage runs there and can touch views and the map.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case 1:
                    //网络连接错误
                    ToastUtil.showShort("网络连接失败");
                    break;
                case 2:
                    //状态码异常
                    ToastUtil.showShort((String)msg.obj);
                    break;
                case 3:
                    if (aMap==null) {
                        aMap = mapView.getMap();
                    }
                    // clear removes the previous marker and circle, so repeated resumes do not
                    // stack them.
                    aMap.clear();
                    if (bean!=null){
                        double b = Double.valueOf(bean.marketXx);
                        double c = Double.valueOf(bean.marketYy);
                        LatLng latLng = new LatLng(b,c);
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,13));
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(latLng);
                        markerOptions.visible(true);
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                                        .decodeResource(getResources(),
                                                R.mipmap.gps_position)));
                        // A null range becomes "0", which draws a zero-radius circle and the label
                        // 0公里以内.
                        if (bean.range==null) {
                            bean.range = "0";
                        }
                        tv_fanwei.setText(bean.range+"公里以内");
                        final double rangeDou = Double.valueOf(bean.range);
                        CircleOptions circleOptions = new CircleOptions();
                        // range is in kilometres and radius is in metres, so "3" gives 3000. Fill
                        // and stroke share one colour, and the fill has the lower alpha byte.
                        circleOptions.center( new LatLng(b,c)).radius(rangeDou*1000).fillColor(0x384D73B3).strokeColor(0x784D73B3)
                                .strokeWidth(2);
                        aMap.addMarker(markerOptions);
                        aMap.addCircle(circleOptions);

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The OkHttp callback writes this before it posts what 3; it stays null until the first
     * successful response.
     */
    private MarketFanweiBean bean;

    private boolean destroyed;

    /**
     * Holds the in-flight request, which the next requestData or onDestroy cancels.
     */
    private Call mCall;

    private void requestData(){
        String url = "https://delivery.example/marketnormalbusiness/NormalBusiness/YanZhengController/getRange?";
        // The query joins the base URL, XingZhengURl.xzurl() and the stored user_mobile value.
        String loactionurl = XingZhengURl.xzurl();
        String mobile = (String) SpUtil.get("user_mobile", "");
        url = url+loactionurl+"&mobile="+mobile;
        Log.e("aaa", "--"+"配送管理地图"+"----" + url);
        // When offline, the method shows a toast and returns before the cancel below, so any
        // earlier call keeps running.
        if(!CheckUtil.isNetworkConnected(MapPsActivity.this)){
            //提示
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        OkHttpClient client = new OkHttpClient();
        Request req = new Request.Builder()
                .url(url)
                .build();
        // Only the latest call is tracked; cancelling the old one makes its onFailure return
        // early.
        if (mCall != null) {
            mCall.cancel();
        }
        Call call = client.newCall(req);
        mCall = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cancelled calls also arrive here, so they are silenced rather than shown as a
                // connection failure.
                if (call.isCanceled()) {
                    return;
                }
                //连接网络失败
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultCode = jsonObject.getString("code");
                    // Success is code "10000", and the bean is parsed from the JSON string under
                    // resultCode. Any other code sends the server's message as what 2.
                    if ("10000".equals(resultCode)) {
                        //获取数据成功
                        bean = JsonUtil.parseJsonToBean(jsonObject.getString("resultCode"), MarketFanweiBean.class);
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        //状态码异常
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        message.obj = jsonObject.getString("message");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    handler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        mapView = (MapView) findViewById(R.id.map_local);
        rl_xiugai = (RelativeLayout) findViewById(R.id.rl_xiugai);
        tv_fanwei = (TextView) findViewById(R.id.tv_fanwei);
        iv_fanhui = (RelativeLayout) findViewById(R.id.iv_fanhui);
        iv_title = (TextView) findViewById(R.id.iv_title);
        rl_xiugai.setOnClickListener(this);
        iv_title.setText("配送管理");
        iv_fanhui.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_xiugai:
                //修改配送范围
                Intent intent = new Intent(this,PeiSongSettingActivity.class);
                if (bean!=null){
                    intent.putExtra("range",bean.range);
                }
                startActivity(intent);
                break;
            case R.id.iv_fanhui:
                finish();
                break;
        }
    }
}
