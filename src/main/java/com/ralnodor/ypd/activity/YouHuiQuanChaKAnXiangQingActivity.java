/*
 * Shows the details of one coupon passed in as the serializable "mDatas" extra, filling labelled
 * text views from its fields. A back button closes the screen.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Bean.YhQBean;
import com.ralnodor.ypd.R;

public class YouHuiQuanChaKAnXiangQingActivity extends Activity implements View.OnClickListener {


    private RelativeLayout iv_back;
    private RelativeLayout zdsprela;
    private TextView name, kssj, jssj, zslx, txgz, mzjexq, msjexq, zslxq, lqcsxq;
    private LinearLayout tjsplinearlayout;
    private LinearLayout zdsplinearlayout;
    YhQBean mDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ckyouhuiquanxq);
        try {
            // The cast is inside a try, so a wrong extra type is caught here. init still runs
            // afterwards and reads mDatas.
            mDatas = (YhQBean) getIntent().getSerializableExtra("mDatas");
        } catch (Exception e) {
            e.printStackTrace();
        }

        init();
    }

    private void init() {
        iv_back = findViewById(R.id.iv_back);
        name = findViewById(R.id.namexq);
        name.setText("活动名称：" + mDatas.notice);
        kssj = findViewById(R.id.kssjxq);
        kssj.setText("开始时间：" + mDatas.open_time);
        jssj = findViewById(R.id.jssjxq);
        jssj.setText("结束时间：" + mDatas.over_time);
        zslx = findViewById(R.id.lqfsxq);
        // typeid "6" selects the claim-in-store rule text. Any other value, including null, gives
        // the claim-after-ordering text.
        if ("6".equals(mDatas.typeid) || "6" == mDatas.typeid) {
            zslx.setText("规则：进店领取");
        } else {
            zslx.setText("规则：下单后领取");
        }
        txgz = findViewById(R.id.txgzxq);
        mzjexq = findViewById(R.id.mzjexq);
        msjexq = findViewById(R.id.msjexq);
        zslxq = findViewById(R.id.zslxq);
        lqcsxq = findViewById(R.id.lqcsxq);

        // The face value and threshold get a yuan suffix, while the total and claim counts are
        // printed as stored.
        mzjexq.setText("面值金额：" + mDatas.muchv + "元");
        msjexq.setText("满：" + mDatas.consumption + "元（使用）");
        zslxq.setText("总数量：" + mDatas.numb);
        lqcsxq.setText("领取次数：" + mDatas.m_unmb);

        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_back:// 返回
                finish();
                break;


            default:
                break;
        }
    }
}
