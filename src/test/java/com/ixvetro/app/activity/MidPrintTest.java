/*
 * Follows the print path from the goods options sheet to a stored local order. The goods screen
 * loads its options, and the sheet opens with the default size priced at ￥0.60. Choosing "7 寸"
 * switches both price and selection to the 7-inch item, and submitting starts the photo picker
 * with that goods id. Picking two photos finishes the screen once the local order is saved, and
 * the order's id is then read from the "orders" preference.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.db.model.Order;
import com.ixvetro.app.model.HomePic;
import com.ixvetro.app.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class MidPrintTest extends AppTestBase {

    @After
    public void close() {
        MidEditors.closeAll();
    }

    @Test
    public void aPrintSizeChosenFromTheOptionsGetsTheUploadedPhotosAsALocalOrder() throws Exception {
        List<String> photos = MidEditors.loggedInWithPhotos("print", 2);
        HomePic print = new HomePic();
        // Only bd_id is set, and the screen loads everything else itself.
        print.setBd_id(1);
        GoodsSelectDetailActivity goods = MidEditors.open(GoodsSelectDetailActivity.class,
                new Intent().putExtra("homepic", print));
        TextView go = goods.findViewById(R.id.go_goods_detail);
        // The button's label is set only after the goods data arrives.
        AppRunner.settleUntil(10000, () -> "立即定制".contentEquals(go.getText()));
        go.performClick();
        View sheet = goods.findViewById(R.id.pic_select_layout);
        AppRunner.settleUntil(10000, () -> sheet.getVisibility() == View.VISIBLE);
        TextView price = goods.findViewById(R.id.picGoodsPrice);
        assertEquals("￥0.60", price.getText().toString());

        PrintTest.withText(sheet, "7 寸").performClick();
        // The price updates asynchronously after a size is chosen.
        AppRunner.settleUntil(10000, () -> "￥0.80".contentEquals(price.getText()));
        assertEquals("7 寸光面照片", ((TextView) goods.findViewById(R.id.select_content)).getText().toString());

        goods.findViewById(R.id.pic_submit).performClick();
        Intent pick = shadowOf(goods).getNextStartedActivity();
        assertEquals(GoodsSelectDetailActivity.MARK, pick.getIntExtra("mark", 0));
        assertEquals(3004L, pick.getLongExtra("goodsid", 0));
        MidEditors.pick(pick, 2);
        AppRunner.settleUntil(20000, () -> goods.isFinishing());
        Order order = Order.findById((String) SPUtils.get(RuntimeEnvironment.getApplication(), "orders", ""));
        assertEquals(3004L, order.getDgid());
        assertEquals("7 寸光面照片", order.getGoodsname());
        assertEquals(2, order.getPrintItemTotal());
        // The total is photos times unit price: 2 × 0.80 = 1.60.
        assertEquals(1.6f, order.getTotal(), 0.001f);
        // The selected images record carries uploaded url values, checked here by a url beginning
        // with "u".
        assertTrue(order.getSelectImgs().contains("\"url\":\"u"));
    }
}
