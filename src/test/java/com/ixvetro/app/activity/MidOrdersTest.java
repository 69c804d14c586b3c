/*
 * Drives the order list, order detail, payment hand-off, cancel, logistics and receipt screens
 * under Robolectric against the app's order endpoints. openList builds an OrderActivity for one
 * state filter and waits until its list either has rows or shows the no-data layout. It then
 * populates the list's row views, so rowText and openDetail can read and click children by
 * position. One test creates its own unpaid order through a Shopper session and cancels it. The
 * other uses the seeded account's single shipped order, and its receipt step moves that order from
 * filter 4 to filter 3.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.Shopper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The earlier native order screens: the list by state, an order's detail, cancel, receipt and logistics. */
public class MidOrdersTest extends AppTestBase {

    static OrderActivity openList(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("type", type);
        OrderActivity list = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // The wait branches on which view is visible: a shown list counts as loaded only once its
        // adapter has a row, otherwise the no-data layout must be visible, so neither an
        // unfinished request nor an empty adapter ends the wait.
        AppRunner.settleUntil(10000, () -> list.orderList.getVisibility() == View.VISIBLE
                ? list.orderList.getAdapter().getCount() > 0 : list.noDataLayout.getVisibility() == View.VISIBLE);
        // Robolectric does not create ListView child views by itself; without this call getChildAt
        // would return null for every position.
        shadowOf(list.orderList).populateItems();
        return list;
    }

    /**
     * The position is a child index in the populated list, so this is valid only after openList
     * has run populateItems.
     */
    static String rowText(OrderActivity list, int position, int id) {
        return ((TextView) list.orderList.getChildAt(position).findViewById(id)).getText().toString();
    }

    /** Opens the detail a row's tap started and waits for its order. */
    static OrderDetailActivity openDetail(OrderActivity list, int position) {
        list.orderList.getChildAt(position).performClick();
        OrderDetailActivity detail = (OrderDetailActivity) AppRunner.openStarted();
        // A non-empty status text marks the detail's order fetch as done.
        AppRunner.settleUntil(10000, () -> detail.status.getText().length() > 0);
        return detail;
    }

    @Test
    public void listsAnOrderOfTheCurrentCheckoutAndCancelsItFromItsDetail() throws Exception {
        Shopper s = Shopper.newLoggedIn();
        // The leading greedy (?s).* makes the pattern capture the digits after the last "id": key
        // in the response; if nothing matches, replaceAll returns the whole response unchanged.
        String address = s.call("app/phone_addrs.do").replaceAll("(?s).*\"id\":(\\d+).*", "$1");
        // The same last-"id" extraction yields the new order's id, which is later compared with
        // the intent extras of the detail and pay screens.
        String orderId = s.call("app/app_submit_order.do", "info_id", address, "productID", "2006", "dgID", "1004",
                "gtype", "1", "orderNum", "1").replaceAll("(?s).*\"id\":(\\d+).*", "$1");
        OrderActivity list = openList(0);
        // The new account holds only this order, so filter 0 shows exactly one row.
        assertEquals(1, list.orderList.getAdapter().getCount());
        assertEquals("未支付", rowText(list, 0, R.id.order_row_state));
        assertEquals("水晶相框 6 寸 ×1  共1件商品", rowText(list, 0, R.id.order_row_goods));
        // The row's total, ￥32.50, must match the detail's real price further down, where a ￥2.50
        // reduction is also shown.
        assertEquals("合计：￥32.50（含运费￥10.00）", rowText(list, 0, R.id.order_row_price));
        // On an unpaid row the action button opens the pay screen directly, without going through
        // the detail.
        list.orderList.getChildAt(0).findViewById(R.id.order_row_action).performClick();
        assertEquals(OrderPayActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        OrderDetailActivity detail = openDetail(list, 0);
        assertEquals(Integer.parseInt(orderId), detail.getIntent().getIntExtra("orderId", 0));
        assertEquals("未支付", detail.status.getText().toString());
        assertEquals("￥ 32.50", detail.realPrice.getText().toString());
        assertEquals("- ￥ 2.50", detail.cutPrice.getText().toString());
        assertEquals("测试", detail.name.getText().toString());
        detail.to_buy.performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(Integer.parseInt(orderId), pay.getIntExtra("orderId", 0));

        // On an unpaid order, cancel asks for confirmation; accepting it cancels on the server and
        // finishes the detail, after which the server's detail page carries the cancelled status
        // text.
        detail.cancel.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settleUntil(10000, detail::isFinishing);
        assertTrue(s.call("app/order/detail.html", "orderid", orderId).contains("已取消"));
    }

    @Test
    public void showsTheShippedOrdersLogisticsAndConfirmsItsReceipt() throws Exception {
        Accounts.logIn(Accounts.SEEDED_PHONE, Accounts.SEEDED_PASSWORD);
        // Filter 4 lists shipped orders, and the seeded account has exactly one.
        OrderActivity shipped = openList(4);
        assertEquals(1, shipped.orderList.getAdapter().getCount());
        assertEquals("已发货", rowText(shipped, 0, R.id.order_row_state));
        assertEquals("确认收货", rowText(shipped, 0, R.id.order_row_action));

        OrderDetailActivity detail = openDetail(shipped, 0);
        assertEquals("待收货", detail.status.getText().toString());
        // On a shipped order the same two buttons change role: cancel opens the logistics screen
        // and to_buy confirms receipt.
        detail.cancel.performClick();
        LogicsInfoActivity logistics = (LogicsInfoActivity) AppRunner.openStarted();
        assertEquals("SF1029384756", logistics.logcNo.getText().toString());
        assertEquals("顺丰速运:", logistics.logcCompy.getText().toString());
        assertEquals("1件商品", logistics.goodsNum.getText().toString());
        // The number, company and goods count are set at once, while the tracking list arrives
        // separately, so only the list is awaited; 2 is the number of entries expected for this
        // order.
        AppRunner.settleUntil(10000, () -> logistics.listView.getAdapter().getCount() == 2);

        detail.to_buy.performClick();
        AppRunner.settleUntil(10000, detail::isFinishing);
        // After receipt the order appears under filter 3, and the shipped filter falls back to its
        // no-data layout.
        assertEquals("已完成", rowText(openList(3), 0, R.id.order_row_state));
        assertTrue(openList(4).noDataLayout.getVisibility() == View.VISIBLE);
    }
}
