/*
 * Follows the review page's photo upload: the page's uploadPhoto call starts the picker for a
 * result, two of three camera photos are picked, and the result goes back to the page. The page
 * then runs getPhotos with a JSON array of the uploaded photos, and each photo's address must
 * answer with HTTP 200.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;

public class ReviewPhotosTest extends AppTestBase {

    @Test
    public void uploadPhotoSendsThePickedPhotosAndHandsTheirAddressesToThePage() throws Exception {
        // Three small camera pictures, so the picker grid holds exactly three rows.
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            DeviceMedia.picture("DCIM/Camera", name, 120, 90, false);
        }
        ContentActivity page = Robolectric.buildActivity(ContentActivity.class,
                new Intent().putExtra("url", "http://www.shop.example/wxshop/app/order/order_comment.html?id=9001")).setup().get();
        // Calls uploadPhoto on the page as its script would.
        DeviceMedia.js(page.diyContent, "uploadPhoto");
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // Request code 33 is the one the page's result handler matches.
        assertEquals(33, started.requestCode);
        // needPic is 8 here; the extra defaults to 0 if missing, so 8 also proves it was set.
        assertEquals(8, started.intent.getIntExtra("needPic", 0));

        ImageSelectListActivity select = Robolectric.buildActivity(ImageSelectListActivity.class, started.intent).setup().get();
        AppRunner.settleUntil(5000, () -> select.imgListView.getAdapter().getItemCount() == 3);
        AppRunner.settle(100);
        // Row 0 is picked with its select control and row 2 with its image, one of each way to
        // pick.
        DeviceMedia.clickInRow(select.imgListView, 0, R.id.select);
        DeviceMedia.clickInRow(select.imgListView, 2, R.id.iv_view);
        // The title counts the selection: two picks, two in the title.
        assertEquals("已选择2张", select.titleText.getText().toString());
        openClickGate();
        select.submitData.performClick();
        AppRunner.settleUntil(10000, select::isFinishing);

        // The picker's result is passed to the page by hand, as the framework would on return.
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        String script = DeviceMedia.lastLoaded(page.diyContent);
        assertTrue(script, script.startsWith("javascript:getPhotos('"));
        // Strips the "javascript:getPhotos('" prefix and the closing "')" (2 characters), leaving
        // the JSON array.
        JSONArray photos = new JSONArray(script.substring("javascript:getPhotos('".length(), script.length() - 2));
        assertEquals(2, photos.length());
        for (int i = 0; i < 2; i++) {
            String path = photos.getJSONObject(i).getString("path");
            // Each entry's path and url hold the same address.
            assertEquals(photos.getJSONObject(i).getString("url"), path);
            // The uploaded file must be reachable at that address.
            assertEquals(200, ((HttpURLConnection) new URL(path).openConnection()).getResponseCode());
        }
    }
}
