// Stand-in for the channel SDK's log helper: writes to android.util.Log under one tag.
package com.ss.unifysdk.common.utils;

import android.util.Log;

public class LogUtil {
    public static final String TAG = "UnifySdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
