/*
 * Drives the YSDK account flow for the Unity game: initYsdk installs the user and anti-addiction
 * listeners and starts a guest login, and the callbacks then branch on SDK result flags. A login
 * is checked against the stored login record before Unity's ysdkscript object is notified; other
 * flags log out, show a modal re-login prompt, or both. Anti-addiction instructions show dialogs
 * guarded by the static mAntiAddictExecuteState, which only those dialogs' buttons clear. Every
 * toast and dialog goes through UnityPlayerActivity.activity, so UnityPlayerActivity.onCreate must
 * have run first.
 */
package com.dranetro.fkdzw.ad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.dranetro.fkdzw.UnityPlayerActivity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.unity3d.player.UnityPlayer;

// YSDKApi Demo
public class YSDKDemoApi {

    // Whether an anti-addiction instruction is currently being executed.
    public static boolean mAntiAddictExecuteState = false;

    /**
     * 初始化YSDK
     */
    public static void initYsdk() {

        // Disable anti-addiction logging
        YSDKApi.setAntiAddictLogEnable(false);
        // Runs after the anti-addiction log switch is set and before the listeners are attached.
        YSDKApi.init(true);

        // Set callback
        YSDKApi.setUserListener(new UserCallback());
        YSDKApi.setAntiAddictListener(new AntiAddictionCallback());

        // Started only after both listeners are set, so its result arrives in
        // UserCallback.OnLoginNotify and later limits in AntiAddictionCallback.
        YSDKApi.login(ePlatform.Guest);
    }

    /**
     *
     * 登录返回结果处理
     *
     * @return whether the stored login record is usable
     */
    public static boolean userLoginSuc() {
        // Reads the SDK's stored login record into a fresh object instead of using the notify
        // result; success is judged by ret.ret, not by flag.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        Log.d(AppConfig.TAG, "登录成功，flag: " + ret.flag);
        Log.d(AppConfig.TAG, "platform: " + ret.platform);
        // A nonzero ret logs out, then shows the modal re-login prompt, and the false result tells
        // OnLoginNotify to skip notifying Unity.
        if (ret.ret != 0) {
            UnityPlayerActivity.showToast("UserLogin error!!!");
            Log.d(AppConfig.TAG, "UserLogin error!!!");
            userLogout();
            showLoginDialog();
            return false;
        }
        return true;
    }

    /**
     * 用户登出结果处理
     */
    public static void userLogout() {
        YSDKApi.logout();
        Log.d(AppConfig.TAG, "退出登录状态");
    }

    /**
     * 切换账户
     */
    public static void choseUserToLogin() {
        // Dialogs must be built on the UI thread, so the work is posted through the static
        // activity whatever thread calls this.
        UnityPlayerActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayerActivity.activity);
                builder.setTitle("异账号提示");
                builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
                // The dialog stays cancelable, so dismissing it without a button makes no
                // switchUser call at all.
                builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UnityPlayerActivity.showToast("选择使用本地账号");
                        // false表示用本地帐号登陆
                        boolean isSuccess = YSDKApi.switchUser(false);
                        if (!isSuccess) {
                            // 切换失败则清除登录态
                            userLogout();
                        }

                    }
                });
                // The neutral button picks the launched account; on failure userLoginSuc re-checks
                // the stored record, which can itself log out and prompt.
                builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UnityPlayerActivity.showToast("选择使用拉起账号");
                        // true 用拉起来的账号登陆
                        boolean isSuccess = YSDKApi.switchUser(true);
                        if (!isSuccess) {
                            // 切换失败则按已有登录记录处理
                            userLoginSuc();
                        }
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * 显示游客登录信息不存在，提示游客重新登录的对话框
     */
    public static void showLoginDialog() {
        // Posted to the UI thread because callers include SDK callbacks and other dialogs' click
        // handlers.
        UnityPlayerActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayerActivity.activity);
                builder.setTitle("提示");
                builder.setMessage("登录失效,请重新登录");

                builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Repeats the guest login from initYsdk; the outcome comes back through
                        // OnLoginNotify, which may show this dialog again.
                        YSDKApi.login(ePlatform.Guest);
                    }
                });
                builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        YSDKDemoApi.quitGame();
                    }
                });
                // Not cancelable, so the user must either log in again or quit.
                builder.setCancelable(false);
                builder.show();
            }
        });

    }

    /**
     * Goes through the activity's exitApp, so it needs the static activity to be set.
     */
    public static void quitGame() {
        UnityPlayerActivity.activity.exitApp();
    }

    /**
     * 执行防沉迷指令
     *
     * @param ret 防沉迷回调对象
     */
    public static void executeInstruction(AntiAddictRet ret) {
        // Only types 1 and 2 are acted on; any other type passes both branches and does nothing.
        int type = ret.type;

        // While an instruction is being executed, new instructions are ignored.
        if (type == 1) { // Pop-up warning
            // Example: a type 1 instruction sets the flag and shows its dialog; a type 2 arriving
            // before the user taps the button is dropped, not queued, because the flag is still
            // true.
            if (!mAntiAddictExecuteState) {
                Log.d(AppConfig.TAG, " 指令-弹提示 ");
                mAntiAddictExecuteState = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayerActivity.activity);
                builder.setTitle(ret.title);
                builder.setMessage(ret.content);
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeExecuteState(false);
                    }
                });
                builder.setCancelable(false);
                builder.show();
                // Execution is reported right after show() returns, not when the user acknowledges
                // the dialog.
                YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
            }
        } else if (type == 2) { // Force user offline
            if (!mAntiAddictExecuteState) {
                Log.d(AppConfig.TAG, "指令-强制用户下线 ");
                mAntiAddictExecuteState = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayerActivity.activity);
                builder.setTitle(ret.title);
                builder.setMessage(ret.content);
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        YSDKDemoApi.userLogout();
                        changeExecuteState(false);
                        Log.d(AppConfig.TAG, "退出游戏。。。");
                        YSDKDemoApi.quitGame();
                    }
                });
                // Not cancelable, so the only way out of this notice is its button, which logs
                // out, clears the flag and ends in quitGame.
                builder.setCancelable(false);
                builder.show();
                YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
            }
        }
    }

    /**
     * The parameter shadows the static field, so the assignment names the class to reach the
     * field.
     */
    private static void changeExecuteState(boolean mAntiAddictExecuteState) {
        YSDKDemoApi.mAntiAddictExecuteState = mAntiAddictExecuteState;
    }

    /**
     * 用户回调对象
     */
    static class UserCallback implements UserListener {
        /**
         * Branches on ret.flag: 0 verifies the stored record and then notifies Unity, 3000 only
         * prompts, 3101 and 3105 toast, log out and prompt, 3103 toasts and logs out without a
         * prompt, and any other flag just logs out.
         */
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            Log.d(AppConfig.TAG, "OnLoginNotify()" + ret.toString());
            
            Log.d(AppConfig.TAG, "called");
            Log.d(AppConfig.TAG, "ret.flag" + ret.flag);
            Log.d(AppConfig.TAG, ret.toString());
            switch (ret.flag) {
                // 登录成功
                case 0:
                    // Runs before Unity is notified; a bad stored record starts the logout and
                    // prompt, and Unity is not told of a login.
                    if (!userLoginSuc()) {
                        break;
                    }
                    // Calls ysdkloginsuc on the Unity object ysdkscript with an empty message.
                    UnityPlayer.UnitySendMessage("ysdkscript", "ysdkloginsuc", "");
                    // Anti-addiction game-start is not set when getLoginType() returns 2.
                    if (ret.getLoginType() != 2) {
                        /**
                         * 防沉迷：设置游戏开始状态
                         */
                        YSDKApi.setAntiAddictGameStart();
                    }
                    break;
                // Unlike 3101 and 3105, this flag prompts without calling userLogout first.
                case 3000:
                    showLoginDialog();
                    break;
                // 未进行实名认证
                case 3101:
                    UnityPlayerActivity.showToast("您的账号没有进行实名认证");
                    YSDKDemoApi.userLogout();
                    showLoginDialog();
                    break;
                // 未进行实名认证，需完成后重试
                case 3103:
                    // Unlike 3101, no re-login prompt follows this toast.
                    UnityPlayerActivity.showToast("您的账号没有进行实名认证，请完成实名认证后重试");
                    YSDKDemoApi.userLogout();
                    break;
                // 已退出登录
                case 3105:
                    UnityPlayerActivity.showToast("您已退出登录，请重新登录");
                    YSDKDemoApi.userLogout();
                    YSDKDemoApi.showLoginDialog();
                    break;
                // Any flag not listed above ends with a logout and no prompt or toast.
                default:
                    YSDKDemoApi.userLogout();
                    break;
            }
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            Log.d(AppConfig.TAG, "OnWakeupNotify() called");
            Log.d(AppConfig.TAG, "flag:" + ret.flag);
            Log.d(AppConfig.TAG, "msg:" + ret.msg);
            Log.d(AppConfig.TAG, "platform:" + ret.platform);

            // Flag 3302 is ignored; 3303 asks which account to use, 3301 logs out and prompts, and
            // every other flag logs out silently.
            if(3302 != ret.flag) {
                if (ret.flag == 3303) {
                    Log.d(AppConfig.TAG, "diff account");
                    choseUserToLogin();
                } else if(ret.flag == 3301) {
                    Log.d(AppConfig.TAG, "need login");
                    YSDKDemoApi.userLogout();
                    showLoginDialog();

                } else {
                    Log.d(AppConfig.TAG, "logout");
                    YSDKDemoApi.userLogout();
                }
            }
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            Log.d(AppConfig.TAG, "OnRelationNotify()" + ret.toString());
        }
    }

    /**
     * Both limit callbacks drop results whose ret is nonzero and pass all others, whatever their
     * ruleFamily, to executeInstruction, which picks its action from ret.type.
     */
    static class AntiAddictionCallback implements AntiAddictListener {

        /**
         * 登录限制回调
         *
         * @param ret
         */
        @Override
        public void onLoginLimitNotify(AntiAddictRet ret) {
            Log.d(AppConfig.TAG, "onLoginLimitNotify()>>>>" + ret.toString());
            // A nonzero ret ends here with no dialog and no execution report.
            if (ret.ret == 0) {
                switch (ret.ruleFamily) {
                    // 累计游戏时间提示
                    case "xg_alltime_noplaytime":
                    // 工作日提醒
                    case "xg_work_tip":
                        break;
                    // 工作日禁止游戏时间
                    case "xg_work_noplay":
                        break;
                    // 假期或者公休日提醒
                    case "xg_holiday_tip":
                        break;
                    // 假期或者公休日禁止游戏时间
                    case "xg_holiday_noplay":
                        break;
                    // 游客限制
                    case "xg_guset":
                        break;
                    default:
                        break;
                }
                YSDKDemoApi.executeInstruction(ret);
            }
        }

        /**
         * 游玩时间限制回调
         *
         * @param ret
         */
        @Override
        public void onTimeLimitNotify(AntiAddictRet ret) {
            Log.d(AppConfig.TAG, "onTimeLimitNotify()>>>>" + ret.toString());
            // Same filter as onLoginLimitNotify, so login limits and play-time limits end in the
            // same executeInstruction path.
            if (ret.ret == 0) {
                switch (ret.ruleFamily) {
                    // 累计游戏时间提示
                    case "xg_alltime_noplaytime":
                    // 工作日提醒
                    case "xg_work_tip":
                        break;
                    // 工作日禁止游戏时间
                    case "xg_work_noplay":
                        break;
                    // 假期或者公休日提醒
                    case "xg_holiday_tip":
                        break;
                    // 假期或者公休日禁止游戏时间
                    case "xg_holiday_noplay":
                        break;
                    // 游客限制
                    case "xg_guset":
                        break;
                    default:
                        break;
                }
                YSDKDemoApi.executeInstruction(ret);
            }
        }
    }

    
}
