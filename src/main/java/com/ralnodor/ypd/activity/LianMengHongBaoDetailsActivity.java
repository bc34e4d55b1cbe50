/*
 * Shows an alliance red packet read-only, using the Intent extras sign, redpack_threshold and
 * market_subsidy. initView picks the sharing icon and text from sign and builds the summary label
 * with the create screen's wording. The extras are inserted as plain strings; the back button
 * finishes the activity.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.R;

public class LianMengHongBaoDetailsActivity extends Activity implements View.OnClickListener {
    private RelativeLayout iv_back;
    private TextView market_subsidy;
    private TextView textbutie;
    private ImageView huchi;
    private TextView huchi_text;
    private String sign;
    private String redpack_threshold;
    private String marketsubsidy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lian_meng_hong_bao_details);
        sign = getIntent().getStringExtra("sign");
        redpack_threshold = getIntent().getStringExtra("redpack_threshold");
        marketsubsidy = getIntent().getStringExtra("market_subsidy");
        initView();
    }

    private void initView() {
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        market_subsidy = (TextView) findViewById(R.id.market_subsidy);
        textbutie = (TextView) findViewById(R.id.textbutie);
        huchi = (ImageView) findViewById(R.id.huchi);
        huchi_text = (TextView) findViewById(R.id.huchi_text);
        // Same mapping as the create screen: "1" gives the shared icon and text, "0" the exclusive
        // ones, and other values leave the views as laid out.
        if (sign.equals("1")) {
            huchi.setImageResource(R.mipmap.tx_icon);
            huchi_text.setText("与满减活动同享，联盟红包与体验商品、折扣、秒杀、优惠券等互斥");
        } else if (sign.equals("0")) {
            huchi.setImageResource(R.mipmap.hc_icon);
            huchi_text.setText("与满减活动互斥，不可同享，联盟红包\n与体验商品、折扣、秒杀、优惠券等互斥");
        }
        // Nothing is parsed here, so the amount appears exactly as passed: extras "30" and "5"
        // give 满30减5 in the label and 5元 below it.
        textbutie.setText("最终红包：满" + redpack_threshold + "减" + marketsubsidy + "（商家承担" + marketsubsidy + "元，超出由示例平台补贴）");
        market_subsidy.setText(marketsubsidy + "元");
        market_subsidy.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * Only the back view is handled; it closes this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
