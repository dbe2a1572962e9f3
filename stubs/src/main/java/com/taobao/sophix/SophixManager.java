package com.taobao.sophix;

import android.app.Application;
import android.util.Log;

import com.taobao.sophix.listener.PatchLoadStatusListener;

/** Stand-in for Sophix's SophixManager: only the members the app calls. No patch server is here, so no patch ever loads. */
public class SophixManager {
    private static final SophixManager INSTANCE = new SophixManager();
    private String appVersion;
    private boolean debug;

    public static SophixManager getInstance() { return INSTANCE; }

    public SophixManager setContext(Application app) { return this; }
    public SophixManager setAppVersion(String version) { appVersion = version; return this; }
    public SophixManager setSecretMetaData(String id, String secret, String rsa) { return this; }
    public SophixManager setEnableDebug(boolean on) { debug = on; return this; }
    public SophixManager setEnableFullLog() { return this; }
    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) { return this; }

    public void initialize() { log("initialized for version " + appVersion); }

    public void queryAndLoadNewPatch() { log("no patch for version " + appVersion); }

    public void killProcessSafely() { android.os.Process.killProcess(android.os.Process.myPid()); }

    private void log(String s) {
        if (debug) Log.d("Sophix", s);
    }
}
