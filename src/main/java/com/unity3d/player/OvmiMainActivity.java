/*
 * Unity host activity that forwards lifecycle, result, intent and permission callbacks to ZjSdkApi
 * and exposes reward-video and exit calls to the game, which reaches it through the static
 * GetInstance. loadRewardVideo may first request permissions and park the load in mLoadAdAction
 * until onRequestPermissionsResult runs it. A loaded ad waits in zjRewardVideoAd until
 * showRewardVideo plays it, and each ad event goes back as a JSON string with an eventType field
 * to the [UnityApp] object's OnExternalJsonMessage. quitGame routes the back key through the SDK
 * exit flow before the process is killed.
 */
package com.unity3d.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;

import com.ss.unifysdk.adbase.IAdSdkInitListener;
import com.ss.unifysdk.adbase.ZjAdApi;
import com.ss.unifysdk.adbase.bean.ZjRewardAdParams;
import com.ss.unifysdk.adbase.listener.IRewardVideoAdListener;
import com.ss.unifysdk.adbase.mediation.ZjRewardVideoAd;
import com.ss.unifysdk.common.cp.callback.ZjExitCallBack;
import com.ss.unifysdk.common.utils.LogUtil;
import com.ss.unifysdk.usdk.ZjSdkApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OvmiMainActivity extends UnityPlayerActivity {
    /**
     * Assigned before super.onCreate, so the reference is already set while the superclass builds
     * the player; nothing clears it, including onDestroy.
     */
    private static OvmiMainActivity _instance;
    private static final int CODE_REQ_AD_PERMISSION = 10001;
    /**
     * Holds the loaded ad from onRewardVideoAdLoad until it is played. It is nulled on skip,
     * completion, close and in onDestroy, which makes isRewardVideoReady report "0" again.
     */
    private ZjRewardVideoAd zjRewardVideoAd;
    /**
     * Deferred load that onRequestPermissionsResult runs when no settings redirect is needed; it
     * captures the loadArg of the latest deferred call.
     */
    private Runnable mLoadAdAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        _instance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ZjSdkApi.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ZjSdkApi.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZjSdkApi.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZjSdkApi.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZjSdkApi.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The ad is destroyed and the reference dropped before super.onDestroy, so no later show
        // can reach the destroyed ad.
        if (zjRewardVideoAd != null) {
            zjRewardVideoAd.destroy();
            zjRewardVideoAd = null;
        }
        super.onDestroy();
        mLoadAdAction = null;
        ZjSdkApi.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZjSdkApi.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZjSdkApi.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        quitGame();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so super.onKeyDown never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quitGame();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The SDK receives every permission result first; only the ad request code gets further
        // handling here.
        ZjSdkApi.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        if (requestCode == CODE_REQ_AD_PERMISSION) {
            // When both rationales are false on that channel, a toast explains the need and the
            // app details settings screen opens. Otherwise the parked load runs, whether or not
            // the permissions were granted.
            if (AdPermissionHelper.shouldJumpSetting(this)) {
                ToastUtil.show(this, "请在设置打开READ_PHONE_STATE和WRITE_EXTERNAL_STORAGE权限，否则可能会导致广告功能异常");
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", this.getApplicationContext().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Throwable t) {

                }
            } else {
                if (mLoadAdAction != null) {
                    mLoadAdAction.run();
                }
            }
        }
    }

    /**
     * Returns null until the first onCreate has run.
     */
    public static OvmiMainActivity GetInstance() {
        return _instance;
    }

    // 获取渠道号
    public String getChannelId() {
        return ZjSdkApi.getInstance().getChannelId(this);
    }

    // OPPO休闲渠道跳转专题页，非该渠道返回1
    public int oppoLeisureJump() {
        if (!ZjSdkApi.getInstance().isOppoLeisureChannel()) {
            return 1;
        }
        ZjSdkApi.getInstance().jumpOppoLeisureSubject();
        return 0;
    }

    /**
     * Returns "0" only when a permission request was started and the load deferred, otherwise "1".
     * On the isOppoChannel channel with the ad SDK not yet initialized, granted permissions lead
     * to an init call and "1" with no ad requested on that call. Missing permissions are
     * requested, and the load waits in mLoadAdAction. In every other case the ad is requested at
     * once.
     */
    public String loadRewardVideo(final String loadArg) {
        if (AdPermissionHelper.isOppoChannel(this) &&
                !ZjAdApi.getInstance().isInitSuccess()) {
            List<String> permissions = AdPermissionHelper.getAdNeedRequestPermissions(this);
            if (permissions.isEmpty()) {
                ZjAdApi.getInstance().init(getApplication(), new IAdSdkInitListener() {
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
                return "1";
            }
            mLoadAdAction = new Runnable() {
                @Override
                public void run() {
                    requestRewardVideo(loadArg);
                }
            };
            // Copies the list into the array that requestPermissions needs; with both permissions
            // missing the array has length 2, in OPPO_AD_PERMISSIONS order.
            String[] needPermissions = new String[permissions.size()];
            for (int i = 0; i < permissions.size(); i++) {
                needPermissions[i] = permissions.get(i);
            }
            // requestPermissions exists only from API 23. Below that nothing is requested, "0" is
            // still returned and mLoadAdAction stays parked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(needPermissions, CODE_REQ_AD_PERMISSION);
            }
            return "0";
        } else {
            requestRewardVideo(loadArg);
        }
        return "1";
    }

    /**
     * Returns "1" when a held ad was shown and "" when none is held. The callback is set before
     * show so the first events reach it.
     */
    public String showRewardVideo(final String adArg) {
        if (zjRewardVideoAd != null) {
            zjRewardVideoAd.setInteractionCallback(new ZjRewardVideoAd.InteractionCallback() {
                // Stays 0 until an outcome arrives, becomes 1 after a reward or a completed play
                // and -1 after a skip; sendCloseEvent turns it into rewardVerify.
                private int mRewarded = 0;
                // Makes sendCloseEvent report to Unity at most once for each shown ad.
                private boolean closeEventSent = false;

                @Override
                public void onAdShow() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("eventType", "rewardVideoShow");
                        if (adArg != null) {
                            jsonObject.put("invokeArg", adArg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String msg = jsonObject.toString();
                    notifyUnityWithMessage(msg);
                }

                @Override
                public void onVideoPlayStart() {
                }

                @Override
                public void onAdClick(long value) {
                }

                @Override
                public void onVideoPlayError(int code, String msg) {
                }

                @Override
                public void onVideoPlaySkip() {
                    zjRewardVideoAd = null;
                    // -1 is the only value that makes rewardVerify "0"; a later onReward sets it
                    // back to 1.
                    mRewarded = -1;
                }

                @Override
                public void onVideoPlayComplete() {
                    // Dropping the reference makes isRewardVideoReady report "0", so the finished
                    // ad cannot be shown again.
                    zjRewardVideoAd = null;
                    mRewarded = 1;
                    sendToUnity("rewardVideoComplete", "");
                }

                @Override
                public void onVideoPlayClose(long time) {
                    zjRewardVideoAd = null;
                    sendCloseEvent();
                }

                @Override
                public void onLandingPageOpen() {

                }

                @Override
                public void onLandingPageClose() {

                }

                @Override
                public void onReward() {
                    mRewarded = 1;
                    sendToUnity("rewardVideoRewarded", "");
                }

                // Sends the given eventType, plus invokeArg when adArg is non-null.
                void sendToUnity(String eventType, String extra) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("eventType", eventType);
                        if (adArg != null) {
                            jsonObject.put("invokeArg", adArg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String msg = jsonObject.toString();
                    notifyUnityWithMessage(msg);
                }

                void sendCloseEvent() {
                    if (!closeEventSent) {
                        closeEventSent = true;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("eventType", "rewardVideoClose");
                            if (adArg != null) {
                                jsonObject.put("invokeArg", adArg);
                            }
                            // Example: a close after onReward sends rewardVerify "1", and a close
                            // after a skip with no reward sends "0".
                            jsonObject.put("rewardVerify", -1 != mRewarded ? "1" : "0");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String msg = jsonObject.toString();
                        notifyUnityWithMessage(msg);
                    }
                }
            });
            // Shows a hint toast for reward scenes 1 to 3 before playback starts.
            oppoTips(zjRewardVideoAd);
            zjRewardVideoAd.show(this);
            return "1";
        }
        return "";
    }

    public String isRewardVideoReady(String adArg) {
        return zjRewardVideoAd != null ? "1" : "0";
    }

    private void requestRewardVideo(final String loadAdArg) {
        int rewardCount = 1;
        String rewardName = "奖励";
        try {
            // A null argument, malformed JSON, or missing keys keep the defaults of amount 1 and
            // name "奖励".
            JSONObject jsonobject = new JSONObject(loadAdArg != null ? loadAdArg : "{}");
            rewardCount = jsonobject.optInt("rewardAmount", 1);
            rewardName = jsonobject.optString("rewardName", "奖励");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The placement name is fixed. Amount and name come from the parsed loadAdArg, so
        // {"rewardAmount":5,"rewardName":"金币"} gives 5 and that name.
        ZjRewardAdParams zjRewardAdParams = new ZjRewardAdParams("我用神器撸大树_联运渠道_激励视频1");
        zjRewardAdParams.context = this;
        zjRewardAdParams.supDeekLink = true;
        zjRewardAdParams.videoPlayOrientation = 1;
        zjRewardAdParams.rewardAmount = rewardCount;
        zjRewardAdParams.rewardName = rewardName;
        // Both callbacks echo the original loadAdArg to Unity as invokeArg; only a successful load
        // stores the ad for showRewardVideo.
        ZjAdApi.getInstance().loadRewardVideo(zjRewardAdParams, new IRewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.d("加载激励视频失败 code=" + code + ",msg=" + msg);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("eventType", "rewardVideoLoadError");
                    // The error message always carries errorCode, and errorMsg only when it is
                    // non-null.
                    jsonObject.put("errorCode", code);
                    if (msg != null) {
                        jsonObject.put("errorMsg", msg);
                    }
                    if (loadAdArg != null) {
                        jsonObject.put("invokeArg", loadAdArg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String jsString = jsonObject.toString();
                notifyUnityWithMessage(jsString);
            }

            @Override
            public void onRewardVideoAdLoad(ZjRewardVideoAd ad) {
                // Storing the ad makes isRewardVideoReady return "1" and lets showRewardVideo play
                // it.
                zjRewardVideoAd = ad;
                LogUtil.d("加载激励视频成功");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("eventType", "rewardVideoLoaded");
                    if (loadAdArg != null) {
                        jsonObject.put("invokeArg", loadAdArg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String jsString = jsonObject.toString();
                notifyUnityWithMessage(jsString);
            }
        });
    }

    private void notifyUnityWithMessage(String message) {
        // UnitySendMessage targets the GameObject named "[UnityApp]" and its OnExternalJsonMessage
        // method; a null message is dropped.
        if (message != null) {
            UnityPlayer.UnitySendMessage("[UnityApp]", "OnExternalJsonMessage", message);
        }
    }

    private void oppoTips(ZjRewardVideoAd ad) {
        // Scene values other than 1, 2 and 3 show no toast.
        int oppoRewardScene = ad.getOppoRewardScene();
        if (oppoRewardScene == 2) {
            ToastUtil.show(this, "安装成功就可以获得奖励了");
        } else if (oppoRewardScene == 3) {
            ToastUtil.show(this, "启动app就可以获得奖励了");
        } else if (oppoRewardScene == 1) {
            ToastUtil.show(this, "播放完成就可以获得奖励了");
        }
    }

    // 通知Unity层游戏即将退出
    private void notifyUnityQuit() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventType", "gameWillQuit");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String msg = jsonObject.toString();
        notifyUnityWithMessage(msg);
    }

    //退出手游对接工具的退出回调
    public void quitGame() {
        // onGameExit asks the player with a confirm dialog, while onChannelExit quits without
        // asking; both send gameWillQuit to Unity first.
        ZjSdkApi.getInstance().exit(this, new ZjExitCallBack() {
            @Override
            public void onGameExit() {//显示游戏退出界面
                new AlertDialog.Builder(OvmiMainActivity.this).setMessage("确认退出游戏吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确认退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The quit event reaches Unity before finish, then the home screen is
                        // launched and the process is killed at once.
                        notifyUnityQuit();
                        finish();
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        Process.killProcess(Process.myPid());
                    }
                }).show();
            }

            @Override
            public void onChannelExit() {//直接退出游戏
                notifyUnityQuit();
                finish();
                // Unlike the dialog path, the home intent and the process kill run 100 ms after
                // finish, posted to the main looper.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        Process.killProcess(Process.myPid());
                    }
                }, 100);
            }
        });
    }
}
