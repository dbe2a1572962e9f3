package com.umeng.socialize.media;

import android.app.Activity;

/** Stand-in for Umeng share's Weibo callback activity (the app's WBShareActivity extends it); no Weibo client calls back here. */
public class WBShareCallBackActivity extends Activity { }
