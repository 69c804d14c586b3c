/*
 * Runs password recovery from the login screen. The user fills in the phone, the picture captcha,
 * the SMS code and the new password twice, and the screen's two buttons send the code and finish
 * the reset. Accounts registers phones and supplies captcha answers and SMS codes. Success is
 * judged by logging in through RetrofitClient with the new and the old password.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.client.RetrofitClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PasswordFindTest extends AppTestBase {

    private PasswordFindActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        login.loginForget.performClick();
        AppRunner.settle(100);
        PasswordFindActivity find = (PasswordFindActivity) AppRunner.openStarted();
        // Nothing is filled in until the captcha picture is in place.
        AppRunner.settleUntil(10000, () -> Accounts.isCaptcha(find.findImgCopyCode));
        return find;
    }

    /** Clicks a view of the screen and waits for the toast it leads to. */
    private String clickForToast(PasswordFindActivity find, int id) {
        // Resetting first means the wait below sees only the toast from this click.
        ShadowToast.reset();
        openClickGate();
        find.findViewById(id).performClick();
        AppRunner.settleUntil(10000, () -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void fill(PasswordFindActivity find, String phone, String picture, String code, String pass, String again) {
        find.findPhone.setText(phone);
        find.findImgCode.setText(picture);
        find.findPhoneCode.setText(code);
        find.findPhoneNewPass.setText(pass);
        find.findPhoneNewNextPass.setText(again);
    }

    @Test
    public void theSmsCodeResetsThePasswordAndTheNewOneLogsIn() {
        String phone = Accounts.register("oldpass1");
        PasswordFindActivity find = openFromLogin();
        fill(find, phone, Accounts.captcha(), "", "", "");
        find.findPhoneSend.performClick();
        // The send button's label turns into a countdown starting with 剩余 once a code has gone
        // out, so the SMS code exists before it is read.
        AppRunner.settleUntil(10000, () -> find.findPhoneSend.getText().toString().startsWith("剩余"));

        // The captcha is answered again alongside the code and the matching passwords.
        fill(find, phone, Accounts.captcha(), Accounts.sms(phone, "reset"), "newpass1", "newpass1");
        assertEquals("密码已重置，请重新登录", clickForToast(find, R.id.find_phone_finish));
        assertTrue(find.isFinishing());
        // blockingFirst waits for the login reply on the test thread.
        assertTrue(RetrofitClient.getAppService().login(phone, "newpass1").blockingFirst().isOk());
        assertFalse(RetrofitClient.getAppService().login(phone, "oldpass1").blockingFirst().isOk());
    }

    @Test
    public void aWrongCaptchaAnUnknownPhoneOrAWrongCodeIsRefusedWithItsReason() {
        String phone = Accounts.register("oldpass1");
        PasswordFindActivity find = openFromLogin();
        fill(find, phone, "zz", "", "", "");
        assertEquals("图片验证码错误", clickForToast(find, R.id.find_phone_send));
        fill(find, Accounts.newPhone(), Accounts.captcha(), "", "", "");
        assertEquals("该手机号未注册", clickForToast(find, R.id.find_phone_send));
        assertFalse(find.findPhoneSend.getText().toString().startsWith("剩余"));

        // The picture code is left empty here; the finish button reports the mismatched passwords.
        fill(find, phone, "", "123456", "newpass1", "newpass2");
        assertEquals("您两次输入的密码不一致", clickForToast(find, R.id.find_phone_finish));
        fill(find, phone, "", "000000", "newpass1", "newpass1");
        assertEquals("短信验证码错误或已过期", clickForToast(find, R.id.find_phone_finish));
        assertFalse(find.isFinishing());
        // After both refusals the old password still logs in.
        assertTrue(RetrofitClient.getAppService().login(phone, "oldpass1").blockingFirst().isOk());
    }
}
