/*
 * Finds the root of external storage, making sure it exists and can be written before returning
 * its path.
 */
package com.jalvirex.fxc.open.base.tools;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 存储目录
 */
public class DirectoryLoader {

    /**
     * 外部存储（SD 卡）根目录，不带结尾的分隔符；不可读写时抛出 IOException
     */
    public static String getExtSDCardPath() throws IOException {
        File dir = Environment.getExternalStorageDirectory();
        // Fails when there is no directory, it cannot be created, or it is not writable.
        if (dir == null || !(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
            throw new IOException("external storage not writable: " + dir);
        }
        return dir.getAbsolutePath();
    }
}
