package com.tencent.ysdk.module.antiaddiction.model;

/** Stand-in for YSDK's anti-addiction notice: type 1 is a tip, type 2 forces the user offline. */
public class AntiAddictRet {
    public int ret;
    public int type;
    public String title;
    public String content;
    public String ruleFamily;
}
