/*
 * Configures Glide's generated app module, returning false so Glide skips looking up modules
 * declared in the manifest.
 */
package com.norvevia.activity.base;

import com.bumptech.glide.module.AppGlideModule;

public class MyAppGlideModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
