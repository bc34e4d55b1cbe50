/*
 * Gets the device position from the AMap location client and passes a map of coordinates, city and
 * district to the caller's Result. getAddress replaces any earlier client, sets up repeated
 * high-accuracy positioning, and the listener stops positioning after handling a result, whether
 * it succeeded or failed. The client, option and result map are static, so each call discards the
 * previous client and map.
 */
package com.ralnodor.ypd.Utils;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MapUtil {

    /**
     * Kept static so the next getAddress call can destroy the previous client before creating a
     * new one.
     */
    public static AMapLocationClient mLocationClient;
    public static AMapLocationClientOption mLocationOption;
    private static double mCurrentLantitude;
    private static double mCurrentLongitude;
    /**
     * Created anew on each call. It can hold the keys mCurrentLantitude, mCurrentLongitude, mcity
     * and mDistrict.
     */
    private static HashMap<String, Object> locationData;

    /**
     * 获取地址信息
     */
    public static void getAddress(Context context, final Result result) {
        locationData = new HashMap<>();
        //初始化client
        if (mLocationClient != null) {
            // Releases the earlier client so two clients are not left running at once.
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(context);
        mLocationOption = new AMapLocationClientOption();
//设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//获取地址描述数据：
        mLocationOption.setNeedAddress(true);
//获取最近精度最高的一次定位结果：
        mLocationOption.setOnceLocationLatest(true);
        // Repeated positioning is enabled, but the listener calls stopLocation after handling a
        // result, so updates stop after the first one.
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiScan(true);
//不允许模拟位置
        mLocationOption.setMockEnable(false);
        // Interval in milliseconds between repeated position attempts.
        mLocationOption.setInterval(2000);
        // Network timeout in milliseconds, so one attempt can wait up to 80 seconds.
        mLocationOption.setHttpTimeOut(80000);
        // With the cache disabled, each result comes from a fresh fix rather than a stored
        // position.
        mLocationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

        //启动定位
        mLocationClient.startLocation();
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // An error code of 0 means a usable fix. Any other code takes the fallback branch
                // below.
                if (aMapLocation.getErrorCode() == 0) {
                    aMapLocation.getLocationType();//获取当前定位结果来源
                    aMapLocation.getLatitude();//获取纬度
                    aMapLocation.getLongitude();//获取经度
                    aMapLocation.getAccuracy();//获取精度信息
                    aMapLocation.getAddress();//地址
                    aMapLocation.getCountry();//国家信息
                    aMapLocation.getProvince();//省信息
                    aMapLocation.getCity();//城市信息
                    aMapLocation.getDistrict();//城区信息
                    aMapLocation.getStreet();//街道信息
                    aMapLocation.getStreetNum();//街道门牌号信息
                    aMapLocation.getCityCode();//城市编码
                    aMapLocation.getAdCode();//地区编码
                    aMapLocation.getAoiName();//获取当前定位点的AOI信息
                    aMapLocation.getBuildingId();//获取当前室内定位的建筑物Id
                    aMapLocation.getFloor();//获取当前室内定位的楼层
//获取定位时间
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(aMapLocation.getTime());
                    df.format(date);
                    // 定位的结果
                    // 获取纬度
                    mCurrentLantitude = aMapLocation.getLatitude();
                    // 获取经度
                    mCurrentLongitude = aMapLocation.getLongitude();
                    // On success the coordinates are stored as Double values, while the fallback
                    // branch stores Strings, so readers must accept both types.
                    locationData.put("mCurrentLantitude", mCurrentLantitude);
                    locationData.put("mCurrentLongitude", mCurrentLongitude);
                    locationData.put("mcity", aMapLocation.getCity());
                    // The district is added only when it is non-null and non-empty, so the
                    // mDistrict key may be missing.
                    if (aMapLocation.getDistrict() != null && !aMapLocation.getDistrict().equals("")) {
                        locationData.put("mDistrict", aMapLocation.getDistrict());
                    }

                    System.out.println("高德->经度：" + locationData.get("mCurrentLantitude"));
                    System.out.println("高德->纬度：" + locationData.get("mCurrentLongitude"));
                    System.out.println("高德->城市名称：" + locationData.get("mcity"));
                    System.out.println("高德->区县:" + aMapLocation.getDistrict());
                    // Records in SpUtil that a successful fix has happened.
                    SpUtil.put("mapOk", 1);
                    // The callback runs before positioning stops, on the thread the location
                    // client delivers results on.
                    result.onSuceece(locationData);// 成功监听
                    mLocationClient.stopLocation();
                } else {
                    //定位失败，使用默认坐标
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                    // Fixed fallback coordinates stored as Strings, with no mcity or mDistrict
                    // entries. The callback is still reached through the same success method.
                    locationData.put("mCurrentLantitude", "39.12528");
                    locationData.put("mCurrentLongitude", "116.391647");
                    result.onSuceece(locationData);// 成功监听
                    mLocationClient.stopLocation();
                }
            }
        });
    }

    /**
     * Receives the location map. It is called from both the success branch and the error branch.
     */
    public interface Result {
        void onSuceece(HashMap<String, Object> map);
    }
}
