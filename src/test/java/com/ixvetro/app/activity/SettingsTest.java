/*
 * Robolectric tests for two settings screens, covering their logout path and their cache size
 * readout. The first test registers and logs in an account and reaches SystemSettingActivity
 * through the user-centre bridge's goSafe call. It waits for the bound phone to show, confirms
 * logout and checks that the application holds no user, login or token. The second writes files
 * into a cache folder, checks the size shown before and after clearing, then confirms logout and
 * expects MainActivity to open on index 4. Both answer the popup through confirmLogout.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class SettingsTest extends AppTestBase {

    /** Answers the logout popup the screen shows: its question, then the confirm button. */
    private static String confirmLogout() {
        // The shadow application records every popup shown, so this must run right after the click
        // that shows the logout popup, or an older popup would be read.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        String question = ((TextView) popup.getContentView().findViewById(R.id.exit_content)).getText().toString();
        // The question text is read before the click, because confirming may dismiss the popup and
        // tear its content down.
        popup.getContentView().findViewById(R.id.confirm).performClick();
        // Lets the work posted by the confirm click run before the caller asserts on the screen
        // and the user state.
        AppRunner.settle(100);
        return question;
    }

    @Test
    public void goSafeOpensSettingsWithTheBoundPhoneAndLogoutClearsTheUserForEveryVersion() {
        String phone = Accounts.register("secret1");
        Accounts.logIn(phone, "secret1");
        // The controller is kept, not only the activity, so the main screen can be paused, stopped
        // and destroyed at the end.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppRunner.settle(300);
        // Calls goSafe on the user-centre tab's bridge object, as its page would, and then reads
        // the intent the app started from the shadow application.
        Accounts.call(Accounts.bridge(Accounts.openUserCenter(main.get()).getView()), "goSafe");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SystemSettingActivity.class.getName(), intent.getComponent().getClassName());
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class, intent).setup().get();
        // The phone is filled in after an asynchronous load, so the test polls for up to 10000 ms
        // until the shown text equals the registered phone.
        AppRunner.settleUntil(10000, () -> phone.equals(settings.mobileText.getText().toString()));

        settings.mineOut.performClick();
        assertEquals("您是否要退出登录？", confirmLogout());
        assertTrue(settings.isFinishing());
        CNiaoApplication app = CNiaoApplication.getInstance();
        assertNull(app.getUser_2());
        assertNull(app.getUserDetailInfo());
        assertNull(app.getUserInfo());
        assertFalse(app.isLogin());
        assertTrue(TextUtils.isEmpty(app.getToken()));
        // Shuts the main screen down so its lifecycle does not reach into the next test.
        main.pause().stop().destroy();
    }

    @Test
    public void settingsShowsAndClearsItsCacheFolderAndItsLogoutReturnsToTheUserCentre() throws IOException {
        // The nested "old" folder checks that the size and the clearing both reach files below the
        // first level.
        File make = new File(Environment.getExternalStorageDirectory(), "sjky/make");
        new File(make, "old").mkdirs();
        // 2048 bytes here plus 1024 in the nested file make 3072 bytes, which the screen must show
        // as "3KB".
        Files.write(new File(make, "a.jpg").toPath(), new byte[2048]);
        Files.write(new File(make, "old/b.jpg").toPath(), new byte[1024]);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
        assertEquals("3KB", settings.cache_info.getText().toString());
        // performClick returns true only when a click listener is set, so this assertion also
        // proves the clear row is wired.
        assertTrue(settings.clear_cache.performClick());
        assertEquals("0KB", settings.cache_info.getText().toString());
        assertFalse(new File(make, "old/b.jpg").exists());

        settings.mineOut.performClick();
        assertEquals("您是否要退出登录？", confirmLogout());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is absent, so 4 proves the logout asked
        // MainActivity for that tab; WebTabsTest shows the user-centre tab at index 4.
        assertEquals(4, next.getIntExtra("index", 0));
        assertTrue(settings.isFinishing());
    }
}
