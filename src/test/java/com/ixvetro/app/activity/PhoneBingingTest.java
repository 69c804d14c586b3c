/*
 * Covers phone binding from system settings. A WeChat member with no phone binds a new one after
 * an SMS code, and a member who already has one is shown it. Each attempt is judged by the toast
 * it raises, read through clickForToast. The result is checked against the backend through
 * RetrofitClient and by reopening settings.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.client.RetrofitClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PhoneBingingTest extends AppTestBase {

    private static SystemSettingActivity openSettings() {
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SystemSettingActivity.class)).setup().get();
        AppRunner.settle(500);
        return settings;
    }

    private String clickForToast(PhoneBingingActivity bind, View view) {
        // Resetting first means the wait below sees only the toast from this click.
        ShadowToast.reset();
        openClickGate();
        view.performClick();
        AppRunner.settleUntil(10000, () -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aMemberWithoutAPhoneBindsOneWithTheSmsCodeAndSettingsShowsIt() {
        Accounts.storeWeChatMember();
        openSettings().phoneBangding.performClick();
        PhoneBingingActivity bind = (PhoneBingingActivity) AppRunner.openStarted();
        // The wait ends when the code-entry part of the screen is shown.
        AppRunner.settleUntil(10000, () -> bind.isverify.getVisibility() == View.VISIBLE);
        View submit = bind.findViewById(R.id.binging);

        bind.moblile.setText(Accounts.SEEDED_PHONE);
        // A phone that already belongs to another account is refused when a code is asked for.
        assertEquals("该手机号已被其他账号使用", clickForToast(bind, bind.SendCode));
        String phone = Accounts.newPhone();
        bind.moblile.setText(phone);
        bind.code.setText("000000");
        // A code typed before any was sent is refused.
        assertEquals("验证码错误或已过期", clickForToast(bind, submit));
        openClickGate();
        bind.SendCode.performClick();
        // The countdown label shows that a code went out, so Accounts.sms can read it.
        AppRunner.settleUntil(10000, () -> bind.SendCode.getText().toString().startsWith("剩余"));
        bind.code.setText(Accounts.sms(phone, "bind"));
        assertEquals("绑定成功", clickForToast(bind, submit));

        // isMobileBinding answers with the bound number in its info.
        assertEquals(phone, RetrofitClient.getAppService().isMobileBinding(Accounts.WECHAT_MEMBER_ID).blockingFirst().getInfo());
        assertEquals(phone, openSettings().mobileText.getText().toString());
    }

    @Test
    public void aMemberWithAPhoneSeesItAndAnInvalidNumberIsRefusedBeforeAnyCall() {
        String phone = Accounts.register("secret1");
        Accounts.logIn(phone, "secret1");
        openSettings().phoneBangding.performClick();
        PhoneBingingActivity bind = (PhoneBingingActivity) AppRunner.openStarted();
        // For a member who has a phone, opening the screen raises a toast showing that number.
        AppRunner.settleUntil(10000, () -> ShadowToast.getLatestToast() != null);
        assertEquals(phone, ShadowToast.getTextOfLatestToast());
        assertEquals(phone, bind.moblile.getText().toString());
        assertEquals(View.GONE, bind.isverify.getVisibility());

        bind.moblile.setText("12345");
        // A five-digit number is refused with a toast, and the screen stays open.
        assertEquals("请输入正确的手机号", clickForToast(bind, bind.findViewById(R.id.binging)));
        assertFalse(bind.isFinishing());
    }
}
