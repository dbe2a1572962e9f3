package com.norvevia;

import com.umeng.socialize.media.WBShareCallBackActivity;

//此Activity 为微博客户端分享回调使用，请勿删除，包名请勿修改

public class WBShareActivity extends WBShareCallBackActivity {

}
