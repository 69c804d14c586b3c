/*
 * Checks the scan button on the app's second tab and what MainActivity does with each kind of scan
 * result. A helper switches tabs, taps the toolbar's left button, checks that the scanner was
 * started for a result with request code 3, and returns that intent. Tests then feed results back
 * into MainActivity. A scanned address opens in DIYActivity, plain text shows as a toast, and a
 * scan with no text starts nothing.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The scan button of the category tab and what MainActivity does with the scanned text. */
public class QrResultTest extends AppTestBase {

    /**
     * Both permissions are granted first, so the tap goes straight to the scanner.
     */
    private static Intent scan(MainActivity main) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Index 1 is the tab whose toolbar carries the scan button.
        main.changeByIndex(1);
        AppRunner.settle(200);
        main.findViewById(R.id.widget_main_toolbar_left).performClick();
        AppRunner.settle(100);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Request code 3 is what MainActivity's result handler matches against.
        assertEquals(3, started.requestCode);
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        // The same start is also queued as a plain start, so it is drained here and the later null
        // checks see only starts caused by results.
        shadowOf(main).getNextStartedActivity();
        return started.intent;
    }

    @Test
    public void aScannedAddressOpensInTheStaticPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRunner.settle(300);
        Intent camera = scan(main);

        String code = "http://www.shop.example/wxshop/app/plist-details.html?proid=3&y=0";
        // The result extra "codedContent" carries the decoded text.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("codedContent", code));
        AppRunner.settle(100);
        // An address is opened as it is, with no change to the url extra.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DIYActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(code, open.getStringExtra("url"));
    }

    @Test
    public void aScannedTextThatIsNoAddressIsShownAndACancelledScanDoesNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRunner.settle(300);
        Intent camera = scan(main);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("codedContent", "ABC-123 优惠码"));
        AppRunner.settle(100);
        assertEquals("ABC-123 优惠码", ShadowToast.getTextOfLatestToast());
        // Text that is not an address shows as a toast and starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        // the camera screen (its stand-in here) gives back no text
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, camera).setup().get();
        // The scanner is built from the same intent and left alone, so its result carries no text;
        // MainActivity must then do nothing.
        shadowOf(main).receiveResult(camera, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        AppRunner.settle(100);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
