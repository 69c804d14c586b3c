/*
 * Checks registration, auto-login of a stored user at start and the coupon list against the test
 * accounts. askCode opens the register screen and waits for the code-sent toast. submit fills the
 * code and both password fields, clicks the clause and submits, so a test can pass either the real
 * SMS code or a wrong one. The auto-login test saves a user marked for autologin through LoginDao
 * and runs the application's onCreate again. It then checks that the session reaches both the user
 * detail and the checkout's address row.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.db.LoginDao;
import com.ixvetro.app.pojo.UserInfo;
import com.ixvetro.app.util.PassWordMD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The earliest version's start hook (auto-login), register and coupons. */
public class OldAccountTest extends AppTestBase {

    private static RegionActivity askCode(String phone) {
        RegionActivity region = Robolectric.buildActivity(RegionActivity.class).setup().get();
        ((TextView) region.findViewById(R.id.reg_phone)).setText(phone);
        region.findViewById(R.id.reg_send_code).performClick();
        // The toast confirms that a code was sent before any test submits one.
        AppRunner.settleUntil(5000, () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return region;
    }

    private static void submit(RegionActivity region, String code, String password) {
        ((TextView) region.findViewById(R.id.reg_code)).setText(code);
        ((TextView) region.findViewById(R.id.reg_set_new_pass)).setText(password);
        ((TextView) region.findViewById(R.id.reg_set_next_pass)).setText(password);
        // The clause is clicked on every submit, so the outcome turns on the code alone.
        region.findViewById(R.id.reg_clause).performClick();
        region.findViewById(R.id.reg_submit).performClick();
    }

    @Test
    public void registerSendsTheCodeStoresTheUserAndOpensMain() {
        String phone = Accounts.newPhone();
        RegionActivity region = askCode(phone);
        // the app never asks for the phone-state permission, so the phone keeps its id to itself
        shadowOf((android.telephony.TelephonyManager) region.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        // Accounts.sms supplies the register code sent to this phone.
        submit(region, Accounts.sms(phone, "register"), "secret88");
        AppRunner.settleUntil(5000, region::isFinishing);

        Intent main = shadowOf(region).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The registered user is stored under id 1, with the password kept in the form PassWordMD5
        // produces.
        UserInfo stored = new LoginDao(region).getUserinfo(1);
        assertEquals(phone, stored.getUserName());
        assertEquals(PassWordMD5.createMD5PassWord("secret88"), stored.getPwd());
        assertEquals(phone, CNiaoApplication.getInstance().getUserInfo().getUserName());
        // Logging in with the new password shows that the server account exists too.
        Accounts.logIn(phone, "secret88");
    }

    @Test
    public void aWrongCodeRegistersNothing() {
        String phone = Accounts.newPhone();
        RegionActivity region = askCode(phone);
        submit(region, "000000", "secret88");
        AppRunner.settleUntil(5000, () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!region.isFinishing());
        // A rejected code stores nothing: row 1 stays empty and the screen stays open.
        assertNull(new LoginDao(region).getUserinfo(1));
    }

    @Test
    public void theStartLogsTheStoredUserInAgain() {
        UserInfo info = new UserInfo();
        info.setUserId(10001);
        info.setUserName(Accounts.SEEDED_PHONE);
        info.setPwd(PassWordMD5.createMD5PassWord(Accounts.SEEDED_PASSWORD));
        // Autologin 1 marks the row for the start hook, and the password is saved already hashed,
        // as registration stores it.
        info.setAutologin(1);
        new LoginDao(RuntimeEnvironment.getApplication()).save(info);
        CNiaoApplication app = CNiaoApplication.getInstance();
        // The application starts with no user, so any user present after onCreate comes from the
        // saved row.
        assertNull(app.getUserInfo());

        // onCreate is called again by hand so the start hook runs with the saved row present.
        app.onCreate();
        AppRunner.settleUntil(5000, () -> app.getUserInfo() != null);
        assertEquals(10001, app.getUserInfo().getUserId());
        assertTrue(Accounts.lastLogged("auto-login").startsWith(Accounts.SEEDED_PHONE));
        // every version sees that user: the checkout's address row goes to the addresses, not to the login
        assertTrue(app.isLogin());
        // The member id equals the saved user id, so the detail session matches the basic one.
        assertEquals(10001, app.getUserDetailInfo().getMemberId());
        OrderSetActivityNew set = Robolectric.buildActivity(OrderSetActivityNew.class).setup().get();
        set.findViewById(R.id.set_location).performClick();
        assertEquals(AddressManageActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCouponsListsTheAccountsCoupons() {
        Accounts.logIn(Accounts.SEEDED_PHONE, Accounts.SEEDED_PASSWORD);
        MyCouponsActivity coupons = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
        TextView total = coupons.findViewById(R.id.coupons_total);
        // The header count fills only after the coupon request returns; (4) is the seeded
        // account's coupon count.
        AppRunner.settleUntil(5000, () -> "(4)".equals(total.getText().toString()));
        // The list has a header, so its adapter is a HeaderViewListAdapter; the wrapped adapter's
        // count leaves the header out.
        Adapter list = ((HeaderViewListAdapter) ((ListView) coupons.findViewById(R.id.coupons_list)).getAdapter()).getWrappedAdapter();
        assertEquals(4, list.getCount());
        TextView name = Accounts.find(list.getView(0, null, null), TextView.class);
        assertEquals("新人券 满 50 减 10", name.getText().toString());
    }
}
