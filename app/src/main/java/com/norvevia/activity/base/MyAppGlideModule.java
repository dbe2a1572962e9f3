package com.norvevia.activity.base;

import unnamed.wt;

public class MyAppGlideModule extends wt {
    @Override
    public boolean c() {
        return false;
    }
}
