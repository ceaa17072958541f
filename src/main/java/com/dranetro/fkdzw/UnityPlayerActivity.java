/*
 * Hosts the Unity player as the activity's whole content view and forwards lifecycle, focus,
 * configuration, memory and input events to it. onCreate stores the instance in the static
 * activity field, which showToast and the YSDK helper class use to reach a context and the UI
 * thread, so those only work after onCreate has run. A global layout listener measures how much of
 * the screen the visible display frame leaves uncovered and sends that fraction to Unity on each
 * layout pass.
 */
package com.dranetro.fkdzw;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dranetro.fkdzw.ad.SysApplication;
import com.dranetro.fkdzw.ad.YSDKDemoApi;
import com.tencent.ysdk.api.YSDKApi;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity
{
    protected UnityPlayer mUnityPlayer;

    /**
     * Never read or written.
     */
    private int mWindowHeight = 0;

    /**
     * Uses the static activity field, so it has no context to work with before onCreate assigns
     * it.
     */
    public static void showToast(String msg){
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Assigned only in onCreate and never cleared, so it holds the most recently created instance.
     */
    public static UnityPlayerActivity activity;

    /**
     * Delegates to the SysApplication singleton, with which onCreate registered this activity.
     */
    public void exitApp(){
        SysApplication.getInstance().exit();
    }

//Setup activity layout
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // Published before anything else in setup so static callers can reach this instance.
        activity = this;

        YSDKApi.setMainActivity("com.tencent.tmgp.yybtestsdk.MainActivity");
        SysApplication.getInstance().addActivity(this);
        // A window feature must be requested before any content view is set, so this precedes
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // Passes the launch intent's unity extra through the overridable hook and writes the
        // result back under the same key before the player is constructed.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        // The player view becomes the only content and takes focus so key events are delivered to
        // it.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // Registered on the decor view so each global layout pass runs mGlobalLayoutListener.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

    }

    /**
     * Starts YSDK initialisation and guest login; the callbacks it installs show toasts and
     * dialogs through the static activity, so call it only after onCreate.
     */
    public void YSDKApiinit(){
            System.out.println("---->0000");
        YSDKDemoApi.initYsdk();
        System.out.println("---->222");
    }
//Quit Unity
    @Override protected void onDestroy ()
    {
        mUnityPlayer.destroy();
        super.onDestroy();
    }

//Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
    }

//Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
    }

//Notify Unity of the configuration change.
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

//Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

//Force injection of multiple-type key events by overriding dispatchKeyEvent().
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Other key actions take the normal dispatch path, which can reach the onKeyDown and
        // onKeyUp overrides below that also inject into the player.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

 //Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)   { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)          { return mUnityPlayer.injectEvent(event); }
    /*API12*/ public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }

    /**
     * Returns the platform API level, for example 30 on Android 11.
     */
    public int GetAndroidVersion(){
        return Build.VERSION.SDK_INT;
        
        
    }
    public void OpenJianPan(){
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(mUnityPlayer, 0);
    }
    /**
     * Uses the player view's window token to identify the window whose soft input should be
     * hidden.
     */
    public void HideJianPan() {
        System.out.println("HideJianPan");
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(mUnityPlayer.getWindowToken(), 0);

    }
    /**
     * Runs on each global layout pass of the decor view, as registered in onCreate.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {

        public void onGlobalLayout()
        {
            Rect r = new Rect();

            // r receives the part of the window not covered by system bars or the soft keyboard,
            // in screen pixels.
            UnityPlayerActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

            View decView = UnityPlayerActivity.this.getWindow().getDecorView();
            View rootView = decView.getRootView();

            int originalHeight = rootView.getHeight();

            // Example: root height 1920, r.top 0, r.bottom 1200 gives (1920 - 1200 + 0) / 1920 =
            // 0.375, sent as "0.375"; with no keyboard, r.top 72 and r.bottom 1920 give 0.0375.
            // The float cast stops integer division from truncating to 0, and a zero root height
            // yields NaN or Infinity text.
            String resultString = (float)(originalHeight - r.bottom + r.top)/originalHeight + "";

            // Send the share of the screen not covered by the visible frame to Unity
            UnityPlayer.UnitySendMessage("UnityEvent", "ScreenChange", resultString);
            return;
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        mUnityPlayer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mUnityPlayer.stop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level reaches the player; every other trim level is handled by
        // the superclass alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Keep the latest intent available through getIntent().
        setIntent(intent);
    }

    /**
     * Hook for subclasses to rewrite the unity extra before the player is built; here it returns
     * the value as given, including null when the extra is absent.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

}
