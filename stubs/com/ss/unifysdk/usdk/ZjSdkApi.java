// Stand-in for the channel SDK: the channel is the system property "zjsdk.channel" ("default"
// when unset); every call is logged through LogUtil with what it got.
package com.ss.unifysdk.usdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ss.unifysdk.common.cp.callback.ZjExitCallBack;
import com.ss.unifysdk.common.utils.LogUtil;

import java.util.Arrays;

public class ZjSdkApi {
    private static final ZjSdkApi INSTANCE = new ZjSdkApi();
    private String aid;

    public static ZjSdkApi getInstance() {
        return INSTANCE;
    }

    private static String channel() {
        return System.getProperty("zjsdk.channel", "default");
    }

    private void log(String call, Object... args) {
        LogUtil.d("ZjSdkApi." + call + " " + Arrays.toString(args));
    }

    public void initApplication(Context context, String aid) {
        this.aid = aid;
        log("initApplication", channel(), aid);
    }

    public String getChannelId(Context context) {
        return channel();
    }

    public boolean isOppoLeisureChannel() {
        return "oppo_leisure".equals(channel());
    }

    public void jumpOppoLeisureSubject() {
        log("jumpOppoLeisureSubject", channel());
    }

    public void onStart(Activity activity) {
        log("onStart", activity);
    }

    public void onRestart(Activity activity) {
        log("onRestart", activity);
    }

    public void onResume(Activity activity) {
        log("onResume", activity);
    }

    public void onPause(Activity activity) {
        log("onPause", activity);
    }

    public void onStop(Activity activity) {
        log("onStop", activity);
    }

    public void onDestroy(Activity activity) {
        log("onDestroy", activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult", activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        log("onNewIntent", activity, intent);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        log("onRequestPermissionsResult", activity, requestCode, Arrays.toString(permissions),
                Arrays.toString(grantResults));
    }

    public void exit(Activity activity, ZjExitCallBack callBack) {
        log("exit", channel());
        if ("default".equals(getChannelId(activity))) {
            callBack.onGameExit();
        } else {
            callBack.onChannelExit();
        }
    }
}
