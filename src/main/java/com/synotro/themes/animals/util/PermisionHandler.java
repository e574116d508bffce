/*
 * Helpers for storage permissions. verifyStoragePermissions asks for read and write access
 * together when write access is missing, using request code 1 in the result callback. Its Activity
 * calls exist only from API 23, so callers check shouldAskPermissions first.
 */
package com.synotro.themes.animals.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermisionHandler {
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    //Runtime permissions exist from Android 6 on
    public static boolean shouldAskPermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void verifyStoragePermissions(Activity activity) {
        int permission = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }
}
