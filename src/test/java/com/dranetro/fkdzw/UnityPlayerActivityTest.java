/*
 * Drives UnityPlayerActivity under Robolectric and checks that launch, lifecycle, input, layout
 * and script calls reach the engine view, by reading back what UnityPlayer wrote to Android's log
 * under its tag. Each test gets a fresh, fully resumed activity from setUp, built from the
 * package's launch intent with a "unity" extra. The static helpers launch, logOf and unityLog are
 * shared with the YSDK tests, which start the game the same way.
 */
package com.dranetro.fkdzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    /** Launches the game as the launcher does, from the package's launch intent. */
    public static ActivityController<UnityPlayerActivity> launch(String unityArgs) {
        // getLaunchIntentForPackage finds the launcher activity declared for the package, so the
        // test starts the same component the home screen would; setup() then runs create, start,
        // postCreate, resume and visible.
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.putExtra("unity", unityArgs);
        return Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
    }

    /** What was logged under the tag, in order. */
    public static List<String> logOf(String tag) {
        List<String> messages = new ArrayList<>();
        // ShadowLog keeps every Log call of the run until ShadowLog.clear(), so entries from setup
        // and earlier steps of the same test are included.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What the Unity stand-in was told, in order. */
    public static List<String> unityLog() {
        return logOf(UnityPlayer.TAG);
    }

    @Before
    public void setUp() {
        controller = launch("-force-gles");
        activity = controller.get();
    }

    @Test
    public void launcherStartsTheGameWithTheUnityViewFocused() {
        // Right after launch the static field must hold this very instance, and the Unity view
        // must be the content view and already hold focus.
        assertSame(activity, UnityPlayerActivity.activity);
        assertEquals("-force-gles", activity.getIntent().getStringExtra("unity"));
        assertSame(activity.mUnityPlayer, shadowOf(activity).getContentView());
        assertTrue(activity.mUnityPlayer.isFocused());
        // containsAll ignores order and repeats; setup() has already driven the activity through
        // start and resume.
        assertTrue(unityLog().containsAll(List.of("start", "resume")));
    }

    @Test
    public void lifecycleReachesTheEngine() {
        // Copying the current configuration and changing only orientation gives
        // configurationChange a real difference; the next check shows the change is handled in
        // place, not by recreating the activity.
        Configuration rotated = new Configuration(activity.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(rotated);
        assertSame(activity, controller.get());
        controller.windowFocusChanged(false);
        activity.onLowMemory();
        // RUNNING_LOW adds no lowMemory call, so the count stays at 1 from onLowMemory;
        // RUNNING_CRITICAL adds one, giving 2.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals(1, unityLog().stream().filter("lowMemory"::equals).count());
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertEquals(2, unityLog().stream().filter("lowMemory"::equals).count());
        Intent next = new Intent(Intent.ACTION_VIEW);
        // The new intent must replace the activity's intent, so getIntent() afterwards returns the
        // same object.
        controller.newIntent(next);
        assertSame(next, activity.getIntent());
        controller.pause().stop().destroy();
        List<String> log = unityLog();
        assertTrue(log.stream().anyMatch(m -> m.startsWith("configurationChanged")));
        assertTrue(log.containsAll(List.of("windowFocusChanged false", "pause", "stop", "destroy")));
    }

    @Test
    public void inputReachesTheEngine() {
        // One timestamp serves as both down time and event time for the motion events below.
        long now = SystemClock.uptimeMillis();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        // obtain(downTime, eventTime, action, x, y, metaState): a touch down at (1, 2).
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 2, 0)));
        MotionEvent scroll = MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 1, 2, 0);
        // The mouse source makes this scroll a pointer event, the kind onGenericMotionEvent
        // receives.
        scroll.setSource(InputDevice.SOURCE_MOUSE);
        assertTrue(activity.onGenericMotionEvent(scroll));
        // This KeyEvent constructor builds an ACTION_MULTIPLE event carrying the characters "ab".
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(now, "ab", 0, 0)));
        List<String> injected = unityLog();
        // Five inputs above give five injectEvent lines, in order: key down, key up, touch,
        // scroll, then the multiple-character key event, whose text names ACTION_MULTIPLE.
        injected.removeIf(m -> !m.startsWith("injectEvent"));
        assertEquals(5, injected.size());
        assertTrue(injected.get(4).contains("ACTION_MULTIPLE"));
    }

    @Test
    public void layoutPassReportsTheCoveredShare() {
        // Clearing first drops the lifecycle entries; with nothing covering the window here, the
        // layout pass must report a share of 0.0.
        ShadowLog.clear();
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(unityLog().contains("UnityEvent.ScreenChange(0.0)"));
    }

    @Test
    public void scriptCallsWork() {
        // The value must match the SDK level Robolectric runs with.
        assertEquals(Build.VERSION.SDK_INT, activity.GetAndroidVersion());
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The input method shadow records show and hide requests, so visibility flips with each
        // call.
        activity.OpenJianPan();
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        activity.HideJianPan();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        UnityPlayerActivity.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitAppFinishesTheGame() {
        // isFinishing turns true once finish() has been called on this activity.
        activity.exitApp();
        assertTrue(activity.isFinishing());
    }
}
