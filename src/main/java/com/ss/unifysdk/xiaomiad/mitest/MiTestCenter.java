/*
 * Decides once per process, through a lazily created singleton, whether two debug switches are on:
 * a full test mode and a log-only mode. Each switch turns on when its tag is loggable at VERBOSE
 * level or when a file with the same name exists under /sdcard. The flags are read through
 * isEnable and isLogEnable and do not change after construction.
 */
package com.ss.unifysdk.xiaomiad.mitest;

import android.util.Log;

import com.ss.unifysdk.common.utils.LogUtil;

import java.io.File;

public class MiTestCenter {
    public static final String MI_TEST_APPID = "YOUR_MI_TEST_APPID";
    public static final String MI_TEST_BANNER = "28e12557924f47bcde1fb4122527a6bc";
    public static final String MI_TEST_INTERSTITIAL_VER = "4e2a0aaafa451da461cf99d5e7fac6cf";
    public static final String MI_TEST_INTERSTITIAL_HOR = "394d2635beeeb9f7ffefa3d91b4699e1";
    public static final String MI_TEST_REWARD_VER = "95297e164e1dfb6c0ce4a2eaf61cc791";
    public static final String MI_TEST_REWARD_HOR = "feff23d4d67802626433de32bd1b327d";
    public static final String MI_TEST_SPLASH_VER = "";
    public static final String MI_TEST_SPLASH_HOR = "f22820b630d6d453f956cbe31235d11a";
    private boolean enable = false;
    private boolean logEnable = false;

    private static final String TEST_ALL = "10mitest";
    private static final String ONLY_LOG = "10milog";

    /**
     * Declared volatile so the double-checked locking in inst() publishes a fully constructed
     * instance to other threads.
     */
    private static volatile MiTestCenter sTestCenter;

    public static MiTestCenter inst() {
        if (sTestCenter == null) {
            synchronized (MiTestCenter.class) {
                if (sTestCenter == null) {
                    sTestCenter = new MiTestCenter();
                }
            }
        }
        return sTestCenter;
    }

    /**
     * This constructor is package-private, so classes in the same package can create instances
     * outside inst(), and each new instance repeats the checks.
     */
    MiTestCenter() {
        init();
    }


    public boolean isEnable() {
        return enable;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    private void init() {
        try {
            // The two checks have separate try blocks, so an exception in one leaves only that
            // flag at its default false and does not skip the other.
            enable = Log.isLoggable(TEST_ALL, Log.VERBOSE) || new File("/sdcard/" + TEST_ALL).exists();
        } catch (Exception e) {
        }
        try {
            logEnable = Log.isLoggable(ONLY_LOG, Log.VERBOSE) || new File("/sdcard/" + ONLY_LOG).exists();
        } catch (Exception e) {
        }
        LogUtil.d("小米测试环境开启: " + enable);
        LogUtil.d("小米日志开关是否开启: " + logEnable);
    }
}
