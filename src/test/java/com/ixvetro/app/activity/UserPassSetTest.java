/*
 * Tests for the password-change screen, opened the way the settings screen's row opens it.
 * openFromSettings builds SystemSettingActivity, clicks its password row, takes the started
 * activity and waits until the screen has its answer. It keeps the settings screen in a field so a
 * test can check that it finishes too. finish fills the old, new and repeated password fields,
 * submits them and returns the text of the toast that follows. The tests cover a successful
 * change, three refused entries, and a member stored by Accounts who has no password and is
 * offered the login instead.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.client.RetrofitClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UserPassSetTest extends AppTestBase {

    /**
     * Set by openFromSettings and used afterwards to check that a successful change also finishes
     * the settings screen.
     */
    private SystemSettingActivity settings;

    /** Opens the password screen from the settings screen, as its row does, and waits for the server's answer. */
    private UserPassSetActivity openFromSettings() {
        settings = Robolectric.buildActivity(SystemSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SystemSettingActivity.class)).setup().get();
        settings.phonePassNew.performClick();
        UserPassSetActivity pass = (UserPassSetActivity) AppRunner.openStarted();
        // Polls up to 10000 ms. Depending on the stored user, the screen either shows the
        // user_is_three block or fills user_phone, and either one means it has its answer.
        AppRunner.settleUntil(10000, () -> pass.user_is_three.getVisibility() == View.VISIBLE
                || pass.user_phone.getText().length() > 0);
        return pass;
    }

    private String finish(UserPassSetActivity pass, String original, String fresh, String again) {
        // Clears earlier toasts so that the wait below ends only on the toast from this submit;
        // without the reset, a stale toast would end it at once and its text would be returned.
        ShadowToast.reset();
        pass.user_original.setText(original);
        pass.user_pass_new.setText(fresh);
        pass.user_pass_next_new.setText(again);
        openClickGate();
        pass.user_finsh.performClick();
        AppRunner.settleUntil(10000, () -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theOldPasswordChangesItThenTheUserIsClearedAndLoginOpens() {
        String phone = Accounts.register("oldpass1");
        Accounts.logIn(phone, "oldpass1");
        UserPassSetActivity pass = openFromSettings();
        assertEquals(View.VISIBLE, pass.user_is_original.getVisibility());
        assertEquals(phone, pass.user_phone.getText().toString());

        // After success the user is cleared, LoginActivity is started, and both the password
        // screen and the settings screen finish.
        assertEquals("密码修改成功", finish(pass, "oldpass1", "newpass1", "newpass1"));
        assertNull(CNiaoApplication.getInstance().getUser_2());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(pass.isFinishing());
        assertTrue(settings.isFinishing());
        // Logging in on the service with the new password proves the server stored the change;
        // blockingFirst waits for the first emitted result.
        assertTrue(RetrofitClient.getAppService().login(phone, "newpass1").blockingFirst().isOk());
    }

    @Test
    public void aWrongOldPasswordOrAnEmptyOrUnequalEntryChangesNothing() {
        String phone = Accounts.register("oldpass1");
        Accounts.logIn(phone, "oldpass1");
        UserPassSetActivity pass = openFromSettings();
        assertEquals("原密码错误", finish(pass, "wrongpass", "newpass1", "newpass1"));
        // A single space is answered with the empty-password message, so whitespace alone counts
        // as empty.
        assertEquals("密码不能为空", finish(pass, "oldpass1", " ", "newpass1"));
        assertEquals("您输入两次新密码不一致", finish(pass, "oldpass1", "newpass1", "newpass2"));
        // All three refusals leave the screen open, the user logged in and the old password
        // working.
        assertFalse(pass.isFinishing());
        assertTrue(CNiaoApplication.getInstance().isLogin());
        assertTrue(RetrofitClient.getAppService().login(phone, "oldpass1").blockingFirst().isOk());
    }

    @Test
    public void aWeChatMemberHasNoPasswordToChangeAndIsOfferedTheLogin() {
        Accounts.storeWeChatMember();
        UserPassSetActivity pass = openFromSettings();
        // The member gets the user_is_three block in place of the old-password row.
        assertEquals(View.VISIBLE, pass.user_is_three.getVisibility());
        assertEquals(View.GONE, pass.user_is_original.getVisibility());
        pass.rapid_loggin.performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(pass.isFinishing());
    }
}
