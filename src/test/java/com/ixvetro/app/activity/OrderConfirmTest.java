/*
 * Drives the order confirmation screen under Robolectric, reached three ways: from the cart tab,
 * from a goods page's JavaScript bridge, and with no address on file. Each test seeds a logged-in
 * Shopper and opens the screen through open or buyNowFromPage. It then reads the price, the header
 * row and the footer row through the helpers, and waits with AppRunner for replies to reach the
 * views. submitAndOpenPay ends a flow by checking the PayActivity it starts, after which the order
 * is read back through Shopper.call. Most clicks are preceded by openClickGate.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.Shopper;
import com.ixvetro.app.bean.UserAddress;
import com.ixvetro.app.model.Coupons;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** A tall screen, so that the header, every goods row and the footer are laid out. */
@Config(qualifiers = "h2000dp")
public class OrderConfirmTest extends AppTestBase {

    /**
     * The screen under test. open sets it, and so does withoutAnAddressTheAddressListOpens
     * directly; every helper below reads it.
     */
    private OrderConfirmActivity confirm;


    private void open(Intent intent) {
        // setClass lets a caller pass an Intent that carries only extras, or the very Intent the
        // app started, as buyNowFromPage does.
        intent.setClass(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class);
        confirm = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
        // The adapter appears once the order data has loaded; the short settle after it lets the
        // rows bind, so row() finds their view holders.
        AppRunner.settleUntil(10000, () -> confirm.orderSetLayout.getAdapter() != null);
        AppRunner.settle(200);
    }

    private View row(int position) {
        RecyclerView list = confirm.orderSetLayout;
        // A negative position counts from the end, so -1 is the footer row: with 4 items, -1
        // becomes 3.
        if (position < 0) {
            position += list.getAdapter().getItemCount();
        }
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would throw here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String footerText(int id) {
        return ((TextView) row(-1).findViewById(id)).getText().toString();
    }

    private String price() {
        // Tests match only the end of this text with endsWith, so just the trailing amount is
        // checked.
        return confirm.orderRealPrice.getText().toString();
    }

    /** Clicks, then lets the app and the stand-in answer until the price shown changes. */
    private void clickUntilNewPrice(View view) {
        // Keeping the old price makes the wait below end on any change, not on a given value; a
        // click that leaves the price as it was waits out the full 10000 limit.
        String before = price();
        openClickGate();
        // performClick returns true only when a click listener is set, so this also proves the
        // view handles clicks.
        assertTrue(view.performClick());
        AppRunner.settleUntil(10000, () -> !price().equals(before));
        AppRunner.settle(200);
    }

    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private Object field(String name) throws ReflectiveOperationException {
        // Reads a private field by reflection; the tests use it to reach the popup windows the
        // activity keeps.
        Field f = OrderConfirmActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(confirm);
    }

    private Intent submitAndOpenPay() {
        openClickGate();
        confirm.submitOrder.performClick();
        // Submitting finishes the confirm screen, so isFinishing marks the point where the reply
        // was handled and the pay screen started.
        AppRunner.settleUntil(10000, () -> confirm.isFinishing());
        // getNextStartedActivity takes the start off the application's queue, so each submit is
        // checked once.
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        return pay;
    }

    @Test
    public void confirmsTheCartWithAnotherAddressAndDeliveryThenSubmitsToPayAndTheCartEmpties() throws Exception {
        Shopper s = Shopper.newLoggedIn();
        long other = s.addAddress("李四", false);
        s.addDesignToCart(804);
        s.addToCart(1006, "3002", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRunner.settle(300);
        openClickGate();
        // The cart tab is opened first so that main is alive to reload after the order; the last
        // wait on ll_empty depends on it.
        main.findViewById(R.id.menu_shopcart).performClick();
        AppRunner.settleUntil(10000, () -> shown(main, R.id.rv_bottom));

        open(new Intent().putExtra("index", 3));
        // A photo book at 88 less 10%, a print at 0.60 and 10.00 for the first delivery way.
        assertEquals("共2件商品", confirm.orderAllNum.getText().toString());
        // 79.20 + 0.60 + 10.00 = 89.80.
        assertTrue(price(), price().endsWith("￥89.80"));
        assertEquals("测试", ((TextView) row(0).findViewById(R.id.receiver_name)).getText().toString());
        assertEquals("普通快递 ￥10.0", footerText(R.id.delivery_info));

        row(-1).findViewById(R.id.delivery_layout).performClick();
        AppRunner.settle(100);
        // Item 1 is the second delivery way: 89.80 with 18.00 in place of 10.00 gives 97.80.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppRunner.settleUntil(10000, () -> price().endsWith("￥97.80"));
        assertEquals("顺丰速运 ￥18.0", footerText(R.id.delivery_info));

        // The address list is the result provider: picking a row there makes it the default and returns it.
        openClickGate();
        ((ViewGroup) row(0)).getChildAt(0).performClick();
        // The click started the address list for a result. The test builds that activity from the
        // same intent and hands its result back by hand, since Robolectric does not run the round
        // trip.
        ShadowActivity.IntentForResult forList = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(AddressListActivity.class.getName(), forList.intent.getComponent().getClassName());
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, forList.intent).setup().get();
        UserAddress picked = new UserAddress();
        picked.setId(other);
        list.setDefaultAddress(picked, 1);
        AppRunner.settleUntil(10000, list::isFinishing);
        // The result code and intent are the ones the list set when it finished.
        shadowOf(confirm).receiveResult(forList.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        AppRunner.settleUntil(10000, () -> "李四".equals(((TextView) row(0).findViewById(R.id.receiver_name)).getText().toString()));
        // the order reloaded for the new address keeps the chosen delivery in its price
        AppRunner.settleUntil(10000, () -> price().endsWith("￥97.80"));
        assertEquals("顺丰速运 ￥18.0", footerText(R.id.delivery_info));

        openClickGate();
        row(-1).findViewById(R.id.go_bill).performClick();
        // The popup's content view holds the invoice form.
        View bill = ((PopupWindow) field("alertPopupWindow")).getContentView();
        ((CheckBox) bill.findViewById(R.id.company_flag)).setChecked(true);
        ((EditText) bill.findViewById(R.id.company_name)).setText("某公司");
        ((EditText) bill.findViewById(R.id.company_tax)).setText("TAX9");
        bill.findViewById(R.id.sumit_bill).performClick();
        AppRunner.settle(100);
        // The invoice line joins the company name and tax number with no gap between them.
        assertEquals("发票信息：某公司TAX9", footerText(R.id.billcontent));

        ((EditText) row(-1).findViewById(R.id.remark)).setText("请周末送");
        Intent pay = submitAndOpenPay();
        String orderId = pay.getStringExtra("order_id");
        // real_price travels as a double, so it is compared with a tolerance.
        assertEquals(97.8, pay.getDoubleExtra("real_price", 0), 0.001);
        assertTrue(pay.getStringExtra("bill_id").matches("\\d+"));
        // Reading the order back shows that the address, delivery, remark and invoice reached the
        // backend, not only the screen.
        String order = s.call("app/order/detail.html", "orderid", orderId);
        assertTrue(order, order.contains("￥97.80") && order.contains("李四") && order.contains("顺丰速运")
                && order.contains("备注：请周末送") && order.contains("发票：企业 某公司 TAX9"));
        // Event 9990 reloads the cart tab, which the order emptied.
        AppRunner.settleUntil(10000, () -> shown(main, R.id.ll_empty));
    }

    /** Plays the goods page: calls the bridge ContentActivity registered, and opens the confirm screen it starts. */
    private void buyNowFromPage(String method, Object... args) throws Exception {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class)
                .putExtra("url", "http://www.shop.example/wxshop/app/plist-details.html?proid=1001&y=0");
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, page).setup().get();
        // The bridge is the object the page's WebView registered under the name AndroidWebView.
        Object bridge = shadowOf((android.webkit.WebView) content.diyContent.getView()).getJavascriptInterface("AndroidWebView");
        for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            // Every public method with this name and argument count is invoked. The calls below
            // pass 4, 5 or 7 arguments and so reach different goBuyNow overloads; if none matches,
            // nothing starts and the next line fails.
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Buy-now starts carry type 1.
        assertEquals(1, started.getIntExtra("type", 0));
        open(started);
    }

    @Test
    public void buyNowOfEachPageCallConfirmsThatLineAloneAndSubmitsIt() throws Exception {
        Shopper s = Shopper.newLoggedIn();
        // The cart holds a different line, so the final check shows that the buy-now order left it
        // alone.
        s.addToCart(1003, "2004", 1);
        buyNowFromPage("goBuyNow", "1004", "2006", 1, 1, 1);
        // Row 0 is the address header, so row 1 is the only goods row.
        assertEquals("水晶相框 6 寸", ((TextView) row(1).findViewById(R.id.text_title)).getText().toString());
        assertTrue(price(), price().endsWith("￥32.50"));

        buyNowFromPage("goBuyNow", "1004", "2005", 2, 1, "2", 1, "");
        assertTrue(price(), price().endsWith("￥44.20"));

        // A DIY product names its template; 2 photo books less 10% ship free.
        buyNowFromPage("goBuyNow", "804", "2001", 2, 0, "0", 6, "0");
        // Two books at 88 less 10% give 158.40, with nothing added for delivery.
        assertTrue(price(), price().endsWith("￥158.40"));
        assertEquals(" 免邮", footerText(R.id.delivery_info));
        openClickGate();
        row(-1).findViewById(R.id.delivery_layout).performClick();
        // With free delivery the delivery row only raises a toast and offers no choice.
        assertEquals("您已经免邮了！", ShadowToast.getTextOfLatestToast());

        buyNowFromPage("goBuyNow", "804", "2001", 1, 0);
        // 79.20 for one book less 10%, plus 10.00 delivery, gives 89.20.
        assertTrue(price(), price().endsWith("￥89.20"));
        Intent pay = submitAndOpenPay();
        assertEquals(89.2, pay.getDoubleExtra("real_price", 0), 0.001);
        String order = s.call("app/order/detail.html", "orderid", pay.getStringExtra("order_id"));
        assertTrue(order, order.contains("经典照片书 A4") && order.contains("￥89.20"));
        // The cart is not part of a buy-now order.
        assertTrue(s.call("app/getAppShoppingCartData.do").contains("\"goodsid\":\"1003\""));
    }

    @Test
    public void promotionChoiceAndCouponsRepriceTheOrderAndARefusedCodeChangesNothing() throws Exception {
        Shopper s = Shopper.newLoggedIn();
        s.addDesignToCart(804);
        // One DIY photo book: 88 less 10% is 79.20, and 10.00 delivery makes 89.20.
        open(new Intent().putExtra("index", 3));
        // 10% off is the better of the book's two promotions: 79.20 and 10.00 delivery.
        assertTrue(price(), price().endsWith("￥89.20"));

        // A code of another member's is refused with the stand-in's cpnError.
        ((EditText) row(-1).findViewById(R.id.coupon_code)).setText("OLD30-4M6P");
        // Resetting first means the wait sees only the toast this click raises.
        ShadowToast.reset();
        openClickGate();
        row(-1).findViewById(R.id.submit_coupon).performClick();
        AppRunner.settleUntil(10000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("错误信息：优惠券不存在", ShadowToast.getTextOfLatestToast());
        // The refused code is cleared from the field.
        assertEquals("", footerText(R.id.coupon_code));
        assertTrue(price(), price().endsWith("￥89.20"));

        // The refused code is not sent again: a promotion picked next reprices the order.
        pickPromotion(0);
        // 88 less 8 is 80.00, plus 10.00 delivery gives 90.00.
        assertTrue(price(), price().endsWith("￥90.00"));
        assertEquals("满 80 减 8", ((TextView) row(1).findViewById(R.id.default_ptm)).getText().toString());

        // The coupon screen answers a typed code; the promotion picked stays.
        openClickGate();
        row(-1).findViewById(R.id.coupon_layout).performClick();
        ShadowActivity.IntentForResult forCoupon = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(CouponsActivity.class.getName(), forCoupon.intent.getComponent().getClassName());
        // The coupon screen is started with request code 2, and its answers are fed back below
        // under that intent.
        assertEquals(2, forCoupon.requestCode);
        Intent code = new Intent(forCoupon.intent).putExtra("cpnsprefix", "GIFT5-9H2D").putExtra("action", 1);
        // Action 1 carries a typed code in cpnsprefix.
        shadowOf(confirm).receiveResult(forCoupon.intent, 1, code);
        // 90.00 less 5.00 gives 85.00, and the discount line adds the two: 8.00 + 5.00 = 13.00.
        AppRunner.settleUntil(10000, () -> price().endsWith("￥85.00"));
        assertEquals("-￥13.00", footerText(R.id.pmt_info));
        assertEquals("满 80 减 8", ((TextView) row(1).findViewById(R.id.default_ptm)).getText().toString());

        // A coupon of the list that is refused gives way to the code in force, which the next promotion keeps.
        Coupons refused = new Coupons();
        refused.setCpnsprefix("OLD30-4M6P");
        ShadowToast.reset();
        // Action 0 carries a chosen Coupons object instead of a typed code.
        shadowOf(confirm).receiveResult(forCoupon.intent, 1, new Intent(forCoupon.intent).putExtra("coupon", refused).putExtra("action", 0));
        AppRunner.settleUntil(10000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("错误信息：优惠券不存在", ShadowToast.getTextOfLatestToast());
        pickPromotion(1);
        // 79.20 after 10% off, plus 10.00 delivery, less the 5.00 of the code still in force,
        // gives 84.20.
        assertTrue(price(), price().endsWith("￥84.20"));
    }

    /** Picks a promotion for the goods row in its popup, then waits for the new price. */
    private void pickPromotion(int position) throws ReflectiveOperationException {
        openClickGate();
        row(1).findViewById(R.id.ptm_select).performClick();
        // The promotion popup is private, so it is read by reflection like the invoice popup.
        View ptm = ((PopupWindow) field("ptmLayoutWindow")).getContentView();
        RecyclerView ptmList = ptm.findViewById(R.id.ptm_list);
        AppRunner.settle(100);
        // The isuseed view in a row marks that promotion as the chosen one before it is submitted.
        ptmList.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.isuseed).performClick();
        AppRunner.settle(100);
        clickUntilNewPrice(ptm.findViewById(R.id.ptm_submit));
    }

    @Test
    public void withoutAnAddressTheAddressListOpens() throws Exception {
        Shopper s = Shopper.newWithoutAddress();
        s.addToCart(1003, "2004", 1);
        // The screen is built directly rather than through open, since the test waits for the
        // address list to start, not for the goods list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class).putExtra("index", 3);
        // The start time bounds how long the screen took to send the user to the address list.
        long start = System.currentTimeMillis();
        confirm = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
        AppRunner.settleUntil(10000, () -> shadowOf(confirm).peekNextStartedActivityForResult() != null);
        // The list opens at once: the screen is never held up waiting on the main thread.
        assertTrue(System.currentTimeMillis() - start < 5000);
        ShadowActivity.IntentForResult forList = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(AddressListActivity.class.getName(), forList.intent.getComponent().getClassName());
        // The from extra tells the address list that it was opened by the order screen.
        assertEquals("orderset", forList.intent.getStringExtra("from"));
        assertEquals("您没有收货地址请添加收货地址后，再提交订单", ShadowToast.getTextOfLatestToast());
    }
}
