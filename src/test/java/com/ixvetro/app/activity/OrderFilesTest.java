/*
 * Checks the order-file upload path. The order page's bridge call goUploadFile opens the file list
 * for a result, and picking a row there returns the file. ContentActivity then passes the upload
 * reply back to the page as a getUserData call. DeviceMedia seeds two documents, and a list of one
 * row shows that only the PDF is offered.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;

public class OrderFilesTest extends AppTestBase {

    @Test
    public void goUploadFileSendsThePickedFileForTheOrderLineAndHandsTheReplyToThePage() throws Exception {
        byte[] pdf = "%PDF-1.4 order artwork".getBytes();
        DeviceMedia.document("artwork.pdf", "application/pdf", pdf);
        DeviceMedia.document("notes.txt", "text/plain", "not offered".getBytes());
        ContentActivity page = Robolectric.buildActivity(ContentActivity.class,
                new Intent().putExtra("url", "http://www.shop.example/wxshop/app/order/detail.html?id=9001")).setup().get();
        DeviceMedia.js(page.diyContent, "goUploadFile", "90011", "ov-7");
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // The file list is started with request code 66, and its result is fed back below under
        // the same intent.
        assertEquals(66, started.requestCode);

        FileListActivity files = Robolectric.buildActivity(FileListActivity.class, started.intent).setup().get();
        // The wait ends only on exactly one row, so the text file must have been left out.
        AppRunner.settleUntil(5000, () -> files.imgListView.getAdapter().getItemCount() == 1);
        AppRunner.settle(100);
        DeviceMedia.clickInRow(files.imgListView, 0, 0);
        AppRunner.settleUntil(10000, files::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(files).getResultCode());

        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(files).getResultIntent());
        // Stripping the leading javascript:getUserData( and the closing bracket leaves the JSON
        // argument the page receives.
        JSONObject userData = new JSONObject(DeviceMedia.lastLoaded(page.diyContent).replaceAll("^javascript:getUserData\\(|\\)$", ""));
        assertEquals("90011", userData.getString("orderDetailId"));
        assertEquals("ov-7", userData.getString("overviewid"));
        assertEquals(pdf.length, userData.getLong("fileSize"));
        // filePath is a URL; reading it back and comparing bytes shows the stored file is the
        // picked one, unchanged.
        try (InputStream in = new URL(userData.getString("filePath")).openStream()) {
            assertArrayEquals(pdf, in.readAllBytes());
        }
    }
}
