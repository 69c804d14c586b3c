/*
 * Robolectric tests of the cart tab against the server's cart data. Each test builds a logged-in
 * Shopper and fills its cart, then calls openCart, which opens the tab and waits for the rows. The
 * tests click rows, count buttons, the select-all box and the edit and order buttons, and use
 * clickUntilTotal to wait for the total shown. They also check the server's cart through
 * Shopper.call and the toasts and activities the clicks start. The tall-screen qualifier keeps
 * every row and the recommended footer laid out, so row(position) finds a view holder.
 */
package com.ixvetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.Shopper;
import com.ixvetro.app.activity.ContentActivity;
import com.ixvetro.app.activity.ImageAddAndShowActivity;
import com.ixvetro.app.activity.MainActivity;
import com.ixvetro.app.activity.OrderConfirmActivity;
import com.ixvetro.app.activity.R;
import com.ixvetro.app.adapter.ShopCartAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** A tall screen, so that every row and the recommended goods are laid out. */
@Config(qualifiers = "h2000dp")
public class ShopCartTest extends AppTestBase {

    /**
     * Set by openCart, and read by every helper and test afterwards.
     */
    private ShopCartFragment cart;


    /**
     * Builds MainActivity, clicks the cart menu item and keeps the ShopCartFragment found among
     * the fragments. It then polls until the adapter has rows and settles a little more. Finally
     * it clears the started activities, so started() later sees only launches caused by the test's
     * own clicks.
     */
    private void openCart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRunner.settle(300);
        openClickGate();
        main.findViewById(R.id.menu_shopcart).performClick();
        AppRunner.settle(100);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopCartFragment) {
                cart = (ShopCartFragment) f;
            }
        }
        // adapter() is null until the RecyclerView has an adapter, so it is checked before getData
        // is called.
        AppRunner.settleUntil(10000, () -> adapter() != null && adapter().getData().size() > 0);
        AppRunner.settle(200);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private ShopCartAdapter adapter() {
        return (ShopCartAdapter) cart.mRecyclerView.getAdapter();
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, which
        // would make this throw; the tall screen keeps every position laid out.
        return cart.mRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks, then lets the app and the stand-in answer until the total shown is the one given. */
    private void clickUntilTotal(View view, String total) {
        // Waits until the total shown equals the expected text, then settles 300 ms more for the
        // rest of the update, such as the counts and selection flags.
        openClickGate();
        assertTrue(view.performClick());
        AppRunner.settleUntil(10000, () -> cart.mTextTotal.getText().toString().equals(total));
        AppRunner.settle(300);
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void cartListsTotalsChangesCountsOpensDiyAndRecommendedAndChecksOut() throws Exception {
        Shopper s = Shopper.newLoggedIn();
        s.addToCart(1004, "2006", 2);
        s.addDesignToCart(804);
        openCart();
        // 2 frames at 25 and a photo book at 88, each 10% off.
        assertEquals(2, adapter().getData().size());
        // Worked: 2 × 25 + 88 = 138; 10% off gives 13.80 saved and 124.20 to pay.
        assertEquals("￥124.20", cart.mTextTotal.getText().toString());
        assertEquals("优惠减：￥13.80", cart.promtionDetail.getText().toString());
        assertEquals("共2件商品", cart.goodsnum.getText().toString());
        assertEquals(View.VISIBLE, cart.mRvBottom.getVisibility());

        View book = row(1);
        // Only the photo-book row shows its count control, so the count buttons are clicked on row
        // 1.
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.num_control).getVisibility());
        assertEquals(View.VISIBLE, book.findViewById(R.id.num_control).getVisibility());
        // With 2 books: 2 × 25 + 2 × 88 = 226, and 226 less 10% is 203.40.
        clickUntilTotal(book.findViewById(R.id.widget_num_add), "￥203.40");
        assertEquals(2, adapter().getData().get(1).getCount());
        // The row is looked up again rather than reusing book, since the list may rebind its row
        // views after the update.
        clickUntilTotal(row(1).findViewById(R.id.widget_num_sub), "￥124.20");
        assertEquals(1, adapter().getData().get(1).getCount());

        assertTrue(row(1).findViewById(R.id.iv_view).performClick());
        Intent diy = started();
        assertEquals(ImageAddAndShowActivity.class.getName(), diy.getComponent().getClassName());
        // The design row opens the DIY editor with the template id that was added, 804.
        assertEquals("804", diy.getStringExtra("tmpid"));

        // Position 2 lies after the two goods rows and holds the recommended goods.
        View footer = row(2);
        assertTrue(footer.findViewById(R.id.recommend_left).performClick());
        Intent goods = started();
        assertEquals(ContentActivity.class.getName(), goods.getComponent().getClassName());
        assertTrue(goods.getStringExtra("url").contains("plist-details.html?proid="));

        openClickGate();
        assertTrue(cart.mBtnOrder.performClick());
        // The checkout starts OrderConfirmActivity only after the server answers, so the test
        // polls until something is started.
        AppRunner.settleUntil(10000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(OrderConfirmActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aRowAndAllRowsAreSelectedOnTheServerAndTotalsFollow() throws Exception {
        Shopper s = Shopper.newLoggedIn();
        s.addToCart(1004, "2006", 2);
        s.addDesignToCart(804);
        openCart();
        // Every row starts selected, so the select-all box is checked.
        assertTrue(cart.mCheckBox.isChecked());

        // Deselecting the frames leaves only the book: 88 less 10% is 79.20, and the select-all
        // box clears.
        clickUntilTotal(row(0), "￥79.20");
        assertFalse(cart.mCheckBox.isChecked());
        assertEquals(0, adapter().getData().get(0).getSelected());
        assertEquals(1, adapter().getData().get(1).getSelected());

        // The first tap on the box selects every row again (124.20); the second clears every row,
        // so the total becomes 0.00.
        clickUntilTotal(cart.mCheckBox, "￥124.20");
        assertTrue(cart.mCheckBox.isChecked());
        assertEquals(1, adapter().getData().get(0).getSelected());

        clickUntilTotal(cart.mCheckBox, "￥0.00");
        assertFalse(cart.mCheckBox.isChecked());
        // The server's cart must show every row as unselected, not just the screen.
        assertTrue(s.call("app/getAppShoppingCartData.do").contains("\"selected\":0"));
        assertFalse(s.call("app/getAppShoppingCartData.do").contains("\"selected\":1"));
    }

    @Test
    public void rowsAreDeletedByLongPressAndByTheEditModesDelete() throws Exception {
        Shopper s = Shopper.newLoggedIn();
        s.addToCart(1004, "2006", 2);
        s.addToCart(1003, "2004", 1);
        s.addDesignToCart(804);
        openCart();
        assertEquals(3, adapter().getData().size());

        // A long press shows the fragment's private popupWindow, which is read by reflection to
        // reach its delete item.
        assertTrue(row(0).performLongClick());
        Field f = ShopCartFragment.class.getDeclaredField("popupWindow");
        f.setAccessible(true);
        PopupWindow popup = (PopupWindow) f.get(cart);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.item_del).performClick();
        AppRunner.settleUntil(10000, () -> adapter().getData().size() == 2);
        assertFalse(popup.isShowing());
        // The server's cart no longer holds the long-pressed frames.
        assertFalse(s.call("app/getAppShoppingCartData.do").contains("\"goodsid\":\"1004\""));

        // Edit mode: the delete button takes the order button's place and deletes the selected rows.
        openClickGate();
        cart.shopcatEdit.performClick();
        AppRunner.settle(100);
        assertEquals(View.VISIBLE, cart.mBtnDel.getVisibility());
        assertEquals(View.GONE, cart.mBtnOrder.getVisibility());
        // Deselecting row 0 leaves only the design row selected: 88 less 10% is 79.20. The delete
        // then removes that row, which the following checks expect under goodsid 1001, and keeps
        // the 1003 row.
        clickUntilTotal(row(0), "￥79.20");
        openClickGate();
        cart.mBtnDel.performClick();
        AppRunner.settleUntil(10000, () -> adapter().getData().size() == 1);
        assertFalse(s.call("app/getAppShoppingCartData.do").contains("\"goodsid\":\"1001\""));
        assertTrue(s.call("app/getAppShoppingCartData.do").contains("\"goodsid\":\"1003\""));
    }

    @Test
    public void checkoutStopsWithTheServersBlockingResult() throws Exception {
        Shopper s = Shopper.newLoggedIn();
        // Only 3 mugs are in stock.
        s.addToCart(1005, "2007", 5);
        openCart();
        openClickGate();
        cart.mBtnOrder.performClick();
        // The order button's refusal comes back asynchronously as a toast, so the test polls for
        // it.
        AppRunner.settleUntil(10000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("定制马克杯购买数量超出库存，无法购买!", ShadowToast.getTextOfLatestToast());

        // Deselecting the only row makes the total 0.00; the toast is then reset so that the wait
        // below sees only the new toast.
        clickUntilTotal(row(0), "￥0.00");
        ShadowToast.reset();
        openClickGate();
        cart.mBtnOrder.performClick();
        AppRunner.settleUntil(10000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未选中购物车商品!", ShadowToast.getTextOfLatestToast());
        // Neither refusal started an activity.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
