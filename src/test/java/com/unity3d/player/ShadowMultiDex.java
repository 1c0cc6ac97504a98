package com.unity3d.player;

import android.content.Context;
import android.support.multidex.MultiDex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays the host's part for MultiDex: Android 5+ loads every dex itself, so install has
 * nothing to do; on a desktop JVM the real install would try to extract dex files.
 */
@Implements(MultiDex.class)
public class ShadowMultiDex {
    @Implementation
    protected static void install(Context context) {
    }
}
