/*
 * Checks that MiTestCenter.inst() keeps handing back one shared instance, and that a new
 * MiTestCenter turns on isEnable when tag "10mitest" is loggable at VERBOSE and isLogEnable when
 * tag "10milog" is, using Robolectric's ShadowLog to set those tags.
 */
package com.ss.unifysdk.xiaomiad.mitest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MiTestCenterTest {
    @Test
    public void oneInstanceWhoseSwitchesFollowVerboseLogTags() {
        assertSame(MiTestCenter.inst(), MiTestCenter.inst());
        MiTestCenter off = new MiTestCenter();
        assertFalse(off.isEnable());
        assertFalse(off.isLogEnable());

        ShadowLog.setLoggable("10mitest", Log.VERBOSE);
        // The test builds a new instance after each tag change, so it expects the tags to be read
        // when an instance is made.
        MiTestCenter testOnly = new MiTestCenter();
        assertTrue(testOnly.isEnable());
        assertFalse(testOnly.isLogEnable());

        ShadowLog.setLoggable("10milog", Log.VERBOSE);
        assertTrue(new MiTestCenter().isLogEnable());
    }
}
