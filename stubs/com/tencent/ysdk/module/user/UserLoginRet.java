package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.ePlatform;

/** Stand-in for YSDK's login result: ret is non-zero when there is no login, flag tells why. */
public class UserLoginRet {
    public int ret;
    public int flag;
    public ePlatform platform;
    public int loginType;

    public int getLoginType() {
        return loginType;
    }
}
