// Stand-in for the Umeng share SDK (com.umeng.socialize.weixin.view.WXCallbackActivity), written
// from the app's callers: the WeChat callback screen. Without the WeChat SDK there is no callback
// to handle, so it finishes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
