/*
 * Works out which ad-related runtime permissions still need requesting, but only for the channel
 * that isOppoChannel matches; every other channel gets an empty list and no settings redirect. The
 * activity requests the returned permissions, then calls shouldJumpSetting with the result to
 * decide whether to open system settings.
 */
package com.unity3d.player;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.ss.unifysdk.usdk.ZjSdkApi;

import java.util.ArrayList;
import java.util.List;

public class AdPermissionHelper {
    private final static String[] OPPO_AD_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static boolean checkPermission(Context context, String permission) {
        // From API 23 checkSelfPermission reports runtime grants; below it
        // checkCallingOrSelfPermission is used instead, where permissions are granted at install
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Returns a new list, possibly empty, holding each entry of OPPO_AD_PERMISSIONS that is not
     * yet granted, in array order.
     */
    public static List<String> getAdNeedRequestPermissions(Context context) {
        List<String> notGrantedPermissions = new ArrayList<>();
        if (isOppoChannel(context)) {
            for (String permission : OPPO_AD_PERMISSIONS) {
                if (!checkPermission(context, permission)) {
                    notGrantedPermissions.add(permission);
                }
            }
        }
        return notGrantedPermissions;
    }

    public static boolean isOppoChannel(Context context) {
        String channelId = ZjSdkApi.getInstance().getChannelId(context);
        return TextUtils.equals("oppo", channelId);
    }

    /**
     * Returns true on that channel only when shouldShowRequestPermissionRationale is false for
     * both permissions. Android also reports false when a permission is already granted or was
     * never requested, not only after a permanent denial.
     */
    public static boolean shouldJumpSetting(Activity activity) {
        if (!isOppoChannel(activity)) {
            return false;
        }
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
