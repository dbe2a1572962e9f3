/*
 * Stub application that sets up hot-fix patch loading before the real application starts.
 * attachBaseContext installs MultiDex and then configures and initialises SophixManager with the
 * app's version name. The annotated RealApplicationStub names MyApplication as the class the patch
 * library hands control to. The load callback stores a restart flag in preferences when a new
 * patch needs a restart.
 */
package com.norvevia.application;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

import unnamed.PrefsUtils;

public class SophixStubApplication extends SophixApplication {
    private final String tag = "SophixStubApplication";
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before initSophix so that classes in secondary dex files can be
        // loaded during patch setup.
        MultiDex.install(this);
        initSophix();
    }

    private void initSophix() {
        // Kept as the version if the package lookup throws, so the patch library always receives a
        // value.
        String appVersion = "1.0.0";
        try {
            appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        final SophixManager instance = SophixManager.getInstance();
        instance.setContext(this)
                .setAppVersion(appVersion)
                .setSecretMetaData(null, null, null)
                .setEnableDebug(false)
                .setEnableFullLog()
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
                        // 补丁加载回调通知
                        if (code == 1) {
                            // 表明补丁加载成功
                            Log.i(tag, "sophix load patch success!");
                        } else if (code == 12) {
                            // 表明新补丁生效需要重启
                            Log.i(tag, "sophix preload patch success. restart app to make effect.");
                            PrefsUtils.putBoolean("restart", true);
                        }
                    }
                }).initialize();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Keep stops shrinking from removing this class, which the patch library locates through the
     * annotation.
     */
    @SophixEntry(MyApplication.class)
    @Keep
    static class RealApplicationStub { }
}
