/*
 * Drives the address screens end to end against the shop server at HttpContants.BASE_URL. Each
 * test first registers a fresh account over plain HTTP and logs in through the real LoginActivity.
 * It then works the address list, the add/edit form and the order confirmation, and checks what
 * the server stored by calling RetrofitClient directly. Registration reads the captcha and SMS
 * codes back out of the server's log file, so the captcha request has to open the session first.
 * Activities are built by Robolectric from the intents the app started, and AppRunner.settle and
 * settleUntil let queued work run between steps.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.bean.UserAddress;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.contants.HttpContants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** Addresses: the list (JS goAddress or the order), delete, set default, pick, and the add/edit form. */
public class AddressTest extends AppTestBase {

    /**
     * Password for every account newAccount registers; logIn, addToCart and CouponsTest reuse it.
     */
    static final String PASSWORD = "abc123";

    // ---- helpers: a new account per test (through the stand-in's register flow), the app's real login ----

    private static String get(String path, String[] cookie) throws IOException {
        // GET on BASE_URL plus path; cookie is a one-slot holder, so the session cookie from one
        // call carries into the next.
        HttpURLConnection c = (HttpURLConnection) new URL(HttpContants.BASE_URL + path).openConnection();
        // A null slot means the first request of the session, which is sent without a cookie.
        if (cookie[0] != null) c.setRequestProperty("Cookie", cookie[0]);
        try (InputStream in = c.getInputStream()) {
            String set = c.getHeaderField("Set-Cookie");
            // Keeps only the name=value part before the first ';' and drops attributes. A response
            // without Set-Cookie leaves the slot as it was.
            if (set != null) cookie[0] = set.split(";")[0];
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The code the stand-in last wrote to its log after the given words. */
    private static String fromLog(String words) throws Exception {
        // Polls the log up to 100 times with 50 ms pauses, about five seconds in all, because the
        // server may write its line after the HTTP reply has returned.
        for (int i = 0; i < 100; i++) {
            List<String> lines = Files.readAllLines(Paths.get("target/shop-server/shop-server.log"), StandardCharsets.UTF_8);
            // Scans from the end, so the newest matching line wins when an earlier test left the
            // same words.
            for (int j = lines.size() - 1; j >= 0; j--) {
                int at = lines.get(j).indexOf(words);
                // Returns what follows the words, trimmed; with words "X: ", a line "... X: 4821 "
                // gives "4821".
                if (at >= 0) return lines.get(j).substring(at + words.length()).trim();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("not in the stand-in's log: " + words);
    }

    /** Registers a new phone number with PASSWORD, and returns it. */
    static String newAccount() throws Exception {
        // 147 followed by eight digits from the microsecond clock. For example, nanoTime
        // 123456789012345 gives 123456789012 µs, mod 10^8 is 56789012, and the phone is
        // 14756789012; %08d pads smaller values with zeros.
        String phone = String.format("147%08d", (System.nanoTime() / 1000) % 100000000L);
        // The captcha request must come first: it sets the session cookie that the later calls
        // send, and the log names the captcha by that session.
        String[] cookie = {null};
        get("ClinicCountManager/captcha-image.do", cookie);
        // The log keys the captcha by the cookie value after '=', so "SID=ab12" gives "ab12".
        String captcha = fromLog("CAPTCHA session " + cookie[0].substring(cookie[0].indexOf('=') + 1) + ": ");
        get("app/getCodeAgain.do?mobile=" + phone + "&pictureCode=" + captcha, cookie);
        // The register call needs both codes and the same session cookie.
        String sms = fromLog("SMS to " + phone + " (register): 验证码 ");
        String out = get("app/register.do?phone=" + phone + "&password=" + PASSWORD + "&pictureCode=" + captcha
                + "&code=" + sms, cookie);
        // Passing out as the message shows the server's reply when it lacks "ok".
        assertTrue(out, out.contains("\"ok\""));
        return phone;
    }

    /**
     * Fills and submits the real login screen, then waits up to 10 s for the application to report
     * a login; every test calls this before any screen that needs a user.
     */
    static void logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.loginPhone.setText(phone);
        login.loginPassword.setText(password);
        login.loginSubmit.performClick();
        AppRunner.settleUntil(10000, () -> CNiaoApplication.getInstance().isLogin());
    }

    /**
     * Reads the logged-in user's addresses straight from the server, blocking on the first
     * emission, so assertions see stored state rather than what the list screen shows.
     */
    private static List<UserAddress> serverAddresses() {
        User u = CNiaoApplication.getInstance().getUser_2();
        return RetrofitClient.getAppService().getAllAddress(u.getUserID(), u.getPassword(), "2").blockingFirst().getAddress();
    }

    /**
     * Adds an address with fixed region fields and only the receiver name varying, using action
     * "add" of updateAddress.
     */
    private static void addOnServer(String name) {
        User u = CNiaoApplication.getInstance().getUser_2();
        String json = "{\"deliveryMan\":\"" + name + "\",\"mobilePhone\":\"13900000001\",\"province\":2,\"provinceName\":\"上海市\","
                + "\"city\":201,\"cityName\":\"上海市\",\"county\":20101,\"countyName\":\"黄浦区\",\"address\":\"南京路 1 号\"}";
        RetrofitClient.getAppService().updateAddress(u.getUserID(), u.getPassword(), "add", json, null, "2").blockingFirst();
    }

    /** Puts goods in the account's cart through the stand-in's add-to-cart address (as its goods pages do). */
    static void addToCart(String phone) throws IOException {
        // The add-to-cart address takes phone and password as query parameters; a fresh String[1]
        // sends no session cookie.
        String out = get("app/web/add_cart.do?goodsid=1004&productId=2006&num=1&userName=" + phone + "&pwd=" + PASSWORD,
                new String[1]);
        assertTrue(out, out.contains("\"ok\""));
    }

    /** The order confirmation's header or footer view ("mHeaderView" or "mFooterView" of its adapter). */
    static View orderPart(OrderConfirmActivity confirm, String name) {
        // Reads the confirmation's mAdapter field, then the named view field declared on
        // BaseQuickAdapter, both by reflection. It returns null while the adapter is not yet set,
        // and settleUntil callers use that as the not-ready signal.
        try {
            Field adapter = OrderConfirmActivity.class.getDeclaredField("mAdapter");
            adapter.setAccessible(true);
            Field part = BaseQuickAdapter.class.getDeclaredField(name);
            part.setAccessible(true);
            Object parts = adapter.get(confirm);
            return parts == null ? null : (View) part.get(parts);
        } catch (ReflectiveOperationException e) {
            // A renamed field ends the test as an assertion failure.
            throw new AssertionError(e);
        }
    }

    /**
     * Null when position i has not been laid out, so callers settle first.
     */
    private static RecyclerView.ViewHolder row(AddressListActivity list, int i) {
        return list.userAddrList.findViewHolderForAdapterPosition(i);
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the item of the newest dialog whose text equals name exactly, then settles briefly so
     * the next level's dialog can open; fails when no item matches.
     */
    private static void pick(String name) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            if (name.contentEquals(items[i])) {
                shadowOf(dialog).clickOnItem(i);
                AppRunner.settle(50);
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    private static Intent nextStarted(Class<? extends Activity> expected) {
        // Pops the next start from the application's queue, so each call consumes one start; the
        // class check stops a different start from being built by mistake.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    // ---- tests ----

    @Test
    public void goAddressListsThenAddsWithTheRegionPickerAndEdits() throws Exception {
        String phone = newAccount();
        logIn(phone, PASSWORD);
        // Loads the index page in a ContentActivity so its WebView exposes the AndroidWebView
        // bridge; invoking goAddress by reflection makes the call the page's JavaScript would
        // make.
        ContentActivity page = Robolectric.buildActivity(ContentActivity.class,
                new Intent().putExtra("url", HttpContants.BASE_URL + "app/index.html")).setup().get();
        AppRunner.settle(200);
        Object bridge = shadowOf((android.webkit.WebView) page.diyContent.getView()).getJavascriptInterface("AndroidWebView");
        bridge.getClass().getMethod("goAddress").invoke(bridge);
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, nextStarted(AddressListActivity.class)).setup().get();
        AppRunner.settle(500);
        // A fresh account starts with no addresses.
        assertEquals(0, list.userAddrList.getAdapter().getItemCount());

        // add: the region table fills from assets/p_region.json at the first tap, then province, city, county
        list.addAddress.performClick();
        // Kept so the form's result can be delivered back to the list later.
        Intent addIntent = nextStarted(AddressInfoActivity.class);
        AddressInfoActivity form = Robolectric.buildActivity(AddressInfoActivity.class, addIntent).setup().get();
        assertEquals("添加收货地址", form.addrInfoTitle.getText().toString());
        form.addrInfoName.setText("李四");
        form.addrInfoPhone.setText("13912345678");
        form.addrInfoDetail.setText("文一路 8 号");
        form.addrInfoRegion.performClick();
        // Waits until the region DAO holds rows, so the second tap has provinces to offer.
        AppRunner.settleUntil(5000, () -> CNiaoApplication.getDaoInstant().getRegionDao().count() > 0);
        openClickGate();
        form.addrInfoRegion.performClick();
        AppRunner.settle(50);
        // Each pick opens the next level's dialog: province, then city, then county.
        pick("浙江省");
        pick("杭州市");
        pick("西湖区");
        // The label joins the three picked names with single spaces.
        assertEquals("浙江省 杭州市 西湖区", form.addrInfoRegion.getText().toString());
        openClickGate();
        form.addrInfoSave.performClick();
        // Waits for the form to finish before reading the server.
        AppRunner.settleUntil(5000, form::isFinishing);
        UserAddress saved = serverAddresses().get(0);
        assertEquals("李四", saved.getDeliveryMan());
        assertEquals(30102, saved.getCounty());
        // This first address of the account is stored with isUsed 1.
        assertEquals(1, saved.getIsUsed());

        // The list and form are built separately, so the form's result code and intent are passed
        // to the list by hand.
        shadowOf(list).receiveResult(addIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        AppRunner.settleUntil(5000, () -> list.userAddrList.getAdapter().getItemCount() == 1);
        AppRunner.settle(100);
        // The row text joins province, city, county and street without the spaces the region label
        // uses.
        assertEquals("浙江省杭州市西湖区文一路 8 号", text(row(list, 0), R.id.addr_user_addr));

        // edit: the form opens filled, the region kept, and the same address changes on the server
        row(list, 0).itemView.findViewById(R.id.addr_edit_btn).performClick();
        Intent editIntent = nextStarted(AddressInfoActivity.class);
        AddressInfoActivity edit = Robolectric.buildActivity(AddressInfoActivity.class, editIntent).setup().get();
        // The same activity shows the edit title when it is started from a row's edit button.
        assertEquals("编辑收货地址", edit.addrInfoTitle.getText().toString());
        assertEquals("浙江省 杭州市 西湖区", edit.addrInfoRegion.getText().toString());
        edit.addrInfoName.setText("李四娘");
        openClickGate();
        edit.addrInfoSave.performClick();
        AppRunner.settleUntil(5000, edit::isFinishing);
        List<UserAddress> after = serverAddresses();
        assertEquals(1, after.size());
        // The same id shows that the edit changed the existing address instead of adding one.
        assertEquals(saved.getId(), after.get(0).getId());
        assertEquals("李四娘", after.get(0).getDeliveryMan());
        assertEquals(30102, after.get(0).getCounty());
        shadowOf(list).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppRunner.settleUntil(5000, () -> "李四娘".equals(text(row(list, 0), R.id.addr_user_name)));
        // the password went in the request bodies, not in the addresses the stand-in logged
        for (String line : Files.readAllLines(Paths.get("target/shop-server/shop-server.log"), StandardCharsets.UTF_8)) {
            // No logged request line may carry both this phone as a parameter value and a pwd=
            // field.
            assertFalse(line, line.contains("=" + phone) && line.contains("pwd="));
        }
    }

    @Test
    public void deleteAndSetDefaultKeepTheOrderAndAPickForTheOrderReturnsTheAddress() throws Exception {
        String phone = newAccount();
        logIn(phone, PASSWORD);
        // Three addresses in a known order: 甲, 乙, 丙.
        addOnServer("甲");
        addOnServer("乙");
        addOnServer("丙");
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        AppRunner.settleUntil(5000, () -> list.userAddrList.getAdapter().getItemCount() == 3);
        AppRunner.settle(100);

        // Deletes the middle row and confirms with the dialog's negative button; the count
        // dropping to two shows that this button carries the delete.
        row(list, 1).itemView.findViewById(R.id.addr_del_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRunner.settleUntil(5000, () -> list.userAddrList.getAdapter().getItemCount() == 2);
        assertEquals(2, serverAddresses().size());

        ((CheckBox) row(list, 1).itemView.findViewById(R.id.isuseed)).setChecked(true);
        // Checking row 1, which is 丙 after the delete, sets it as default on the server; the wait
        // polls the server until its isUsed becomes 1.
        AppRunner.settleUntil(5000, () -> serverAddresses().get(1).getIsUsed() == 1);
        AppRunner.settle(300);
        List<UserAddress> server = serverAddresses();
        assertEquals("甲", server.get(0).getDeliveryMan());
        // Setting a default clears the previous one, and the server keeps the order 甲 then 丙.
        assertEquals(0, server.get(0).getIsUsed());
        assertEquals("丙", server.get(1).getDeliveryMan());
        assertEquals("丙", text(row(list, 1), R.id.addr_user_name));
        assertTrue(((CheckBox) row(list, 1).itemView.findViewById(R.id.isuseed)).isChecked());
        assertFalse(((CheckBox) row(list, 0).itemView.findViewById(R.id.isuseed)).isChecked());
        // Outside the order flow, the list stays open after a default change.
        assertFalse(list.isFinishing());

        // the order confirmation opens the list for a result (from=orderset): a tap picks the address, made default
        addToCart(phone);
        // The cart has to hold goods for the confirmation to build; its header shows the default
        // receiver, 丙.
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
                new Intent().putExtra("index", 3)).setup().get();
        AppRunner.settleUntil(5000, () -> orderPart(confirm, "mHeaderView") != null);
        TextView receiver = orderPart(confirm, "mHeaderView").findViewById(R.id.receiver_name);
        assertEquals("丙", receiver.getText().toString());
        // Tapping the header starts the list for a result with from=orderset.
        orderPart(confirm, "mHeaderView").performClick();
        Intent forResult = shadowOf(confirm).getNextStartedActivityForResult().intent;
        assertEquals("orderset", forResult.getStringExtra("from"));
        AddressListActivity forOrder = Robolectric.buildActivity(AddressListActivity.class, forResult).setup().get();
        AppRunner.settleUntil(5000, () -> forOrder.userAddrList.getAdapter().getItemCount() == 2);
        AppRunner.settle(100);
        // In this mode a row tap returns the address with result code 1 and also makes it default
        // on the server.
        row(forOrder, 0).itemView.performClick();
        AppRunner.settleUntil(5000, forOrder::isFinishing);
        assertEquals(1, shadowOf(forOrder).getResultCode());
        UserAddress picked = (UserAddress) shadowOf(forOrder).getResultIntent().getSerializableExtra("address");
        assertEquals(server.get(0).getId(), picked.getId());
        assertEquals(1, serverAddresses().get(0).getIsUsed());
        assertEquals("甲", serverAddresses().get(0).getDeliveryMan());
        // Hands the result back so the header refreshes to the picked receiver.
        shadowOf(confirm).receiveResult(forResult, 1, shadowOf(forOrder).getResultIntent());
        AppRunner.settleUntil(5000, () -> "甲".equals(((TextView) orderPart(confirm, "mHeaderView")
                .findViewById(R.id.receiver_name)).getText().toString()));
    }

    @Test
    public void aFormLeftEmptyOrWithoutRegionIsNotSent() throws Exception {
        // Save is pressed three times, each time with one thing missing; the toast names the first
        // check that fails, in the order name, phone, region.
        logIn(newAccount(), PASSWORD);
        AddressInfoActivity form = Robolectric.buildActivity(AddressInfoActivity.class).setup().get();
        form.addrInfoSave.performClick();
        AppRunner.settle(300);
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());

        form.addrInfoName.setText("张三");
        // A seven-digit number fails the phone check.
        form.addrInfoPhone.setText("1391234");
        openClickGate();
        form.addrInfoSave.performClick();
        AppRunner.settle(300);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        form.addrInfoPhone.setText("13912345678");
        form.addrInfoDetail.setText("中山路 2 号");
        openClickGate();
        form.addrInfoSave.performClick();
        AppRunner.settle(300);
        // The region check comes after the name, phone and detail are filled.
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // Nothing reached the server, and the form stayed open.
        assertTrue(serverAddresses().isEmpty());
    }
}
