/*
 * Drives a pick, crop and save flow for a photo through fixed files in the app's external Bz/Pzcj
 * directory. openOrCreatePhoto builds the gallery or camera Intent, a miuiStartPhotoZoom overload
 * builds a crop Intent that writes crop.jpg, and setPicToViewer reads crop.jpg and saves it under
 * the caller's name. The callbacks only receive the Intents, so the caller starts them and must
 * crop before calling setPicToViewer.
 */
package com.ralnodor.ypd.Utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 选图：相册或拍照，裁剪后保存到 Bz/Pzcj 目录，再把图片和路径交给回调
 */
public class ImageUriUtil {

    public interface IntentCallback {
        void onIntent(Intent intent);
    }

    public interface PicCallback {
        void onPic(Bitmap bitmap, String path);
    }

    /**
     * Creates the directory if needed; every file of the flow lives here.
     */
    private static File file(Activity activity, String name) {
        File dir = new File(activity.getExternalFilesDir(""), "Bz/Pzcj");
        dir.mkdirs();
        return new File(dir, name);
    }

    /** 选择相册（album）或拍照（camera），由回调启动对应的 Intent */
    public static void openOrCreatePhoto(final Activity activity, final IntentCallback album, final IntentCallback camera) {
        new android.app.AlertDialog.Builder(activity).setItems(new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is the album; any other choice is the camera.
                if (which == 0) {
                    album.onIntent(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"));
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes its photo to camera.jpg through the FileProvider whose
                    // authority is the package name plus ".fileprovider", which is why write
                    // permission is granted.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
                            activity.getPackageName() + ".fileprovider", file(activity, "camera.jpg")));
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    camera.onIntent(intent);
                }
            }
        }).show();
    }

    /** 裁剪相册选中的图片 */
    public static void miuiStartPhotoZoom(Activity activity, Uri uri, IntentCallback callback) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // A square crop scaled to 750 by 750 pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 750);
        intent.putExtra("outputY", 750);
        // No bitmap comes back in the result; the crop is written to crop.jpg and read from there.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file(activity, "crop.jpg")));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        callback.onIntent(intent);
    }

    /** 裁剪刚拍的照片 */
    public static void miuiStartPhotoZoom(Activity activity, IntentCallback callback) {
        // Crops camera.jpg, the file the camera Intent writes to.
        miuiStartPhotoZoom(activity, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                file(activity, "camera.jpg")), callback);
    }

    /** 读出裁剪结果，另存为 fileName 并回调；没有结果时回调 (null, null) */
    public static void setPicToViewer(Activity activity, String fileName, PicCallback callback) {
        Bitmap bitmap = BitmapFactory.decodeFile(file(activity, "crop.jpg").getPath());
        if (bitmap == null) {
            // No readable crop.jpg means there is no result.
            callback.onPic(null, null);
            return;
        }
        File out = file(activity, fileName);
        try {
            FileOutputStream os = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.close();
            callback.onPic(bitmap, out.getPath());
        } catch (Exception e) {
            // The bitmap was decoded but could not be saved, so only the path is null.
            callback.onPic(bitmap, null);
        }
    }
}
