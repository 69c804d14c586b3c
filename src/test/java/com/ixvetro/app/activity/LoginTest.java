/*
 * Covers login started from the user tab's bridge, what a successful login stores in the
 * application object, the session on the next launch, and failed logins that store nothing. submit
 * fills the form, clicks, and waits up to 10 s until the activity finishes or a toast appears. The
 * seeded account and the bridge calls come from Accounts.
 */
package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.AppRunner;
import com.ixvetro.app.AppTestBase;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.client.BaseResponse;
import com.ixvetro.app.client.RetrofitClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    private static LoginActivity submit(LoginActivity login, String phone, String password) {
        login.loginPhone.setText(phone);
        login.loginPassword.setText(password);
        login.loginSubmit.performClick();
        // A toast also ends the wait, so a failed login returns quickly instead of timing out.
        // Because of this, ShadowToast.reset must run between submits, or the previous toast would
        // end the next wait at once.
        AppRunner.settleUntil(10000, () -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }

    @Test
    public void goLoginOpensLoginWhoseSuccessStoresTheUserForEveryVersionAndCurrentAnswersForIt() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppRunner.settle(300);
        // Calls goLogin on the user-center page's bridge; the intent it starts must open
        // LoginActivity with index 4.
        Accounts.call(Accounts.bridge(Accounts.openUserCenter(main.get()).getView()), "goLogin");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("index", 0));

        LoginActivity login = submit(Robolectric.buildActivity(LoginActivity.class, intent).setup().get(),
                Accounts.SEEDED_PHONE, Accounts.SEEDED_PASSWORD);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        CNiaoApplication app = CNiaoApplication.getInstance();
        // The user is stored with the phone as userID and the typed password, and the stored
        // detail id and user-info id both equal the user's id.
        User user = app.getUser_2();
        assertEquals(Accounts.SEEDED_PHONE, user.getUserID());
        assertEquals(Accounts.SEEDED_PASSWORD, user.getPassword());
        assertFalse(TextUtils.isEmpty(app.getToken()));
        assertEquals(user.getId(), app.getUserDetailId());
        assertEquals(user.getId(), app.getUserInfo().getUserId());
        assertTrue(app.isLogin());

        // The next launch logs in by the stored session: current.do answers for the same user.
        main.pause().stop().destroy();
        BaseResponse<User> current = RetrofitClient.getAppService().loginByToken().blockingFirst();
        assertTrue(current.isOk());
        assertEquals(user.getId(), current.getData().getId());
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
        // The longer settle gives the launch time to log in by token before the stored user is
        // read.
        AppRunner.settle(1000);
        assertEquals(Accounts.SEEDED_PHONE, app.getUser_2().getUserID());
        next.pause().stop().destroy();
    }

    @Test
    public void aWrongPasswordOrUnknownPhoneShowsTheServersMessageAndStoresNothing() {
        // Three failures follow: a wrong password and an unknown phone get the server's message,
        // and a seven-digit phone gets a different message about the number's format.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        submit(login, Accounts.SEEDED_PHONE, "wrong-password");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        submit(login, Accounts.newPhone(), Accounts.SEEDED_PASSWORD);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        submit(login, "1380000", Accounts.SEEDED_PASSWORD);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        // The login page stays open and no user, detail, token or login flag is stored.
        assertFalse(login.isFinishing());
        CNiaoApplication app = CNiaoApplication.getInstance();
        assertNull(app.getUser_2());
        assertNull(app.getUserDetailInfo());
        assertTrue(TextUtils.isEmpty(app.getToken()));
        assertFalse(app.isLogin());
    }
}
