/*
 * Follows payment of an unpaid order. An order is submitted through Shopper's backend calls, its
 * pay arguments are read from the order page's HTML, and goPay on ContentActivity's bridge opens
 * PayActivity. Choosing WeChat ends on WXPayEntryActivity showing the order as unpaid. Its two
 * buttons return to MainActivity at different tab indexes. A zero amount only raises a toast.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.Shopper;
import com.ixvetro.app.activity.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTest extends AppTestBase {


    /** Opens the order page in ContentActivity and calls its bridge's goPay, as the page's pay button does. */
    private static ContentActivity goPay(String orderId, String billId, String money) throws Exception {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class)
                .putExtra("url", "http://www.shop.example/wxshop/app/order/detail.html?orderid=" + orderId);
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, page).setup().get();
        Object bridge = shadowOf((android.webkit.WebView) content.diyContent.getView()).getJavascriptInterface("AndroidWebView");
        // goPay takes three Strings, in the order bill id, order id, amount, which differs from
        // this helper's own parameters.
        java.lang.reflect.Method m = bridge.getClass().getMethod("goPay", String.class, String.class, String.class);
        m.setAccessible(true);
        m.invoke(bridge, billId, orderId, money);
        return content;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anOrderPagesPayGoesToWechatWhichLeavesTheOrderUnpaidAndTheResultScreenReturns() throws Exception {
        Shopper s = Shopper.newLoggedIn();
        // The greedy leading .* makes the match land on the last "id": in the reply, so "id":5
        // followed by "id":7 yields 7; (?s) lets . cross newlines.
        String address = s.call("app/phone_addrs.do").replaceAll("(?s).*\"id\":(\\d+).*", "$1");
        String submitted = s.call("app/app_submit_order.do", "info_id", address, "productID", "2006", "dgID", "1004",
                "gtype", "1", "orderNum", "1");
        String orderId = submitted.replaceAll("(?s).*\"id\":(\\d+).*", "$1");
        // The page's pay(...) call is parsed: group 1 is passed as the bill id and group 3 as the
        // amount.
        Matcher pay = Pattern.compile("pay\\('(\\d+)', '(\\d+)', '([\\d.]+)'\\)")
                .matcher(s.call("app/order/detail.html", "orderid", orderId));
        assertTrue(pay.find());
        assertEquals("32.50", pay.group(3));

        ContentActivity page = goPay(orderId, pay.group(1), pay.group(3));
        // Handing off to the pay screen finishes the order page.
        assertTrue(page.isFinishing());
        PayActivity payScreen = (PayActivity) AppRunner.openStarted();
        assertEquals(orderId, text(payScreen, R.id.pay_order_id));
        assertEquals(pay.group(1), text(payScreen, R.id.pay_bill_id));
        assertEquals("￥32.50", text(payScreen, R.id.pay_money));

        openClickGate();
        payScreen.findViewById(R.id.pay_wechat).performClick();
        AppRunner.settleUntil(10000, payScreen::isFinishing);
        assertEquals("微信支付暂不可用，订单未支付", ShadowToast.getTextOfLatestToast());
        // Peeking leaves the start queued for openStarted while keeping the intent, so a second
        // result screen can be built from it further down.
        Intent resultIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        WXPayEntryActivity result = (WXPayEntryActivity) AppRunner.openStarted();
        assertEquals(orderId, text(result, R.id.orderid));
        assertEquals("￥32.50", text(result, R.id.money));
        assertEquals("未支付", text(result, R.id.wxpay_state));
        // The order is still awaiting payment on the backend after the WeChat path.
        assertTrue(s.call("app/order/detail.html", "orderid", orderId).contains("待付款"));

        result.findViewById(R.id.return_order).performClick();
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Return-to-order asks MainActivity for tab index 4, and the other button asks for 0.
        assertEquals(4, main.getIntExtra("index", -1));
        assertTrue(result.isFinishing());

        WXPayEntryActivity again = Robolectric.buildActivity(WXPayEntryActivity.class, resultIntent).setup().get();
        again.findViewById(R.id.return_index).performClick();
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("index", -1));
    }

    @Test
    public void nothingToPayStaysOnTheOrderPage() throws Exception {
        // The ids are arbitrary, since a zero amount is handled before any screen opens.
        ContentActivity page = goPay("1", "2", "0.00");
        assertEquals("您的待付款为0.00元，请坐等收货！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The order page stays open.
        assertTrue(!page.isFinishing());
    }
}
