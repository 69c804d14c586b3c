/*
 * Exercises the print list editor on a local print order made by picking two photos with the print
 * mark. The order id is read back from the "orders" preference once that preference is non-empty.
 * The editor then removes one photo with the bulk delete, raises the other photo's count to three
 * and saves. The test finally checks the stored Order and UploadPhoto records.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.activity.print.PrintListEditActivity;
import com.ixvetro.app.db.model.Order;
import com.ixvetro.app.db.model.UploadPhoto;
import com.ixvetro.app.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class MidPrintListTest extends AppTestBase {

    @After
    public void close() {
        MidEditors.closeAll();
    }

    @Test
    public void aPrintOrdersPhotosChangeCountAndGoAwayAndTheOrderKeepsIt() throws Exception {
        List<String> photos = MidEditors.loggedInWithPhotos("list", 2);
        // The local print order, made as the print options screen's next step makes it.
        Bundle bundle = new Bundle();
        bundle.putInt("mark", GoodsSelectDetailActivity.MARK);
        bundle.putInt("bd_id", 1);
        bundle.putLong("goodsid", 3002);
        bundle.putString("goodsname", "6 寸光面照片");
        bundle.putString("price", "0.60");
        MidEditors.pick(new Intent().putExtras(bundle), 2);
        // Picking finishes asynchronously; while the "orders" preference is still empty, the local
        // order has not been written.
        AppRunner.settleUntil(20000, () -> !"".equals(SPUtils.get(RuntimeEnvironment.getApplication(), "orders", "")));
        String orderId = (String) SPUtils.get(RuntimeEnvironment.getApplication(), "orders", "");

        PrintListEditActivity edit = MidEditors.open(PrintListEditActivity.class, new Intent().putExtra("orderId", orderId));
        ViewGroup rows = edit.findViewById(R.id.print_listview);
        // Each photo accounts for two children, as the drop from 4 to 2 after one removal shows;
        // child 2 belongs to the second photo and child 0 to the first.
        assertEquals(4, rows.getChildCount());
        // The second photo goes (picked, then removed with the bulk delete), the first is printed three times.
        ((CheckBox) rows.getChildAt(2).findViewById(R.id.print_bianji_cb)).setChecked(true);
        edit.findViewById(R.id.print_delete_all).performClick();
        AppRunner.settle(50);
        // The bulk delete is confirmed in a popup, and its button performs the removal.
        MidEditors.popup().findViewById(R.id.print_bianji_button).performClick();
        assertEquals(2, rows.getChildCount());
        assertEquals("共1张", ((TextView) edit.findViewById(R.id.print_bianji_count)).getText().toString());
        // Two taps on add take the first photo's count from 1 to 3.
        rows.getChildAt(0).findViewById(R.id.print_bianji_item_add).performClick();
        rows.getChildAt(0).findViewById(R.id.print_bianji_item_add).performClick();
        assertEquals("3", ((TextView) rows.getChildAt(0).findViewById(R.id.print_bianji_item_text)).getText().toString());
        openClickGate();
        edit.findViewById(R.id.tv_toolbar_right).performClick();
        AppRunner.settle(50);

        Order order = Order.findById(orderId);
        assertEquals(3, order.getPrintItemTotal());
        // The total is count times unit price: 3 × 0.60 = 1.80.
        assertEquals(1.8f, order.getTotal(), 0.001f);
        // Exactly one of the two photos remains in the order, whichever of them the list showed
        // second.
        assertTrue(order.getSelectImgs().contains(photos.get(0)) != order.getSelectImgs().contains(photos.get(1)));
        // The photo that stays is linked to the order in the stored upload records.
        String kept = order.getSelectImgs().contains(photos.get(0)) ? photos.get(0) : photos.get(1);
        // The upload record's order id may hold more than one id, so the check is for containment.
        assertTrue(UploadPhoto.findById(kept).getOrderId().contains(orderId));
    }
}
