// Stand-in for the yzq ZXing library (com.yzq.zxinglibrary.android.CaptureActivity), written from
// the app's callers. The camera scanner cannot be had here: the screen finishes at once with
// RESULT_CANCELED and no "codedContent".
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
