package com.ss.tarang.Mwallet.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Returns true when the permission is granted; otherwise requests it and returns false. The
 * request codes are the ones BaseActivity.onRequestPermissionsResult handles.
 */
public class AppPermissions {

    public static boolean checkPermissionReadPhoneState(Activity activity) {
        return check(activity, Manifest.permission.READ_PHONE_STATE, 1);
    }

    public static boolean checkPermissionCamera(Activity activity) {
        return check(activity, Manifest.permission.CAMERA, 5);
    }

    private static boolean check(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
