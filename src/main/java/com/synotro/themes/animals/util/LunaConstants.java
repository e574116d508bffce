/*
 * Static settings shared across the app: the API endpoint, cache paths, a 15,000,000 size value,
 * the app version and the launcher package that ThemeUtils opens.
 */
package com.synotro.themes.animals.util;

import android.os.Environment;

public class LunaConstants {
    public static String mLunaUrl = "http://themes-site.example/api/luna.php";
    public static String  mCacheDir = "/riutheme/";
    public static Long mMemSize = 1500*10000L;
    public static Integer mAppVesion =1;
    public static String mGoLauncherName = "com.gau.go.launcherex";
    public static final String mLunaCache = Environment
            .getExternalStorageDirectory().getPath() + "/Luna/Cache/";
}
