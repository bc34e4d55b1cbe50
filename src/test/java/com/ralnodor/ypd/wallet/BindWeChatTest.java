package com.ralnodor.ypd.wallet;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralnodor.ypd.Activity.BangDingWXTSActivity;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The WeChat notification QR code holds the binding URL of the merchant. */
public class BindWeChatTest extends AppTest {

    @Test
    public void qrCodeHoldsBindingUrl() throws Exception {
        loggedIn();
        BangDingWXTSActivity a = Robolectric.buildActivity(BangDingWXTSActivity.class).setup().get();
        Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.erweima)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("https://jrider.shop-app.example/member-important/ApiWeChatSubscription/authorize?&source=android"
                + "&mobile=13800000000&marketId=100", text);
    }
}
