package com.ralnodor.ypd.Utils;

import java.io.File;

/**
 * 删除存储卡上的文件或目录
 */
public class DeleteSD {

    public static void deleteSDFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteSDFile(child);
            }
        }
        file.delete();
    }
}
