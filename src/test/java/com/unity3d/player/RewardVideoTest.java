/*
 * Runs a reward video through load, show and close on channel "default", where ZjAdApi's init
 * succeeds with no permissions. The shown ad is a dialog naming its reward; tests press its
 * buttons through click(), which also idles the main looper, and read the game's messages back as
 * events. events() and lastEvent() parse each "gameObject.method: {json}" line from its first
 * brace, and OppoRewardVideoTest reuses them.
 */
package com.unity3d.player;

import static com.unity3d.player.AppTest.idle;
import static com.unity3d.player.AppTest.launch;
import static com.unity3d.player.AppTest.unity;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    @BeforeClass
    public static void defaultChannel() {
        System.setProperty("zjsdk.channel", "default");
    }

    @AfterClass
    public static void clearChannel() {
        System.clearProperty("zjsdk.channel");
    }

    /** The game's events, each as "eventType" or "eventType:rewardVerify", in order. */
    static List<String> events() throws JSONException {
        List<String> events = new ArrayList<>();
        for (String message : unity()) {
            JSONObject json = json(message);
            // rewardVerify is appended only when present:
            // {"eventType":"rewardVideoClose","rewardVerify":1} becomes "rewardVideoClose:1", and
            // a message without it gives just the event type.
            events.add(json.getString("eventType") + (json.has("rewardVerify") ? ":" + json.get("rewardVerify") : ""));
        }
        return events;
    }

    private static JSONObject json(String message) throws JSONException {
        // Parsing starts at the first '{', which skips the "gameObject.method: " prefix.
        return new JSONObject(message.substring(message.indexOf('{')));
    }

    static JSONObject lastEvent() throws JSONException {
        List<String> messages = unity();
        // Throws IndexOutOfBoundsException when the game has received nothing.
        return json(messages.get(messages.size() - 1));
    }

    static AlertDialog showing() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(int button) {
        // idle() makes sure work posted by the click has run before the test reads events.
        showing().getButton(button).performClick();
        idle();
    }

    @Test
    public void loadTakesTheRewardFromItsArgument() throws JSONException {
        OvmiMainActivity activity = launch();
        String arg = "{\"rewardAmount\":5,\"rewardName\":\"gold\"}";
        // Amount and name come from the load argument when it is JSON with rewardAmount and
        // rewardName; the argument comes back unchanged as invokeArg.
        assertEquals("1", activity.loadRewardVideo(arg));
        assertEquals(List.of("rewardVideoLoaded"), events());
        assertEquals(arg, lastEvent().getString("invokeArg"));
        activity.showRewardVideo(null);
        assertEquals("Reward: 5 gold", shadowOf(showing()).getMessage().toString());

        // Input that is not JSON, and null, both fall back to amount 1 and name "奖励" while still
        // loading.
        assertEquals("1", activity.loadRewardVideo("not json"));
        assertEquals("not json", lastEvent().getString("invokeArg"));
        activity.showRewardVideo(null);
        assertEquals("Reward: 1 奖励", shadowOf(showing()).getMessage().toString());

        assertEquals("1", activity.loadRewardVideo(null));
        activity.showRewardVideo(null);
        assertEquals("Reward: 1 奖励", shadowOf(showing()).getMessage().toString());
    }

    @Test
    public void skipClosesWithoutRewardAndUsesTheAd() throws JSONException {
        OvmiMainActivity activity = launch();
        // Ready reads "0" before any load and "1" after one.
        assertEquals("0", activity.isRewardVideoReady(null));
        activity.loadRewardVideo("{}");
        assertEquals("1", activity.isRewardVideoReady(null));
        assertEquals("1", activity.showRewardVideo("show"));
        click(DialogInterface.BUTTON_NEGATIVE);
        // Skip gives Show then Close with rewardVerify 0 and no reward event; afterwards ready is
        // "0" again, so the loaded ad is used up by one show.
        assertEquals(List.of("rewardVideoLoaded", "rewardVideoShow", "rewardVideoClose:0"), events());
        assertEquals("show", lastEvent().getString("invokeArg"));
        assertEquals("0", activity.isRewardVideoReady(null));
    }

    @Test
    public void watchingToTheEndRewardsAndClosesOnce() throws JSONException {
        OvmiMainActivity activity = launch();
        // Showing with nothing loaded returns an empty string, not "0".
        assertEquals("", activity.showRewardVideo("show"));
        activity.loadRewardVideo("{}");
        assertEquals("1", activity.showRewardVideo("show"));
        click(DialogInterface.BUTTON_POSITIVE);
        // Rewarded comes before Complete, then Close with rewardVerify 1, in the order
        // ZjRewardVideoAd calls onReward, onVideoPlayComplete and onVideoPlayClose; play start has
        // no event of its own.
        assertEquals(List.of("rewardVideoLoaded", "rewardVideoShow", "rewardVideoRewarded", "rewardVideoComplete",
                "rewardVideoClose:1"), events());
        assertEquals("show", lastEvent().getString("invokeArg"));
    }
}
