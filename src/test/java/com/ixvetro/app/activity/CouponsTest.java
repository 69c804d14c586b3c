/*
 * Covers the coupons screen in its two modes. Opened from the web bridge's goCoupon, it only lists
 * the seeded account's coupons. Opened with from=orderSet, as the order confirmation does, it
 * shows code entry and returns the choice as an activity result. Results are then handed to
 * OrderConfirmActivity by hand, and the order either shows the server's refusal toast or lowers
 * its real price.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.contants.HttpContants;
import com.ixvetro.app.model.Coupons;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Coupons: the account's coupons (JS goCoupon or the order), a pick or a typed code for the order, and its check. */
public class CouponsTest extends AppTestBase {

    /**
     * Waits until the screen shows its empty layout or fills the list, since an account may have
     * no coupons, then settles so rows are drawn.
     */
    private static CouponsActivity open(Intent intent) {
        CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class, intent).setup().get();
        AppRunner.settleUntil(5000, () -> coupons.emptyLayout.getVisibility() == View.VISIBLE
                || coupons.coupons_listview.getAdapter().getCount() > 0);
        AppRunner.settle(100);
        return coupons;
    }

    /**
     * Types a code and submits it; the screen returns its result on submit.
     */
    private static void typeCode(CouponsActivity coupons, String code) {
        coupons.cpnFix.setText(code);
        coupons.submitCoupon.performClick();
        AppRunner.settle(100);
    }

    /**
     * Parses the number after the ￥ sign; for example "Total ￥ 88.00" gives 88.0.
     */
    private static double realPrice(OrderConfirmActivity confirm) {
        String text = confirm.orderRealPrice.getText().toString();
        return Double.parseDouble(text.substring(text.indexOf('￥') + 1).trim());
    }

    @Test
    public void goCouponListsTheAccountsCouponsAndAPickOrATypedCodeGoesBackToTheOrder() throws Exception {
        AddressTest.logIn(Accounts.SEEDED_PHONE, Accounts.SEEDED_PASSWORD);
        ContentActivity page = Robolectric.buildActivity(ContentActivity.class,
                new Intent().putExtra("url", HttpContants.BASE_URL + "app/index.html")).setup().get();
        AppRunner.settle(200);
        Object bridge = shadowOf((android.webkit.WebView) page.diyContent.getView()).getJavascriptInterface("AndroidWebView");
        bridge.getClass().getMethod("goCoupon").invoke(bridge);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CouponsActivity.class.getName(), started.getComponent().getClassName());

        // only the unused coupons in date: not the used one, not the expired one
        CouponsActivity mine = open(started);
        // Without from=orderSet the code entry stays hidden.
        assertEquals(View.GONE, mine.couponLayout.getVisibility());
        ListView list = mine.coupons_listview;
        assertEquals(2, list.getAdapter().getCount());
        // Builds row 0's view from the adapter directly rather than reading the list's children.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("新人券 满 50 减 10", ((TextView) first.findViewById(R.id.coupons_name)).getText().toString());
        assertEquals("2024.01.01-2030.12.31", ((TextView) first.findViewById(R.id.coupons_time)).getText().toString());

        // from the order (from=orderSet): a tapped coupon goes back as "coupon"
        CouponsActivity forOrder = open(new Intent().putExtra("from", "orderSet"));
        assertEquals(View.VISIBLE, forOrder.couponLayout.getVisibility());
        // Position 1 picks the second coupon, which comes back whole in the coupon extra with
        // action 0.
        forOrder.coupons_listview.performItemClick(null, 1, 1);
        assertTrue(forOrder.isFinishing());
        assertEquals(1, shadowOf(forOrder).getResultCode());
        Intent back = shadowOf(forOrder).getResultIntent();
        assertEquals(0, back.getIntExtra("action", 0));
        assertEquals("FREE5-2Q9W", ((Coupons) back.getSerializableExtra("coupon")).getCpnsprefix());

        // a typed code of the list goes back as that coupon; another goes back as the code, action 1
        CouponsActivity typedOwn = open(new Intent().putExtra("from", "orderSet"));
        // A typed code that matches a listed coupon returns that coupon object rather than a bare
        // code.
        typeCode(typedOwn, "NEW10-8F3K");
        assertEquals("NEW10-8F3K", ((Coupons) shadowOf(typedOwn).getResultIntent().getSerializableExtra("coupon")).getCpnsprefix());
        CouponsActivity typedOther = open(new Intent().putExtra("from", "orderSet"));
        typeCode(typedOther, "SHARE5-6C4V");
        back = shadowOf(typedOther).getResultIntent();
        // An unlisted code comes back with action 1 and the text under cpnsprefix; the order then
        // checks it with the server, as the next test shows.
        assertEquals(1, back.getIntExtra("action", 0));
        assertEquals("SHARE5-6C4V", back.getStringExtra("cpnsprefix"));
    }

    @Test
    public void aTypedCodeIsRefusedOrAcceptedByTheOrder() throws Exception {
        // A fresh account has no coupons, so the screen shows its empty layout and only typed
        // codes apply.
        String phone = AddressTest.newAccount();
        AddressTest.logIn(phone, AddressTest.PASSWORD);
        User u = CNiaoApplication.getInstance().getUser_2();
        AddressTest.addToCart(phone);
        // The confirmation needs an address, so one is added directly on the server.
        RetrofitClient.getAppService().updateAddress(u.getUserID(), u.getPassword(), "add", "{\"deliveryMan\":\"赵六\","
                + "\"mobilePhone\":\"13900000002\",\"provinceName\":\"北京市\",\"cityName\":\"北京市\",\"countyName\":\"东城区\","
                + "\"address\":\"长安街 1 号\"}", null, "2").blockingFirst();

        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
                new Intent().putExtra("index", 3)).setup().get();
        // The footer holds the coupon row and the real price; the price is read once the footer
        // exists.
        AppRunner.settleUntil(5000, () -> AddressTest.orderPart(confirm, "mFooterView") != null);
        double before = realPrice(confirm);

        AddressTest.orderPart(confirm, "mFooterView").findViewById(R.id.coupon_layout).performClick();
        Intent started = shadowOf(confirm).getNextStartedActivityForResult().intent;
        assertEquals(CouponsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("orderSet", started.getStringExtra("from"));
        CouponsActivity coupons = open(started);
        assertEquals(View.VISIBLE, coupons.emptyLayout.getVisibility());
        typeCode(coupons, "NOPE-0000");
        shadowOf(confirm).receiveResult(started, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // An unknown code ends in the server's error toast and leaves the price unchanged.
        AppRunner.settleUntil(5000, () -> "错误信息：优惠券不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, realPrice(confirm), 0.001);

        AddressTest.orderPart(confirm, "mFooterView").findViewById(R.id.coupon_layout).performClick();
        started = shadowOf(confirm).getNextStartedActivityForResult().intent;
        coupons = open(started);
        typeCode(coupons, "SHARE5-6C4V");
        shadowOf(confirm).receiveResult(started, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // An accepted code lowers the real price by 5, for example from 88.00 to 83.00, and the
        // footer then shows the code.
        AppRunner.settleUntil(5000, () -> Math.abs(realPrice(confirm) - (before - 5)) < 0.001);
        assertEquals("SHARE5-6C4V", ((TextView) AddressTest.orderPart(confirm, "mFooterView").findViewById(R.id.coupon_code)).getText().toString());
    }
}
