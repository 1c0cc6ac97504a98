// Stand-in for the ad SDK's reward video: show() plays no video, it shows a plain dialog that
// names the reward, where "Skip" or "Watch to end" stands for how the player left the video.
package com.ss.unifysdk.adbase.mediation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;

import com.ss.unifysdk.adbase.bean.ZjRewardAdParams;
import com.ss.unifysdk.usdk.ZjSdkApi;

public class ZjRewardVideoAd {
    private final ZjRewardAdParams params;
    private InteractionCallback callback;

    public ZjRewardVideoAd(ZjRewardAdParams params) {
        this.params = params;
    }

    public interface InteractionCallback {
        void onAdShow();

        void onVideoPlayStart();

        void onAdClick(long value);

        void onVideoPlayError(int code, String msg);

        void onVideoPlaySkip();

        void onVideoPlayComplete();

        void onVideoPlayClose(long time);

        void onLandingPageOpen();

        void onLandingPageClose();

        void onReward();
    }

    public void setInteractionCallback(InteractionCallback callback) {
        this.callback = callback;
    }

    /** 1 (play to the end) on the "oppo" channel, 0 elsewhere. */
    public int getOppoRewardScene() {
        return "oppo".equals(ZjSdkApi.getInstance().getChannelId(params.context)) ? 1 : 0;
    }

    public void show(Activity activity) {
        final long start = SystemClock.elapsedRealtime();
        callback.onAdShow();
        callback.onVideoPlayStart();
        new AlertDialog.Builder(activity)
                .setMessage("Reward: " + params.rewardAmount + " " + params.rewardName)
                .setNegativeButton("Skip", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onVideoPlaySkip();
                            callback.onVideoPlayClose(SystemClock.elapsedRealtime() - start);
                        }
                    }
                })
                .setPositiveButton("Watch to end", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onReward();
                            callback.onVideoPlayComplete();
                            callback.onVideoPlayClose(SystemClock.elapsedRealtime() - start);
                        }
                    }
                })
                .show();
    }

    public void destroy() {
        callback = null;
    }
}
