package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.Shopper;
import com.ixvetro.app.bean.UserAddress;
import com.ixvetro.app.utils.ToastUtils;

import org.junit.Before;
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

    private OrderConfirmActivity confirm;

    @Before
    public void freshToast() {
        ToastUtils.reset();
    }

    private void open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class);
        confirm = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
        AppRunner.settleUntil(10000, () -> confirm.orderSetLayout.getAdapter() != null);
        AppRunner.settle(200);
    }

    private View row(int position) {
        RecyclerView list = confirm.orderSetLayout;
        if (position < 0) {
            position += list.getAdapter().getItemCount();
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String footerText(int id) {
        return ((TextView) row(-1).findViewById(id)).getText().toString();
    }

    private String price() {
        return confirm.orderRealPrice.getText().toString();
    }

    /** Clicks, then lets the app and the stand-in answer until the price shown changes. */
    private void clickUntilNewPrice(View view) {
        String before = price();
        openClickGate();
        assertTrue(view.performClick());
        AppRunner.settleUntil(10000, () -> !price().equals(before));
        AppRunner.settle(200);
    }

    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private Object field(String name) throws ReflectiveOperationException {
        Field f = OrderConfirmActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(confirm);
    }

    private Intent submitAndOpenPay() {
        openClickGate();
        confirm.submitOrder.performClick();
        AppRunner.settleUntil(10000, () -> confirm.isFinishing());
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
        main.findViewById(R.id.menu_shopcart).performClick();
        AppRunner.settleUntil(10000, () -> shown(main, R.id.rv_bottom));

        open(new Intent().putExtra("index", 3));
        // A photo book at 88 less 10%, a print at 0.60 and 10.00 for the first delivery way.
        assertEquals("共2件商品", confirm.orderAllNum.getText().toString());
        assertTrue(price(), price().endsWith("￥89.80"));
        assertEquals("测试", ((TextView) row(0).findViewById(R.id.receiver_name)).getText().toString());
        assertEquals("普通快递 ￥10.0", footerText(R.id.delivery_info));

        // The address list is the result provider: picking a row there makes it the default and returns it.
        openClickGate();
        ((ViewGroup) row(0)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult forList = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(AddressListActivity.class.getName(), forList.intent.getComponent().getClassName());
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, forList.intent).setup().get();
        UserAddress picked = new UserAddress();
        picked.setId(other);
        list.setDefaultAddress(picked, 1);
        AppRunner.settleUntil(10000, list::isFinishing);
        shadowOf(confirm).receiveResult(forList.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        AppRunner.settleUntil(10000, () -> "李四".equals(((TextView) row(0).findViewById(R.id.receiver_name)).getText().toString()));

        row(-1).findViewById(R.id.delivery_layout).performClick();
        AppRunner.settle(100);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppRunner.settleUntil(10000, () -> price().endsWith("￥97.80"));
        assertEquals("顺丰速运 ￥18.0", footerText(R.id.delivery_info));

        ((EditText) row(-1).findViewById(R.id.remark)).setText("请周末送");
        Intent pay = submitAndOpenPay();
        String orderId = pay.getStringExtra("order_id");
        assertEquals(97.8, pay.getDoubleExtra("real_price", 0), 0.001);
        assertTrue(pay.getStringExtra("bill_id").matches("\\d+"));
        String order = s.call("app/order/detail.html", "orderid", orderId);
        assertTrue(order, order.contains("￥97.80") && order.contains("李四") && order.contains("顺丰速运")
                && order.contains("备注：请周末送"));
        // Event 9990 reloads the cart tab, which the order emptied.
        AppRunner.settleUntil(10000, () -> shown(main, R.id.ll_empty));
    }
}
