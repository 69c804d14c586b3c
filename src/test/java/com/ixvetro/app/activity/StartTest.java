/*
 * Tests of the start-up path and the main screen's tab bar. The splash test polls until the splash
 * starts another activity and expects MainActivity and a filled region table. It then builds
 * MainActivity from that intent and checks that HomeFragment is the tab shown. The second test
 * switches to the category tab and, while logged out, clicks the cart tab, expecting LoginActivity
 * to start while the category tab stays shown. shownTab finds which tab fragment is visible.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.fragment.CategoryFragment;
import com.ixvetro.app.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    /**
     * Returns the first added, non-hidden fragment in the manager's order, or null if there is
     * none; if several were visible, the first one would win.
     */
    private static Fragment shownTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void splashCountsDownIntoMainShowingHomeAndFillsTheRegionTable() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // peek leaves the intent queued so that getNextStartedActivity on the next line can take
        // it; the splash countdown is given up to 15000 ms.
        AppRunner.settleUntil(15000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(CNiaoApplication.getDaoInstant().getRegionDao().count() > 0);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppRunner.settle(300);
        assertTrue(shownTab(main) instanceof HomeFragment);
    }

    @Test
    public void tabsSwitchAndTheCartTabAsksForLoginWhenLoggedOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRunner.settle(300);
        assertTrue(main.mCategoryTab.performClick());
        AppRunner.settle(300);
        assertTrue(shownTab(main) instanceof CategoryFragment);

        assertFalse(CNiaoApplication.getInstance().isLogin());
        openClickGate();
        assertTrue(main.mShopcartTab.performClick());
        AppRunner.settle(300);
        // shadowOf(main) reads the activities started from this activity rather than from the
        // whole application.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A refused switch must leave the previous tab shown, not the cart.
        assertTrue(shownTab(main) instanceof CategoryFragment);
    }
}
