// Stand-in for the ad SDK: on the "oppo" channel init fails unless the app holds
// READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE; a load before a successful init fails.
package com.ss.unifysdk.adbase;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ss.unifysdk.adbase.bean.ZjRewardAdParams;
import com.ss.unifysdk.adbase.listener.IRewardVideoAdListener;
import com.ss.unifysdk.adbase.mediation.ZjRewardVideoAd;
import com.ss.unifysdk.usdk.ZjSdkApi;

public class ZjAdApi {
    private static final ZjAdApi INSTANCE = new ZjAdApi();
    private boolean initSuccess;

    public static ZjAdApi getInstance() {
        return INSTANCE;
    }

    public void init(Context context, IAdSdkInitListener listener) {
        initSuccess = !"oppo".equals(ZjSdkApi.getInstance().getChannelId(context))
                || (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (initSuccess) {
            listener.onSuccess();
        } else {
            listener.onFailed(-1, "missing ad permissions");
        }
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    public void loadRewardVideo(ZjRewardAdParams params, IRewardVideoAdListener listener) {
        if (initSuccess) {
            listener.onRewardVideoAdLoad(new ZjRewardVideoAd(params));
        } else {
            listener.onError(-2, "ad sdk not initialized");
        }
    }
}
