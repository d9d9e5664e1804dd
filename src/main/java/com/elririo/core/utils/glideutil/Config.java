/*
 * Builds a hidden images folder path under the external storage root.
 */
package com.elririo.core.utils.glideutil;

import android.os.Environment;

public class Config {
    public static String CacheImagePath = Environment.getExternalStorageDirectory().getPath() + "/.eshop/images/";
}
