/*
 * Checks the pay screen for a freshly submitted order and the payment result screen, both built
 * directly with Robolectric. The first test creates an order through a Shopper session and reads
 * its bill id from the order-detail response. It then gathers every text under the page's content
 * view with texts, to find the bill, amount and state lines and the message shown after the page's
 * button is pressed. The second test gives the result screen its extras and checks that each of
 * its two buttons starts the main screen.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.Shopper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The earlier native pay page (billing stand-in: unpaid) and the pay result screen. */
public class MidPayTest extends AppTestBase {

    /** Every text the view and its children show, one a line. */
    static String texts(View view) {
        // A TextView ends the recursion with its own text, and Button is a TextView subclass, so
        // button labels are included too.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        // Views that are neither text nor groups add nothing, so images add no empty lines.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void showsTheOrdersBillAndAmountAndLeavesItUnpaid() throws Exception {
        Shopper s = Shopper.newLoggedIn();
        String address = s.call("app/phone_addrs.do").replaceAll("(?s).*\"id\":(\\d+).*", "$1");
        int orderId = Integer.parseInt(s.call("app/app_submit_order.do", "info_id", address, "productID", "2006", "dgID", "1004",
                "gtype", "1", "orderNum", "1").replaceAll("(?s).*\"id\":(\\d+).*", "$1"));
        // The pattern captures the last quoted "billid" digit string; if none is found, replaceAll
        // returns the whole response, and the later containment check then fails.
        String billId = s.call("app/phone_order_detail.do", "orderId", "" + orderId).replaceAll("(?s).*\"billid\":\"(\\d+)\".*", "$1");
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class).putExtra("orderId", orderId)).setup().get();
        View page = pay.findViewById(R.id.base_content);
        // The amount label appears only once the order has loaded, so its presence gates the
        // assertions.
        AppRunner.settleUntil(10000, () -> texts(page).contains("应付金额"));
        // The three lines must appear together and in this order; the message argument prints the
        // full page text if they do not.
        assertTrue(texts(page), texts(page).contains("订单编号：" + billId + "\n应付金额：￥32.50\n订单状态：未支付\n"));

        Accounts.find(page, Button.class).performClick();
        // Pressing pay leaves the order unpaid: the page says so at once, and after settling the
        // server still lists the order as awaiting payment.
        assertTrue(texts(page), texts(page).contains("支付未完成，订单仍为未支付"));
        AppRunner.settle(300);
        assertTrue(s.call("app/order/detail.html", "orderid", "" + orderId).contains("待付款"));
    }

    @Test
    public void theResultScreenShowsItsValuesAndReturnsToTheMainScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaySuccessStatus.class)
                .putExtra("type", 1).putExtra("money", "32.50").putExtra("orderid", "19001");
        PaySuccessStatus result = Robolectric.buildActivity(PaySuccessStatus.class, intent).setup().get();
        assertEquals("支付成功", ((TextView) result.findViewById(R.id.tv_toolbar_title)).getText().toString());
        assertEquals("19001", ((TextView) result.findViewById(R.id.orderid)).getText().toString());
        assertEquals("32.50", ((TextView) result.findViewById(R.id.money)).getText().toString());
        assertEquals(R.mipmap.pay_success, shadowOf(((ImageView) result.findViewById(R.id.succ)).getDrawable()).getCreatedFromResId());
        // Each getNextStartedActivity call takes one started intent, so the second pass checks the
        // intent from the second button's click.
        for (int button : new int[]{R.id.return_order, R.id.return_index}) {
            result.findViewById(button).performClick();
            Intent main = shadowOf(result).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        }
        // The screen finishes itself once a button is pressed.
        assertTrue(result.isFinishing());
    }
}
