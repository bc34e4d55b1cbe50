/*
 * Gets the current location once at start and shows its district or city. The user types a place
 * name, and the screen returns the coordinates, the name and the district to the caller.
 * Confirmation is refused until the location callback has stored a result.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.MapUtil;
import com.ralnodor.ypd.Utils.ToastUtil;

import java.util.HashMap;

/**
 * 店铺地址：定位当前位置，填写店铺所在位置后返回 lat、long、title、adname
 */
public class AddressMapActivity extends Activity implements View.OnClickListener {

    private TextView tv_location;
    private EditText et_title;
    /**
     * Null until the location callback runs. The confirm button checks this value.
     */
    private HashMap<String, Object> location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_map);
        tv_location = (TextView) findViewById(R.id.tv_location);
        et_title = (EditText) findViewById(R.id.et_title);
        findViewById(R.id.fanhuicc).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        // Result arrives asynchronously. The label keeps its layout text until then.
        MapUtil.getAddress(this, new MapUtil.Result() {
            @Override
            public void onSuceece(HashMap<String, Object> map) {
                location = map;
                // Prefers the district and falls back to the city when the district entry is
                // missing.
                Object district = map.get("mDistrict") != null ? map.get("mDistrict") : map.get("mcity");
                // An empty or missing value shows a generic label instead.
                tv_location.setText(district == null || "".equals(district) ? "当前位置" : String.valueOf(district));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhuicc:
                finish();
                break;
            case R.id.btn_ok:
                String title = et_title.getText().toString().trim();
                // Location is checked before the name, so the user is asked to wait first.
                if (location == null) {
                    ToastUtil.showShort("正在定位，请稍候");
                } else if (title.equals("")) {
                    ToastUtil.showShort("请输入店铺所在位置");
                } else {
                    Object district = location.get("mDistrict");
                    Intent data = new Intent();
                    // String.valueOf turns a missing coordinate into the text "null" rather than
                    // throwing.
                    data.putExtra("lat", String.valueOf(location.get("mCurrentLantitude")));
                    data.putExtra("long", String.valueOf(location.get("mCurrentLongitude")));
                    data.putExtra("title", title);
                    // A missing district is sent as an empty string.
                    data.putExtra("adname", district == null ? "" : String.valueOf(district));
                    // Pressing back instead leaves no result, so the caller receives
                    // RESULT_CANCELED.
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }
}
