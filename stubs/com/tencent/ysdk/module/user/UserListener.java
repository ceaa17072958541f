package com.tencent.ysdk.module.user;

/** Stand-in for YSDK's user listener: login, wakeup and relation notices. */
public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(UserRelationRet ret);
}
