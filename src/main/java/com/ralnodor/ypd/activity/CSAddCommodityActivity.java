/*
 * Drives a form that publishes a new product or edits an existing one, chosen by the "czcll"
 * intent extra read in onCreate. In create mode the views are wired at once; in edit mode a detail
 * request runs first and the form is filled only when mHandler gets message 0. Child screens
 * report category, specs, images and description back through onActivityResult into shared fields.
 * The submit buttons pick a request method from the mode and pdfb; local files are uploaded first,
 * and mHandler messages 5 and 6 pass the returned names on to the publish or update call.
 */
package com.ralnodor.ypd.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralnodor.ypd.Bean.CSProductBean;
import com.ralnodor.ypd.Bean.Specifications;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.ActionSheetDialog;
import com.ralnodor.ypd.Utils.CashierInputFilter;
import com.ralnodor.ypd.Utils.DeleteSD;
import com.ralnodor.ypd.Utils.GlideZdy;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.MyUrlUtilsImage;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.VersionUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSAddCommodityActivity extends Activity implements View.OnClickListener {
    /**
     * Labels for the product-type dialog; the chosen index becomes splxpdlx and is sent as
     * group_meals, so index 0 is the ordinary item and index 1 the gift item, matching the note on
     * that form field in the update methods.
     */
    final String[] items = {"普通商品", "赠送商品"};
    private RelativeLayout iv_back;
    private RelativeLayout submit_repertory;
    private RelativeLayout submit_salling;
    private TextView texttitle;
    /**
     * One CashierInputFilter instance shared by the four money fields set up in initViews: price,
     * original price, packing fee and mini-program price.
     */
    private InputFilter[] filters = new InputFilter[]{new CashierInputFilter()};
    private EditText et_title;
    private EditText et_price;
    private EditText et_original_price;
    private TextView et_guige;
    private EditText et_repertory;
    private int selectTypePosition = -1;
    private String cid;
    private EditText edman;
    private EditText edmanyi;
    private RelativeLayout fenlei;
    private RelativeLayout splxxzrela;
    private TextView fenleitext;
    private TextView splxxztext;
    private ImageView imag_gouy;
    private ImageView imag_zfb;
    private TextView text_zfb;
    private TextView text_yhky;
    private EditText et_canhefei;
    private TextView text_jizan_zfb, text_jizan_yhky;
    private ImageView imag_jizan_gouy, imag_jizan_zfb;
    private RelativeLayout rezdy;
    private RelativeLayout zhutup;
    private RelativeLayout miaoshu;
    private ImageView imgzhutu;
    private RelativeLayout relat_yhk;
    private RelativeLayout relat_zfb;
    private RelativeLayout relat_jizan_yhk, relat_jizan_zfb, rl_guige;
    private EditText ed_xiaochengxu;
    private RelativeLayout re_xcx;
    /**
     * Stored "small_program" flag read once in onCreate; "1" shows the mini-program price row,
     * makes that price required when publishing and adds xcxprice to the requests.
     */
    private String xcxpd;
    /**
     * Specs for the product; starts empty, is replaced by the product's list in edit mode and by
     * the GuiGeActivity result, and every submit method turns it into the specifications JSON. The
     * publish methods call size() on it directly, so it must be non-null there; the update methods
     * also accept null.
     */
    private List<Specifications> guiGes;
    private List<String> gv2List;
    /**
     * Where the current images come from: "0" (the default, and set again whenever the image
     * editor returns) means local file paths in logoPath..logoPath6 that must be uploaded first.
     * The category screen's gallery result sets it from its "pdfb" extra, and any other value
     * makes the submit buttons send the server names in pic, lbpiccs and pics directly.
     */
    private String pdfb = "0";
    /**
     * Chosen product-type index; 999 marks "not chosen yet", which the publish checks reject. Edit
     * mode sets it from the product's group_meals.
     */
    private int splxpdlx = 999;
    /**
     * Sent as recommend; holds "0" or "1", switched by the first pair of toggle rows in onClick
     * and loaded from the product in edit mode.
     */
    private String cll = "0";
    /**
     * Sent as accumulate_shop; holds "0" or "1", switched by the second pair of toggle rows and
     * loaded from the product in edit mode.
     */
    private String accumulate_shop = "0";
    private int czcll;//1:发布 其他:编辑
    private String requestID;//编辑的ID
    private CSProductBean productBean;
    /**
     * These five are filled from the description screen's "tu" to "tu4" extras when it returns
     * RESULT_OK.
     */
    private String tu = "1";
    private String tu1 = "1";
    private String tu2 = "1";
    private String tu3 = "1";
    private String tu4 = "1";
    private String pic;//主图名字
    private String pics;//多图名字
    private String lbpiccs;//列表图名字
    /**
     * Set by the two submit buttons just before routing: saving always uses "1", while putting on
     * sale uses "0" only for type index 0 and "1" for every other value, including the unchosen
     * 999.
     */
    private String is_putaway;
    /**
     * First-level category id, paired with cid as the second level; both come from the category
     * screen or, in edit mode, from the product.
     */
    private String cidy;
    private ProgressDialog progressDialog = null;
    /**
     * Local paths from the image editor: logoPath is the list image, logoPath1 to logoPath3 are
     * uploaded as pic0 to pic2, and logoPath4 to logoPath6 as pics1 to pics3. In edit mode they
     * also tell mHandler case 6 which old image names to replace.
     */
    private String logoPath;//列表图//大张
    private String logoPath1;//主图
    private String logoPath2;
    private String logoPath3;
    private String logoPath4;
    private String logoPath5;
    private String logoPath6;
    /**
     * List position from the "djxbposn" extra, handed back unchanged as "psos" in the result after
     * a successful edit.
     */
    private int psos;
    /**
     * Set to 1 by submit() after it has shown the progress dialog, so submitsuju and submitsuju1
     * reuse that dialog: they dismiss it on a failed check and skip creating another. Nothing in
     * this class sets it back to 0.
     */
    private int pddlong;
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * Request code for the image editor; the category screen also returns this same value as a
     * result code when the user picked gallery images.
     */
    public static final int REQUEST_TAKE_PHOTOCLL = 30000;
    public static final int CROP_BIG_PHOTO = 40000;
    /**
     * Request code for the description screen, whose result fills tu to tu4.
     */
    public static final int REQUEST_TWXQ_PHOTOCLL = 50000;
    /**
     * Used both as the request code for the category screen (onClick passes the same value as a
     * literal) and as the result code meaning a category was chosen.
     */
    public static final int CHOOSE_SHOP_CLASSIFY = 60000;
    private int reservedInt;
    private String reservedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.csfabu_layout);
        guiGes = new ArrayList<Specifications>();
        // SpUtil.get returns an Object, so the stored flag is cast; the "" default keeps xcxpd
        // usable for the equals checks later.
        xcxpd = (String) SpUtil.get("small_program", "");//小程序判断
        try {
            psos = this.getIntent().getIntExtra("djxbposn", 0);
            // Integer.valueOf throws NumberFormatException for a missing or non-numeric extra, a
            // null string included; the catch only logs, so neither initViews nor the detail
            // request runs and no click listeners are attached.
            czcll = (Integer.valueOf(this.getIntent().getStringExtra("czcll")));//判断是编辑还是发布
            // Create mode has nothing to load, so the views are wired now.
            if (czcll == 1) {
                cll = "0";
                accumulate_shop = "0";
                initViews();
            } else {
                cll = "0";
                accumulate_shop = "0";
                // Edit mode: the views are wired later by mHandler case 0, once requestductDetail
                // has filled productBean.
                requestID = this.getIntent().getStringExtra("id");
                requestductDetail();
            }
        } catch (NumberFormatException e) {
            Log.e("aaa", "------NumberFormatException------------" + e.getMessage().toString());
        }

    }

    /**
     * Binds every view, fills it from productBean in edit mode and attaches listeners; in edit
     * mode it must run only after productBean has arrived, because the fill step reads it
     * directly.
     */
    private void initViews() {
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        submit_repertory = (RelativeLayout) findViewById(R.id.submit_repertory);
        submit_salling = (RelativeLayout) findViewById(R.id.submit_salling);
        texttitle = (TextView) findViewById(R.id.texttitle);
        et_title = (EditText) findViewById(R.id.et_title);//商品标题
        et_price = (EditText) findViewById(R.id.et_price);
        // The money fields accept decimal input and pass through the shared filter; packing fee,
        // original price and mini-program price get the same setup below.
        et_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_price.setFilters(filters);
        et_canhefei = (EditText) findViewById(R.id.et_canhefei);
        et_canhefei.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_canhefei.setFilters(filters);
        et_original_price = (EditText) findViewById(R.id.et_original_price);
        et_original_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_original_price.setFilters(filters);
        et_repertory = (EditText) findViewById(R.id.et_repertory);
        fenlei = (RelativeLayout) findViewById(R.id.fenlei);
        splxxzrela = (RelativeLayout) findViewById(R.id.splxxzrela);
        fenleitext = (TextView) findViewById(R.id.fenleitext);
        splxxztext = (TextView) findViewById(R.id.splxxztext);
        text_zfb = (TextView) findViewById(R.id.text_zfb);
        text_yhky = (TextView) findViewById(R.id.text_yhky);
        imag_gouy = (ImageView) findViewById(R.id.imag_gouy);
        imag_zfb = (ImageView) findViewById(R.id.imag_zfb);
        text_jizan_zfb = (TextView) findViewById(R.id.text_jizan_zfb);
        text_jizan_yhky = (TextView) findViewById(R.id.text_jizan_yhky);
        imag_jizan_gouy = (ImageView) findViewById(R.id.imag_jizan_gouy);
        imag_jizan_zfb = (ImageView) findViewById(R.id.imag_jizan_zfb);
        rezdy = (RelativeLayout) findViewById(R.id.rezdy);
        zhutup = (RelativeLayout) findViewById(R.id.zhutup);
        miaoshu = (RelativeLayout) findViewById(R.id.miaoshu);
        imgzhutu = (ImageView) findViewById(R.id.imgzhutu);
        relat_yhk = (RelativeLayout) findViewById(R.id.relat_yhk);
        relat_zfb = (RelativeLayout) findViewById(R.id.relat_zfb);
        relat_jizan_yhk = (RelativeLayout) findViewById(R.id.relat_jizan_yhk);
        relat_jizan_zfb = (RelativeLayout) findViewById(R.id.relat_jizan_zfb);
        rl_guige = (RelativeLayout) findViewById(R.id.rl_guige);
        ed_xiaochengxu = (EditText) findViewById(R.id.ed_xiaochengxu);
        ed_xiaochengxu.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        ed_xiaochengxu.setFilters(filters);
        re_xcx = (RelativeLayout) findViewById(R.id.re_xcx);
        et_guige = (TextView) findViewById(R.id.et_guige);
        // The mini-program price row is shown only when the stored flag is "1".
        if (xcxpd.equals("1")) {
            re_xcx.setVisibility(View.VISIBLE);//显示小程序价格
        } else {
            re_xcx.setVisibility(View.GONE);//隐藏小程序价格
        }
        gv2List = new ArrayList<String>();
        if (czcll == 1) {//----发布宝贝
            texttitle.setText("发布宝贝");
        } else {//----编辑宝贝
            // All fill steps share one try with an empty catch: if one throws, for example on a
            // null pic, the rest of the fill is skipped, but the listeners below are still
            // attached.
            try {
                texttitle.setText("编辑宝贝");
                et_title.setText(productBean.title);//宝贝标题
                et_price.setText(productBean.price);//售价
                et_original_price.setText(productBean.original_price);//市场价
                et_repertory.setText(productBean.repertory);//库存
                et_canhefei.setText(productBean.packing);//餐盒费
                // Shows the first- and second-level category names joined with a dash, e.g.
                // "Fruit-Apples".
                fenleitext.setText(productBean.yiname + "-" + productBean.ername);//分类名称
                // The product's own list object becomes guiGes, so spec edits start from it; it
                // may be null, which the update methods allow.
                guiGes = productBean.specifications;//规格集合
                if (productBean.specifications == null || productBean.specifications.size() == 0) {
                    et_guige.setText("未选择规格");

                } else {
                    et_guige.setText("已选择规格");

                }
                // Mirrors the product's flag into the field sent on update, then shows whichever
                // of the two rows matches it.
                accumulate_shop = productBean.accumulate_shop;
                Log.e("aaa", "-------accumulate_shop--------" + accumulate_shop);
                if ("0".equals(productBean.accumulate_shop)) {
                    relat_jizan_yhk.setVisibility(View.VISIBLE);
                    relat_jizan_zfb.setVisibility(View.GONE);
                } else {
                    relat_jizan_yhk.setVisibility(View.GONE);
                    relat_jizan_zfb.setVisibility(View.VISIBLE);
                }
                if (xcxpd.equals("1")) {
                    ed_xiaochengxu.setText(productBean.xcxprice);//小程序价格
                }
                cidy = productBean.typeid;//一级分类iD
                cid = productBean.categoryId;//二级分类ID
                try {
                    // group_meals is parsed and used as an index into items, so "1" shows the
                    // second label. A non-numeric value leaves splxpdlx at 999; a number outside
                    // 0..1 is stored first and then items[] throws, so the label stays blank while
                    // the number is kept. Both cases are only printed.
                    splxpdlx = Integer.valueOf(productBean.group_meals);
                    splxxztext.setText(items[splxpdlx]);//商品类型判断
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same toggle pattern as accumulate_shop: "0" shows relat_yhk, any other value
                // relat_zfb.
                cll = productBean.recommend;
                if ("0".equals(productBean.recommend)) {
                    relat_yhk.setVisibility(View.VISIBLE);
                    relat_zfb.setVisibility(View.GONE);
                } else {
                    relat_yhk.setVisibility(View.GONE);
                    relat_zfb.setVisibility(View.VISIBLE);
                }
                // pic holds comma-separated image names and only the first is shown; for
                // "a.jpg,b.jpg" the view loads a.jpg through the full URL built by
                // MyUrlUtilsImage.
                String[] sarr = productBean.pic.split(",");//上传已有的主图
                Glide.with(CSAddCommodityActivity.this).load(MyUrlUtilsImage.getFullURL(sarr[0])).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.ic_launcher).into(imgzhutu);
                // The main image itself is clickable only in edit mode, and only when the steps
                // above did not throw; create mode uses the zhutup row instead.
                imgzhutu.setOnClickListener(this);
            } catch (Exception e) {
            }
        }
        // Back leaves without setting a result.
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CSAddCommodityActivity.this.finish();
            }
        });
        // Both submit buttons, the image rows and every toggle part share this activity's onClick.
        submit_repertory.setOnClickListener(this);
        submit_salling.setOnClickListener(this);
        zhutup.setOnClickListener(this);
        fenlei.setOnClickListener(this);
        splxxzrela.setOnClickListener(this);
        relat_yhk.setOnClickListener(this);
        text_zfb.setOnClickListener(this);
        imag_gouy.setOnClickListener(this);
        text_yhky.setOnClickListener(this);
        imag_zfb.setOnClickListener(this);
        relat_zfb.setOnClickListener(this);
        relat_jizan_yhk.setOnClickListener(this);
        text_jizan_zfb.setOnClickListener(this);
        imag_jizan_gouy.setOnClickListener(this);
        text_jizan_yhky.setOnClickListener(this);
        imag_jizan_zfb.setOnClickListener(this);
        relat_jizan_zfb.setOnClickListener(this);
        rl_guige.setOnClickListener(this);
        miaoshu.setOnClickListener(this);
    }

    /**
     * Fetches the product named by requestID into productBean; the result reaches the main thread
     * as mHandler message 0 on success or 4 with the server message, and a network failure toasts
     * and closes the screen.
     */
    private void requestductDetail() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String base = "http://api.example/";
                    // The token and product id travel in the query string; the url is logged only
                    // after maskToken has hidden the token.
                    final String url = base + "marketimportantbusiness/ImportantBusiness/ShangPinController/details?" + "&token=" + (String) SpUtil.get("token", "") + "&product_id=" + requestID + XingZhengURl.xzurl();
                    Log.e("aaa", "-----查询------" + maskToken(url));
                    OkHttpClient mOkHttpClient = new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).build();
                    mOkHttpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.i("======加载失败====", "加载失败");
                            // The callback runs off the main thread, so the toast and finish are
                            // posted to mHandler; without product data the edit form cannot be
                            // built.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShort("网络连接失败");
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                String receiveMsg = response.body().string();
                                final JSONObject json = new JSONObject(receiveMsg);
                                Log.e("aaa", "-------productBean--------" + receiveMsg);
                                // The server code "10000" is treated as success, and the product
                                // JSON is read from the "resultCode" field.
                                if ("10000".equals(json.getString("code"))) {
                                    // productBean is written on the callback thread before the
                                    // message is sent, so initViews in case 0 sees the parsed
                                    // product.
                                    productBean = JsonUtil.parseJsonToBean(json.getString("resultCode"), CSProductBean.class);
                                    Message msg = new Message();
                                    msg.what = 0;
                                    mHandler.sendMessage(msg);
                                } else {
                                    Message msg = new Message();
                                    msg.what = 4;
                                    msg.obj = json.getString("message");
                                    mHandler.sendMessage(msg);
                                }

                            } catch (JSONException e) {
                                // A body that is not valid JSON is only printed: no message is
                                // sent, so initViews never runs and the form stays unwired.
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 日志里不输出 token
    private static String maskToken(String url) {
        // Returns null for a null url, so the logging calls need no check of their own.
        if (url == null) {
            return null;
        }
        // Replaces the exact text "&token=" plus the stored token with "&token=***"; a token
        // placed in the url in any other form stays as it is.
        return url.replace("&token=" + SpUtil.get("token", ""), "&token=***");
    }


    /**
     * Decodes a local image file; returns null when the file is missing or decoding fails, and
     * setImageBitmap(null) then just clears the view.
     */
    private Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e) {
        }

        return bitmap;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The spec screen, opened with request code 6, answers with result code 66 and the whole
        // list under "guige"; the list replaces guiGes and the label tells whether any spec
        // exists.
        if (resultCode == 66 && requestCode == 6) {
            guiGes = (List<Specifications>) data.getSerializableExtra("guige");
            Log.e("aaa", "------返回过来的--------==" + guiGes.size());
            if (guiGes == null || guiGes.size() == 0) {
                et_guige.setText("未添加规格");
            } else {
                et_guige.setText("已添加规格");
            }
        }
        // Image editor result. pdfb goes back to "0" so the next submit uploads these local files
        // instead of sending gallery names.
        if (REQUEST_TAKE_PHOTOCLL == requestCode && resultCode == Activity.RESULT_OK) {//判断是图库返回还是上传返回
            pdfb = "0";
            try {
                // Create mode copies all seven extras, so an extra that is absent clears the
                // earlier path.
                if (czcll == 1) {//判断是编辑还是发布
                    logoPath = data.getStringExtra("logoPath");//列表图
                    logoPath1 = data.getStringExtra("logoPath1");//主图01
                    logoPath2 = data.getStringExtra("logoPath2");//图组11
                    logoPath3 = data.getStringExtra("logoPath3");//图组12
                    logoPath4 = data.getStringExtra("logoPath4");
                    logoPath5 = data.getStringExtra("logoPath5");
                    logoPath6 = data.getStringExtra("logoPath6");
                    // Paths containing "storage" are decoded from disk; anything else is treated
                    // as a server name and loaded by Glide, e.g. "abc.jpg" becomes a full URL via
                    // MyUrlUtilsImage. A null logoPath1 throws here and the empty catch skips the
                    // preview.
                    if (logoPath1.contains("storage")) {
                        Bitmap bm = getDiskBitmap(logoPath1);
                        imgzhutu.setImageBitmap(bm);
                    } else {
                        Glide.with(CSAddCommodityActivity.this).load(MyUrlUtilsImage.getFullURL(logoPath1)).error(R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgzhutu);
                    }
                } else {

                    // Edit mode keeps earlier picks: only non-empty extras overwrite, so choosing
                    // a new main image leaves an earlier list image path in place. These paths
                    // later decide how case 6 merges the new names with the product's stored ones.
                    if (!TextUtils.isEmpty(data.getStringExtra("logoPath"))) {
                        logoPath = data.getStringExtra("logoPath");//列表图
                    }
                    if (!TextUtils.isEmpty(data.getStringExtra("logoPath1"))) {
                        logoPath1 = data.getStringExtra("logoPath1");//主图01
                        // In edit mode the preview is always decoded from disk, without the
                        // "storage" check used in create mode.
                        Bitmap bm = getDiskBitmap(logoPath1);
                        imgzhutu.setImageBitmap(bm);
                    }
                    if (!TextUtils.isEmpty(data.getStringExtra("logoPath2"))) {
                        logoPath2 = data.getStringExtra("logoPath2");//图组11
                    }
                    if (!TextUtils.isEmpty(data.getStringExtra("logoPath3"))) {
                        logoPath3 = data.getStringExtra("logoPath3");//图组12

                    }
                    if (!TextUtils.isEmpty(data.getStringExtra("logoPath4"))) {
                        logoPath4 = data.getStringExtra("logoPath4");

                    }
                    if (!TextUtils.isEmpty(data.getStringExtra("logoPath5"))) {
                        logoPath5 = data.getStringExtra("logoPath5");

                    }
                    if (!TextUtils.isEmpty(data.getStringExtra("logoPath6"))) {
                        logoPath6 = data.getStringExtra("logoPath6");

                    }
                }
            } catch (Exception e) {
            }

        }
        //商品详情
        if (REQUEST_TWXQ_PHOTOCLL == requestCode && resultCode == Activity.RESULT_OK) {
            // The description screen's five values replace the previous ones, with null for any
            // extra that is absent.
            tu = data.getStringExtra("tu");
            tu1 = data.getStringExtra("tu1");
            tu2 = data.getStringExtra("tu2");
            tu3 = data.getStringExtra("tu3");
            tu4 = data.getStringExtra("tu4");
        }
        // The category screen answers with one of two result codes: 60000 when a category was
        // chosen, 30000 when gallery images were chosen.
        if (CHOOSE_SHOP_CLASSIFY == requestCode) {
            if (resultCode == CHOOSE_SHOP_CLASSIFY) {
                try {
                    // Both ids and the shown "parent-child" name come from extras; a missing data
                    // intent throws and is only printed.
                    cid = data.getStringExtra("cid");//二级分类
                    cidy = data.getStringExtra("cidy");//一级分类
                    fenleitext.setText(data.getStringExtra("parent_name") + "-" + data.getStringExtra("child_name"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (resultCode == REQUEST_TAKE_PHOTOCLL) {
                try {
                    // Gallery images: pdfb is taken from the extra, so the submit buttons send
                    // these names instead of uploading; pic, lbpic and pics are comma-separated
                    // server names.
                    pdfb = data.getStringExtra("pdfb");
                    pic = data.getStringExtra("pic");//主图图片
                    lbpiccs = data.getStringExtra("lbpic");//列表图片
                    pics = data.getStringExtra("pics");//多图图片
                    // The first main image name is previewed, e.g. "a.jpg,b.jpg" shows a.jpg.
                    String[] sarr = pic.split(",");
                    GlideZdy.loadImage(CSAddCommodityActivity.this, imgzhutu, sarr[0]);//主图
                    // pics is split here as well, so a null pics throws before the productBean
                    // update below and the catch only prints.
                    String[] sarr2 = pics.split(",");
                    // In edit mode productBean takes the new names, so the main-image editor's
                    // extras and the merge in case 6 start from them.
                    if (czcll != 1) {
                        productBean.pic = pic;
                        productBean.lbpic = lbpiccs;
                        productBean.pics = pics;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }

    /**
     * Routes every click: pickers open child screens for a result, toggle parts set cll or
     * accumulate_shop and show the matching row, and the two submit buttons set is_putaway and
     * pick a request method.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.fenlei://分类
                intent = new Intent();
                // pdlx "1" asks the category screen for a category; its answer arrives under
                // result code 60000.
                intent.putExtra("pdlx", "1");//1:宝贝 2:图片
                intent.setClass(CSAddCommodityActivity.this, ReleaseBabyTypeActivity.class);
                startActivityForResult(intent, 60000);
                break;
            case R.id.splxxzrela://商品类型
                // Single-choice dialog preselected with splxpdlx; a tap stores the index and its
                // label and closes the dialog.
                new AlertDialog.Builder(this)
                        .setTitle("商品类型")
                        .setSingleChoiceItems(items, splxpdlx,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        splxxztext.setText(items[which]);
                                        splxpdlx = which;
                                        dialog.dismiss();
                                    }
                                }).show();
                break;
            case R.id.rl_guige://规格
                intent = new Intent(CSAddCommodityActivity.this, GuiGeActivity.class);
                // The current list goes out as a Serializable; the screen's answer comes back as
                // request 6 with result 66.
                intent.putExtra("specifications", (Serializable) guiGes);
                startActivityForResult(intent, 6);
                break;
            case R.id.miaoshu://商品详文
                intent = new Intent();
                intent.setClass(CSAddCommodityActivity.this, GraphicDetails.class);
                // Description editor; its answer fills tu to tu4.
                startActivityForResult(intent, REQUEST_TWXQ_PHOTOCLL);
                break;
            case R.id.zhutup://主图
                // Sheet with two ways to set images: edit single files in Uploadpictures, or pick
                // images already on the server through the category screen.
                new ActionSheetDialog(CSAddCommodityActivity.this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("单张编辑", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Intent intent = new Intent();
                                        intent.setClass(CSAddCommodityActivity.this, Uploadpictures.class);
                                        // pdxg "0" opens the editor in create-style picking, with
                                        // the current gallery names and local paths.
                                        intent.putExtra("pdxg", "0");
                                        intent.putExtra("tukupic", pic);//主图图片
                                        intent.putExtra("tukuzhupic", lbpiccs);//列表图
                                        if (logoPath != null) {
                                            intent.putExtra("logoPath", logoPath);
                                        }
                                        // Joined with commas whatever the values, so null becomes
                                        // text: with only logoPath1 "/x/1.jpg" set, logoPaths is
                                        // "/x/1.jpg,null,null". It is sent only when logoPath1 is
                                        // non-null.
                                        String logoPaths = logoPath1 + "," + logoPath2 + "," + logoPath3;
                                        if (logoPath1 != null) {
                                            intent.putExtra("logoPaths", logoPaths);//多图图片
                                        }
                                        startActivityForResult(intent, REQUEST_TAKE_PHOTOCLL);

                                    }
                                })
                        .addSheetItem("图库上传", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {

                                        try {
                                            Intent intent = new Intent();
                                            // pdlx "2" makes the category screen return gallery
                                            // images, under request 60000 with result code 30000.
                                            intent.putExtra("pdlx", "2");//1:宝贝 2:图片
                                            intent.setClass(CSAddCommodityActivity.this, ReleaseBabyTypeActivity.class);
                                            startActivityForResult(intent, 60000);
                                        } catch (Exception e) {
                                        }
                                    }
                                }).show();
                break;
            // The first toggle pair has four parts: imag_gouy and text_yhky set cll "0" and show
            // relat_yhk, text_zfb and imag_zfb set "1" and show relat_zfb.
            case R.id.imag_gouy://普通钩
                cll = "0";
                relat_yhk.setVisibility(View.VISIBLE);
                relat_zfb.setVisibility(View.GONE);
                break;
            case R.id.text_zfb://直发
                cll = "1";
                relat_yhk.setVisibility(View.GONE);
                relat_zfb.setVisibility(View.VISIBLE);
                break;
            case R.id.imag_zfb://直发
                cll = "1";
                relat_yhk.setVisibility(View.GONE);
                relat_zfb.setVisibility(View.VISIBLE);
                break;
            case R.id.text_yhky://普通勾
                cll = "0";
                relat_yhk.setVisibility(View.VISIBLE);
                relat_zfb.setVisibility(View.GONE);
                break;
            // Second toggle pair, same pattern for accumulate_shop with relat_jizan_yhk and
            // relat_jizan_zfb.
            case R.id.imag_jizan_gouy://普通勾
                accumulate_shop = "0";
                relat_jizan_yhk.setVisibility(View.VISIBLE);
                relat_jizan_zfb.setVisibility(View.GONE);
                break;
            case R.id.text_jizan_zfb://ZFB五角星
                accumulate_shop = "1";
                relat_jizan_yhk.setVisibility(View.GONE);
                relat_jizan_zfb.setVisibility(View.VISIBLE);
                break;
            case R.id.imag_jizan_zfb://直发五角星
                accumulate_shop = "1";
                relat_jizan_yhk.setVisibility(View.GONE);
                relat_jizan_zfb.setVisibility(View.VISIBLE);
                break;
            case R.id.text_jizan_yhky://普通勾
                accumulate_shop = "0";
                relat_jizan_yhk.setVisibility(View.VISIBLE);
                relat_jizan_zfb.setVisibility(View.GONE);
                break;
            case R.id.submit_repertory://保存
                // Saving always sends is_putaway "1".
                is_putaway = "1";
                // Routing table: create mode with local images (pdfb "0") uploads through submit;
                // with gallery names it publishes directly, through submitsuju when pics exists or
                // submitsuju1 when it is null. Edit mode does the same with submitimg, submitcll
                // and submitcll1.
                if (czcll == 1) {//判断是编辑还是发布
                    if ("0".equals(pdfb) || "0" == pdfb) {
                        submit();
                    } else {
                        if (pics == null) {
                            submitsuju1(pic, lbpiccs);
                        } else {
                            submitsuju(pic, lbpiccs, pics);
                        }
                    }
                } else {
                    if ("0".equals(pdfb) || "0" == pdfb) {
                        submitimg();
                    } else {
                        if (pics == null) {
                            submitcll1(pic, lbpiccs);
                        } else {
                            submitcll(pic, lbpiccs, pics);
                        }

                    }
                }
                break;
            case R.id.submit_salling://上架
                // Putting on sale: only type index 0 gets is_putaway "0"; routing then follows the
                // same table as saving.
                if (splxpdlx == 0) {//普通商品
                    is_putaway = "0";
                } else {
                    is_putaway = "1";
                }
                if (czcll == 1) {//判断是编辑还是发布
                    if ("0".equals(pdfb) || "0" == pdfb) {
                        submit();
                    } else {
                        if (pics == null) {
                            submitsuju1(pic, lbpiccs);
                        } else {
                            submitsuju(pic, lbpiccs, pics);
                        }
                    }
                } else {
                    if ("0".equals(pdfb) || "0" == pdfb) {
                        submitimg();
                    } else {
                        if (pics == null) {
                            submitcll1(pic, lbpiccs);
                        } else {
                            submitcll(pic, lbpiccs, pics);
                        }
                    }
                }
                break;
            // Reached only in edit mode, since this listener is attached only there.
            case R.id.imgzhutu://主图
                new ActionSheetDialog(CSAddCommodityActivity.this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("单张编辑", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Intent intent = new Intent();
                                        intent.setClass(CSAddCommodityActivity.this, Uploadpictures.class);
                                        // pdxg "1" opens the editor for detail editing, handing
                                        // over the product's current main and list image names in
                                        // edit mode.
                                        intent.putExtra("pdxg", "1");//1:宝贝 详情编辑
                                        if (czcll != 1) {//编辑
                                            intent.putExtra("piczt", productBean.pic);
                                            intent.putExtra("piclb", productBean.lbpic);
                                        }
                                        startActivityForResult(intent, REQUEST_TAKE_PHOTOCLL);
                                    }
                                })
                        .addSheetItem("图库上传", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {

                                        try {
                                            Intent intent = new Intent();
                                            intent.putExtra("pdlx", "2");//1:宝贝 2:图片
                                            intent.setClass(CSAddCommodityActivity.this, ReleaseBabyTypeActivity.class);
                                            startActivityForResult(intent, 60000);
                                        } catch (Exception e) {
                                        }
                                    }
                                }).show();
                break;
        }
    }

    /**
     * Create mode with local images: checks that a list image and a main image exist, shows the
     * progress dialog, uploads every picked file to the upload endpoint and leaves the publish
     * step to mHandler case 5.
     */
    private void submit() {
        Log.e("lk", "开启了service+1");
        startService();
        Log.e("lk", "开启了service+2");
        // Both checks return before any dialog is shown, so a missing image only toasts.
        if (TextUtils.isEmpty(logoPath)) {
            ToastUtil.showShort("请上传宝贝列表图");
            return;
        }
        if (TextUtils.isEmpty(logoPath1)) {
            ToastUtil.showShort("请上传宝贝主图");
            return;
        }
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("上传中...");
        // Marks the dialog as already shown so submitsuju and submitsuju1 reuse and dismiss it.
        pddlong = 1;
        File file = new File(logoPath);
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).build();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("token", (String) SpUtil.get("token", ""));
        builder.addFormDataPart("foldername", "supermarket");
        // imgname lists the three image groups carried by the file parts.
        builder.addFormDataPart("imgname", "lbpic,pic,pics");
        builder.addFormDataPart("mobile", (String) SpUtil.get("user_mobile", ""));
        builder.addFormDataPart("version", String.valueOf(VersionUtil.getLocalVersionName(this)));
        builder.addFormDataPart("city", (String) SpUtil.get("city", ""));
        builder.addFormDataPart("qfyz", (String) SpUtil.get("city", ""));
        builder.addFormDataPart("uid", (String) SpUtil.get("user_id", ""));
        //规格集合整理
        org.json.JSONObject jsonPara = new org.json.JSONObject();
        JSONArray jsonArraya = new JSONArray();
        if (guiGes.size() != 0) {
            for (int i = 0; i < guiGes.size(); i++) {//循环规格集合装入json
                org.json.JSONObject jsona = new org.json.JSONObject();
                try {
                    jsona.put("guiGeName", guiGes.get(i).name);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                jsonArraya.put(jsona);
            }
            try {
                jsonPara.put("guiges", jsonArraya);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        builder.addFormDataPart("specifications", jsonPara.toString());
        // The list image is always attached as lbpic, since logoPath was checked above.
        builder.addFormDataPart("lbpic", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file));
        // Main images go out as pic0 to pic2 and extra images as pics1 to pics3, each only when
        // its path is non-empty; if building a part throws, the empty catch drops it and every
        // part after it.
        try {
            if (!TextUtils.isEmpty(logoPath1)) {
                File file1 = new File(logoPath1);
                builder.addFormDataPart("pic0", file1.getName(), RequestBody.create(MediaType.parse("image/jpg"), file1));
                Log.e("lk", "filelogoPath1" + file1);
            }
            if (!TextUtils.isEmpty(logoPath2)) {
                File file2 = new File(logoPath2);
                builder.addFormDataPart("pic1", file2.getName(), RequestBody.create(MediaType.parse("image/jpg"), file2));
                Log.e("lk", "filelogoPath2" + file2);
            }
            if (!TextUtils.isEmpty(logoPath3)) {
                File file3 = new File(logoPath3);
                builder.addFormDataPart("pic2", file3.getName(), RequestBody.create(MediaType.parse("image/jpg"), file3));
                Log.e("lk", "filelogoPath3" + file3);
            }
            if (!TextUtils.isEmpty(logoPath4)) {
                File file4 = new File(logoPath4);
                builder.addFormDataPart("pics1", file4.getName(), RequestBody.create(MediaType.parse("image/jpg"), file4));
                Log.e("lk", "filelogoPaths1" + file4);
            }
            if (!TextUtils.isEmpty(logoPath5)) {
                File file5 = new File(logoPath5);
                builder.addFormDataPart("pics2", file5.getName(), RequestBody.create(MediaType.parse("image/jpg"), file5));
                Log.e("lk", "filelogoPaths2" + file5);
            }
            if (!TextUtils.isEmpty(logoPath6)) {
                File file6 = new File(logoPath6);
                builder.addFormDataPart("pics3", file6.getName(), RequestBody.create(MediaType.parse("image/jpg"), file6));
                Log.e("lk", "filelogoPaths3" + file6);
            }
        } catch (Exception e1) {
        }
        RequestBody requestBody = builder.build();
        String base = "http://api.example/";
        // Multipart POST to the upload endpoint with the app version in the query.
        final Request request = new Request.Builder().url(base + "marketimportantbusiness/ImportantBusiness/ImageUpload/upload?&version=" + VersionUtil.getLocalVersionName(this)).post(requestBody).build();
        Log.e("aaa", "------------111111------");
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure becomes message 3, which toasts and dismisses the dialog.
                Message msg = new Message();
                msg.what = 3;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String receiveMsg = response.body().string();
                    System.out.println("=====>>>" + receiveMsg);
                    final JSONObject json = new JSONObject(receiveMsg);
                    // On "10000" the resultCode text, holding the names of the stored images, goes
                    // to case 5, which publishes with them; otherwise the server message is
                    // toasted through case 4.
                    if ("10000".equals(json.getString("code"))) {
                        Message msg = new Message();
                        msg.obj = json.getString("resultCode");
                        msg.what = 5;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = json.getString("message");
                        mHandler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    // An unparseable reply is reported like a network failure, as message 3.
                    Message msg = new Message();
                    msg.what = 3;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Publishes a new product with server names for the list, main and extra images. It checks
     * title, category, price, mini-program price when enabled, product type and stock in that
     * order, and stops at the first gap with a toast.
     */
    private void submitsuju(final String pic, final String lbpic, final String pics) {
        startService();
        String title = et_title.getText().toString().trim();
        String price = et_price.getText().toString().trim();
        String original_price = et_original_price.getText().toString().trim();
        String repertory = et_repertory.getText().toString().trim();
        String canhefei = et_canhefei.getText().toString().trim();
        String xiaochengxupice = ed_xiaochengxu.getText().toString().trim();
        final String packing = String.valueOf(selectTypePosition);
        // An empty packing fee is sent as "0".
        if (TextUtils.isEmpty(canhefei)) {
            canhefei = "0";
        }
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showShort("请填写标题");
            // The dialog exists at this point only when submit() showed it, so it is dismissed
            // only then.
            if (pddlong == 1) {
                progressDrawableAlertDialog.dismiss();
            }
            return;
        }
        if (TextUtils.isEmpty(cid)) {
            ToastUtil.showShort("请选择宝贝分类");
            if (pddlong == 1) {
                progressDrawableAlertDialog.dismiss();
            }
            return;
        }
        if (TextUtils.isEmpty(price)) {
            ToastUtil.showShort("请填写售价");
            if (pddlong == 1) {
                progressDrawableAlertDialog.dismiss();
            }
            return;
        }
        if (xcxpd.equals("1")) {//小程序开启判断
            if (TextUtils.isEmpty(xiaochengxupice)) {//小程序
                ToastUtil.showShort("请填写小程序价格");
                if (pddlong == 1) {
                    progressDrawableAlertDialog.dismiss();
                }
                return;
            }
        }
        if (999 == splxpdlx) {
            ToastUtil.showShort("请选择商品类型");
            if (pddlong == 1) {
                progressDrawableAlertDialog.dismiss();
            }
            return;
        }
        if (TextUtils.isEmpty(repertory)) {
            ToastUtil.showShort("请填写库存");
            if (pddlong == 1) {
                progressDrawableAlertDialog.dismiss();
            }
            return;
        }

        // When called straight from a submit button there is no dialog yet, so one is created
        // here.
        if (pddlong != 1) {
            progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
            progressDrawableAlertDialog.show();
            progressDrawableAlertDialog.text("上传中...");
        }
        // Each apostrophe in the title becomes "/'" before sending, e.g. Joe's Tea becomes Joe/'s
        // Tea.
        final String ititle = title.toString().replace("'", "/'");
        String ipackingFee = canhefei;
        String iprice = price;
        String iallowancemoney = original_price;
        if (("1".equals(pdfb) || "1" == pdfb) && !progressDrawableAlertDialog.isShowing()) {
            progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
            progressDrawableAlertDialog.show();
            progressDrawableAlertDialog.text("上传中...");
        }

        OkHttpClient mOkHttpClient = new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).build();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The form carries the edited values, both category ids, the two toggle flags, stored user
        // fields and the three image name lists.
        builder.addFormDataPart("token", (String) SpUtil.get("token", ""));
        builder.addFormDataPart("title", ititle);
        builder.addFormDataPart("yijiId", cidy);

        builder.addFormDataPart("erjiId", cid);
        builder.addFormDataPart("price", iprice);
        builder.addFormDataPart("recommend", cll);
        builder.addFormDataPart("accumulate_shop", accumulate_shop);
        builder.addFormDataPart("original_price", iallowancemoney);
        builder.addFormDataPart("group_meals", String.valueOf(splxpdlx));
        builder.addFormDataPart("repertory", repertory);
        builder.addFormDataPart("packing", ipackingFee);
        builder.addFormDataPart("mobile", (String) SpUtil.get("user_mobile", ""));
        builder.addFormDataPart("is_putaway", is_putaway);
        builder.addFormDataPart("lbpic", lbpic);
        builder.addFormDataPart("pic", pic);
        builder.addFormDataPart("pics", pics);
        builder.addFormDataPart("version", String.valueOf(VersionUtil.getLocalVersionName(this)));
        builder.addFormDataPart("city", (String) SpUtil.get("city", ""));
        builder.addFormDataPart("qfyz", (String) SpUtil.get("city", ""));
        builder.addFormDataPart("uid", (String) SpUtil.get("user_id", ""));
        Log.e("aaa", "---发布商品---" + "city:" + (String) SpUtil.get("city", "") + "---mobile-" + (String) SpUtil.get("user_mobile", "")
                + "------qfyz----：" + (String) SpUtil.get("city", ""));
        // xcxprice is added only when mini-program pricing is on, matching the check above.
        if (xcxpd.equals("1")) {//小程序开启判断
            builder.addFormDataPart("xcxprice", xiaochengxupice);
        }
        //规格集合整理
        JSONObject jsonPara = new JSONObject();
        JSONArray jsonArraya = new JSONArray();
        if (guiGes.size() != 0) {
            for (int i = 0; i < guiGes.size(); i++) {//循环规格集合装入json
                JSONObject jsona = new JSONObject();
                try {
                    jsona.put("guiGeName", guiGes.get(i).name);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                jsonArraya.put(jsona);
            }
            try {
                jsonPara.put("guiges", jsonArraya);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        Log.e("aaa", "========上传商品时 添加的规格json=======" + jsonPara.toString());
        try {
            builder.addFormDataPart("specifications", URLEncoder.encode(jsonPara.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        RequestBody requestBody = builder.build();
        String base = "http://api.example/";
        // Publish endpoint; the version is in the query and all data in the body.
        String img = base + "marketimportantbusiness/ImportantBusiness/ShangPinController/fabu?&version=" + VersionUtil.getLocalVersionName(this);
        final Request request = new Request.Builder().url(img).post(requestBody).build();
        Log.e("aaa", "---发布商品---" + img);
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure posts 33, which toasts and dismisses the dialog.
                Message msg = new Message();
                msg.what = 33;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String receiveMsg = response.body().string();
                    Log.e("aaa", "-----添加返回结果-----" + receiveMsg);
                    final JSONObject json = new JSONObject(receiveMsg);
                    // "10000" posts message 1, which toasts, sets result 10000, deletes the local
                    // photo folder and finishes.
                    if ("10000".equals(json.getString("code"))) {
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = json.getString("message");
                        mHandler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    // An unparseable reply is handled like a network failure.
                    Message msg = new Message();
                    msg.what = 33;
                    mHandler.sendMessage(msg);
                }
            }
        });

    }


    /**
     * Same checks and publish request as submitsuju, but with no pics field; used when there are
     * no extra image names.
     */
    private void submitsuju1(final String pic, final String lbpic) {

        String title = et_title.getText().toString().trim();
        String price = et_price.getText().toString().trim();
        String original_price = et_original_price.getText().toString().trim();
        String repertory = et_repertory.getText().toString().trim();
        String canhefei = et_canhefei.getText().toString().trim();
        String xiaochengxupice = ed_xiaochengxu.getText().toString().trim();
        final String packing = String.valueOf(selectTypePosition);
        if (TextUtils.isEmpty(canhefei)) {
            canhefei = "0";
        }
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showShort("请填写标题");
            if (pddlong == 1) {
                progressDrawableAlertDialog.dismiss();
            }
            return;
        }
        if (TextUtils.isEmpty(cid)) {
            ToastUtil.showShort("请选择宝贝分类");
            if (pddlong == 1) {
                progressDrawableAlertDialog.dismiss();
            }
            return;
        }

        if (TextUtils.isEmpty(price)) {
            ToastUtil.showShort("请填写售价");
            if (pddlong == 1) {
                progressDrawableAlertDialog.dismiss();
            }
            return;
        }
        if (xcxpd.equals("1")) {//小程序开启判断
            if (TextUtils.isEmpty(xiaochengxupice)) {//小程序
                ToastUtil.showShort("请填写小程序价格");
                if (pddlong == 1) {
                    progressDrawableAlertDialog.dismiss();
                }
                return;
            }
        }
        if (999 == splxpdlx) {
            ToastUtil.showShort("请选择商品类型");
            if (pddlong == 1) {
                progressDrawableAlertDialog.dismiss();
            }
            return;
        }
        if (TextUtils.isEmpty(repertory)) {
            ToastUtil.showShort("请填写库存");
            if (pddlong == 1) {
                progressDrawableAlertDialog.dismiss();
            }
            return;
        }
        // Same dialog rule as in submitsuju: a new one only when submit() did not already show
        // one.
        if (pddlong != 1) {
            progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
            progressDrawableAlertDialog.show();
            progressDrawableAlertDialog.text("上传中...");
        }
        final String ititle = title.toString().replace("'", "/'");
        String ipackingFee = canhefei;
        String iprice = price;
        String iallowancemoney = original_price;
        if (("1".equals(pdfb) || "1" == pdfb) && !progressDrawableAlertDialog.isShowing()) {
            progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
            progressDrawableAlertDialog.show();
            progressDrawableAlertDialog.text("上传中...");
        }

        OkHttpClient mOkHttpClient = new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).build();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("token", (String) SpUtil.get("token", ""));
        builder.addFormDataPart("title", ititle);
        builder.addFormDataPart("yijiId", cidy);

        builder.addFormDataPart("erjiId", cid);
        builder.addFormDataPart("price", iprice);
        builder.addFormDataPart("recommend", cll);
        builder.addFormDataPart("accumulate_shop", accumulate_shop);
        builder.addFormDataPart("original_price", iallowancemoney);
        builder.addFormDataPart("group_meals", String.valueOf(splxpdlx));
        builder.addFormDataPart("repertory", repertory);
        builder.addFormDataPart("packing", ipackingFee);
        builder.addFormDataPart("mobile", (String) SpUtil.get("user_mobile", ""));
        builder.addFormDataPart("is_putaway", is_putaway);
        // Only the list and main image names are sent.
        builder.addFormDataPart("lbpic", lbpic);
        builder.addFormDataPart("pic", pic);
        builder.addFormDataPart("version", String.valueOf(VersionUtil.getLocalVersionName(this)));
        builder.addFormDataPart("city", (String) SpUtil.get("city", ""));
        builder.addFormDataPart("qfyz", (String) SpUtil.get("city", ""));
        builder.addFormDataPart("uid", (String) SpUtil.get("user_id", ""));
        Log.e("aaa", "---发布商品---" + "city:" + (String) SpUtil.get("city", "") + "---mobile-" + (String) SpUtil.get("user_mobile", "")
                + "------qfyz----：" + (String) SpUtil.get("city", ""));
        if (xcxpd.equals("1")) {//小程序开启判断
            builder.addFormDataPart("xcxprice", xiaochengxupice);
        }
        //规格集合整理
        JSONObject jsonPara = new JSONObject();
        JSONArray jsonArraya = new JSONArray();
        if (guiGes.size() != 0) {
            for (int i = 0; i < guiGes.size(); i++) {//循环规格集合装入json
                JSONObject jsona = new JSONObject();
                try {
                    jsona.put("guiGeName", guiGes.get(i).name);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                jsonArraya.put(jsona);
            }
            try {
                jsonPara.put("guiges", jsonArraya);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        Log.e("aaa", "========上传商品时 添加的规格json=======" + jsonPara.toString());
        try {
            builder.addFormDataPart("specifications", URLEncoder.encode(jsonPara.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        RequestBody requestBody = builder.build();
        String base = "http://api.example/";
        String img = base + "marketimportantbusiness/ImportantBusiness/ShangPinController/fabu?&version=" + VersionUtil.getLocalVersionName(this);
        final Request request = new Request.Builder().url(img).post(requestBody).build();
        Log.e("aaa", "---发布商品---" + img);
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 33;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String receiveMsg = response.body().string();
                    Log.e("aaa", "-----添加返回结果-----" + receiveMsg);
                    final JSONObject json = new JSONObject(receiveMsg);
                    // Reply handling matches submitsuju: 1 on success, 4 with the server message,
                    // 33 on failure.
                    if ("10000".equals(json.getString("code"))) {
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = json.getString("message");
                        mHandler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.what = 33;
                    mHandler.sendMessage(msg);
                }
            }
        });

    }


    /**
     * Edit mode with local images: uploads only the files picked in this session, then mHandler
     * case 6 merges the returned names with the product's stored ones and sends the update.
     */
    private void submitimg() {
        startService();
        // With no new local file at all, the update goes out straight away with null image lists,
        // so submitcll leaves out lbpic, pic and pics and the server keeps its images.
        if (TextUtils.isEmpty(logoPath) && TextUtils.isEmpty(logoPath1) && TextUtils.isEmpty(logoPath2) && TextUtils.isEmpty(logoPath3) &&
                TextUtils.isEmpty(logoPath4) && TextUtils.isEmpty(logoPath5) && TextUtils.isEmpty(logoPath6)) {
            submitcll(null, null, null);//没有新图片时直接提交编辑
        } else {
            // The dialog is shown before the upload and dismissed by the handler case that ends
            // the chain.
            progressDrawableAlertDialog = new AnimDrawableAlertDialog(CSAddCommodityActivity.this);
            progressDrawableAlertDialog.show();
            progressDrawableAlertDialog.text("上传中...");
            OkHttpClient mOkHttpClient = new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).build();
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            builder.addFormDataPart("token", (String) SpUtil.get("token", ""));
            builder.addFormDataPart("foldername", "supermarket");
            // Same fields as submit(), but with no mobile number and no specs; specs go with the
            // update request.
            builder.addFormDataPart("imgname", "lbpic,pic,pics");

            builder.addFormDataPart("version", String.valueOf(VersionUtil.getLocalVersionName(this)));
            builder.addFormDataPart("city", (String) SpUtil.get("city", ""));
            builder.addFormDataPart("qfyz", (String) SpUtil.get("city", ""));
            builder.addFormDataPart("uid", (String) SpUtil.get("user_id", ""));
            try {
                // Part names match submit(); case 6 then relies on which of logoPath to logoPath6
                // were set to place the returned names.
                if (!TextUtils.isEmpty(logoPath)) {
                    File file1 = new File(logoPath);
                    builder.addFormDataPart("lbpic", file1.getName(), RequestBody.create(MediaType.parse("image/jpg"), file1));
                }
                if (!TextUtils.isEmpty(logoPath1)) {
                    File file2 = new File(logoPath1);
                    builder.addFormDataPart("pic0", file2.getName(), RequestBody.create(MediaType.parse("image/jpg"), file2));
                }
                if (!TextUtils.isEmpty(logoPath2)) {
                    File file3 = new File(logoPath2);
                    builder.addFormDataPart("pic1", file3.getName(), RequestBody.create(MediaType.parse("image/jpg"), file3));
                }
                if (!TextUtils.isEmpty(logoPath3)) {
                    File file4 = new File(logoPath3);
                    builder.addFormDataPart("pic2", file4.getName(), RequestBody.create(MediaType.parse("image/jpg"), file4));
                }
                if (!TextUtils.isEmpty(logoPath4)) {
                    File file4 = new File(logoPath4);
                    builder.addFormDataPart("pics1", file4.getName(), RequestBody.create(MediaType.parse("image/jpg"), file4));
                }
                if (!TextUtils.isEmpty(logoPath5)) {
                    File file5 = new File(logoPath5);
                    builder.addFormDataPart("pics2", file5.getName(), RequestBody.create(MediaType.parse("image/jpg"), file5));
                }
                if (!TextUtils.isEmpty(logoPath6)) {
                    File file6 = new File(logoPath6);
                    builder.addFormDataPart("pics3", file6.getName(), RequestBody.create(MediaType.parse("image/jpg"), file6));
                }
            } catch (Exception e1) {
            }
            RequestBody requestBody = builder.build();
            String base = "http://api.example/";
            final Request request = new Request.Builder().url(base + "marketimportantbusiness/ImportantBusiness/ImageUpload/upload?&version=" + VersionUtil.getLocalVersionName(this)).post(requestBody).build();
            Log.e("aaa", "------------2222222------");
            mOkHttpClient.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    Message msg = new Message();
                    msg.what = 3;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String receiveMsg = response.body().string();
                        Log.e("aaa", "确认编辑修改+" + response);
                        final JSONObject json = new JSONObject(receiveMsg);
                        // On "10000" the resultCode text goes to case 6; otherwise the server
                        // message is toasted.
                        if ("10000".equals(json.getString("code"))) {
                            Message msg = new Message();
                            msg.obj = json.getString("resultCode");
                            msg.what = 6;
                            mHandler.sendMessage(msg);
                            stopService();
                        } else {
                            Message msg = new Message();
                            msg.what = 4;
                            msg.obj = json.getString("message");
                            mHandler.sendMessage(msg);
                            stopService();
                        }

                    } catch (JSONException e) {
                        // An unparseable reply is reported as a network failure.
                        Message msg = new Message();
                        msg.what = 3;
                        mHandler.sendMessage(msg);
                    }
                    stopService();
                }
            });
        }
    }

    /**
     * Sends the update for requestID. The arguments map to fields by position: the first is sent
     * as pic (main images), the second as lbpic (list image) and the third as pics (extra images);
     * any null or empty one is left out.
     */
    private void submitcll(final String pic1, final String pics, final String pics1) {
        // A dialog is created here only for gallery names; on the upload path any dialog comes
        // from submitimg.
        if ("1".equals(pdfb) || "1" == pdfb) {
            progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
            progressDrawableAlertDialog.show();
            progressDrawableAlertDialog.text("上传中...");
        }
        // Unlike publishing, no field is checked here; empty inputs are sent as empty strings.
        String title = et_title.getText().toString().trim();
        String price = et_price.getText().toString().trim();
        String original_price = et_original_price.getText().toString().trim();
        String repertory = et_repertory.getText().toString().trim();
        final String packing = String.valueOf(selectTypePosition);
        String canhefei = et_canhefei.getText().toString().trim();
        String xiaochengxu = ed_xiaochengxu.getText().toString().trim();
        if (TextUtils.isEmpty(canhefei)) {
            canhefei = "0";
        }
        String ititle = title.toString().replace("'", "/'");
        String ipackingFee = canhefei;
        String iprice = price;
        String icodTime = original_price;

        OkHttpClient mOkHttpClient = new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).build();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // product_id names the product being changed.
        builder.addFormDataPart("product_id", requestID);
        builder.addFormDataPart("token", (String) SpUtil.get("token", ""));

        builder.addFormDataPart("title", ititle);
        builder.addFormDataPart("packing", ipackingFee);
        builder.addFormDataPart("group_meals", String.valueOf(splxpdlx));//商品属性 0:普通 1:赠送
        Log.e("lk", "group" + String.valueOf(splxpdlx));
        builder.addFormDataPart("city", (String) SpUtil.get("city", ""));
        builder.addFormDataPart("qfyz", (String) SpUtil.get("qfyx", ""));
        builder.addFormDataPart("uid", (String) SpUtil.get("user_id", ""));
        // Category ids are sent only when a second-level id is known.
        if (!TextUtils.isEmpty(cid)) {
            builder.addFormDataPart("yijiId", cidy);//一级分类
            builder.addFormDataPart("erjiId", cid);//二级分类
        }
        builder.addFormDataPart("price", iprice);//售价
        builder.addFormDataPart("recommend", cll);
        builder.addFormDataPart("accumulate_shop", accumulate_shop);//是否进入集赞商品 0:否 1:是
        builder.addFormDataPart("original_price", icodTime);//市场价格
        builder.addFormDataPart("repertory", repertory);//库存

        builder.addFormDataPart("is_putaway", is_putaway);
        if (!TextUtils.isEmpty(pics)) {
            builder.addFormDataPart("lbpic", pics);//商品列表图
        }
        if (!TextUtils.isEmpty(pic1)) {
            builder.addFormDataPart("pic", pic1);//商品主图
        }
        if (!TextUtils.isEmpty(pics1)) {
            builder.addFormDataPart("pics", pics1);//商品多图
        }
        builder.addFormDataPart("version", String.valueOf(VersionUtil.getLocalVersionName(this)));
        //规格id集合整理
        JSONObject jsonPara = new JSONObject();
        JSONArray jsonArraya = new JSONArray();
        // Specs carry both name and id for each entry; a null or empty list sends "{}".
        if (guiGes != null && guiGes.size() != 0) {
            for (int i = 0; i < guiGes.size(); i++) {//循环规格集合装入json
                JSONObject jsona = new JSONObject();
                try {
                    jsona.put("guiGeName", guiGes.get(i).name);
                    jsona.put("id", guiGes.get(i).id);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                jsonArraya.put(jsona);
            }
            try {
                jsonPara.put("guiges", jsonArraya);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        try {
            builder.addFormDataPart("specifications", URLEncoder.encode(jsonPara.toString(), "utf-8"));
            Log.e("lk", "guige" + URLEncoder.encode(jsonPara.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }

        // xcxprice is sent only when mini-program pricing is on and the field is filled in.
        if (!TextUtils.isEmpty(xiaochengxu) && xcxpd.equals("1")) {//小程序
            builder.addFormDataPart("xcxprice", xiaochengxu);
        }

        RequestBody requestBody = builder.build();
        String url = null;
        try {
            String base = "http://api.example/";
            url = base + "marketimportantbusiness/ImportantBusiness/ShangPinController/Update?&version=" + VersionUtil.getLocalVersionName(this) +
                    "&product_id=" + requestID +
                    "&token=" + (String) SpUtil.get("token", "") +
                    "&title=" + ititle +
                    "&packing=" + ipackingFee +
                    "&group_meals=" + String.valueOf(splxpdlx) +
                    "&city=" + (String) SpUtil.get("city", "") +
                    "&qfyz=" + (String) SpUtil.get("qfyx", "") +
                    "&uid=" + (String) SpUtil.get("user_id", "") +
                    "&yijiId=" + cidy +
                    "&erjiId=" + cid +
                    "&price=" + iprice +
                    "&recommend=" + cll +
                    "&accumulate_shop=" + accumulate_shop +
                    "&original_price=" + icodTime +
                    "&repertory=" + repertory +
                    "&is_putaway=" + is_putaway +
                    "&lbpic=" + pics +
                    "&pic=" + pic1 +
                    "&specifications=" + URLEncoder.encode(jsonPara.toString(), "utf-8") +
                    "&pics=" + pics1;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        Log.e("lk", "拼接的url===" + maskToken(url));
        // The call sends the multipart body as a POST with only the version in the query.
        final Request request = new Request.Builder().url("http://api.example/" + "marketimportantbusiness/ImportantBusiness/ShangPinController/Update?&version=" + VersionUtil.getLocalVersionName(this)).post(requestBody).build();
        final Request request1 = new Request.Builder().url(url).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A failure logs the exception and posts 3.
                Log.i("test2", "onFailure: " + e.toString());
                Message msg = new Message();
                msg.what = 3;
                mHandler.sendMessage(msg);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String receiveMsg = response.body().string();
                    Log.e("aaa", "=====" + receiveMsg);
                    final JSONObject json = new JSONObject(receiveMsg);
                    // "10000" posts 2, which toasts, dismisses the dialog, sets result 20002 with
                    // psos and finishes.
                    if ("10000".equals(json.getString("code"))) {
                        Message msg = new Message();
                        msg.what = 2;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = json.getString("message");
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.what = 3;
                    mHandler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * Same update as submitcll without the pics field; the list and main image names are added
     * only when non-empty.
     */
    private void submitcll1(final String pic, final String lbpic) {
        startService();
        // Same dialog rule as submitcll.
        if ("1".equals(pdfb) || "1" == pdfb) {
            progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
            progressDrawableAlertDialog.show();
            progressDrawableAlertDialog.text("上传中...");
        }
        String title = et_title.getText().toString().trim();
        String price = et_price.getText().toString().trim();
        String original_price = et_original_price.getText().toString().trim();
        String repertory = et_repertory.getText().toString().trim();
        final String packing = String.valueOf(selectTypePosition);
        String canhefei = et_canhefei.getText().toString().trim();
        String xiaochengxu = ed_xiaochengxu.getText().toString().trim();
        if (TextUtils.isEmpty(canhefei)) {
            canhefei = "0";
        }
        String ititle = title.toString().replace("'", "/'");
        String ipackingFee = canhefei;
        String iprice = price;
        String icodTime = original_price;

        OkHttpClient mOkHttpClient = new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).build();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("product_id", requestID);
        builder.addFormDataPart("token", (String) SpUtil.get("token", ""));

        builder.addFormDataPart("title", ititle);
        builder.addFormDataPart("packing", ipackingFee);
        builder.addFormDataPart("group_meals", String.valueOf(splxpdlx));//商品属性 0:普通 1:赠送
        builder.addFormDataPart("city", (String) SpUtil.get("city", ""));
        builder.addFormDataPart("qfyz", (String) SpUtil.get("qfyx", ""));
        builder.addFormDataPart("uid", (String) SpUtil.get("user_id", ""));
        // The category rule and the spec JSON with ids are the same as in submitcll.
        if (!TextUtils.isEmpty(cid)) {
            builder.addFormDataPart("yijiId", cidy);//一级分类
            builder.addFormDataPart("erjiId", cid);//二级分类
        }
        builder.addFormDataPart("price", iprice);//售价
        builder.addFormDataPart("recommend", cll);
        builder.addFormDataPart("accumulate_shop", accumulate_shop);//是否进入集赞商品 0:否 1:是
        builder.addFormDataPart("original_price", icodTime);//市场价格
        builder.addFormDataPart("repertory", repertory);//库存

        builder.addFormDataPart("is_putaway", is_putaway);
        if (!TextUtils.isEmpty(lbpic)) {
            builder.addFormDataPart("lbpic", lbpic);//商品列表图
        }
        if (!TextUtils.isEmpty(pic)) {
            builder.addFormDataPart("pic", pic);//商品主图
        }
        builder.addFormDataPart("version", String.valueOf(VersionUtil.getLocalVersionName(this)));
        //规格id集合整理
        JSONObject jsonPara = new JSONObject();
        JSONArray jsonArraya = new JSONArray();
        if (guiGes != null && guiGes.size() != 0) {
            for (int i = 0; i < guiGes.size(); i++) {//循环规格集合装入json
                JSONObject jsona = new JSONObject();
                try {
                    jsona.put("guiGeName", guiGes.get(i).name);
                    jsona.put("id", guiGes.get(i).id);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                jsonArraya.put(jsona);
            }
            try {
                jsonPara.put("guiges", jsonArraya);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        try {
            builder.addFormDataPart("specifications", URLEncoder.encode(jsonPara.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }

        if (!TextUtils.isEmpty(xiaochengxu) && xcxpd.equals("1")) {//小程序
            builder.addFormDataPart("xcxprice", xiaochengxu);
        }

        RequestBody requestBody = builder.build();
        String url = null;
        try {
            String base = "http://api.example/";
            url = base + "marketimportantbusiness/ImportantBusiness/ShangPinController/Update?&version=" + VersionUtil.getLocalVersionName(this) +
                    "&product_id=" + requestID +
                    "&token=" + (String) SpUtil.get("token", "") +
                    "&title=" + ititle +
                    "&packing=" + ipackingFee +
                    "&group_meals=" + String.valueOf(splxpdlx) +
                    "&city=" + (String) SpUtil.get("city", "") +
                    "&qfyz=" + (String) SpUtil.get("qfyx", "") +
                    "&uid=" + (String) SpUtil.get("user_id", "") +
                    "&yijiId=" + cidy +
                    "&erjiId=" + cid +
                    "&price=" + iprice +
                    "&recommend=" + cll +
                    "&accumulate_shop=" + accumulate_shop +
                    "&original_price=" + icodTime +
                    "&repertory=" + repertory +
                    "&is_putaway=" + is_putaway +
                    "&lbpic=" + lbpic +
                    "&pic=" + pic +
                    "&specifications=" + URLEncoder.encode(jsonPara.toString(), "utf-8") +
                    "&xcxprice=" + xiaochengxu;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        final Request request = new Request.Builder().url("http://api.example/" + "marketimportantbusiness/ImportantBusiness/ShangPinController/Update?&version=" + VersionUtil.getLocalVersionName(this)).post(requestBody).build();
        final Request request1 = new Request.Builder().url(url).post(requestBody).build();
        Log.e("lk", "拼接" + maskToken(url));
        // Same replies as submitcll: 2 on success, 4 with the server message, 3 on failure.
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("test2", "onFailure: " + e.toString());
                Message msg = new Message();
                msg.what = 3;
                mHandler.sendMessage(msg);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String receiveMsg = response.body().string();
                    Log.e("aaa", "=====" + receiveMsg);
                    final JSONObject json = new JSONObject(receiveMsg);
                    if ("10000".equals(json.getString("code"))) {
                        Message msg = new Message();
                        msg.what = 2;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = json.getString("message");
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.what = 3;
                    mHandler.sendMessage(msg);
                }
            }
        });

    }


    /**
     * Created with the activity on the main thread, so handleMessage runs there; each network
     * callback posts a code: 0 detail loaded, 1 published, 2 updated, 3 and 33 failures, 4 server
     * message, 5 and 6 upload results.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0://商品详情加载成功
                    // productBean is now set, so the edit form can be filled and wired.
                    initViews();
                    break;
                case 1://成功
                    try {
                        ToastUtil.showShort("发布成功");
                        // Result code 10000 tells the caller a product was published.
                        setResult(10000);
                        try {//删除本地照片
                            // Deletes the "/Bz/Pzcj" folder under the app's external files dir;
                            // the dialog dismissal shares this try, so if deletion throws, the
                            // dialog stays while the screen still finishes.
                            File file = new File(getExternalFilesDir(""), "/Bz/Pzcj");
                            DeleteSD.deleteSDFile(file);
                            progressDrawableAlertDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                    } catch (Exception e) {
                    }
                    break;
                case 2:
                    try {
                        ToastUtil.showShort(("修改成功"));
                        try {
                            progressDrawableAlertDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent1 = new Intent();
                        // The caller gets result 20002 with the list position passed in at start.
                        intent1.putExtra("psos", psos);//传前台点击位置
                        setResult(20002, intent1);
                        finish();
                    } catch (Exception e) {
                    }
                    break;
                case 3:
                    try {
                        ToastUtil.showShort("网络连接失败");
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case 4:
                    try {
                        // msg.obj is the server's "message" text; when the detail request fails
                        // this way no dialog exists yet, and the empty catch absorbs the
                        // dismissal.
                        ToastUtil.showShort((String) msg.obj);
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                    }

                    break;
                case 5://发布图片的数据
                    try {
                        // msg.obj is the upload's resultCode JSON text, with lbpic and pic names
                        // and, when extra images were sent, pics.
                        String receiveMsg = (String) msg.obj;
                        JSONObject json = new JSONObject(receiveMsg);
                        String lbpic = json.getString("lbpic");//列表图
                        String pic = json.getString("pic");//主图
                        // Whether pics is present chooses the publish method with or without the
                        // pics field.
                        if (json.has("pics")) {//判断是否存在pics，如果存在要调用带pics的接口
                            submitsuju(pic, lbpic, json.getString("pics"));
                            Log.e("lk", "关闭了service+1");
                            stopService();
                            Log.e("lk", "关闭了service+2");
                        } else {//如果不存在，去掉pics
                            submitsuju1(pic, lbpic);
                            Log.e("lk", "关闭了service+1");
                            stopService();
                            Log.e("lk", "关闭了service+2");

                        }
                        String pics = json.optString("pics");
                        Log.e("aaa", "-----lbpic--------" + lbpic + "-----pic---" + pic);
                        Log.e("lk", "走了5-----lbpic--------" + lbpic + "-----pic---" + pic + "=======pics======" + pics);
                    } catch (JSONException e) {
                        // A reply missing lbpic or pic throws; the dialog is closed so the screen
                        // is not left blocked.
                        if (progressDrawableAlertDialog != null && progressDrawableAlertDialog.isShowing()) {
                            progressDrawableAlertDialog.dismiss();
                        }
                        e.printStackTrace();
                    }
                    break;
                case 6://修改编辑中图片的上传
                    try {
                        // Merge of main images: productBean.pic holds up to three old names in
                        // slots matching logoPath1 to logoPath3, and url_data222 holds the text
                        // just returned for the picked slots. Each branch keeps old names for
                        // untouched slots and puts the new text where picks were made.
                        String[] sarr1 = productBean.pic.split(",");
                        int lenght = sarr1.length;
                        String receiveMsg2 = (String) msg.obj;
                        String url_data2 = "";
                        String url_data222 = "";
                        JSONObject json2 = new JSONObject(receiveMsg2);
                        // A missing key leaves "" for that group; an empty lbpic is then left out
                        // of the update so the stored one stays.
                        if (json2.has("lbpic")) {
                            url_data2 = json2.getString("lbpic");
                        }
                        if (json2.has("pic")) {
                            url_data222 = json2.getString("pic");
                        }
                        String pdzt = null;
                        // Neither slot 1 nor 2 picked: without a slot-3 pick the old list is kept;
                        // with one, old "a,b,c" and new "z" give "a,b,z".
                        if (TextUtils.isEmpty(logoPath1) && TextUtils.isEmpty(logoPath2)) {
                            if (TextUtils.isEmpty(logoPath3)) {
                                pdzt = productBean.pic;
                            } else if (lenght >= 2) {
                                pdzt = sarr1[0] + "," + sarr1[1] + "," + url_data222;
                            } else if (lenght == 1) {
                                pdzt = sarr1[0] + "," + url_data222;
                            } else {
                                pdzt = url_data222;
                            }
                        } else if (TextUtils.isEmpty(logoPath1) && TextUtils.isEmpty(logoPath3)) {
                            if (lenght == 3) {
                                pdzt = sarr1[0] + "," + url_data222 + "," + sarr1[2];
                            } else if (lenght == 1 || lenght == 2) {
                                pdzt = sarr1[0] + "," + url_data222;
                            } else {
                                pdzt = url_data222;
                            }
                        } else if (TextUtils.isEmpty(logoPath1)) {
                            pdzt = sarr1[0] + "," + url_data222;
                        } else if (TextUtils.isEmpty(logoPath2) && TextUtils.isEmpty(logoPath3)) {
                            if (lenght == 3) {
                                pdzt = url_data222 + "," + sarr1[1] + "," + sarr1[2];
                            } else if (lenght == 2) {
                                pdzt = url_data222 + "," + sarr1[1];
                            } else {
                                pdzt = url_data222;
                            }
                        } else if (TextUtils.isEmpty(logoPath2)) {
                            if (lenght == 3) {
                                pdzt = url_data222 + "," + sarr1[1];
                            } else {
                                pdzt = url_data222;
                            }
                        } else {
                            if (lenght >= 3) {
                                pdzt = url_data222 + "," + sarr1[2];
                            } else {
                                pdzt = url_data222;
                            }
                        }
                        Log.e("aaa", "logopath4======" + logoPath4 + "=======logopath5====" + logoPath5 + "=========logopath6========" + logoPath6);
                        // Same merge for extra images: sarr2 holds the old pics names in slots
                        // matching logoPath4 to logoPath6, and a null pics counts as no names.
                        String[] sarr2 = productBean.pics == null ? new String[0] : productBean.pics.split(",");
                        int lenght2 = sarr2.length;
                        String url_data1 = "";
                        String pdzt2 = null;
                        if (json2.has("pics")) {
                            url_data1 = json2.getString("pics");
                        }
                        // Neither slot 4 nor 5 picked: up to two old names are kept and the new
                        // text appended, e.g. old "d,e" and new "f" give "d,e,f".
                        if (TextUtils.isEmpty(logoPath4) && TextUtils.isEmpty(logoPath5)) {
                            Log.e("aaa", "logopath4======" + logoPath4 + "=======logopath5====" + logoPath5 + "=========logopath6========" + logoPath6);
                            if (lenght2 >= 2) {
                                pdzt2 = sarr2[0] + "," + sarr2[1] + "," + url_data1;
                            } else if (lenght2 == 1) {
                                pdzt2 = sarr2[0] + "," + url_data1;
                            } else {
                                pdzt2 = url_data1;
                            }
                        } else if (TextUtils.isEmpty(logoPath4) && TextUtils.isEmpty(logoPath6)) {
                            if (lenght2 == 3) {
                                pdzt2 = sarr2[0] + "," + url_data1 + "," + sarr2[2];
                            } else if (lenght2 == 1) {
                                if (sarr2.length > 0) {
                                    pdzt2 = sarr2[0] + "," + url_data1;
                                } else {
                                    pdzt2 = "," + url_data1;
                                }
                            } else {
                                pdzt2 = url_data1;
                            }
                        } else if (TextUtils.isEmpty(logoPath4)) {
                            pdzt2 = lenght2 > 0 ? sarr2[0] + "," + url_data1 : url_data1;
                        } else if (TextUtils.isEmpty(logoPath5) && TextUtils.isEmpty(logoPath6)) {
                            if (lenght2 == 3) {
                                pdzt2 = url_data1 + "," + sarr2[1] + "," + sarr2[2];
                            } else if (lenght2 == 2) {
                                pdzt2 = url_data1 + "," + sarr2[1];
                            } else {
                                pdzt2 = url_data1;
                            }

                        } else if (TextUtils.isEmpty(logoPath5)) {
                            if (lenght2 == 3) {
                                pdzt2 = url_data1 + "," + sarr2[1];
                            } else {
                                pdzt2 = url_data1;
                            }
                        } else {
                            if (lenght2 >= 3) {
                                if (sarr2.length > 0) {
                                    pdzt2 = url_data1 + "," + sarr2[2];
                                } else {
                                    pdzt2 = "," + url_data1;
                                }
                            } else {
                                pdzt2 = url_data1;
                            }
                        }
                        Log.e("aaa", "-----lbpic--------" + url_data2 + "-----pic---" + url_data222 + "----------pics-----" + url_data1);
                        // The merged lists go to the update together with the new list image name.
                        if (pdzt2 == null) {
                            submitcll1(pdzt, url_data2);//确认编辑修改
                        } else {
                            submitcll(pdzt, url_data2, pdzt2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 33://发布请求失败
                    // Publish failures toast and close the dialog; the inner try covers a dialog
                    // that was never created.
                    try {
                        ToastUtil.showShort("网络连接失败");
                        try {
                            progressDrawableAlertDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService();
    }

    public void startService() {
    }

    public void stopService() {
    }
}
