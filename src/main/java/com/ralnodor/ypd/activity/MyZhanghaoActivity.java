/*
 * Shows the logged-in mobile number with its middle digits masked, and a list of login devices.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnodor.ypd.Adapter.WodezhanghaoAdapter;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主账号：登录的手机号（中间四位隐藏）和登录设备列表
 */
public class MyZhanghaoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wodezhanghao);
        findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String mobile = (String) SpUtil.get("user_mobile", "");
        ((TextView) findViewById(R.id.tv_zhanghao)).setText(mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        List<Map<String, Object>> data = new ArrayList<>();
        // Two empty maps give the list two rows; what they display is left to WodezhanghaoAdapter.
        data.add(new HashMap<String, Object>());
        data.add(new HashMap<String, Object>());
        ((ListView) findViewById(R.id.lv_shebei)).setAdapter(new WodezhanghaoAdapter(this, data));
    }
}
