/*
 * Checks the storage and location permissions the app needs and, if any is missing, asks the user
 * for all four at once. The answer arrives later in the activity's permission-result callback
 * under Constant.permissions_request_code. A false return therefore means "not yet granted", not
 * "denied".
 */
package com.example.yxhelper.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionsUtil {
    // 需要申请的权限
    private static String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * 检查权限
     */
    public static boolean checkPermissions(Activity activity) {
        // Runtime permissions exist only from Android 6.0 (API 23); below that, install-time
        // grants apply, so the method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int perStore = ContextCompat.checkSelfPermission(activity.getApplicationContext(), permissions[0]);
            int perRead = ContextCompat.checkSelfPermission(activity.getApplicationContext(), permissions[1]);
            int perCoarse = ContextCompat.checkSelfPermission(activity.getApplicationContext(), permissions[2]);
            int perFine = ContextCompat.checkSelfPermission(activity.getApplicationContext(), permissions[3]);
            if (perStore != PackageManager.PERMISSION_GRANTED
                    || perRead != PackageManager.PERMISSION_GRANTED
                    || perCoarse != PackageManager.PERMISSION_GRANTED
                    || perFine != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                startRequestPermission(activity);
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * 动态申请权限
     */
    private static void startRequestPermission(Activity activity) {
        // Requests the whole array, including permissions that are already granted.
        activity.requestPermissions(permissions, Constant.permissions_request_code);
    }

}
