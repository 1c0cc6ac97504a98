/*
 * Application entry point that starts ZjSdkApi with the stored aid and then initializes the ad
 * SDK, only logging whether that initialization succeeded or failed.
 */
package com.unity3d.player;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.ss.unifysdk.adbase.IAdSdkInitListener;
import com.ss.unifysdk.adbase.ZjAdApi;
import com.ss.unifysdk.common.utils.LogUtil;
import com.ss.unifysdk.usdk.ZjSdkApi;

public class OneSdkChannelApplication extends Application {
    //一方工具加密的aid
    String aid = "AxgQSwY/GwJSCRIBXRJEFwhZGVUvDRFGGFAUBxcPT0taSRRYBAUGREoRb29FUUoqKAFFZQUnFA1nFWdaTXNaGkAC";

    @Override
    public void onCreate() {
        super.onCreate();
        //游戏启动，在Application中调用一方的初始化
        ZjSdkApi.getInstance().initApplication(this, aid);
        //SDK初始化
        ZjAdApi.getInstance().init(this, new IAdSdkInitListener() {
            @Override
            public void onSuccess() {
                LogUtil.i("--->ZjChannelApplication 初始化广告sdk成功");
            }

            @Override
            public void onFailed(int code, String msg) {
                //初始化出现异常
                LogUtil.e("--->ZjChannelApplication 初始化广告sdk失败，错误码code=" + code + ",msg=" + msg);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install has to run here in attachBaseContext, before any class from a secondary
        // dex file is loaded.
        super.attachBaseContext(base);
        // MultiDex 分包
        MultiDex.install(base);
    }
}
