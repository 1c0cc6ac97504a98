// Stand-in for the ad SDK's init listener.
package com.ss.unifysdk.adbase;

public interface IAdSdkInitListener {
    void onSuccess();

    void onFailed(int code, String msg);
}
