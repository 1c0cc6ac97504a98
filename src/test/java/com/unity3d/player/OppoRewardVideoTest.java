/*
 * Follows the reward video load when the ad permissions are missing: loadRewardVideo asks for them
 * with request code 10001 and retries the init once they are granted. The permission result either
 * opens the app's settings page or runs the load it kept back, which then fails to the game. The
 * channel is set in @BeforeClass, so it is in place before Robolectric builds each test's
 * application and runs the init. Events are read with the shared helpers of AppTest and
 * RewardVideoTest.
 */
package com.unity3d.player;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.unity3d.player.AppTest.launch;
import static com.unity3d.player.AppTest.unity;
import static com.unity3d.player.RewardVideoTest.events;
import static com.unity3d.player.RewardVideoTest.lastEvent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.ss.unifysdk.adbase.ZjAdApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** On channel "oppo" the app starts without the ad permissions, so its ad SDK init fails. */
@RunWith(RobolectricTestRunner.class)
public class OppoRewardVideoTest {
    /**
     * Order matters, since the request is compared with assertArrayEquals.
     */
    private static final String[] PERMISSIONS = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    @BeforeClass
    public static void oppoChannel() {
        System.setProperty("zjsdk.channel", "oppo");
    }

    @AfterClass
    public static void clearChannel() {
        System.clearProperty("zjsdk.channel");
    }

    @Test
    public void missingPermissionsAreAskedForThenTheInitIsRetried() {
        // The application's init has already run at start-up, with neither permission granted.
        assertFalse(ZjAdApi.getInstance().isInitSuccess());
        OvmiMainActivity activity = launch();
        // "0" means the load did not run; a request for both permissions went out instead.
        assertEquals("0", activity.loadRewardVideo("a"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10001, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        // Once granted, the next load retries the init, which now succeeds; the test expects "1"
        // back yet no message to the game from this load.
        assertEquals("1", activity.loadRewardVideo("a"));
        assertTrue(ZjAdApi.getInstance().isInitSuccess());
        assertTrue(unity().isEmpty());
    }

    @Test
    public void blockedPromptsOpenSettingsInsteadOfLoading() {
        OvmiMainActivity activity = launch();
        activity.loadRewardVideo("a");
        // With no rationale to show (false by default), both denials lead to a toast naming the
        // two permissions and to this package's details settings page, and nothing reaches the
        // game.
        activity.onRequestPermissionsResult(10001, PERMISSIONS, DENIED);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("READ_PHONE_STATE和WRITE_EXTERNAL_STORAGE"));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertTrue(unity().isEmpty());
    }

    @Test
    public void anAllowedPromptRunsTheKeptLoad() throws JSONException {
        OvmiMainActivity activity = launch();
        activity.loadRewardVideo("a");
        // A rationale for READ_PHONE_STATE sends the result down the other branch: no toast, and
        // the kept load runs; with the init still failed, ZjAdApi reports -2, which reaches the
        // game as rewardVideoLoadError carrying the original argument "a".
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        activity.onRequestPermissionsResult(10001, PERMISSIONS, DENIED);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("rewardVideoLoadError"), events());
        JSONObject error = lastEvent();
        assertEquals(-2, error.getInt("errorCode"));
        assertTrue(error.has("errorMsg"));
        assertEquals("a", error.getString("invokeArg"));
    }

    @Test
    public void showTellsThePlayToEndCondition() {
        OvmiMainActivity activity = launch();
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        // Two loads, because the test above shows that a load after a late grant only retries the
        // init; show then returns "1", and the toast gives the play-to-end hint that
        // getOppoRewardScene's 1 stands for on "oppo".
        activity.loadRewardVideo("a");
        activity.loadRewardVideo("a");
        assertEquals("1", activity.showRewardVideo("s"));
        assertEquals("播放完成就可以获得奖励了", ShadowToast.getTextOfLatestToast());
    }
}
