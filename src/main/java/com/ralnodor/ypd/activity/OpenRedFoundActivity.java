/*
 * Collects a make-up red packet's face value, minimum spend, stock, validity days and scope,
 * either all goods or chosen goods. Once the form is valid, it forwards these with the start and
 * end times from the launching Intent to OpenRedFoundTwoActivity. Goods are picked in
 * OpenRedSelectGoods, started for result with request code 888. The result sets spnum, spid and
 * serializableMap, which are sent back on the next pick so the earlier selection can be restored.
 * spnum blocks submission when the chosen-goods scope has nothing selected.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Bean.SerializableMap;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;

import java.util.ArrayList;

/**
 * 补单红包
 *
 */
public class OpenRedFoundActivity extends Activity implements View.OnClickListener {


    private RelativeLayout iv_back;//箭头返回
    private LinearLayout ll_goodschose;//点击进入商品页面选择商品
    private LinearLayout choosegoods;//选择商品区域,指定商品时显示
    private EditText mzjetext;//面值编辑框
    private EditText manyuantext;//满多少元使用编辑
    private EditText kucuntext;//可使用库存编辑
    private EditText youxiaoqitext;//有效期编辑
    private TextView spshuliang;//已选择几件商品显示
    private TextView quanbusp;//全部商品
    private TextView zhidingsp;//指定商品
    AnimDrawableAlertDialog progressDrawableAlertDialog;//加载动画
    private RelativeLayout btn_budan;//下一步按钮,进入红包详情页
    private String starttime;
    private String overtime;
    private String mianzhi;
    private String manyuan;
    private String kucun;
    private String youxiaoqi;
    private String spset = "2";//区分是全部商品还是购买某商品使用,2为全部商品使用,3为选择的商品
    private String url;
    private String resultCode;
    private String message;
    private Bundle dataExtras;
    /**
     * Stays 0 until a selection returns; with spset "3", a value of 0 or less stops submission.
     */
    private int spnum;//记录选择商品的件数
    private ArrayList<String> spid;//记录需要传值回来的商品id
    /**
     * Read from the selection result's extras under "map" and passed back unchanged the next time
     * goods are picked.
     */
    private SerializableMap serializableMap;
    private String[] spidd;
    private ArrayList<Integer> weizhiposs;
    private String qiancode;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_red_found);
        // Start and end times are not shown or checked here; they are only forwarded to the next
        // page.
        starttime = getIntent().getStringExtra("starttime");
        overtime = getIntent().getStringExtra("overtime");
        initView();
    }

    private void initView() {
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        ll_goodschose = (LinearLayout) findViewById(R.id.ll_goodschose);
        choosegoods = (LinearLayout) findViewById(R.id.choosegoods);
        btn_budan = (RelativeLayout) findViewById(R.id.btn_budan);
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
        spshuliang = (TextView) findViewById(R.id.spshuliang);
        spshuliang.setOnClickListener(this);
        quanbusp = (TextView) findViewById(R.id.quanbusp);
        quanbusp.setOnClickListener(this);
        zhidingsp = (TextView) findViewById(R.id.zhidingsp);
        zhidingsp.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //  点击下一步
            case R.id.btn_budan:
                // A new dialog is made on each click but shown only after validation passes in
                // requestData, so a rejected form shows just a toast.
                progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
                requestData();
                break;

            // 点击箭头返回前一页面
            case R.id.iv_back:
                finish();
                break;

            // 选择商品
            case R.id.ll_goodschose:
                Intent intent = new Intent();
                intent.setClass(this, OpenRedSelectGoods.class);
                // spid is attached only after a selection has returned; the map is always put, and
                // is null on the first pick.
                if (spid != null) {
                    intent.putExtra("spid", spid);
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("map", serializableMap);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }

                startActivityForResult(intent, 888);
                break;

            // 全部商品
            case R.id.quanbusp:
                // Switching back to all goods keeps the earlier spid and spnum, and spid is still
                // forwarded on submit.
                spset = "2";
                quanbusp.setTextColor(Color.parseColor("#0093EA"));
                quanbusp.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhuce));
                zhidingsp.setTextColor(Color.parseColor("#666666"));
                zhidingsp.setBackgroundDrawable(getResources().getDrawable(R.drawable.miaosha));

                choosegoods.setVisibility(View.GONE);
                break;

            // 指定商品
            case R.id.zhidingsp:
                spset = "3";
                zhidingsp.setTextColor(Color.parseColor("#0093EA"));
                zhidingsp.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhuce));
                quanbusp.setTextColor(Color.parseColor("#666666"));
                quanbusp.setBackgroundDrawable(getResources().getDrawable(R.drawable.miaosha));
                choosegoods.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void requestData() {
        mianzhi = mzjetext.getText().toString().trim();
        manyuan = manyuantext.getText().toString().trim();
        kucun = kucuntext.getText().toString().trim();
        youxiaoqi = youxiaoqitext.getText().toString().trim();

        // Empty fields are checked in order: face value, minimum spend, stock, validity; the first
        // empty one shows its toast and stops.
        if (TextUtils.isEmpty(mianzhi)) {
            ToastUtil.showShort("请输入面值金额");
            return;
        }
        if (TextUtils.isEmpty(manyuan)) {
            ToastUtil.showShort("请填写满多少元使用");
            return;
        }
        if (TextUtils.isEmpty(kucun)) {
            ToastUtil.showShort("请输入库存量");
            return;
        }
        if (TextUtils.isEmpty(youxiaoqi)) {
            ToastUtil.showShort("请填写有效期时间");
            return;
        }
        // Integer.valueOf throws NumberFormatException for decimals or non-digits such as "12.5";
        // every numeric check shares the single toast below.
        try {
        if (Integer.valueOf(kucun) <= 0) {
            ToastUtil.showShort("库存量不能小于1");
            return;
        }
        // Face value must be strictly below the minimum spend: 10 with 10 is rejected, 5 with 50
        // passes.
        if (Integer.valueOf(mianzhi) >= Integer.valueOf(manyuan)) {
            ToastUtil.showShort("满送金额需大于面值金额");
            return;
        }
        if (Integer.valueOf(youxiaoqi) <= 0) {
            ToastUtil.showShort("有效期天数不能小于1天");
            return;
        }
        // A face value of 0 with a minimum of 50 passes the comparison above and is rejected here.
        if (Integer.valueOf(mianzhi) <= 0) {
            ToastUtil.showShort("面值金额不能低于1元");
            return;
        }
        } catch (NumberFormatException e) {
            ToastUtil.showShort("请输入正确的整数");
            return;
        }

        if (spset.equals("3") && spnum <= 0) {
            ToastUtil.showShort("指定商品必选一个商品");
            return;
        }

        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");


        // Only connectivity is checked; nothing is sent from this page, and the dialog is
        // dismissed as soon as the next page is started.
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
        } else {
            // Values are forwarded as the trimmed strings that were entered, not as parsed
            // numbers; spid is null if no goods were ever picked.
            final Intent intent1 = new Intent(this, OpenRedFoundTwoActivity.class);
            intent1.putExtra("starttime", starttime);
            intent1.putExtra("overtime", overtime);
            intent1.putExtra("qiancode", qiancode);
            intent1.putExtra("mianzhi", mianzhi);
            intent1.putExtra("manyuan", manyuan);
            intent1.putExtra("kucun", kucun);
            intent1.putExtra("youxiaoqi", youxiaoqi);
            intent1.putExtra("spset", spset);
            intent1.putExtra("spid", spid);
            startActivity(intent1);

            progressDrawableAlertDialog.dismiss();

        }
    }

    // 处理返回值是为了选择过商品和未做删除操作时用来改变商品件数和商品列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 888 is used; a cancelled pick leaves the previous
        // selection and count unchanged, and a missing spnum reads as 0.
        if (requestCode == 888 && resultCode == Activity.RESULT_OK) {
            spnum = data.getIntExtra("spnum", 0);//0是默认值
            Log.e("aaa", "--------onActivityResult anIntnum-----*****spid*********" + spnum);
            spid = data.getStringArrayListExtra("spid");
            dataExtras = data.getExtras();
            serializableMap = (SerializableMap) dataExtras.get("map");
            spshuliang.setText("已选择" + spnum + "件商品");
        }
    }

}
