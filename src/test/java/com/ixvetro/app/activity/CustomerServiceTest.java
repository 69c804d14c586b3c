/*
 * Checks that two routes to customer service start DIYActivity with the same chat address in its
 * "url" extra: the page bridge of the user-center tab calling goCustomerService, and a
 * MainActivity launch that carries a service push extra. The intent from the push route is then
 * used to build the chat page with no login, and the test checks that its web view loaded that
 * address. Each route's start is read with getNextStartedActivity, which consumes it, so each read
 * sees only the intent the route just started.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.fragment.UserCenterFragment;
import com.ixvetro.app.fragment.WebTabsTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Customer service: the user tab's bridge call and the push that MainActivity reads open the chat page. */
public class CustomerServiceTest extends AppTestBase {

    /**
     * Both routes must pass exactly this address; it is compared verbatim, so it has to match what
     * the app sends.
     */
    private static final String CHAT = "http://q.url.cn/aba6kP?_type=wpa&qidian=true";

    @Test
    public void theUserTabAndTheServicePushOpenTheChatPage() throws Exception {
        // The settle gives the launch time to set up its tabs before the switch to index 4 brings
        // up the user-center tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRunner.settle(300);
        main.changeByIndex(4);
        AppRunner.settle(200);
        // The loop keeps the last UserCenterFragment the manager holds; if none is found, tab
        // stays null and the field read below throws.
        UserCenterFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterFragment) {
                tab = (UserCenterFragment) f;
            }
        }
        // mWeb is private, so it is read by reflection; renaming that field in UserCenterFragment
        // makes getDeclaredField throw NoSuchFieldException here.
        java.lang.reflect.Field web = UserCenterFragment.class.getDeclaredField("mWeb");
        web.setAccessible(true);
        // Calls goCustomerService on the tab's web view through WebTabsTest.js, as the page's
        // script would.
        WebTabsTest.js((com.tencent.smtt.sdk.WebView) web.get(tab), "goCustomerService");
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DIYActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(CHAT, chat.getStringExtra("url"));

        // The key is the push extra that MainActivity reads; only its presence is checked here,
        // not the message text.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN", "新消息");
        Robolectric.buildActivity(MainActivity.class, push).setup();
        // The settle lets the new activity act on the push before its started intent is read.
        AppRunner.settle(300);
        chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DIYActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(CHAT, chat.getStringExtra("url"));

        // logged out, the chat page still opens at its address
        DIYActivity page = Robolectric.buildActivity(DIYActivity.class, chat).setup().get();
        assertEquals(CHAT, WebPagesTest.web(page).getLastLoadedUrl());
    }
}
