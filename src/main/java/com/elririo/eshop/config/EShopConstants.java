/*
 * Shared constants: paging size and an APK directory resolved once at class load.
 */
package com.elririo.eshop.config;

import com.elririo.core.utils.DeviceUtil;

public class EShopConstants {
    public static final int PAGE_SIZE = 16;

    public static final String APK_DIR = DeviceUtil.getExtPath() + "/.eshop/update";
}
