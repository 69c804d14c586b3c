/*
 * Checks the update flow that MainActivity runs at start. It fetches the update description and
 * compares its build with the installed versionCode, then offers the update in a dialog. Accepting
 * asks for storage permission, downloads the package with a progress dialog and hands a content
 * URI to the installer. The first test lowers versionCode so the served build counts as newer, the
 * second keeps the manifest value and expects nothing, and the third calls onUpdate directly with
 * a model it builds itself.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.client.model.FirLatestModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.zip.ZipInputStream;

public class AppUpdateTest extends AppTestBase {

    /**
     * Reads the served description so the test can confirm which build is offered before relying
     * on it.
     */
    private static String updateXml() throws Exception {
        try (InputStream in = new java.net.URL("http://www.app-update.example/tms/app_update.xml").openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /**
     * Edits the installed package's versionCode in Robolectric's package manager; it has to run
     * before MainActivity is built.
     */
    private static void versionCode(int code) {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionCode = code;
    }

    @Test
    public void aNewerBuildIsOfferedDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        String xml = updateXml();
        assertTrue(xml, xml.contains("<build>1</build>"));
        versionCode(0); // an older app than the served build
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for an appcompat AlertDialog specifically; any other dialog type would not end the
        // wait.
        AppRunner.settleUntil(10000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // an isUpdate other than "0" makes the update forced: no cancel button, no way out
        assertFalse(shadowOf(offer).isCancelable());
        assertFalse(offer.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle(50);

        // Accepting first asks for write access, and the test answers the request by hand through
        // onRequestPermissionsResult.
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ask.requestedPermissions[0]);
        // Consumes one queued start, so the later peek sees only what the download starts.
        shadowOf(main).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // The download counts as done when the installer start appears.
        AppRunner.settleUntil(10000, () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over as a content URI with a read grant, so the installer can open
        // a file in the app's private folder.
        assertEquals("content://com.ixvetro.app.activity.fileProvider/download/app-release.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        // The saved file is a zip whose first entry names build 1, showing that the served package
        // landed in the downloads folder.
        try (ZipInputStream apk = new ZipInputStream(new java.io.FileInputStream(
                new java.io.File(main.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "app-release.apk")))) {
            assertEquals("META-INF/UPDATE.txt", apk.getNextEntry().getName());
            assertTrue(new String(apk.readAllBytes(), "UTF-8").contains("build 1"));
        }
    }

    @Test
    public void anUpdateThatIsNotNewerThanTheAppShowsNothing() {
        // the app (manifest versionCode 1) already carries the served build
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the app three seconds to make any offer, then expects no dialog and no started
        // activity.
        AppRunner.settle(3000);
        Dialog shown = ShadowDialog.getLatestDialog();
        // The message names the class of any dialog that did appear.
        assertNull(shown == null ? null : shown.getClass().getName(), shown);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anOfferMarkedNotForcedShowsItsChangelogAndCanBeDeclined() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Built by hand instead of fetched; isUpdate "0" marks the offer as optional.
        FirLatestModel model = new FirLatestModel();
        model.changelog = "修复了若干问题";
        model.isUpdate = "0";
        main.onUpdate(model);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(offer).isCancelable());
        assertEquals("修复了若干问题", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRunner.settle(50);
        assertFalse(offer.isShowing());
        // Declining never reaches the permission request.
        assertNull(shadowOf(main).getLastRequestedPermission());
    }
}
