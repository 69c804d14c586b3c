/*
 * Exercises the checkout screen OrderSetActivityNew over a cart built straight in the local
 * CartDao. The tests check its settled totals, choosing a coupon through OrderCouponsActivity,
 * switching the delivery way, picking another address in AddressManageActivity, and submitting
 * into OrderPayActivity. The framework does not run the child screens, so each one is built from
 * the intent the checkout started. Coupon results are fed back by hand with receiveResult. The
 * address change is picked up by cycling the checkout's lifecycle. fillCart writes one design row
 * and one print row, and both tests use it.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.Shopper;
import com.ixvetro.app.db.CartDao;
import com.ixvetro.app.pojo.Cart;
import com.ixvetro.app.pojo.Template;
import com.ixvetro.app.print.ImageInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The earliest version's checkout of its DIY cart: settle, coupon, delivery, address, submit into the pay screen. */
public class OldCheckoutTest extends AppTestBase {

    /** A design and a set of two prints in the DIY cart, as the DIY preview and the print list write them. */
    static String fillCart() throws Exception {
        CartDao dao = new CartDao(RuntimeEnvironment.getApplication());
        Template book = OldDiyEditorTest.template(801, 4);
        book.setType(2);
        // The design row holds an empty page list and template 801, set to type 2.
        dao.saveCart(new JSONObject().put("pageList", new org.json.JSONArray()), book, "1");
        String photo = DeviceMedia.picture("DCIM/Camera", "print.jpg", 640, 480, false);
        ArrayList<ImageInfo> sel = new ArrayList<>();
        sel.add(new ImageInfo(photo, 2));
        // The print detail holds a total of 2 and the list of picked images. It goes in as a
        // fastjson JSONObject, unlike the org.json detail of the design row.
        Map<String, Object> detail = new HashMap<>();
        detail.put("total", 2);
        detail.put("sel", sel);
        Cart prints = new Cart();
        prints.setDgid(3002);
        prints.setPrice(new BigDecimal("0.60"));
        prints.setGoodsname("6 寸光面照片");
        prints.setGoodsimage(photo);
        prints.setType(1);
        dao.savePrintCart(new com.alibaba.fastjson.JSONObject(detail), prints, "2");
        return photo;
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void settled(Activity set, int id, String shown) {
        // Waits up to 10 s until the view shows exactly the expected string, because totals and
        // names arrive asynchronously.
        AppRunner.settleUntil(10000, () -> shown.equals(text(set, id)));
    }

    @Test
    public void theCouponAndTheDeliveryWayResettleTheCart() throws Exception {
        Accounts.logIn(Accounts.SEEDED_PHONE, Accounts.SEEDED_PASSWORD);
        fillCart();
        OrderSetActivityNew set = Robolectric.buildActivity(OrderSetActivityNew.class).setup().get();
        // 89.20 is the goods total the checkout settles for this cart, and the recipient shown is
        // the seeded member's address.
        settled(set, R.id.order_goods_price, "89.20");
        assertEquals("王小印", text(set, R.id.location_username));
        // The discount before any coupon is kept as text, so that the coupon's effect can be
        // checked as a difference.
        String before = text(set, R.id.order_pmt_price);

        set.findViewById(R.id.order_use_code).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(set).getNextStartedActivityForResult();
        OrderCouponsActivity coupons = Robolectric.buildActivity(OrderCouponsActivity.class, pick.intent).setup().get();
        ListView list = coupons.findViewById(R.id.coupons_listview);
        AppRunner.settleUntil(10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int free5 = 0;
        // Scans the coupon rows for the prefix FREE5-2Q9W. The loop has no bound, so the coupon
        // must be among the rows.
        while (!"FREE5-2Q9W".equals(((com.ixvetro.app.model.Coupons) list.getAdapter().getItem(free5)).getCpnsprefix())) {
            free5++;
        }
        list.performItemClick(null, free5, free5);
        // Delivers the coupon screen's own result code and intent to the checkout, as returning
        // from that screen would.
        shadowOf(set).receiveResult(pick.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("FREE5-2Q9W", text(set, R.id.order_code));
        // The discount must rise by exactly 5.00. For example, a before value of 0.00 must become
        // 5.00, and BigDecimal keeps both decimals in toString.
        settled(set, R.id.order_pmt_price, new BigDecimal(before).add(new BigDecimal("5.00")).toString());

        Spinner ways = set.findViewById(R.id.psfs_spinner);
        assertTrue(ways.getAdapter().getCount() > 1);
        String fee = text(set, R.id.order_delivery_price);
        ways.setSelection(1);
        // Choosing the second delivery way must change the delivery fee text, and the coupon
        // message must still read as used after the resettle.
        AppRunner.settleUntil(10000, () -> !fee.equals(text(set, R.id.order_delivery_price)));
        assertEquals("已使用", text(set, R.id.favorable_message));
    }

    @Test
    public void anotherAddressIsChosenAndTheCartSubmittedIntoAnUnpaidOrder() throws Exception {
        Shopper shopper = Shopper.newLoggedIn();
        // The fresh member gets a second address, added with false, so the checkout still opens on
        // the address named 测试.
        shopper.addAddress("第二", false);
        String photo = fillCart();
        ActivityController<OrderSetActivityNew> controller = Robolectric.buildActivity(OrderSetActivityNew.class).setup();
        OrderSetActivityNew set = controller.get();
        settled(set, R.id.location_username, "测试");

        set.findViewById(R.id.set_location).performClick();
        Intent manage = shadowOf(set).getNextStartedActivity();
        AddressManageActivity addresses = Robolectric.buildActivity(AddressManageActivity.class, manage).setup().get();
        ListView rows = addresses.findViewById(R.id.user_addr_list);
        AppRunner.settleUntil(10000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        ((CompoundButton) rows.getAdapter().getView(1, null, rows).findViewById(R.id.isuseed)).setChecked(true);
        AppRunner.settle(500);
        // Replays the return from the address screen so that the checkout reloads its address,
        // which must now read 第二.
        controller.pause().stop().restart().start().resume();
        settled(set, R.id.location_username, "第二");

        set.findViewById(R.id.order_submit).performClick();
        // Submitting finishes the checkout, and the intent it starts carries the new order's id as
        // orderId.
        AppRunner.settleUntil(10000, set::isFinishing);
        Intent pay = shadowOf(set).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        // The server's order detail must show the unpaid state and the chosen address, and the
        // local cart must be empty.
        String detail = shopper.call("app/order/detail.html", "orderid", pay.getStringExtra("orderId"));
        assertTrue(detail, detail.contains("待付款") && detail.contains("第二"));
        assertEquals(0, new CartDao(set).getAllCart().size());
        // the print row's photo goes up (SubmitPhopoUtils) with the member's id
        AppRunner.settleUntil(10000, () -> {
            // lastLogged throws AssertionError while no matching upload line exists yet; that is
            // treated as not yet and polled again.
            try {
                return Accounts.lastLogged("upload u").contains("print");
            } catch (AssertionError notYet) {
                return false;
            }
        });
    }
}
