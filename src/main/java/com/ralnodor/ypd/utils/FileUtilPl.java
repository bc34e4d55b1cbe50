package com.ralnodor.ypd.Utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存到本应用的 bazhou/picture 目录
 */
public class FileUtilPl {

    public static String saveFile(Context context, String name, Bitmap bitmap, int quality) {
        File dir = new File(context.getExternalFilesDir(""), "bazhou/picture");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return "";
        }
        return file.getAbsolutePath();
    }
}
