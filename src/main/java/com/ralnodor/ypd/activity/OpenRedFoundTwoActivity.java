/*
 * Collects a second red-packet setting on top of one received in the launching intent, then
 * forwards both to OpenRedShowActivity. onCreate stores the incoming values, initView wires the
 * clickable views to onClick, and onClick handles back, submit, goods picking and the scope
 * toggle. Goods picking is a round trip through OpenRedSelectGoods with request code 999. The id
 * list and checked-state map returned in onActivityResult are sent back on the next visit so
 * earlier choices reappear. requestData checks the four text fields and, for specified-goods
 * scope, requires a non-zero returned count before it builds the forwarding intent.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Bean.SerializableMap;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;

import java.util.ArrayList;

public class OpenRedFoundTwoActivity extends Activity implements View.OnClickListener {
    private RelativeLayout iv_back;
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * Goods ids received with the incoming setting; forwarded unchanged under "spid".
     */
    private ArrayList<String> spid;
    /**
     * Checked-state map last returned by the picker; null until a pick returns, and passed back to
     * the picker so it can restore the ticks.
     */
    private SerializableMap serializableMap;
    private Bundle dataExtras;
    private EditText mzjetext;
    private EditText manyuantext;
    private EditText kucuntext;
    private EditText youxiaoqitext;
    private TextView quanbusp;
    private TextView zhidingsp;
    //商品范围："2" 全部商品，"3" 指定商品
    private String spset1 = "2";
    private TextView spshuliang;
    private String starttime;
    private String overtime;
    private String qiancode;
    /**
     * Values of the incoming setting, read once in onCreate and forwarded as they are; the fields
     * with the same name plus a trailing 1 hold this screen's input.
     */
    private String mianzhi;
    private String manyuan;
    private String kucun;
    private String youxiaoqi;
    private String spset;
    private String mianzhi1;
    private String manyuan1;
    private String kucun1;
    private String youxiaoqi1;
    /**
     * Ids returned by the picker for this screen's setting; null until a pick comes back with
     * RESULT_OK.
     */
    private ArrayList<String> spid1;
    private String[] spidd1;
    private LinearLayout ll_goodschose;
    /**
     * Selected-goods count returned by the picker; it stays 0 until then, which blocks submission
     * while scope is "3".
     */
    private int spnum;
    private RelativeLayout btn_budan;
    private LinearLayout choosegoods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_red_found_two);
        // Every extra is read before initView; a missing string extra stays null and is later
        // forwarded as null.
        starttime = getIntent().getStringExtra("starttime");
        overtime = getIntent().getStringExtra("overtime");
        qiancode = getIntent().getStringExtra("qiancode");
        mianzhi = getIntent().getStringExtra("mianzhi");
        manyuan = getIntent().getStringExtra("manyuan");
        kucun = getIntent().getStringExtra("kucun");
        youxiaoqi = getIntent().getStringExtra("youxiaoqi");
        spset = getIntent().getStringExtra("spset");
        spid = getIntent().getStringArrayListExtra("spid");
        initView();
    }

    private void initView() {
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        ll_goodschose = (LinearLayout) findViewById(R.id.ll_goodschose);
        btn_budan = (RelativeLayout) findViewById(R.id.btn_budan);
        choosegoods = (LinearLayout) findViewById(R.id.choosegoods);
        btn_budan.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        ll_goodschose.setOnClickListener(this);
        mzjetext = (EditText) findViewById(R.id.mzjetext);
        mzjetext.setOnClickListener(this);
        manyuantext = (EditText) findViewById(R.id.manyuantext);
        manyuantext.setOnClickListener(this);
        kucuntext = (EditText) findViewById(R.id.kucuntext);
        kucuntext.setOnClickListener(this);
        youxiaoqitext = (EditText) findViewById(R.id.youxiaoqitext);
        youxiaoqitext.setOnClickListener(this);
        quanbusp = (TextView) findViewById(R.id.quanbusp);
        quanbusp.setOnClickListener(this);
        spshuliang = (TextView) findViewById(R.id.spshuliang);
        spshuliang.setOnClickListener(this);
        zhidingsp = (TextView) findViewById(R.id.zhidingsp);
        zhidingsp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_budan:
                requestData();
                break;
            // Opens the picker with the previous result so it can show earlier ticks; the 999 here
            // must match the check in onActivityResult, or results are ignored.
            case R.id.ll_goodschose:
                Intent intent = new Intent();
                intent.setClass(OpenRedFoundTwoActivity.this, OpenRedSelectGoods.class);
                if (spid1 != null) {
                    intent.putExtra("spid", spid1);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", serializableMap);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                startActivityForResult(intent, 999);
                break;
            // The two scope buttons exclude each other. Each sets spset1, gives itself the
            // selected colours and the other the plain ones, and hides or shows the goods-choosing
            // row.
            case R.id.quanbusp:
                spset1 = "2";
                quanbusp.setTextColor(Color.parseColor("#0093EA"));
                quanbusp.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhuce));
                zhidingsp.setTextColor(Color.parseColor("#666666"));
                zhidingsp.setBackgroundDrawable(getResources().getDrawable(R.drawable.miaosha));
                choosegoods.setVisibility(View.GONE);
                break;
            case R.id.zhidingsp:
                spset1 = "3";
                zhidingsp.setTextColor(Color.parseColor("#0093EA"));
                zhidingsp.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhuce));
                quanbusp.setTextColor(Color.parseColor("#666666"));
                quanbusp.setBackgroundDrawable(getResources().getDrawable(R.drawable.miaosha));
                choosegoods.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast. Empty checks come
     * before any Integer.valueOf, so a blank field gets its own message, while text such as "5.5"
     * throws NumberFormatException and ends in the catch. Example: face value "10" with threshold
     * "10" fails the >= check; "0" with "50" passes that check but is rejected by the later <= 0
     * check.
     */
    private void requestData() {
        mianzhi1 = mzjetext.getText().toString().trim();
        manyuan1 = manyuantext.getText().toString().trim();
        kucun1 = kucuntext.getText().toString().trim();
        youxiaoqi1 = youxiaoqitext.getText().toString().trim();
        try {
        if (TextUtils.isEmpty(mianzhi1)) {
            ToastUtil.showShort("请输入面值金额");
            return;
        } else if (TextUtils.isEmpty(manyuan1)) {
            ToastUtil.showShort("请填写满多少元使用");
            return;
        } else if (TextUtils.isEmpty(kucun1)) {
            ToastUtil.showShort("请输入库存量");
            return;
        } else if (TextUtils.isEmpty(youxiaoqi1)) {
            ToastUtil.showShort("请填写有效期时间");
            return;
        } else if (Integer.valueOf(kucun1) <= 0) {
            ToastUtil.showShort("库存量不能小于1");
            return;
        } else if (Integer.valueOf(mianzhi1) >= Integer.valueOf(manyuan1)) {
            ToastUtil.showShort("满送金额需大于面值金额");
            return;
        } else if (Integer.valueOf(youxiaoqi1) <= 0) {
            ToastUtil.showShort("有效期天数不能小于1天");
            return;
        } else if (Integer.valueOf(mianzhi1) <= 0) {
            ToastUtil.showShort("面值金额不能低于1元");
            return;
        } else if (spset1.equals("3")) {
            if (spnum <= 0) {
                ToastUtil.showShort("指定商品必选一个商品");
                return;
            }
        }
        } catch (NumberFormatException e) {
            ToastUtil.showShort("请输入正确的整数");
            return;
        }
        // Compares as strings against the incoming setting, so a submission is rejected only when
        // both threshold and face value match: 10/50 against 10/50 is rejected, 10/50 against
        // 10/60 goes through, and "10" against "010" counts as different.
        if (manyuan.equals(manyuan1) && mianzhi.equals(mianzhi1)) {
            ToastUtil.showShort("两次红包满减金额不能相等");
        } else {
            // Forwards the incoming values under their own keys and this screen's values under
            // keys ending in 1; spid1 may be null when no pick was made.
            Intent intent = new Intent(OpenRedFoundTwoActivity.this, OpenRedShowActivity.class);
            intent.putExtra("starttime", starttime);
            intent.putExtra("overtime", overtime);
            intent.putExtra("qiancode", qiancode);
            intent.putExtra("mianzhi", mianzhi);
            intent.putExtra("manyuan", manyuan);
            intent.putExtra("kucun", kucun);
            intent.putExtra("youxiaoqi", youxiaoqi);
            intent.putExtra("spset", spset);
            intent.putExtra("spid", spid);
            intent.putExtra("mianzhi1", mianzhi1);
            intent.putExtra("manyuan1", manyuan1);
            intent.putExtra("kucun1", kucun1);
            intent.putExtra("youxiaoqi1", youxiaoqi1);
            intent.putExtra("spset1", spset1);
            intent.putExtra("spid1", spid1);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return is ignored, so leaving the picker with its back button keeps the
        // previous selection.
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            spnum = data.getIntExtra("spnum", 0);
            spid1 = data.getStringArrayListExtra("spid");
            // The map arrives wrapped in SerializableMap under "map" and is kept so it can be sent
            // back on the next visit.
            dataExtras = data.getExtras();
            serializableMap = (SerializableMap) dataExtras.get("map");
            spshuliang.setText("已选择" + spnum + "件商品");
        }
    }
}
