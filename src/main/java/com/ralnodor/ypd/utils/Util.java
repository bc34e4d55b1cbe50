/*
 * Turns a bitmap into PNG bytes for sharing.
 */
package com.ralnodor.ypd.Utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 分享用的图片工具
 */
public class Util {

    /** 图片压成PNG字节(微信分享的缩略图),needRecycle为true时用完回收图片 */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored. Recycling happens only after
        // compress has written every byte.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
