package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.db.CartDao;
import com.ixvetro.app.pojo.Cart;
import com.ixvetro.app.print.BianJiActivity;
import com.ixvetro.app.print.ImageInfo;
import com.ixvetro.app.print.PrintTheList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The earliest version's print list: its photos, the edit screen, the price and the local cart. */
public class OldPrintListTest extends AppTestBase {

    private static PrintTheList open(Intent intent) {
        PrintTheList list = Robolectric.buildActivity(PrintTheList.class, intent).setup().get();
        AppRunner.settle(100);
        return list;
    }

    @Test
    public void theListIsEditedPricedAndAddedToTheCart() throws Exception {
        Accounts.logIn(Accounts.SEEDED_PHONE, Accounts.SEEDED_PASSWORD);
        ArrayList<ImageInfo> files = new ArrayList<>();
        files.add(new ImageInfo(DeviceMedia.picture("DCIM/Camera", "a.jpg", 640, 480, false), 1));
        files.add(new ImageInfo(DeviceMedia.picture("DCIM/Camera", "b.jpg", 800, 600, false), 2));
        PrintTheList list = open(new Intent().putExtra("files", files).putExtra("cataid", "3002").putExtra("goodsname", "6 寸光面照片"));
        assertEquals(2, ((GridView) list.findViewById(R.id.print_the_list_gridview)).getAdapter().getCount());
        assertEquals("共3张", ((TextView) list.findViewById(R.id.print_count)).getText().toString());

        list.findViewById(R.id.print_bianji).performClick();
        BianJiActivity edit = (BianJiActivity) AppRunner.openStarted();
        ListView rows = edit.findViewById(R.id.print_listview);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.print_bianji_item_add).performClick();
        assertEquals("共4张", ((TextView) edit.findViewById(R.id.print_bianji_count)).getText().toString());
        edit.findViewById(R.id.tv_toolbar_right).performClick();
        list = (PrintTheList) AppRunner.openStarted();
        assertEquals("共4张", ((TextView) list.findViewById(R.id.print_count)).getText().toString());

        list.findViewById(R.id.print_print).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.print_print_conmit_button).performClick();
        PrintTheList priced = list;
        AppRunner.settleUntil(5000, priced::isFinishing);
        Intent main = shadowOf(priced).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(3, main.getIntExtra("defaultViewIndex", 0));
        List<Cart> cart = new CartDao(priced).getAllCart();
        assertEquals(1, cart.size());
        assertEquals(3002, cart.get(0).getDgid());
        assertEquals(0, cart.get(0).getPrice().compareTo(new java.math.BigDecimal("0.60")));
    }
}
