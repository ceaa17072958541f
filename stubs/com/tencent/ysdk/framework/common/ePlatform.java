package com.tencent.ysdk.framework.common;

/** Stand-in for YSDK's login platforms: only the guest platform is used. */
public enum ePlatform {
    Guest
}
