/*
 * An empty subclass of the Umeng WeChat callback activity that inherits all its handling.
 */
package com.ixvetro.app.activity.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {


}
