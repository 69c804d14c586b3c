/*
 * Tests of the main screen's four web tabs and the bridge their pages call. logIn signs the seeded
 * account in through LoginActivity. web, js and page drive the SDK WebView through the shadow of
 * its inner platform WebView: they read its last URL, call methods on the object registered as
 * "AndroidWebView", and replay a page load on the clients the screen installed. The tests check
 * each tab's address, the cookies, the user script sent after loading and the pull refresh. They
 * also check the bridge calls from pages of the shop's site and of other sites, the file chooser,
 * and the user tab's login round trip.
 */
package com.ixvetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.activity.ContentActivity;
import com.ixvetro.app.activity.DIYActivity;
import com.ixvetro.app.activity.LoginActivity;
import com.ixvetro.app.activity.MainActivity;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.activity.SystemSettingActivity;
import com.ixvetro.app.activity.AddressListActivity;
import com.ixvetro.app.activity.CouponsActivity;
import com.ixvetro.app.activity.PrintGoodsSelectDetailActivity;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.bean.WebViewBean;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.List;

/** The four web tabs: their pages, cookies, the injected user, pull-to-refresh and their JS bridge. */
public class WebTabsTest extends AppTestBase {

    /** Logs the seeded account in through the login screen and the stand-in server. */
    static void logIn() {
        // Fills the seeded phone and password, submits, and polls up to 10000 ms until the
        // application reports a login. It then clears the started activities, so that launches
        // made by the login screen are not read by later checks.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_submit).performClick();
        AppRunner.settleUntil(10000, () -> CNiaoApplication.getInstance().isLogin());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    public static ShadowWebView web(com.tencent.smtt.sdk.WebView x5) {
        // Casts the SDK WebView's inner view to the platform WebView; if the inner view is of
        // another type, this throws ClassCastException.
        return shadowOf((android.webkit.WebView) x5.getView());
    }

    /** Plays the page: calls a method of the object the screen registered as "AndroidWebView". */
    public static Object js(com.tencent.smtt.sdk.WebView x5, String name, Object... args) throws Exception {
        // Matches on name and argument count only and takes the first declared match; parameter
        // types are not checked, so args must fit them or invoke throws. Inherited methods are not
        // searched. The settle afterwards lets work the call posted, such as starting activities
        // or switching tabs, run before the caller asserts.
        Object bridge = web(x5).getJavascriptInterface("AndroidWebView");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                Object result = m.invoke(bridge, args);
                AppRunner.settle(100);
                return result;
            }
        }
        throw new AssertionError("no bridge method " + name);
    }

    /** Plays the web engine loading a page: the screen's client hears it start and finish. */
    public static void page(com.tencent.smtt.sdk.WebView x5, String url) {
        // Replays a load in engine order: the page starts, progress reaches 100, then the page
        // finishes. The loaded URL is what the bridge later compares against, and the finish is
        // when a tab sends its user script.
        android.webkit.WebView inner = (android.webkit.WebView) x5.getView();
        web(x5).getWebViewClient().onPageStarted(inner, url, null);
        web(x5).getWebChromeClient().onProgressChanged(inner, 100);
        web(x5).getWebViewClient().onPageFinished(inner, url);
        AppRunner.settle(100);
    }

    /**
     * Returns the first added, non-hidden fragment, or null if there is none.
     */
    static Fragment shownTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    static String nextStarted() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returns null when nothing was started, so a test can assert that a call opened nothing.
        return i == null ? null : i.getComponent().getClassName();
    }

    static com.tencent.smtt.sdk.WebView tabWeb(Fragment f) {
        // Anything that is not a home, category or discover fragment is cast to
        // UserCenterFragment; a cart fragment passed here throws ClassCastException.
        return f instanceof HomeFragment ? ((HomeFragment) f).mWeb
                : f instanceof CategoryFragment ? ((CategoryFragment) f).mWeb
                : f instanceof DiscoverFragment ? ((DiscoverFragment) f).mWeb : ((UserCenterFragment) f).mWeb;
    }

    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void tabsLoadTheirPagesWithTheAccountsCookiesAndUserAndRefreshOnPull() throws Exception {
        logIn();
        User user = CNiaoApplication.getInstance().getUser_2();
        // The expected script passes token, id, userID, password and avatar. The Java literal
        // yields 12\'3456, so the quote in the password set below is escaped and does not end the
        // JavaScript string.
        String inject = "javascript:saveAppLocalstore('" + user.getToken() + "','" + user.getId() + "','"
                + user.getUserID() + "','12\\'3456','" + user.getMemberAvatar() + "')";
        // The session cookies are taken right after login, before any tab loads, to check later
        // that each tab's page receives them.
        String session = CNiaoApplication.getInstance().getAllCookie();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRunner.settle(300);
        // a password with a quote reaches the page whole
        user = CNiaoApplication.getInstance().getUser_2();
        user.setPassword("12'3456");
        // Stores the changed user so the tabs read the password with the quote when they build the
        // script.
        CNiaoApplication.getInstance().putOnlyUser(user);
        // Index 3 is left out; tabWeb handles only these four fragment kinds.
        int[] tabs = {0, 1, 2, 4};
        String[] pages = {"http://www.printshop.example/wxshop/app/index.html?from=app",
                "http://www.shop.example/wxshop/app/category.html?from=app",
                "http://www.shop.example/wxshop/app/discover.html?from=app",
                "http://www.shop.example/wxshop/app/user_center.html?from=app"};
        for (int i = 0; i < 4; i++) {
            main.changeByIndex(tabs[i]);
            AppRunner.settle(200);
            Fragment f = shownTab(main);
            com.tencent.smtt.sdk.WebView x5 = tabWeb(f);
            // The fragment's private url field must hold the tab's address, which is also the
            // first URL its WebView loads.
            assertEquals(pages[i], field(f, "url"));
            // the tab loads its page, and gives it the user once it has loaded
            assertEquals(pages[i], web(x5).getLastLoadedUrl());

            page(x5, pages[i]);
            // After the load finishes, the last URL loaded is the user script rather than the
            // page.
            assertEquals(inject, web(x5).getLastLoadedUrl());
            assertTrue(android.webkit.CookieManager.getInstance().getCookie(pages[i]).contains(session));
            js(x5, "setCookie");
            List<WebViewBean> kept = CNiaoApplication.getDaoInstant().getWebViewBeanDao().loadAll();
            // setCookie adds a WebViewBean row; the newest row must carry the host of the tab's
            // page.
            assertEquals(new java.net.URL(pages[i]).getHost(), kept.get(kept.size() - 1).getHostStr());

            // the pull: the layout hands it to the handler the tab set
            PtrFrameLayout frame = (PtrFrameLayout) field(f, "refreshLayout");
            // PtrFrameLayout keeps its handler in the private field mPtrHandler; calling
            // onRefreshBegin directly stands for the pull, and the tab must reload its WebView.
            java.lang.reflect.Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
            handler.setAccessible(true);
            ((PtrHandler) handler.get(frame)).onRefreshBegin(frame);
            assertTrue(web(x5).getReloadInvocations() > 0);

            // a page of another site reached in the tab gets no token or user, can't log out and opens nothing
            page(x5, "http://other.example/page.html");
            assertNull(js(x5, "getToken"));
            assertNull(js(x5, "getUser"));
            assertEquals(false, js(x5, "goLogout"));
            js(x5, "goNext", "http://other.example/next.html");
            js(x5, "goStatic", "http://other.example/static.html");
            assertNull(nextStarted());
            assertTrue(CNiaoApplication.getInstance().isLogin());
        }

        // a new start with an empty cookie jar: the tabs give the page the cookies kept in WebViewBean
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        AppRunner.settle(300);
        // The cookie jar was emptied, so finding the session cookie again proves it came from the
        // kept WebViewBean rows.
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(pages[0]).contains(session));
    }

    @Test
    public void homeBridgeMethodsDoWhatTheySay() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRunner.settle(300);
        com.tencent.smtt.sdk.WebView x5 = tabWeb(shownTab(main));
        assertEquals(CNiaoApplication.getInstance().getToken(), js(x5, "getToken"));
        // getUser returns JSON that contains the logged-in userID.
        assertTrue(((String) js(x5, "getUser")).contains("\"userID\":\"13800000000\""));

        String detail = "http://www.shop.example/wxshop/app/plist-details.html?proid=1&y=0";
        js(x5, "goNext", detail);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(detail, next.getStringExtra("url"));
        // goStatic opens DIYActivity, while goNext opened ContentActivity with the given URL as
        // its "url" extra.
        js(x5, "goStatic", "http://www.print-service.example/tms/xieyi/policy.html");
        Intent stat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DIYActivity.class.getName(), stat.getComponent().getClassName());
        // the opened pages answer their own site, and not a page of another site reached from them
        DIYActivity page = Robolectric.buildActivity(DIYActivity.class, stat).setup().get();
        com.tencent.smtt.sdk.WebView inPage = (com.tencent.smtt.sdk.WebView) field(page, "diyContent");
        page(inPage, stat.getStringExtra("url"));
        assertEquals(CNiaoApplication.getInstance().getToken(), js(inPage, "getToken"));
        page(inPage, "http://other.example/page.html");
        assertNull(js(inPage, "getToken"));
        assertNull(js(inPage, "getUser"));
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, next).setup().get();
        inPage = (com.tencent.smtt.sdk.WebView) field(content, "diyContent");
        page(inPage, "http://other.example/page.html");
        // From a page of another site, goLogout answers false and leaves the user logged in.
        assertEquals(false, js(inPage, "goLogout"));
        assertTrue(CNiaoApplication.getInstance().isLogin());
        // Each pair names a bridge method and the activity it must start; the method name is used
        // as the failure message.
        Object[][] opens = {{"goCoupon", CouponsActivity.class}, {"goAddress", AddressListActivity.class},
                {"goSafe", SystemSettingActivity.class}, {"goPrint", PrintGoodsSelectDetailActivity.class},
                {"goLogin", LoginActivity.class}};
        for (Object[] open : opens) {
            js(x5, (String) open[0]);
            assertEquals(open[0].toString(), ((Class<?>) open[1]).getName(), nextStarted());
        }

        js(x5, "goCategory");
        assertTrue(shownTab(main) instanceof CategoryFragment);
        js(x5, "goShopCart");
        assertTrue(shownTab(main) instanceof ShopCartFragment);
        js(x5, "goHome");
        assertTrue(shownTab(main) instanceof HomeFragment);
        // From the shop's own page, goLogout answers true, logs the user out and leaves the
        // user-centre tab shown.
        assertEquals(true, js(x5, "goLogout"));
        assertFalse(CNiaoApplication.getInstance().isLogin());
        assertTrue(shownTab(main) instanceof UserCenterFragment);
    }

    @Test
    public void aFileChosenForThePageReachesThePage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRunner.settle(300);
        com.tencent.smtt.sdk.WebView x5 = tabWeb(shownTab(main));
        // A one-element array, so that the callback lambda can hand the chosen files back to the
        // test.
        android.net.Uri[][] got = new android.net.Uri[1][];
        web(x5).getWebChromeClient().onShowFileChooser((android.webkit.WebView) x5.getView(), files -> got[0] = files, null);
        // The chooser is started for a result from the main screen; receiveResult returns
        // RESULT_OK with a content URI, and the screen must pass that URI to the callback.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        android.net.Uri file = android.net.Uri.parse("content://media/external/images/media/1");
        shadowOf(main).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, got[0][0]);
    }

    @Test
    public void userTabWhileLoggedOutAsksForLoginAndReloadsAfterIt() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        AppRunner.settle(300);
        main.changeByIndex(4);
        AppRunner.settle(200);
        com.tencent.smtt.sdk.WebView x5 = tabWeb(shownTab(main));
        page(x5, "http://www.shop.example/wxshop/app/user_center.html?from=app");
        // Logged out, getUser answers null, and goShopCart opens the login instead of the cart
        // tab.
        assertNull(js(x5, "getUser"));
        js(x5, "goShopCart");
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertTrue(shownTab(main) instanceof UserCenterFragment);
        // backing out of the login comes back to the tab, and not to the login again
        mainScreen.pause().resume();
        assertNull(nextStarted());
        js(x5, "goLogin");
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The login intent carries the asking tab's index, 4, so that logging in can lead back to
        // it.
        assertEquals(4, login.getIntExtra("index", 0));

        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.login_phone)).setText("13800000000");
        ((EditText) screen.findViewById(R.id.login_password)).setText("123456");
        // Loads a blank page first, so the user-centre address found afterwards can only come from
        // a reload after login.
        x5.loadUrl("about:blank");
        screen.findViewById(R.id.login_submit).performClick();
        // Polls until the login screen finishes after the server accepts the account.
        AppRunner.settleUntil(10000, screen::isFinishing);
        assertEquals("http://www.shop.example/wxshop/app/user_center.html?from=app", web(x5).getLastLoadedUrl());
        assertTrue(((String) js(x5, "getUser")).contains("13800000000"));
    }
}
