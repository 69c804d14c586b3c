/*
 * Exercises the order settlement screen against orders saved in the local database. The tests seed
 * orders, open the screen with their ids, wait for the priced answer, and then change the
 * delivery, coupon or address state. saveOrder and mugs build the input, while open and
 * settleAgain wrap each step in a wait on the shown price or a toast, since pricing answers
 * asynchronously. The tests check the shown prices, the intent started on submit, and whether the
 * local orders are removed.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.Shopper;
import com.ixvetro.app.base.AppContext;
import com.ixvetro.app.db.model.Order;
import com.ixvetro.app.db.model.PrintImageInfo;
import com.ixvetro.app.model.Coupons;
import com.ixvetro.app.utils.ToastUtils;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.UUID;

/** The earlier native checkout (OrderSetActivity) of the orders kept on the phone, as CartFragment opens it. */
public class MidCheckoutTest extends AppTestBase {


    /** A local order as the works screen (a work of goods 1005) or the print picker (print product 3002) saves it. */
    static String saveOrder(long dgid, int type, int num, int prints) {
        // Each call gets a fresh random id, so repeated seeding never collides with orders that
        // other tests left behind.
        Order o = new Order();
        o.setId(UUID.randomUUID().toString());
        o.setDgid(dgid);
        o.setType(type);
        o.setNum(num);
        o.setGoodsname("作品");
        o.setUserId(AppContext.getInstance().getUserDetailId());
        ArrayList<PrintImageInfo> sel = new ArrayList<>();
        // Image ids run from 1 to prints; prints of 0 leaves the list empty.
        for (int i = 0; i < prints; i++) {
            PrintImageInfo p = new PrintImageInfo("/sdcard/p" + i + ".jpg", 1);
            p.setImgId(i + 1);
            sel.add(p);
        }
        o.setSel(sel);
        o.setPrintItemTotal(prints);
        o.setPageNum(prints);
        // Only type 1 orders carry the selected images as JSON; every other type stores an empty
        // JSON array.
        o.setSelectImgs(type == 1 ? new Gson().toJson(sel) : "[]");
        Order.save(o);
        return o.getId();
    }

    /**
     * One order of goods 1005, type 3, quantity 2, with no prints.
     */
    static ArrayList<String> mugs() {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(saveOrder(1005, 3, 2, 0));
        return ids;
    }

    static OrderSetActivity open(ArrayList<String> ids) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSetActivity.class).putExtra("orders", ids);
        OrderSetActivity set = Robolectric.buildActivity(OrderSetActivity.class, intent).setup().get();
        // The layout shows ￥0.00 until the settle answers.
        AppRunner.settleUntil(10000, () -> !set.getString(R.string.price_zero).contentEquals(set.orderFactPrice.getText())
                || "请先添加一个默认地址".equals(ShadowToast.getTextOfLatestToast()));
        return set;
    }

    /** Settles again after the action, until the price shown changes or a toast comes. */
    static void settleAgain(OrderSetActivity set, Runnable action) {
        // The current price is kept so the wait below can tell a fresh answer from the old one.
        String before = set.orderFactPrice.getText().toString();
        // Both toast records are cleared first; otherwise an earlier toast would end the wait at
        // once.
        ToastUtils.reset();
        ShadowToast.reset();
        action.run();
        AppRunner.settleUntil(10000, () -> !set.orderFactPrice.getText().toString().equals(before)
                || ShadowToast.getTextOfLatestToast() != null);
    }

    /** Opens the coupon list as the coupon row does and answers with the coupon, as that list does. */
    static void pickCoupon(OrderSetActivity set, String code) {
        set.orderCodeLayout.performClick();
        // The coupon row must start the list for a result; receiveResult then delivers the coupon
        // with result code 1, as if the list had returned it.
        Intent list = shadowOf(set).getNextStartedActivityForResult().intent;
        assertEquals("orderSet", list.getStringExtra("from"));
        Coupons c = new Coupons();
        c.setCpnsprefix(code);
        shadowOf(set).receiveResult(list, 1, new Intent().putExtra("coupon", c));
    }

    @Test
    public void settlesTheLocalOrdersWithAnotherDeliveryAndSubmitsThemIntoOnePayableOrder() throws Exception {
        Shopper s = Shopper.newLoggedIn();
        ArrayList<String> ids = mugs();
        ids.add(saveOrder(3002, 1, 1, 10));
        OrderSetActivity set = open(ids);
        // Two mugs at 35 less 10%, ten prints at 0.60, and 10.00 for the first delivery way.
        assertEquals("收货人:测试", set.locationUsername.getText().toString());
        assertEquals("普通快递", set.psfsText.getText().toString());
        // The discount is 10% of 2 × 35 = 70, which is 7.00.
        assertEquals("- 7.00", set.couponsText.getText().toString());
        // The total is 70 − 7 + 6.00 for the prints + 10.00 for delivery = 79.00.
        assertEquals("￥79.00", set.orderFactPrice.getText().toString());

        // The address row opens the address manager, flagged as coming from an order; no result is
        // fed back here.
        set.setLocation.performClick();
        Intent addresses = shadowOf(set).getNextStartedActivity();
        assertEquals(AddressManageActivity.class.getName(), addresses.getComponent().getClassName());
        assertTrue(addresses.getBooleanExtra("isOrderActivity", false));

        // Choosing item 1, the second delivery way, triggers a fresh settle. The price rises by
        // 8.00 to 87.00, so that way costs 18.00.
        settleAgain(set, () -> {
            set.psfsLayout.performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        });
        assertEquals("顺丰速运", set.psfsText.getText().toString());
        assertEquals("￥87.00", set.orderFactPrice.getText().toString());

        openClickGate();
        set.findViewById(R.id.order_submit).performClick();
        // Submitting finishes the screen once the order is created, and the pay screen's intent is
        // then read from the application's record.
        AppRunner.settleUntil(10000, set::isFinishing);
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        int orderId = pay.getIntExtra("orderId", 0);
        // The server's order detail must show the order awaiting payment, with the chosen delivery
        // and the 87.00 total.
        String detail = s.call("app/order/detail.html", "orderid", "" + orderId);
        assertTrue(detail, detail.contains("待付款") && detail.contains("顺丰速运") && detail.contains("￥87.00"));
        // A successful submit removes the local orders it was built from.
        assertTrue(Order.findByIn(ids.toArray()).isEmpty());
    }

    @Test
    public void aChosenCouponIsTakenOffAndOneThatCannotBeUsedIsRefusedWithItsReason() throws Exception {
        Accounts.logIn(Accounts.SEEDED_PHONE, Accounts.SEEDED_PASSWORD);
        OrderSetActivity set = open(mugs());
        // The seeded account gets the same discount and first delivery way: 70 − 7 + 10 = 73.
        assertEquals("￥73.00", set.orderFactPrice.getText().toString());

        settleAgain(set, () -> pickCoupon(set, "NEW10-8F3K"));
        // The shown reduction adds the coupon's 10.00 to the 7.00 discount, giving 17.00, and the
        // total becomes 73 − 10 = 63.
        assertEquals("- 17.00", set.couponsText.getText().toString());
        assertEquals("￥63.00", set.orderFactPrice.getText().toString());

        settleAgain(set, () -> pickCoupon(set, "OLD30-4M6P"));
        // A coupon outside its validity period is refused with that reason as a toast, and the
        // coupon line is hidden.
        assertEquals("优惠券不在有效期内", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, set.couponsText.getVisibility());
    }

    @Test
    public void withoutAnAddressItAsksForOneAndSubmitsNothing() throws Exception {
        Shopper.newWithoutAddress();
        ArrayList<String> ids = mugs();
        OrderSetActivity set = open(ids);
        // Without a default address, the settle answers with a toast asking for one instead of a
        // price.
        assertEquals("请先添加一个默认地址", ShadowToast.getTextOfLatestToast());
        ToastUtils.reset();
        openClickGate();
        set.findViewById(R.id.order_submit).performClick();
        AppRunner.settle(300);
        assertEquals("请先添加一个默认地址", ShadowToast.getTextOfLatestToast());
        // No pay screen starts, and the single local order is kept.
        assertNull(shadowOf(set).getNextStartedActivity());
        assertEquals(1, Order.findByIn(ids.toArray()).size());
    }

    @Test
    public void loggedOutItGoesToTheLoginInsteadOfReadingNoUser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSetActivity.class).putExtra("orders", new ArrayList<String>());
        // Only create() is run; that alone is enough for the redirect to the login and the finish.
        OrderSetActivity set = Robolectric.buildActivity(OrderSetActivity.class, intent).create().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        assertTrue(set.isFinishing());
    }
}
