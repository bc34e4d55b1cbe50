/*
 * Clears the app's cache directory and its shared preferences, both through one recursive file
 * delete helper.
 */
package com.ralnodor.ypd.Utils;

import android.content.Context;

import java.io.File;

/**
 * 清理本应用的缓存及存储的数据
 */
public class DataCleanManager {

    /** 清除本应用内部缓存 */
    public static void cleanInternalCache(Context context) {
        deleteFilesIn(context.getCacheDir());
    }

    /** 清除本应用的 SharedPreference */
    public static void cleanSharedPreference(Context context) {
        // The "ypd_config" preferences are cleared through the editor before their files are
        // deleted.
        context.getSharedPreferences("ypd_config", Context.MODE_PRIVATE).edit().clear().commit();
        deleteFilesIn(new File(context.getFilesDir().getParent(), "shared_prefs"));
    }

    /**
     * Deletes everything inside dir but keeps dir itself; subdirectories are emptied first so
     * their delete can succeed, and a null or unlistable dir does nothing.
     */
    private static void deleteFilesIn(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFilesIn(file);
            }
            file.delete();
        }
    }
}
