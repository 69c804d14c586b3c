/*
 * Checks the coupon list screen and the about screens against server data. openAbout patches the
 * package's versionCode before building AboutActivity, so the update check compares against a
 * chosen build number. The version row then either toasts that the app is current or shows an
 * update dialog. The details test walks three rows, each opening a web view whose loaded HTML must
 * contain a given text.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.model.Coupons;
import com.ixvetro.app.utils.ToastUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The earlier native order coupons list and the about screens (texts from the stand-in, update check). */
public class MidCouponsAboutTest extends AppTestBase {

    @Test
    public void listsTheAccountsCouponsAndReturnsThePickedOneAsCpn() {
        Accounts.logIn(Accounts.SEEDED_PHONE, Accounts.SEEDED_PASSWORD);
        OrderCouponsActivity coupons = Robolectric.buildActivity(OrderCouponsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderCouponsActivity.class)).setup().get();
        ListView list = coupons.coupons_listview;
        AppRunner.settleUntil(10000, () -> list.getAdapter() != null);
        // The seeded account has two coupons; the first row shows its name and its validity range.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("新人券 满 50 减 10", ((TextView) first.findViewById(R.id.coupons_name)).getText().toString());
        assertEquals("有效期：2024/01/01至2030/12/31", ((TextView) first.findViewById(R.id.coupons_time)).getText().toString());

        // Tapping position 1 returns the second coupon under the extra "cpn" with result code 1
        // and finishes the list.
        list.performItemClick(null, 1, 1);
        assertTrue(coupons.isFinishing());
        assertEquals(1, shadowOf(coupons).getResultCode());
        assertEquals("FREE5-2Q9W", ((Coupons) shadowOf(coupons).getResultIntent().getSerializableExtra("cpn")).getCpnsprefix());
    }

    private static AboutActivity openAbout(int versionCode) {
        // The mutable package info is what the package manager reports, so changing versionCode
        // here is seen by the activity built next.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionCode = versionCode;
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @Test
    public void eachRowOpensItsTextFromTheStandIn() {
        // The update check treats version code 1 as current, as the next test shows.
        AboutActivity about = openAbout(1);
        assertTrue(about.tVersion.getText().length() > 0);
        int[] rows = {R.id.abstracts, R.id.license, R.id.explain};
        String[] titles = {"简介", "软件许可", "隐私政策"};
        String[] texts = {"照片书", "用户协议", "隐私政策"};
        for (int i = 0; i < rows.length; i++) {
            openClickGate();
            about.findViewById(rows[i]).performClick();
            AboutDetailsActivity details = (AboutDetailsActivity) AppRunner.openStarted();
            assertEquals(titles[i], ((TextView) details.findViewById(R.id.tv_toolbar_title)).getText().toString());
            // i is copied because the lambda below may only capture an effectively final variable.
            int row = i;
            // The page text arrives asynchronously, so the test polls the web view's last
            // loadDataWithBaseURL call.
            AppRunner.settleUntil(10000, () -> shadowOf(details.about_details).getLastLoadDataWithBaseURL() != null);
            String page = shadowOf(details.about_details).getLastLoadDataWithBaseURL().data;
            assertTrue(page, page.contains(texts[row]));
        }
    }

    @Test
    public void theUpdateRowSaysLatestOrOffersTheNewerBuild() {
        ToastUtils.reset();
        AboutActivity latest = openAbout(1);
        latest.findViewById(R.id.versions).performClick();
        AppRunner.settleUntil(10000, () -> ShadowToast.getLatestToast() != null);
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

        // With version code 0, the same check finds a newer build and offers it in a dialog.
        AboutActivity older = openAbout(0);
        openClickGate();
        older.findViewById(R.id.versions).performClick();
        // the check shows a progress dialog (an AlertDialog too) first
        AppRunner.settleUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.0", shadowOf(offer).getTitle().toString());
        assertEquals("修复了若干问题，请更新到新版本", shadowOf(offer).getMessage().toString());
    }
}
