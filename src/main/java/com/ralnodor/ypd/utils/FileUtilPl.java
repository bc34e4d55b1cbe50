/*
 * Writes a bitmap as a JPEG into the app's external files directory under Bz/Pzcj.
 */
package com.ralnodor.ypd.Utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把图片存为 JPEG 文件（应用外部文件目录 Bz/Pzcj 下），返回文件路径
 */
public class FileUtilPl {

    public static String saveFile(Context context, String fileName, Bitmap bitmap, int quality) {
        File dir = new File(context.getExternalFilesDir(""), "/Bz/Pzcj");
        // An existing file of the same name is overwritten.
        dir.mkdirs();
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            // An empty string, not null, signals a failed write.
            return "";
        }
        return file.getAbsolutePath();
    }
}
