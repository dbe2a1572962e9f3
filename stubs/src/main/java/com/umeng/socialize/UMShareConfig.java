package com.umeng.socialize;

/** Stand-in for Umeng share's UMShareConfig: the stand-in authorizes afresh on every sign-in, so the flag changes nothing. */
public class UMShareConfig {
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) { return this; }
}
