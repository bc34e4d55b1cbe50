/*
 * Collects a new shop's registration details (name, detail address, map address, city, main
 * category, logo and delivery method) and submits them in one HTTP GET. A server code of "10000"
 * opens SupplementImgActivity. A background thread reads the device location into the SpUtil keys
 * "userXX" and "userYY", and getXxYy uses them to preselect the city. The map, category, logo and
 * city pickers are child activities whose results arrive in onActivityResult under request codes
 * 1314, 1234, 1235 and 1236. OkHttp callbacks run off the main thread and report only through
 * message codes to the main-looper handler, which does every toast, label update and navigation.
 * The permission and flag fields decide which dialog or fallback picker a location-related tap
 * ends in.
 */
package com.ralnodor.ypd.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.MapUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XPermissionUtils;
import com.ralnodor.ypd.Utils.XingZhengURl;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.ralnodor.ypd.Utils.AlertDialog;

/**
 * Registers itself as the click listener for every view wired in init, so each tap is routed
 * through the single onClick switch.
 */
public class ShopInfoActivity extends Activity implements View.OnClickListener {

    /**
     * Only fine location is asked for, and both permission flows pass this array with request code
     * 1.
     */
    public static final String[] PERMISSION = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    private TextView tv_bj_address,tv_xz_address,
            tv_sc_img, tv_ps_method,tv_zhuying;
    private EditText et_shop_name,tv_shop_address_xx;
    private RelativeLayout btn_shop;
    /**
     * Filled from the inputs only when the submit button is tapped, then read by request() when
     * the URL is built.
     */
    private String shop_name,shop_address_xx;
    /**
     * Delivery method sent as psMethod. The popup's confirm button shows 和易骑手 for "0" and 自配送 for
     * "1". Because it starts at "0", submitting without opening the popup still sends "0".
     */
    private String  type = "0";
    /**
     * Password handed in by the launching intent under "pwd". It is appended to the URL without
     * encoding, and the logs replace it with ***.
     */
    private String pwd;
    private LocationManager lm;
    private Context context;
    /**
     * city is the city id and city_str its display name. Both come from getXxYy's lookup or from
     * the 1236 picker result, and city_str is re-read from the city label on submit.
     */
    private String city,city_str;
    /**
     * Records which location action started the current flow: 1314 for the map address, 1236 for
     * the city. showTipsDialog's cancel button uses it to choose the fallback screen, and the
     * values equal the matching request codes.
     */
    private Integer flag = 1314;//修改地址标识
    /**
     * Set only from the map picker result, as adname followed by title. While it is null, submit
     * is refused; request() sends it as street and as the prefix of the full address.
     */
    private String street;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept so the lambdas and permission listeners below can pass the activity as a Context.
        context = this ;
        // The location fetch runs on its own thread and only writes SpUtil, never views, so
        // starting it before the layout exists is harmless. It may not have finished when getXxYy
        // runs below, which then uses whatever "mapOk", "userXX" and "userYY" SpUtil already
        // holds.
        getMyJwd(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shop_info);
        // Password from the previous screen, needed later by request().
        pwd = getIntent().getStringExtra("pwd");
       init();
        // The city is looked up at start only when permission is already granted. Otherwise the
        // city label stays unset until the user taps the city field.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission
                .ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
//            非第一次申请
            getXxYy();
        }
    }
    /**
     * 选择城市
     */
    private void getXxYy() {
        // Asks the server for the city matching the stored position. xx and yy are appended only
        // when SpUtil "mapOk" is 1, so without a fix the request carries no coordinates.
        String urlXx ="http://jmarket.example//marketnormalbusiness/NormalBusiness/YanZhengController/getXxYy?"+XingZhengURl.xzurl() ;
//      定位成功之后的
        Log.e("eee1","是否获取到了权限并且拿到了正确的经纬度: "+String.valueOf(SpUtil.get("mapOk",0)));
        if ((Integer) SpUtil.get("mapOk", 0)==1){
            urlXx = urlXx+"&xx="+(String) SpUtil.get("userXX", "")
                    +"&yy="+(String) SpUtil.get("userYY", "");
        }
        Log.e("aaa","------选择城市----"+urlXx);
        OkHttpClient client = new OkHttpClient();
        Request _request = new Request.Builder().url(urlXx).build();
        Call _Call = client.newCall(_request);
        // This callback runs on an OkHttp thread, so it only writes the city fields and posts
        // message 5; the main-looper handler then sets the label.
        _Call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = handler.obtainMessage();
                msg.what = 6 ;
                handler.sendMessage(msg);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    String code = json.getString("code");
                    // Only code "10000" changes the city. Any other code leaves the fields and the
                    // label as they were.
                    if ("10000".equals(code)) {
                        // Here resultCode is read as a nested object with "id" and "name", whereas
                        // requestPsMethod reads it as a string and parses it again.
                        JSONObject resultCode = json.getJSONObject("resultCode");
                        city = resultCode.getString("id");
                        city_str = resultCode.getString("name");
                        Message msg = handler.obtainMessage();
                        msg.what = 5 ;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    Message msg = handler.obtainMessage();
                    msg.what = 6 ;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });
    }
    //获取自己经纬度
    public void getMyJwdtwo(Context context) {
        // Works like getMyJwd, but after storing a fresh fix it also calls getXxYy, so a grant
        // from the city dialog refreshes the suggested city straight away. When "mapOk" is not 1,
        // nothing is stored and no lookup is made.
        new Thread(() -> MapUtil.getAddress(context, addressMap -> {
            if ((Integer) SpUtil.get("mapOk", 0)==1){
                // userXX holds the latitude and userYY the longitude, both stored as strings.
                SpUtil.put("userXX", String.valueOf(addressMap.get("mCurrentLantitude")));
                SpUtil.put("userYY", String.valueOf(addressMap.get("mCurrentLongitude")));
                getXxYy();
            }
            Log.e("eee1", "getMyJwd: "+(String) SpUtil.get("userXX", "0")+"__"+(String) SpUtil.get("userYY", "0"));
        })).start();
    }
    /**
     * 第一次执行定位方法/配送方式/城市  进行的选择项 ，分别获取获取经纬度显示相对应的位置
     * @param context
     */
    private String permission = "0"; //0 第一次点击定位 1其余
    /**
     * The city path explains the request in a custom dialog before asking. Rejecting does nothing
     * and leaves permission at "0", so the next tap shows the dialog again.
     */
    private void Permissionstwo(Context context) {
//        判断是不是第一次执行
        if ("0".equals(permission)) {
                new AlertDialog(context)
                    .builder()
                    .setTitle(context.getString(R.string.request_permission_dialog_title))
                    .setMsg(context.getString(R.string.location_tips, context.getString(R.string.app_name)))
                    .setPositiveButton(context.getString(R.string.request_permission_dialog_accept), v -> {
                                // On grant, the location is fetched and the city looked up. On
                                // denial, permission becomes "1", so later taps skip this dialog,
                                // and the settings tips dialog appears.
                                XPermissionUtils.requestPermissions(ShopInfoActivity.this, 1, PERMISSION, new XPermissionUtils.OnPermissionListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        getMyJwdtwo(context);
                                    }
                                    @Override
                                    public void onPermissionDenied() {
                                        permission = "1";
                                        showTipsDialog();
                                    }
                                });
                    })
                    .setNegativeButton(context.getString(R.string.request_permission_dialog_reject), v -> { })
                    .show();

        } else {
            showTipsDialog();
        }
    }

    /**
     * Wires all six tappable views to onClick and shows 美食外卖 as the starting category label, while
     * classify keeps its field default until the category picker returns.
     */
    private void init() {
          tv_bj_address = (TextView) findViewById(R.id.tv_bj_address);
          tv_xz_address = (TextView) findViewById(R.id.tv_xz_address);
            tv_sc_img = (TextView) findViewById(R.id.tv_sc_img);
            tv_ps_method = (TextView) findViewById(R.id.tv_ps_method);
            tv_zhuying = (TextView) findViewById(R.id.tv_zhuying);
            et_shop_name = (EditText) findViewById(R.id.et_shop_name);
            tv_shop_address_xx = (EditText) findViewById(R.id.tv_shop_address_xx);
            btn_shop = (RelativeLayout) findViewById(R.id.btn_shop);
            tv_bj_address.setOnClickListener(this);
            tv_xz_address.setOnClickListener(this);
            tv_zhuying.setOnClickListener(this);
            tv_zhuying.setText("美食外卖");
            tv_ps_method.setOnClickListener(this);
            tv_sc_img.setOnClickListener(this);
            btn_shop.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_shop:
                // The city is taken from the label, so whatever the label shows is what gets sent,
                // and the placeholder 请选择 counts as no city.
                city_str =  tv_xz_address.getText().toString().trim();
                shop_name = et_shop_name.getText().toString().trim();
                shop_address_xx = tv_shop_address_xx.getText().toString().trim();
                // Checks run in this order and only the first failing one shows a toast: shop
                // name, detail address, city, then the map address (street).
                if(shop_name==null||shop_name.equals("")){
                    ToastUtil.showShort("店铺名称不能为空");
                }else if(shop_address_xx==null||shop_address_xx.equals("")){
                    ToastUtil.showShort("店铺详细地址不能为空");
                } else if (city_str==null||city_str.equals("")||city_str.equals("请选择")){
                    ToastUtil.showShort("店铺城市不能为空");
                } else if (street==null){
                    ToastUtil.showShort("店铺地址为空");
                } else {
                    request();
                }
                break;
            case R.id.tv_bj_address://找地址
                // Marks the map flow, so a cancel in the tips dialog falls back to the map picker.
                flag = 1314;
                //定位权限是否拿到
                if (ContextCompat.checkSelfPermission(this, Manifest.permission
                        .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
//                        第一次申请
                    Permissions();
                } else { //非第一次申请
                    // With permission granted, the map picker opens, and its 1314 result supplies
                    // street, xx and yy.
                    intent=new Intent(ShopInfoActivity.this, AddressMapActivity.class);
                    startActivityForResult(intent,1314);
                }
                break;
            case R.id.tv_xz_address://选择城市
                // Each tap starts another background fetch. The coordinates read a few lines below
                // may therefore be the ones stored by an earlier fetch.
                getMyJwd(context);
                flag = 1236;
                //没有定位权限且是第一次申请
                if (ContextCompat.checkSelfPermission(this, Manifest.permission
                        .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && "0".equals(permission)) {
                    // Without permission, only the first attempt gets the explanatory dialog. Once
                    // denied (permission "1"), the web picker opens anyway with whatever
                    // coordinates are stored, which may be empty.
                    Permissionstwo(this);
                } else {
                    // The web city picker receives the stored latitude and longitude as xx and yy,
                    // and its result comes back under 1236.
                    String urlXz = "https://vmarket.example/MerchantProject/SelectCity?"+XingZhengURl.xzurl()
                            + "&xx=" + (String) SpUtil.get("userXX", "") +
                            "&yy=" + (String) SpUtil.get("userYY", "");
                    intent = new Intent(ShopInfoActivity.this, WebViewActivity.class);
                    intent.putExtra("url",urlXz);
                    startActivityForResult(intent, 1236);
                }
                break;
            case R.id.tv_zhuying:
                // Category picker; its 1234 result brings an id and a name.
                startActivityForResult(new Intent(ShopInfoActivity.this, ZhuYingLeiMuActivity.class), 1234);
                break;
            case R.id.tv_sc_img:
                // Logo upload screen; its 1235 result brings the logo path.
                startActivityForResult(new Intent(ShopInfoActivity.this, ShopInfoImageActivity.class), 1235);
                break;
            case R.id.tv_ps_method:
                // Queries the available delivery methods first, and the choice popup opens only
                // when the server answers "10000".
                requestPsMethod();
                break;
            default:
                break;
        }
    }
    //获取自己经纬度
    public void getMyJwd(Context context) {
        // Runs MapUtil.getAddress from a new thread and stores the fix only when SpUtil "mapOk" is
        // 1. Unlike getMyJwdtwo, it triggers no city lookup and updates no views.
        new Thread(() -> MapUtil.getAddress(context, addressMap -> {
            if ((Integer) SpUtil.get("mapOk", 0)==1){
                SpUtil.put("userXX", String.valueOf(addressMap.get("mCurrentLantitude")));
                SpUtil.put("userYY", String.valueOf(addressMap.get("mCurrentLongitude")));
            }
            Log.e("eee1", "getMyJwd: "+(String) SpUtil.get("userXX", "0")+"__"+(String) SpUtil.get("userYY", "0"));
        })).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result is handed to XPermissionUtils so the listener given to its requestPermissions
        // with code 1 can react to grant or denial.
        XPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Map path: the first attempt asks for the permission directly, with no explanation. After one
     * denial, every later tap goes to the tips dialog.
     */
    private void Permissions() {
        Log.i("eee", "onPermissionDenied:77777777 " + (String) SpUtil.get("qianxian", ""));
//        判断是不是第一次执行
        if ("0".equals(permission)) {
            XPermissionUtils.requestPermissions(ShopInfoActivity.this, 1,
                    PERMISSION, new XPermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    // A grant only refreshes the stored coordinates. The map picker does not open
                    // here, so the user taps the address field again to reach it.
                    getMyJwd(context);
                }
                @Override
                public void onPermissionDenied() {
                    permission = "1";
                    Log.i("eee", "onPermissionDenied:987546321 " + (String) SpUtil.get("qianxian", ""));
                    Log.e("eee", "onPermissionDenied: ");
                    showTipsDialog();
                }
            });
        } else {
            showTipsDialog();
        }
    }


    protected void showTipsDialog() {
        // The dialog can't be cancelled, so the user must choose: 确定 opens this app's system
        // settings page, and 取消 falls back to a picker chosen by flag.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setCancelable(false).setTitle("提示信息")
                .setMessage("当前应用缺少定位权限，暂时无法获取您的地理信息。如若需要，请单击【确定】按钮前往设置中心进行权限授权，授权之后我们会给出您附近的站点城市供您选择注册。"
                        + "【取消】我们则会给出全部的站点城市，您需要自行寻找您所在的站点城市并选择注册")
                .setCancelable(false)
                .setNegativeButton("取消", (dialog, which) -> {
                    // In the city flow the fallback is the plain city list, which uses the same
                    // 1236 code as the web picker, so onActivityResult treats both alike.
                    // Otherwise the map picker opens under 1314 even without permission.
                    if (flag==1236){
                        Intent intent = new Intent();
                        intent.setClass(ShopInfoActivity.this, XuanzechengshiActivity.class);
                        startActivityForResult(intent, 1236);
                    }else {
                        //启动到地图打开
                        Intent intent=new Intent(ShopInfoActivity.this, AddressMapActivity.class);
                        startActivityForResult(intent,1314);
                    }
                })
                .setPositiveButton("确定", (dialog, which) -> startAppSettings()).show();
    }

    /**
     * 获取配送方式
     */
    private void requestPsMethod() {
        // xx and yy come from the map picker result, so they are empty strings until an address
        // has been picked.
        String url = "https://jcenter.example/center-general-business/general-business/CheckDeliverySendWayController/sendWay?" + "&xx=" + xx + "&yy=" + yy+XingZhengURl.xzurl();
        Log.e("aaa", "requestPsMethod: " + url);
        // The URL is built and logged first. With no network, only a toast is shown and no request
        // is sent.
        if (CheckUtil.isNetworkConnected(ShopInfoActivity.this) == false) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        OkHttpClient client = new OkHttpClient();
        Request _request = new Request.Builder().url(url).build();
        Call _Call = client.newCall(_request);
        _Call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    String code = json.getString("code");
                    // On "10000", resultCode holds a JSON string that is parsed again, and its
                    // "status" becomes message 4's payload for showPopuwindow. Any other code
                    // sends the server's "message" as message 2.
                    if ("10000".equals(code)) {
                        Message msg = handler.obtainMessage();
                        String resultCode = json.getString("resultCode");
                        JSONObject rCode = new JSONObject(resultCode);
                        msg.obj = rCode.getString("status");
                        msg.what = 4;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        msg.obj = json.getString("message");
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Bound to the main looper so that callbacks on OkHttp threads can toast, change labels and
     * start activities through it. Codes: 1 shows a network failure toast, 2 shows the server's
     * message, 3 means registration succeeded and opens SupplementImgActivity with an empty
     * "rence" extra, 4 opens the delivery popup, and 5 shows the looked-up city.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("网络连接失败");
                    break;
                case 2:
                    String message = (String) msg.obj;
                    ToastUtil.showShort(message);
                    break;
                case 3:
                    Intent intent = new Intent(ShopInfoActivity.this, SupplementImgActivity.class);
                    intent.putExtra("rence", "");
                    startActivity(intent);
                    break;
                case 4:
                    String data = (String) msg.obj;
                    showPopuwindow(data);
                    break;

                    case 5://gps获取的数据
                        tv_xz_address.setText(city_str);
                        break;
            }
        }
    };
    /**
     * Category id sent as classify. It stays "153" until the category picker returns another id.
     */
    private String classify = "153";
    /**
     * Logo path from the upload screen. While it is empty, request() sends an empty logo
     * parameter.
     */
    private String pic="";
    /**
     * Latitude of the picked map address, empty until the 1314 result arrives; used by the
     * delivery method query and by the registration request.
     */
    private String xx = "";
    /**
     * Longitude counterpart of xx, set from the same picker result.
     */
    private String yy = "";
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 配送方式点击事件
     *
     * @param data
     */
    private void showPopuwindow(String data) {
        View contentView = LayoutInflater.from(ShopInfoActivity.this).inflate(
                R.layout.view_popuwindow_method, null);
        LinearLayout ll_ps_method = (LinearLayout) contentView.findViewById(R.id.ll_ps_method);
        // The popup fills the screen and is centred over the delivery method label.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(tv_ps_method, Gravity.CENTER, 0, 0);
        Button btn_neg = (Button) contentView.findViewById(R.id.btn_neg);
        Button btn_pos = (Button) contentView.findViewById(R.id.btn_pos);
        LinearLayout ll_zhuan_ps = (LinearLayout) contentView.findViewById(R.id.ll_zhuan_ps);
        TextView tv_zps = (TextView) contentView.findViewById(R.id.tv_zps);
        ImageView iv_zhuan_wei = (ImageView) contentView.findViewById(R.id.iv_zhuan_wei);
        ImageView iv_zhuan_xuan = (ImageView) contentView.findViewById(R.id.iv_zhuan_xuan);
        if (data.equals("1")) {
            ll_zhuan_ps.setVisibility(View.VISIBLE);
            tv_zps.setVisibility(View.GONE);
        } else {
            tv_zps.setVisibility(View.GONE);
            ll_zhuan_ps.setVisibility(View.VISIBLE);
        }
        // Tapping the rider row selects type "0" and swaps the unchecked image for the checked
        // one.
        ll_zhuan_ps.setOnClickListener(view -> {
            type = "0";
            iv_zhuan_wei.setVisibility(View.GONE);
            iv_zhuan_xuan.setVisibility(View.VISIBLE);
        });
        // Confirm writes the label for type "0" or "1" and closes the popup. With an empty type it
        // does nothing and the popup stays open; because type starts at "0", confirming without a
        // tap picks 和易骑手.
        btn_pos.setOnClickListener(view -> {
            if (!type.equals("")) {
                if (type.equals("0")) {
                    tv_ps_method.setText("和易骑手");
                } else if (type.equals("1")) {
                    tv_ps_method.setText("自配送");
                }
                popupWindow.dismiss();
            }
        });
        // Cancel only closes the popup, leaving type and the label unchanged.
        btn_neg.setOnClickListener(view -> popupWindow.dismiss());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Map picker: "lat" and "long" become xx and yy, and street is adname followed
            // directly by title. For example, adname "Downtown" and title "Plaza 5" give
            // "DowntownPlaza 5".
            case 1314:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        xx = data.getStringExtra("lat");
                        yy = data.getStringExtra("long");
                        String title = data.getStringExtra("title");
                        String adname = data.getStringExtra("adname");
                        street = adname+ title ;
                        tv_bj_address.setText(street);
                        Log.e("aaa","------title----"+title+"----adname------"+adname);
                    }
                }
                break;
            case 1234:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        classify = data.getStringExtra("id");
                        String name = data.getStringExtra("name");
                        tv_zhuying.setText(name);
                    }
                }
                break;
            case 1235:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        pic = data.getStringExtra("pic");
                        Log.e("aaa","-----logo的路径-------"+pic);
                        tv_sc_img.setText("已上传");
                    }
                }
                break;
                // City results are taken whenever data is present, without checking resultCode.
                // The web picker and the plain city list both return "id" and "name" here.
                case 1236:
                    if (data != null) {
                        city = data.getStringExtra("id");
                        city_str = data.getStringExtra("name");
                        tv_xz_address.setText(city_str);
                    }
                    break;
        }
    }

    private void request() {
        String url=null;
        try {
            // The chosen city id is saved under "city" before the URL is built, so it stays saved
            // even if the request later fails.
            SpUtil.put("city",city);
            // The two URLs differ only in logo: empty when no logo was uploaded, otherwise the
            // URL-encoded path. Name, city, street, address and classify are UTF-8 encoded, while
            // mobile, pwd, type, xx and yy are appended as they are. The address is street
            // followed by the detail with no separator, e.g. "DowntownPlaza 5" plus "Room 3" gives
            // "DowntownPlaza 5Room 3".
            if (pic.equals("")){//无LOGO
                url = "http://jmarket.example//marketnormalbusiness/NormalBusiness/MarketRegister/Generate" +"?&mobile="
                        +(String) SpUtil.get("user_mobile", "")+XingZhengURl.xzurl() +"&passwd="+pwd+"&title="+ URLEncoder.encode(shop_name, "utf-8")
                        +"&city_str="+URLEncoder.encode(city_str, "utf-8")
                        +"&street="+URLEncoder.encode(street, "utf-8")
                        +"&address="+URLEncoder.encode(street+shop_address_xx, "utf-8")
                        +"&classify="+URLEncoder.encode(classify, "utf-8") +"&psMethod="+type
                        +"&logo=&xx="+xx+"&yy="+yy;
            }
            else {
                url = "http://jmarket.example//marketnormalbusiness/NormalBusiness/MarketRegister/Generate" + "?&mobile="
                        +(String) SpUtil.get("user_mobile", "")+XingZhengURl.xzurl() +"&passwd="+pwd+ "&title="+URLEncoder.encode(shop_name, "utf-8")
                        +"&city_str="+URLEncoder.encode(city_str, "utf-8")
                        +"&street="+URLEncoder.encode(street, "utf-8")
                        +"&address="+URLEncoder.encode(street+shop_address_xx, "utf-8")
                        +"&classify="+URLEncoder.encode(classify, "utf-8") +"&psMethod="+type
                        +"&logo="+URLEncoder.encode(pic, "utf-8")+"&xx="+xx+"&yy="+yy;
            }
            // 日志中隐藏密码
            Log.e("iii", "onActivityResult:+url "+url.replace("&passwd="+pwd, "&passwd=***") );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e("aaa", "----上传店铺信息接口---------" + (url == null ? null : url.replace("&passwd="+pwd, "&passwd=***")));
        // The network check comes after the URL is built, so a missing connection still produces
        // the log line but sends nothing.
        if (CheckUtil.isNetworkConnected(ShopInfoActivity.this) == false) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        OkHttpClient client = new OkHttpClient();
        Request _request = new Request.Builder().url(url).build();
        Call _Call = client.newCall(_request);
        _Call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    String code = json.getString("code");
                    // On "10000", message 3 opens SupplementImgActivity. This activity isn't
                    // finished, so it stays on the back stack. Other codes show the server's
                    // "message".
                    if ("10000".equals(code)) {
                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        msg.obj = json.getString("message");
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 开启应用程序详情Activity
     */
    private void startAppSettings() {
        // Opens the system's details screen for this package, where the user can grant location by
        // hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }


}
