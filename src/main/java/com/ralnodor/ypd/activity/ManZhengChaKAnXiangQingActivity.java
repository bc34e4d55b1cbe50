/*
 * Shows the read-only details of one full-gift promotion passed in the launching Intent under
 * "mDatas". onCreate reads that bean and the screen width before init fills the texts and picks
 * the gift type, so both must be set first. Gift items, and for designated-product promotions the
 * designated products too, are drawn as image tiles a third of the screen wide. Every tile is
 * inflated from the same item layout with its delete icon hidden.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralnodor.ypd.Bean.MzhdoneBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.MyUrlUtilsImage;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;

public class ManZhengChaKAnXiangQingActivity extends Activity implements View.OnClickListener {
    private RelativeLayout iv_back;
    MzhdoneBean mDatas;
    private TextView name;
    private TextView kssj;
    private TextView jssj;
    private TextView zslx;
    private TextView txgz;
    private LinearLayout zdsplinearlayout;
    private LinearLayout tjsplinearlayout;
    private RelativeLayout zdsprela;
    /**
     * Holds the screen width in pixels, used to size the tiles; it stays 0 if reading the metrics
     * throws.
     */
    private int width = 0;
    AnimDrawableAlertDialog progressDrawableAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ckmanzenghuodongxq);
        try {
            mDatas = (MzhdoneBean) getIntent().getSerializableExtra("mDatas");
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        init();
    }

    private void init() {
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        tjsplinearlayout = (LinearLayout) findViewById(R.id.tjsplinearlayout);
        zdsplinearlayout = (LinearLayout) findViewById(R.id.zdsplinearlayout);
        zdsprela = (RelativeLayout) findViewById(R.id.zdsprela);
        name = (TextView) findViewById(R.id.name);
        name.setText("活动名称：" + mDatas.title);
        kssj = (TextView) findViewById(R.id.kssj);
        kssj.setText("开始时间：" + mDatas.open_time);
        jssj = (TextView) findViewById(R.id.jssj);
        jssj.setText("结束时间：" + mDatas.over_time);
        zslx = (TextView) findViewById(R.id.zslx);
        // A rules value of "1" means a spend-threshold gift: the text shows the amount from full,
        // and the designated-product section is hidden. Any other value shows that section and
        // fills it through ZdImage.
        if ("1".equals(mDatas.rules) || "1" == mDatas.rules) {
            zslx.setText("赠送类型：下单满" + mDatas.full + "元赠送");
            zdsprela.setVisibility(View.GONE);
            zdsplinearlayout.setVisibility(View.GONE);
        } else {
            zslx.setText("赠送类型：指定商品赠送");
            zdsprela.setVisibility(View.VISIBLE);
            zdsplinearlayout.setVisibility(View.VISIBLE);
            ZdImage();
        }
        txgz = (TextView) findViewById(R.id.txgz);
        // A shared value of "1" is shown as not combinable; anything else, including null, is
        // shown as combinable.
        if ("1".equals(mDatas.shared) || "1" == mDatas.shared) {
            txgz.setText("同享规则：不同享");
        } else {
            txgz.setText("同享规则：同享");
        }
        // The gift tiles are drawn for every promotion, whatever the rules value.
        ZsImage();
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Rebuilds the gift row from mDatas.manzeng. removeAllViews runs first so repeated calls do
     * not stack duplicate tiles. Each tile is width/3 wide, so a 1080 px screen gives 360 px
     * tiles, and each is labelled title:goods_number.
     */
    public void ZsImage() {
        tjsplinearlayout.removeAllViews();
        for (int i = 0; i < mDatas.manzeng.size(); i++) {
            // The tile is inflated without a parent, so the LayoutParams below take effect only
            // when it is added to the row.
            RelativeLayout mLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mzhd_linitem, null);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    width / 3, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ImageView mImage = (ImageView) mLayout.findViewById(R.id.mzhdimg);
            ImageView deletimg = (ImageView) mLayout.findViewById(R.id.deltamz);
            // The shared item layout has a delete icon, which this view-only screen hides.
            deletimg.setVisibility(View.GONE);
            TextView suliang = (TextView) mLayout.findViewById(R.id.suliang);
            suliang.setText( mDatas.manzeng.get(i).title + ":" + mDatas.manzeng.get(i).goods_number);
            // Glide caches the image fully on disk and shows the launcher icon as a placeholder
            // until the picture arrives.
            Glide.with(this)
                    .load(MyUrlUtilsImage.getFullURL(mDatas.manzeng.get(i).lbpic))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(mImage);
            tjsplinearlayout.addView(mLayout, param);
        }
    }

    /**
     * Builds tiles the same way as ZsImage, but from mDatas.zhiding and labelled only with the
     * quantity.
     */
    public void ZdImage() {
        zdsplinearlayout.removeAllViews();
        for (int i = 0; i < mDatas.zhiding.size(); i++) {
            RelativeLayout mLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mzhd_linitem, null);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    width / 3, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ImageView mImage = (ImageView) mLayout.findViewById(R.id.mzhdimg);
            ImageView deletimg = (ImageView) mLayout.findViewById(R.id.deltamz);
            deletimg.setVisibility(View.GONE);
            TextView suliang = (TextView) mLayout.findViewById(R.id.suliang);
            suliang.setText("数量:" + mDatas.zhiding.get(i).goods_number);
            Glide.with(this)
                    .load(MyUrlUtilsImage.getFullURL(mDatas.zhiding.get(i).lbpic))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(mImage);
            zdsplinearlayout.addView(mLayout, param);

        }
    }
}
