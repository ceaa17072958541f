package com.tencent.ysdk.api;

import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Stand-in for the YSDK sign-in and anti-addiction service, which is not rebuilt here. It keeps
 * one local login record, reports logins to the user listener and logs every call under the tag
 * "YSDK". Wakeup, relation and anti-addiction notices come from the service: they are delivered
 * through the listeners kept here.
 */
public class YSDKApi {
    public static final String TAG = "YSDK";

    public static UserListener userListener;
    public static AntiAddictListener antiAddictListener;

    /** The platform of the kept login record, or null when there is none. */
    private static ePlatform recordPlatform;

    public static void setMainActivity(String activityName) {
        Log.i(TAG, "setMainActivity " + activityName);
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        Log.i(TAG, "setAntiAddictLogEnable " + enable);
    }

    public static void init(boolean autoLogin) {
        Log.i(TAG, "init " + autoLogin);
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    /** Keeps a login record for the platform and reports it to the user listener. */
    public static void login(ePlatform platform) {
        Log.i(TAG, "login " + platform);
        recordPlatform = platform;
        UserLoginRet ret = new UserLoginRet();
        getLoginRecord(ret);
        if (userListener != null) {
            userListener.OnLoginNotify(ret);
        }
    }

    /** Fills ret from the kept record; ret.ret is non-zero when there is none. */
    public static void getLoginRecord(UserLoginRet ret) {
        ret.platform = recordPlatform;
        ret.ret = recordPlatform == null ? 1 : 0;
    }

    public static void logout() {
        Log.i(TAG, "logout");
        recordPlatform = null;
    }

    /** There is no launched account here, so only a switch to a kept local record succeeds. */
    public static boolean switchUser(boolean useLaunchedAccount) {
        boolean switched = !useLaunchedAccount && recordPlatform != null;
        Log.i(TAG, "switchUser " + useLaunchedAccount + " -> " + switched);
        return switched;
    }

    public static void setAntiAddictGameStart() {
        Log.i(TAG, "setAntiAddictGameStart");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        Log.i(TAG, "reportAntiAddictExecute type " + ret.type + " at " + time);
    }
}
