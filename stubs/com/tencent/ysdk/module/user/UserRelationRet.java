package com.tencent.ysdk.module.user;

/** Stand-in for YSDK's relation notice, which the game only logs. */
public class UserRelationRet {
}
