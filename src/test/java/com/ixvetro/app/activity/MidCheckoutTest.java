package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.Shopper;
import com.ixvetro.app.base.AppContext;
import com.ixvetro.app.db.model.Order;
import com.ixvetro.app.db.model.PrintImageInfo;
import com.ixvetro.app.utils.ToastUtils;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.UUID;

/** The earlier native checkout (OrderSetActivity) of the orders kept on the phone, as CartFragment opens it. */
public class MidCheckoutTest extends AppTestBase {

    @Before
    public void freshToast() {
        ToastUtils.reset();
    }

    /** A local order as the works screen (a work of goods 1005) or the print picker (print product 3002) saves it. */
    static String saveOrder(long dgid, int type, int num, int prints) {
        Order o = new Order();
        o.setId(UUID.randomUUID().toString());
        o.setDgid(dgid);
        o.setType(type);
        o.setNum(num);
        o.setGoodsname("作品");
        o.setUserId(AppContext.getInstance().getUserDetailId());
        ArrayList<PrintImageInfo> sel = new ArrayList<>();
        for (int i = 0; i < prints; i++) {
            PrintImageInfo p = new PrintImageInfo("/sdcard/p" + i + ".jpg", 1);
            p.setImgId(i + 1);
            sel.add(p);
        }
        o.setSel(sel);
        o.setPrintItemTotal(prints);
        o.setPageNum(prints);
        o.setSelectImgs(type == 1 ? new Gson().toJson(sel) : "[]");
        Order.save(o);
        return o.getId();
    }

    static OrderSetActivity open(ArrayList<String> ids) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSetActivity.class).putExtra("orders", ids);
        OrderSetActivity set = Robolectric.buildActivity(OrderSetActivity.class, intent).setup().get();
        AppRunner.settleUntil(10000, () -> set.orderFactPrice.getText().length() > 0 || ShadowToast.getLatestToast() != null);
        return set;
    }

    @Test
    public void settlesTheLocalOrdersAndSubmitsThemIntoOnePayableOrder() throws Exception {
        Shopper s = Shopper.newLoggedIn();
        ArrayList<String> ids = new ArrayList<>();
        ids.add(saveOrder(1005, 3, 2, 0));
        ids.add(saveOrder(3002, 1, 1, 10));
        OrderSetActivity set = open(ids);
        // Two mugs at 35 less 10%, ten prints at 0.60, and 10.00 for the first delivery way.
        assertEquals("收货人:测试", set.locationUsername.getText().toString());
        assertEquals("普通快递", set.psfsText.getText().toString());
        assertEquals("- 7.00", set.couponsText.getText().toString());
        assertEquals("￥79.00", set.orderFactPrice.getText().toString());

        openClickGate();
        set.findViewById(R.id.order_submit).performClick();
        AppRunner.settleUntil(10000, set::isFinishing);
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        int orderId = pay.getIntExtra("orderId", 0);
        String detail = s.call("app/order/detail.html", "orderid", "" + orderId);
        assertTrue(detail, detail.contains("待付款") && detail.contains("￥79.00"));
        assertTrue(Order.findByIn(ids.toArray()).isEmpty());
    }
}
