/*
 * Deletes a file or a whole directory tree, contents before the directory.
 */
package com.ralnodor.ypd.Utils;

import java.io.File;

/**
 * 删除本地文件或整个文件夹
 */
public class DeleteSD {

    public static void deleteSDFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete does nothing on a non-empty directory.
                deleteSDFile(child);
            }
        }
        file.delete();
    }
}
