package com.taobao.sophix.listener;

/** Stand-in for Sophix's PatchLoadStatusListener: told how a patch load went. */
public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
