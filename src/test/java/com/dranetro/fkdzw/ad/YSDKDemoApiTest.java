/*
 * Checks how the game reacts to YSDK login, wakeup and anti-addiction notices by handing notices
 * straight to the listeners YSDKApi kept, then reading toasts, dialogs and the YSDK and Unity
 * logs. setUp launches the game, resets the static anti-addiction flag, runs YSDKApiinit and
 * clears the log, so each test starts with the guest login record kept and an empty log. Helpers
 * build notices with chosen flags and drive dialogs, idling the main looper after each click so
 * posted work runs before checks. Tests that need no record call YSDKApi.logout() themselves.
 */
package com.dranetro.fkdzw.ad;

import static com.dranetro.fkdzw.UnityPlayerActivityTest.launch;
import static com.dranetro.fkdzw.UnityPlayerActivityTest.logOf;
import static com.dranetro.fkdzw.UnityPlayerActivityTest.unityLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.dranetro.fkdzw.UnityPlayerActivity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YSDKDemoApiTest {
    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        activity = launch(null).get();
        // The flag is static and outlives each activity, so a value left by an earlier test is set
        // back to false before init.
        YSDKDemoApi.mAntiAddictExecuteState = false;
        // Init logs in as guest, leaving the kept login record that later tests rely on or remove
        // with logout.
        activity.YSDKApiinit();
        ShadowLog.clear();
    }

    private static List<String> ysdkLog() {
        return logOf(YSDKApi.TAG);
    }

    private static UserListener user() {
        return YSDKApi.userListener;
    }

    /**
     * Only flag is set; ret and loginType stay 0 and platform stays null, so the outcome depends
     * on flag and the kept record.
     */
    private static UserLoginRet loginNotice(int flag) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        return ret;
    }

    private static WakeupRet wakeup(int flag) {
        WakeupRet ret = new WakeupRet();
        ret.flag = flag;
        return ret;
    }

    /**
     * ret 0 marks a notice to act on; ret 1 notices show nothing, as the end of
     * antiAddictionTipRunsOneAtATime checks.
     */
    private static AntiAddictRet instruction(int ret, int type) {
        AntiAddictRet notice = new AntiAddictRet();
        notice.ret = ret;
        notice.type = type;
        notice.title = "健康游戏";
        notice.content = "type " + type;
        notice.ruleFamily = "xg_work_tip";
        return notice;
    }

    /** The dialog now showing, or null. */
    private static AlertDialog shownDialog() {
        // getLatestAlertDialog still returns the last dialog built after it is dismissed, so
        // isShowing tells an open dialog from a closed one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Button handlers may post work to the main looper; idling runs it before the test looks
        // at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the TextView in which AlertDialog shows its message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void guestLoginReachesUnityAndStartsAntiAddiction() {
        // Resetting dialogs and running init again repeats the guest login: it must reach Unity
        // through ysdkloginsuc, start anti-addiction and open no dialog.
        ShadowAlertDialog.reset();
        activity.YSDKApiinit();
        assertTrue(unityLog().contains("ysdkscript.ysdkloginsuc()"));
        assertTrue(ysdkLog().containsAll(List.of("login Guest", "setAntiAddictGameStart")));
        assertNull(shownDialog());

        ShadowLog.clear();
        UserLoginRet typeTwo = loginNotice(0);
        // A login notice with loginType 2 still reaches Unity but must not start anti-addiction.
        typeTwo.loginType = 2;
        user().OnLoginNotify(typeTwo);
        assertTrue(unityLog().contains("ysdkscript.ysdkloginsuc()"));
        assertFalse(ysdkLog().contains("setAntiAddictGameStart"));
    }

    @Test
    public void missingRecordAsksToLogInAgainWithoutCancel() {
        // With the record removed, a flag 0 notice fails the record check: it toasts an error,
        // opens a re-login dialog that Back cannot dismiss and sends no success to Unity.
        YSDKApi.logout();
        user().OnLoginNotify(loginNotice(0));
        assertEquals("UserLogin error!!!", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = shownDialog();
        assertEquals("登录失效,请重新登录", message(dialog));
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(unityLog().contains("ysdkscript.ysdkloginsuc()"));
        assertFalse(ysdkLog().contains("setAntiAddictGameStart"));

        ShadowLog.clear();
        // The positive button logs in as guest again, which keeps a record once more, and this
        // time the login reaches Unity.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(ysdkLog().contains("login Guest"));
        assertTrue(unityLog().contains("ysdkscript.ysdkloginsuc()"));
    }

    @Test
    public void reLoginDialogQuitsTheGame() {
        // Flag 3000 opens the re-login dialog; its neutral button must quit the game.
        user().OnLoginNotify(loginNotice(3000));
        click(shownDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginFailureFlags() {
        // Each index is one case: flag, expected toast (null for none), whether it logs out,
        // whether a dialog shows. For example 3103 toasts, logs out and opens no dialog, while an
        // unlisted flag such as 9999 only logs out.
        int[] flags = {3000, 3101, 3103, 3105, 9999};
        String[] toasts = {null, "您的账号没有进行实名认证", "您的账号没有进行实名认证，请完成实名认证后重试",
                "您已退出登录，请重新登录", null};
        boolean[] loggedOut = {false, true, true, true, true};
        boolean[] dialog = {true, true, false, true, false};
        for (int i = 0; i < flags.length; i++) {
            // Log, toasts and dialogs are reset each round so a case sees only its own output.
            ShadowLog.clear();
            ShadowToast.reset();
            ShadowAlertDialog.reset();
            user().OnLoginNotify(loginNotice(flags[i]));
            // The assertion message names the flag, so a failure shows which case broke.
            String flag = "flag " + flags[i];
            assertEquals(flag, toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(flag, loggedOut[i], ysdkLog().contains("logout"));
            assertEquals(flag, dialog[i], shownDialog() != null);
        }
    }

    @Test
    public void wakeupFlags() {
        ShadowAlertDialog.reset();
        // Flag 3302 opens no dialog and keeps the login.
        user().OnWakeupNotify(wakeup(3302));
        assertNull(shownDialog());
        assertFalse(ysdkLog().contains("logout"));

        // 3303: the local account switches to the kept record; the launched one fails and the
        // kept record is checked, so nothing more happens while it is there.
        user().OnWakeupNotify(wakeup(3303));
        click(shownDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("选择使用本地账号", ShadowToast.getTextOfLatestToast());
        user().OnWakeupNotify(wakeup(3303));
        click(shownDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("选择使用拉起账号", ShadowToast.getTextOfLatestToast());
        assertNull(shownDialog());
        assertFalse(ysdkLog().contains("logout"));

        // Without a kept record the local switch fails and logs out, and the launched one asks
        // to log in again.
        YSDKApi.logout();
        ShadowLog.clear();
        user().OnWakeupNotify(wakeup(3303));
        click(shownDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(ysdkLog().contains("logout"));
        user().OnWakeupNotify(wakeup(3303));
        click(shownDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("登录失效,请重新登录", message(shownDialog()));

        ShadowAlertDialog.reset();
        ShadowLog.clear();
        // Flag 3301 logs out and asks to log in again.
        user().OnWakeupNotify(wakeup(3301));
        assertTrue(ysdkLog().contains("logout"));
        assertEquals("登录失效,请重新登录", message(shownDialog()));

        ShadowAlertDialog.reset();
        ShadowLog.clear();
        // Any other flag, here 1, logs out without a dialog.
        user().OnWakeupNotify(wakeup(1));
        assertTrue(ysdkLog().contains("logout"));
        assertNull(shownDialog());

        // A relation notice is only logged, under AppConfig.TAG.
        user().OnRelationNotify(new UserRelationRet());
        assertTrue(logOf(AppConfig.TAG).stream().anyMatch(m -> m.startsWith("OnRelationNotify()")));
    }

    @Test
    public void antiAddictionTipRunsOneAtATime() {
        // A type 1 tip with ret 0 opens a dialog that Back cannot dismiss and is reported once.
        YSDKApi.antiAddictListener.onLoginLimitNotify(instruction(0, 1));
        AlertDialog tip = shownDialog();
        assertEquals("type 1", message(tip));
        assertFalse(shadowOf(tip).isCancelable());
        // A second notice while the tip shows is dropped: the same dialog stays and the report
        // count stays at 1.
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(0, 2));
        assertEquals(tip, shownDialog());
        assertEquals(1, ysdkLog().stream().filter(m -> m.startsWith("reportAntiAddictExecute")).count());
        // Confirming the tip clears the running flag, so the next notice can show.
        click(tip, AlertDialog.BUTTON_POSITIVE);
        assertFalse(YSDKDemoApi.mAntiAddictExecuteState);

        ShadowAlertDialog.reset();
        // Notices with ret 1 show nothing, whichever listener delivers them.
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(1, 1));
        YSDKApi.antiAddictListener.onLoginLimitNotify(instruction(1, 2));
        assertNull(shownDialog());
    }

    @Test
    public void forceOfflineLogsOutAndQuits() {
        // A type 2 notice forces the user offline: it is reported, and its positive button logs
        // out, clears the running flag and quits the game.
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(0, 2));
        assertTrue(ysdkLog().stream().anyMatch(m -> m.startsWith("reportAntiAddictExecute type 2")));
        click(shownDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(ysdkLog().contains("logout"));
        assertFalse(YSDKDemoApi.mAntiAddictExecuteState);
        assertTrue(activity.isFinishing());
    }
}
