// Stand-in for the ad SDK's reward video load listener.
package com.ss.unifysdk.adbase.listener;

import com.ss.unifysdk.adbase.mediation.ZjRewardVideoAd;

public interface IRewardVideoAdListener {
    void onError(int code, String msg);

    void onRewardVideoAdLoad(ZjRewardVideoAd ad);
}
