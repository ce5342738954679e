/*
 * Gives the absolute path of the primary external storage directory, which is also the base of a
 * derived path.
 */
package com.daldato.optimizer.utils;

import android.os.Environment;

public class StorageUtils {

    private static final String externalSdPath = StorageUtils.getExternalStoragePath()
            + "/external_sd";

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
