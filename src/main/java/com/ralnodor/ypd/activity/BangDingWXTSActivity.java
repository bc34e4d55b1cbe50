/*
 * Shows a QR code the user can scan to bind for notifications. onCreate builds the binding URL
 * from a fixed address, XingZhengURl.xzurl() and the saved user_mobile and market_id. It encodes
 * that URL with ZXing into a 200×200 black-on-white bitmap and puts it in erweima. The back image
 * only closes the screen. createQRCodeBitmap is static and uses no activity state.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import java.util.Hashtable;

/**
 * 绑定微信，接收微信消息提示
 */
public class BangDingWXTSActivity extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView erweima;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bangdingwxts);
        initView();

        // The query is "?" followed by xzurl(), then "&mobile=" and "&marketId=". A preference
        // that is not saved contributes an empty value.
        String url = "https://jrider.shop-app.example/member-important/ApiWeChatSubscription/authorize"
                + "?"+XingZhengURl.xzurl()
                +"&mobile="+(String)SpUtil.get("user_mobile","")
                +"&marketId="+(String)SpUtil.get("market_id","");

        Log.e("aaa","二维码接口=============="+url);
        // "L" asks ZXing for its lowest error-correction level and "1" sets the quiet-zone margin.
        // A null result leaves the image view empty.
        Bitmap codec = createQRCodeBitmap(url, 200, 200, "UTF-8", "L", "1", Color.BLACK, Color.WHITE);
        erweima.setImageBitmap(codec);


    }

    private void initView() {

        erweima = (ImageView) findViewById(R.id.erweima);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Nothing registers this listener; the back image uses its own anonymous listener.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 生成二维码 要转换的地址或字符串,可以是中文
     */
    public static Bitmap createQRCodeBitmap(String url, int width, int height,
                                            String characterSet, String errorCorrection, String margin,
                                            int colorBlack, int colorWhite) {
        // 判断URL合法性
        if (TextUtils.isEmpty(url)) {
            // An empty or null text gives no bitmap, and the caller then shows nothing.
            return null;
        }
        if (width < 0 || height < 0) {
            return null;
        }
        try {
            // 文字编码定义
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();

            // 设置自定义参数
            if (!TextUtils.isEmpty(characterSet)) {
                hst.put(EncodeHintType.CHARACTER_SET, characterSet);// 编码
            }
            if (!TextUtils.isEmpty(errorCorrection)) {
                hst.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);// 指定纠错等级
            }
            if (!TextUtils.isEmpty(margin)) {
                hst.put(EncodeHintType.MARGIN, margin);// 白边：可兼容
            }

            BitMatrix matrix = null;

            // The loops below read the matrix only within the requested width and height.
            matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE,
                    width, height, hst);
            // The pixels are row-major: pixel (x, y) is at y*width + x. For example, with width
            // 200, pixel (5, 2) is at index 405.
            int[] mPixels = new int[width * height];// 二维点阵
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        mPixels[y * width + x] = colorBlack;
                    } else {
                        mPixels[y * width + x] = colorWhite;
                    }
                }
            }
            Bitmap mbitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);// 通过像素点阵生成bitmap图

            // A stride of width matches the row-major layout of mPixels, so each row lands on one
            // bitmap row.
            mbitmap.setPixels(mPixels, 0, width, 0, 0, width, height);// 向bitmap中添加像素点阵
            // 注意bitmap尺寸一定要等于二维码点阵的尺寸，否则将产生gird(网格)

            return mbitmap;
        } catch (WriterException e) {
            // A WriterException is only printed, and the method falls through to return null.
            e.printStackTrace();
        }
        return null;
    }
}
