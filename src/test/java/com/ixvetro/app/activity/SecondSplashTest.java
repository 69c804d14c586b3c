/*
 * Tests what happens after launch: the advert screen counts down into MainActivity and fills the
 * region table, and tapping the advert opens its page instead. The notification prompt that
 * MainActivity shows when notifications are off remembers a cancel and opens the app's settings on
 * OK. Two lighter checks follow: the callback activity is declared and closes at once, and the
 * upgrade screen stays open. The prompt helper builds a fresh MainActivity each time, so prompt
 * state is carried only through stored preferences.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.activity.wxapi.WXEntryActivity;
import com.ixvetro.app.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SecondSplashTest extends AppTestBase {

    @Test
    public void theAdvertSplashCountsDownIntoMainAndFillsTheRegionTable() {
        // Without a tap, the countdown ends in MainActivity.
        AdvActivity adv = Robolectric.buildActivity(AdvActivity.class).setup().get();
        AppRunner.settleUntil(10000, () -> shadowOf(adv).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(adv).getNextStartedActivity().getComponent().getClassName());
        // Runs the services the screen started, which fill the region table checked below.
        AppRunner.runStartedServices();
        assertTrue(adv.isFinishing());
        assertTrue(CNiaoApplication.getDaoInstant().getRegionDao().count() > 0);
        // The first-run flag is now stored as false; the default of true would show if it were
        // never written.
        assertFalse(PreferencesUtils.getBoolean(adv, "isFirst", true));
    }

    @Test
    public void tappingTheAdvertOpensItsPageInsteadOfMain() {
        AdvActivity adv = Robolectric.buildActivity(AdvActivity.class).setup().get();
        // The advert image gets its click listener only once the advert has loaded.
        AppRunner.settleUntil(1500, () -> shadowOf(adv.advImg).getOnClickListener() != null);
        adv.advImg.performClick();
        Intent page = shadowOf(adv).getNextStartedActivity();
        assertEquals(AdvWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.shop.example/wxshop/app/ad.html?id=11", page.getStringExtra("url"));
        // Waits past the countdown to prove the tap stopped it from opening MainActivity.
        AppRunner.settle(2500);
        assertEquals(null, shadowOf(adv).getNextStartedActivity());
    }

    /**
     * Turns notifications off, starts a new MainActivity, and returns its showing prompt, or null
     * if none is showing.
     */
    private static Dialog notificationPrompt() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The shown-dialog list keeps dialogs from earlier starts, so only a showing one with an
        // OK view counts.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.ok) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void theNotificationPromptRemembersCancelAndOkOpensTheAppsSettings() {
        // The prompt appears because notifications are off and no answer is stored yet.
        Dialog prompt = notificationPrompt();
        prompt.findViewById(R.id.cancel).performClick();
        assertFalse(prompt.isShowing());
        // Cancel stores "N" under "notification_auth".
        assertEquals("N", PreferencesUtils.getString(RuntimeEnvironment.getApplication(), "notification_auth"));
        // With "N" stored, the next start shows no prompt.
        assertEquals(null, notificationPrompt());

        // An empty answer brings the prompt back.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "notification_auth", "");
        prompt = notificationPrompt();
        prompt.findViewById(R.id.ok).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // OK opens the system's app-details settings for this app's package.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.ixvetro.app.activity", settings.getDataString());
    }

    @Test
    public void theWeChatCallbackIsRegisteredAndTheUpgradeScreenOpens() {
        Intent wx = new Intent().setClassName(RuntimeEnvironment.getApplication(), WXEntryActivity.class.getName());
        // The callback activity must be declared, or the platform could not start it.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(wx, 0));
        // The callback activity finishes as soon as it is created.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get().isFinishing());
        // The upgrade screen, by contrast, stays open after setup.
        assertFalse(Robolectric.buildActivity(UpgradeActivity.class).setup().get().isFinishing());
    }
}
