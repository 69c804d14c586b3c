/*
 * Tests for the web sub-pages: the advert pages opened from the splash, ContentActivity and
 * DIYActivity. The helpers reach each screen's private diyContent WebView and progressView by
 * reflection. They take the shadow of its inner platform view, call its bridge methods through
 * WebTabsTest.js and play progress reports on its chrome client. The first test taps the splash
 * advert, follows goNext to the advert content page and checks its toast and close calls, then
 * goBack to home. The second checks the address, goDiy and login paths of ContentActivity and the
 * loading, title and back calls of DIYActivity.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.fragment.WebTabsTest;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

/** The web sub-pages: the advert pages from the splash, ContentActivity and DIYActivity, their bridge and progress bar. */
public class WebPagesTest extends AppTestBase {

    /**
     * getDeclaredField looks only at the object's own runtime class, not its superclasses, and
     * throws NoSuchFieldException if the field is absent.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static WebView view(Object screen) throws Exception {
        // Every screen tested here is expected to keep its WebView in a field named diyContent.
        return (WebView) field(screen, "diyContent");
    }

    static ShadowWebView web(Object screen) throws Exception {
        return WebTabsTest.web(view(screen));
    }

    static Object js(Object screen, String name, Object... args) throws Exception {
        return WebTabsTest.js(view(screen), name, args);
    }

    /** Plays the engine's progress reports on the screen's chrome client; returns the progress bar. */
    static View progress(Object screen, int percent) throws Exception {
        ShadowWebView w = web(screen);
        // Calls the chrome client the screen installed on the inner platform WebView directly, as
        // the engine would on a progress report.
        w.getWebChromeClient().onProgressChanged((android.webkit.WebView) view(screen).getView(), percent);
        return (View) field(screen, "progressView");
    }

    /**
     * Takes the next started intent off the queue, so successive calls return launches in start
     * order, and null once the queue is empty.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void splashAdvertTapOpensTheAdvertPageAndItsPagesWithBridgeAndProgress() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View advert = splash.findViewById(R.id.adv_img);
        // The advert image gets its click listener only once the advert has loaded, so the test
        // polls for up to 10000 ms.
        AppRunner.settleUntil(10000, advert::hasOnClickListeners);
        advert.performClick();
        Intent open = next();
        assertEquals(AdvWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://www.shop.example/wxshop/app/ad.html?id=11", open.getStringExtra("url"));
        // Tapping the advert finishes the splash as well as opening the advert page.
        assertTrue(splash.isFinishing());

        AdvWebViewActivity adv = Robolectric.buildActivity(AdvWebViewActivity.class, open).setup().get();
        assertEquals("http://www.shop.example/wxshop/app/ad.html?id=11", web(adv).getLastLoadedUrl());
        View bar = progress(adv, 40);
        // mProgress is read from the bar by reflection: a report of 40 is stored as given and
        // keeps the bar visible, while 100 hides it.
        assertEquals(40, field(bar, "mProgress"));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, progress(adv, 100).getVisibility());

        // Reports the advert page as loaded before the bridge is called; WebTabsTest shows the
        // bridge answering differently once a page of another site is loaded.
        com.ixvetro.app.fragment.WebTabsTest.page(view(adv), "http://www.shop.example/wxshop/app/ad.html?id=11");
        js(adv, "goNext", "http://www.shop.example/wxshop/app/plist-details.html?proid=2&y=0");
        // next() takes the intent that goNext started.
        AdvWebViewContentActivity page = Robolectric.buildActivity(AdvWebViewContentActivity.class, next()).setup().get();
        assertEquals("http://www.shop.example/wxshop/app/plist-details.html?proid=2&y=0", web(page).getLastLoadedUrl());
        js(page, "showToast", "已加入");
        assertEquals("已加入", ShadowToast.getTextOfLatestToast());
        js(page, "closeBack");
        assertTrue(page.isFinishing());

        // nothing to go back to in the advert page: back leads home
        js(adv, "goBack");
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(adv.isFinishing());
    }

    @Test
    public void contentAndStaticPagesLoadTheirAddressAndAnswerTheirBridge() throws Exception {
        String detail = "http://www.shop.example/wxshop/app/plist-details.html?proid=1&y=0";
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class).putExtra("url", detail).putExtra("index", 4))
                .setup().get();
        assertEquals(detail, web(content).getLastLoadedUrl());
        assertEquals(View.GONE, progress(content, 100).getVisibility());
        // the page asks for a design of template 801 with 2 in stock: the stand-in says it needs 4 photos
        js(content, "goDiy", "801", "2", "1001", "2001");
        // The photo count is looked up asynchronously before the picker opens; peek keeps the
        // intent for next() to take.
        AppRunner.settleUntil(10000, () -> shadowOf(content).peekNextStartedActivity() != null);
        Intent pick = next();
        assertEquals(ImageAddAndShowActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(4, pick.getIntExtra("photoNum", 0));
        // getStockNum returns the stock of 2 that was passed to goDiy.
        assertEquals(2, js(content, "getStockNum"));
        // no photo count for an unknown template: the design opens for the user, and without one the login does
        js(content, "goDiy", "999", "1", "1001", "2001");
        AppRunner.settleUntil(10000, () -> shadowOf(content).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // goUserCenter finishes the content page.
        js(content, "goUserCenter");
        assertTrue(content.isFinishing());

        String terms = "http://www.print-service.example/tms/xieyi/helpdetail.html";
        DIYActivity page = Robolectric.buildActivity(DIYActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DIYActivity.class).putExtra("url", terms)).setup().get();
        assertEquals(terms, web(page).getLastLoadedUrl());
        assertEquals("", js(page, "onLoad"));
        // The page title reported to the chrome client becomes the toolbar title.
        web(page).getWebChromeClient().onReceivedTitle((android.webkit.WebView) view(page).getView(), "服务条款");
        assertEquals("服务条款", ((com.ixvetro.app.widget.CNiaoToolBar) field(page, "cNiaoToolBar")).getTitle().toString());
        js(page, "goBack");
        assertTrue(page.isFinishing());
    }
}
