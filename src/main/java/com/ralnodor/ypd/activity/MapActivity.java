/*
 * Shows a rider point (r_xx, r_yy) and a shop point (xx, yy) on an AMap 2D map, taken as
 * coordinate strings from the launching Intent. onCreate parses them and calls init. init marks
 * both points, labels the rider with the straight-line distance and centres a tilted camera on the
 * rider. The camera is rotated by the compass sector that getAngle and getDirection find between
 * the two points. The other overrides forward lifecycle calls to the MapView.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.ralnodor.ypd.R;

public class MapActivity extends Activity{

	/**
	 * Stays null if any coordinate fails to parse, because getMap runs only after all four values
	 * have parsed.
	 */
	public AMap amap;

	public MapView mMapView;
	public LatLng latLng;
	public LatLng mylatlng;
	private RelativeLayout fanhui;
	private double r_xx;
	private double r_yy;
	private double xx;
	private double yy;
	private static String url;
	private static int unusedCount;

	/**
	 * Sorts getAngle's result into eight Chinese compass names: each of the four axes spans 20
	 * degrees (east runs from 350 to 10) and each diagonal spans 70. The -1 returned for identical
	 * points lands in east, while NaN matches no branch and leaves the string empty.
	 */
	public static String getDirection(double lat_a, double lng_a, double lat_b,
									  double lng_b) {
		double d8 = getAngle(lat_a, lng_a, lat_b, lng_b);
		String direction = "";
		if ((d8 <= 10.0D) || (d8 > 350.0D)) {
			direction = "东";
		} else if ((d8 > 10.0D) && (d8 <= 80.0D)) {
			direction = "东北";
		} else if ((d8 > 80.0D) && (d8 <= 100.0D)) {
			direction = "北";
		} else if ((d8 > 100.0D) && (d8 <= 170.0D)) {
			direction = "西北";
		} else if ((d8 > 170.0D) && (d8 <= 190.0D)) {
			direction = "西";
		} else if ((d8 > 190.0D) && (d8 <= 260.0D)) {
			direction = "西南";
		} else if ((d8 > 260.0D) && (d8 <= 280.0D)) {
			direction = "南";
		} else if ((d8 > 280.0D) && (d8 <= 350.0D)) {
			direction = "东南";
		}
		return direction;
	}

	/**
	 * Gives the direction from A to B in degrees, counted counterclockwise from east. Equal
	 * longitudes return 90 when B is north, 270 when B is south and -1 when the points coincide.
	 * Otherwise atan yields a first-quadrant angle that the last branches move into the right
	 * quadrant. Example: A at (0,0) and B at (0,1) make c1 and c2 zero, so jiao is 0, which
	 * getDirection reads as east.
	 */
	public static double getAngle(double lat_a, double lng_a, double lat_b, double lng_b) {
		double y = lat_a / 180.0D * 3.141592653589793D;

		double x = lng_a / 180.0D * 3.141592653589793D;

		double y1 = lat_b / 180.0D * 3.141592653589793D;

		double x1 = lng_b / 180.0D * 3.141592653589793D;
		if (x == x1) {
			if (y > y1) {
				return 270.0D;
			} else {
				if (y < y1)
					return 90.0D;
				else {
					return -1.0D;
				}
			}
		}
		double c1 = 4.0D * Math.pow(Math.sin((y - y1) / 2.0D), 2.0D);
		double c2 = Math.pow(Math.sin((x - x1) / 2.0D) * (Math.cos(y) - Math.cos(y1)), 2.0D);
		double c = Math.abs(x - x1) / 2.0D;
		double c3 = Math.sin(c) * (Math.cos(y) + Math.cos(y1));
		double Rt = Math.sqrt(c1 - c2) / c3;
		double hu = Math.atan(Rt);
		double jiao = hu / 3.141592653589793D * 180.0D;
		// When B is west of A (x > x1), the angle becomes 180 plus it if B is south, else 180
		// minus it; when B is east and south, it becomes 360 minus it.
		if (x > x1)
			if (y > y1)
				jiao = jiao + 180.0D;
			else
				jiao = 180.0D - jiao;
		else if (y > y1) {
			jiao = 360.0D - jiao;
		}
		return jiao;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapactivity);

		mMapView = (MapView) findViewById(R.id.map);
		fanhui = (RelativeLayout) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 必须要写
		mMapView.onCreate(savedInstanceState);
		try {
			getIntent().getStringExtra("orderId");//订单id
			String rxx = getIntent().getStringExtra("r_xx");
			String ryy = getIntent().getStringExtra("r_yy");
			String xxx = getIntent().getStringExtra("xx");
			String yyy = getIntent().getStringExtra("yy");
			//骑手当前坐标
			r_xx = Double.parseDouble(rxx);
			r_yy = Double.parseDouble(ryy);
			xx = Double.parseDouble(xxx);
			yy = Double.parseDouble(yyy);
			/**
			 * 设置 地图显示区域
			 */
			amap = mMapView.getMap();
			init();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

	}

	public void init() {
		// LatLng takes latitude first, so xx and r_xx are latitudes and yy and r_yy are
		// longitudes.
		mylatlng = new LatLng(xx, yy);
		latLng = new LatLng(r_xx, r_yy);

		// The distance is in metres as a float; the int cast truncates, so 1234.9 shows as 1234 in
		// the snippet.
		double distance = AMapUtils.calculateLineDistance(mylatlng, latLng);//距离--米
		int juli = (int) distance;

		// The direction is measured from rider to shop, so a shop due north of the rider gives 北
		// and a camera bearing of 90.
		String bearing = getDirection(latLng.latitude, latLng.longitude, mylatlng.latitude, mylatlng.longitude);

		// Every branch keeps zoom 15 and tilt 30 on the rider and steps the bearing by 45, from
		// east (0) round to southeast (315). An empty direction matches no branch and moves no
		// camera.
		try {
			if (bearing.equals("东")) {

				amap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(r_xx, r_yy),
						15, 30, 0)));
			} else if (bearing.equals("东北")) {
				amap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(r_xx, r_yy),
						15, 30, 45)));

			} else if (bearing.equals("北")) {

				amap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(r_xx, r_yy),
						15, 30, 90)));

			} else if (bearing.equals("西北")) {

				amap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(r_xx, r_yy),
						15, 30, 135)));


			} else if (bearing.equals("西")) {

				amap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(r_xx, r_yy),
						15, 30, 180)));


			} else if (bearing.equals("西南")) {

				amap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(r_xx, r_yy),
						15, 30, 225)));


			} else if (bearing.equals("南")) {

				amap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(r_xx, r_yy),
						15, 30, 270)));

			} else if (bearing.equals("东南")) {

				amap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(r_xx, r_yy),
						15, 30, 315)));

			}
		} catch (Exception e) {

		}

		amap.addMarker(new MarkerOptions().position(mylatlng).icon(
				BitmapDescriptorFactory.fromResource(R.mipmap.shop_position)));
		amap.addMarker(new MarkerOptions().position(latLng).icon(
				BitmapDescriptorFactory.fromResource(R.mipmap.qishou_position)).title("骑手").snippet("距离:" + juli + "米"));

	}


	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}


}
