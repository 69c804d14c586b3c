/*
 * Tests registration through RegisterActivity, which opens from the login screen's link. A helper
 * fills all five fields, taps submit, and returns the toast that submit produced, so each refusal
 * can be checked by its message. A full sign-up uses the picture captcha and an SMS code for a
 * fresh phone number, then signs in with the new password through the service. The terms and
 * policy links are also followed into DIYActivity and its web view.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.client.RetrofitClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTestBase {

    /** Opens RegisterActivity from the login screen's link and waits for its picture captcha. */
    private RegisterActivity openFromLogin() {
        // The login screen is given an explicit intent of its own before its register link is
        // tapped.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        login.loginRegister.performClick();
        AppRunner.settle(100);
        RegisterActivity reg = (RegisterActivity) AppRunner.openStarted();
        // The form is not usable until the picture captcha has loaded into its image view.
        AppRunner.settleUntil(10000, () -> Accounts.isCaptcha(reg.regImgView));
        return reg;
    }

    /**
     * Every call sets all five fields, so each check differs from a good set only where the test
     * changes it.
     */
    private String submit(RegisterActivity reg, String phone, String picture, String code, String pass, String again) {
        // Cleared so the wait below ends on this submit's toast, not an older one.
        ShadowToast.reset();
        reg.regPhone.setText(phone);
        reg.regImgCode.setText(picture);
        reg.regCode.setText(code);
        reg.regSetNewPass.setText(pass);
        reg.regSetNextPass.setText(again);
        openClickGate();
        reg.findViewById(R.id.reg_submit).performClick();
        // Waits for any toast, since refusals and success both report one.
        AppRunner.settleUntil(10000, () -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerWithTheCaptchaAndTheSmsCodeMakesAnAccountThatLogsIn() {
        RegisterActivity reg = openFromLogin();
        // A phone number not yet registered, so the success path is not refused as a duplicate.
        String phone = Accounts.newPhone();
        reg.regPhone.setText(phone);
        reg.regImgCode.setText(Accounts.captcha());
        // Requesting the SMS code needs the phone number and the captcha set above.
        reg.regSendCode.performClick();
        // The label switches to a countdown only once the code request has succeeded.
        AppRunner.settleUntil(10000, () -> reg.regSendCode.getText().toString().startsWith("剩余"));
        reg.isAgreen.setChecked(true);

        // The SMS code is the one issued for this phone and the "register" purpose.
        assertEquals("注册成功！", submit(reg, phone, Accounts.captcha(), Accounts.sms(phone, "register"), "secret1", "secret1"));
        assertTrue(reg.isFinishing());
        // Proves the account really exists by signing in with its new password.
        assertTrue(RetrofitClient.getAppService().login(phone, "secret1").blockingFirst().isOk());
    }

    @Test
    public void eachRefusalShowsItsOwnMessageAndKeepsTheScreenOpen() {
        RegisterActivity reg = openFromLogin();
        String phone = Accounts.newPhone();
        String captcha = Accounts.captcha();
        // With the agreement box still unchecked, the agreement message is shown first.
        assertEquals("请遵循示例公司服务协议以及隐私政策！", submit(reg, phone, captcha, "123456", "secret1", "secret1"));
        reg.isAgreen.setChecked(true);
        assertEquals("您两次输入的密码不一致", submit(reg, phone, captcha, "123456", "secret1", "secret2"));
        // "abc" is 3 characters, below the 6 to 20 range.
        assertEquals("请输入6~20位的密码", submit(reg, phone, captcha, "123456", "abc", "abc"));
        // "zz" is a wrong picture captcha; the rest of the form is as before.
        assertEquals("图片验证码错误！", submit(reg, phone, "zz", "123456", "secret1", "secret1"));
        // "000000" is used as a wrong SMS code.
        assertEquals("手机验证码错误！", submit(reg, phone, captcha, "000000", "secret1", "secret1"));
        // The seeded phone already has an account.
        assertEquals("手机号已经注册！", submit(reg, Accounts.SEEDED_PHONE, captcha, "123456", "secret1", "secret1"));

        // Asking for the SMS code with a wrong captcha shows the server's reason and starts no countdown.
        ShadowToast.reset();
        // The SMS request gets the same wrong captcha so its own refusal can be checked.
        reg.regImgCode.setText("zz");
        openClickGate();
        reg.regSendCode.performClick();
        AppRunner.settleUntil(10000, () -> ShadowToast.getLatestToast() != null);
        assertEquals("图片验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused request must leave the send button without a countdown.
        assertFalse(reg.regSendCode.getText().toString().startsWith("剩余"));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void theTermsAndPolicyLinksOpenTheirPagesInDiyActivity() {
        RegisterActivity reg = openFromLogin();
        reg.serviceContent.performClick();
        Intent terms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Called again between the two taps, so the second link tap is not swallowed.
        openClickGate();
        reg.secretsContent.performClick();
        Intent policy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DIYActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("http://www.print-service.example/tms/xieyi/helpdetail.html", terms.getStringExtra("url"));
        assertEquals(DIYActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("http://www.print-service.example/tms/xieyi/policy.html", policy.getStringExtra("url"));
        // The policy intent is started for real to check the page loads the same address.
        Activity page = Robolectric.buildActivity(DIYActivity.class, policy).setup().get();
        AppRunner.settle(300);
        android.webkit.WebView web = Accounts.find(page.getWindow().getDecorView(), android.webkit.WebView.class);
        // The web view's last loaded address must equal the url extra exactly.
        assertEquals(policy.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
    }
}
