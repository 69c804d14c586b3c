/*
 * Runs the native address list in checkout mode, with isOrderActivity true, for a logged-in
 * shopper who holds two addresses after addAddress. The test opens the add form, edits the tapped
 * second address through AddressInfoActivity, then taps that row to pick it, and reads the
 * server's address list after each change.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.Shopper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The earlier native address list, as the checkout opens it: add, edit the tapped address, pick one. */
public class MidAddressTest extends AppTestBase {

    @Test
    public void editsTheTappedAddressAndPicksAnotherAsTheDefault() throws Exception {
        Shopper s = Shopper.newLoggedIn();
        s.addAddress("李四", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressManageActivity.class).putExtra("isOrderActivity", true);
        AddressManageActivity list = Robolectric.buildActivity(AddressManageActivity.class, intent).setup().get();
        AppRunner.settleUntil(10000, () -> list.userAddrList.getAdapter() != null);
        // ListView rows exist only once the shadow populates them, so this is needed before
        // getChildAt; the wait at 563 repeats it on each poll.
        shadowOf(list.userAddrList).populateItems();
        assertEquals(2, list.userAddrList.getAdapter().getCount());

        list.addAddress.performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(AddressInfoActivity.class.getName(), add.getComponent().getClassName());
        // The add form gets no extras; the edit form gets the tapped address and opens titled
        // 编辑收货地址.
        assertNull(add.getExtras());

        list.userAddrList.getChildAt(1).findViewById(R.id.addr_edit_btn).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        AddressInfoActivity form = Robolectric.buildActivity(AddressInfoActivity.class, edit.intent).setup().get();
        assertEquals("编辑收货地址", form.addrInfoTitle.getText().toString());
        assertEquals("李四", form.addrInfoName.getText().toString());
        form.addrInfoName.setText("李四五");
        form.addrInfoSave.performClick();
        AppRunner.settleUntil(10000, form::isFinishing);
        // The form's result is passed back with result code 1.
        shadowOf(list).receiveResult(edit.intent, 1, shadowOf(form).getResultIntent());
        AppRunner.settleUntil(10000, () -> {
            shadowOf(list.userAddrList).populateItems();
            return "李四五".equals(((TextView) list.userAddrList.getChildAt(1).findViewById(R.id.addr_user_name)).getText().toString());
        });
        String saved = s.call("app/phone_addrs.do");
        // Splitting on "deliveryMan" gives three parts for two addresses, so the edit replaced 李四
        // instead of adding an address.
        assertTrue(saved, saved.contains("李四五") && !saved.contains("\"李四\"") && saved.split("\"deliveryMan\"").length == 3);

        // In checkout mode, tapping a row picks it and closes the list; the server then marks that
        // address with isUsed 1.
        list.userAddrList.getChildAt(1).performClick();
        AppRunner.settleUntil(10000, list::isFinishing);
        // (?s) lets the pattern span lines, and [^}]* keeps the name and isUsed inside the same
        // address object.
        assertTrue(s.call("app/phone_addrs.do").matches("(?s).*\"deliveryMan\":\"李四五\"[^}]*\"isUsed\":1.*"));
        // the password went in the request bodies, not in the addresses the stand-in logged
        for (String line : Files.readAllLines(Paths.get("target/shop-server/shop-server.log"), StandardCharsets.UTF_8)) {
            // No log line may hold both the shopper's phone after an equals sign and pwd=.
            assertFalse(line, line.contains("=" + s.phone) && line.contains("pwd="));
        }
    }
}
