/*
 * Robolectric tests of OvmiMainActivity and the application named in the manifest: start-up,
 * lifecycle forwarding to ZjSdkApi, the channel id, the oppo_leisure jump and the two exit paths.
 * ZjSdkApi reads the channel from the system property "zjsdk.channel" each time it is asked, so a
 * test sets it before the call that reads it, and restoreChannel puts back the value the run began
 * with. Results are read back from ShadowLog: sdkLog joins the lines logged under LogUtil.TAG and
 * unity() lists those under tag "Unity". The static helpers unity, sdkLog, idle and launch are
 * reused by the reward video tests in this package.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.ss.unifysdk.adbase.ZjAdApi;
import com.ss.unifysdk.common.utils.LogUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The one line the game should get when a quit goes ahead: gameObject "[UnityApp]", method
     * "OnExternalJsonMessage" and a JSON body whose eventType is gameWillQuit.
     */
    static final String GAME_WILL_QUIT = "[UnityApp].OnExternalJsonMessage: {\"eventType\":\"gameWillQuit\"}";
    // The channel a run was started with; tests that pin a channel put it back.
    private static final String RUN_CHANNEL = System.getProperty("zjsdk.channel");

    @After
    public void restoreChannel() {
        // Cleared rather than set, because System.setProperty throws on a null value; with no
        // property, ZjSdkApi falls back to "default".
        if (RUN_CHANNEL == null) {
            System.clearProperty("zjsdk.channel");
        } else {
            System.setProperty("zjsdk.channel", RUN_CHANNEL);
        }
    }

    /** What the game received, as "gameObject.method: message" lines. */
    static List<String> unity() {
        List<String> messages = new ArrayList<>();
        // Entries come back in the order they were logged, so the list keeps the order the game
        // received them in.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    static String sdkLog() {
        StringBuilder log = new StringBuilder();
        // Joined with newlines so a test can search the whole log with contains, for example for
        // "ZjSdkApi.onStart ".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogUtil.TAG)) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    static void idle() {
        // Runs the tasks on the main looper that are due now, such as work posted by a dialog
        // click; tasks posted with a delay stay queued until the clock reaches them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static OvmiMainActivity launch() {
        // setup() runs create, start, postCreate, resume and visible, so the activity is ready for
        // the calls the game would make.
        return Robolectric.buildActivity(OvmiMainActivity.class).setup().get();
    }

    @Test
    public void startsFromManifestAndForwardsLifecycle() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof OneSdkChannelApplication);
        // The expected line follows the init outcome, so this check holds whatever channel the run
        // started with.
        assertTrue(sdkLog().contains(ZjAdApi.getInstance().isInitSuccess() ? "初始化广告sdk成功" : "初始化广告sdk失败"));

        ActivityController<OvmiMainActivity> controller = Robolectric.buildActivity(OvmiMainActivity.class).setup();
        OvmiMainActivity activity = controller.get();
        assertSame(activity, OvmiMainActivity.GetInstance());
        // Each forwarded callback and every lifecycle step is driven at least once; the loop below
        // then finds each one in ZjSdkApi's log, written as "ZjSdkApi.<call> [args]".
        controller.newIntent(new Intent("again"));
        activity.onActivityResult(5, Activity.RESULT_OK, null);
        activity.onRequestPermissionsResult(6, new String[0], new int[0]);
        controller.pause().stop().restart().resume().pause().stop().destroy();
        String log = sdkLog();
        for (String event : new String[]{"onStart", "onResume", "onNewIntent", "onActivityResult",
                "onRequestPermissionsResult", "onPause", "onStop", "onRestart", "onDestroy"}) {
            // The event name is the assertion message, so a failure names the call that was not
            // forwarded.
            assertTrue(event, log.contains("ZjSdkApi." + event + " "));
        }
    }

    @Test
    public void channelIdFollowsTheSetting() {
        System.setProperty("zjsdk.channel", "huawei");
        // The property is set before launch; getChannelId hands back whatever it holds at the
        // moment of the call.
        assertEquals("huawei", launch().getChannelId());
    }

    @Test
    public void oppoLeisureJumpOnlyOnItsChannel() {
        OvmiMainActivity activity = launch();
        // Set after launch, because the channel is read when oppoLeisureJump runs: 1 means no jump
        // was made, 0 means jumpOppoLeisureSubject was called.
        System.setProperty("zjsdk.channel", "default");
        assertEquals(1, activity.oppoLeisureJump());
        assertFalse(sdkLog().contains("jumpOppoLeisureSubject"));
        System.setProperty("zjsdk.channel", "oppo_leisure");
        assertEquals(0, activity.oppoLeisureJump());
        assertTrue(sdkLog().contains("ZjSdkApi.jumpOppoLeisureSubject [oppo_leisure]"));
    }

    @Test
    public void gameExitAsksFirst() {
        // On "default", ZjSdkApi.exit calls onGameExit, so the game shows its own confirmation
        // dialog; the back key is consumed and reports true.
        System.setProperty("zjsdk.channel", "default");
        OvmiMainActivity activity = launch();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idle() runs what the click posted before the dialog and activity are checked; cancelling
        // leaves the activity running and sends nothing to the game.
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(unity().isEmpty());

        activity.quitGame();
        // Confirming sends gameWillQuit exactly once, finishes the activity and starts the home
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Collections.singletonList(GAME_WILL_QUIT), unity());
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void channelExitQuitsAndGoesHomeAfter100Ms() {
        // On any channel other than "default", exit calls onChannelExit: the game message and
        // finish happen at once with no dialog, while the home intent is posted 100 ms later.
        System.setProperty("zjsdk.channel", "vivo");
        OvmiMainActivity activity = launch();
        activity.quitGame();
        assertEquals(Collections.singletonList(GAME_WILL_QUIT), unity());
        assertTrue(activity.isFinishing());
        // At 99 ms nothing has started yet; one more millisecond reaches the delay and the home
        // intent appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
