package com.ixvetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.AppRunner;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.client.BaseResponse;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.client.UploadClent;
import com.ixvetro.app.fragment.UserCenterFragment;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Random;

/** Helpers of the account tests: the stand-in's log (captcha and SMS codes), fresh accounts, the web tabs' bridge. */
final class Accounts {

    static final String SEEDED_PHONE = "13800000000";
    static final String SEEDED_PASSWORD = "123456";
    static final long WECHAT_MEMBER_ID = 10002;

    private static final Random RANDOM = new Random();

    private Accounts() {
    }

    /** A phone number no account has yet. */
    static String newPhone() {
        return "15" + String.format("%09d", RANDOM.nextInt(1_000_000_000));
    }

    /** The last line of the stand-in's log that contains the given text, cut after it. */
    static String lastLogged(String text) {
        try {
            List<String> lines = Files.readAllLines(Paths.get("target/shop-server/shop-server.log"), StandardCharsets.UTF_8);
            for (int i = lines.size() - 1; i >= 0; i--) {
                int at = lines.get(i).indexOf(text);
                if (at >= 0) {
                    return lines.get(i).substring(at + text.length()).trim();
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("not in the stand-in's log: " + text);
    }

    /** The captcha the stand-in keeps for the app's session (the app's JSESSIONID cookie). */
    static String captcha() {
        String cookies = CNiaoApplication.getInstance().getAllCookie();
        int at = cookies.indexOf("JSESSIONID=");
        String session = cookies.substring(at + 11).split(";")[0];
        return lastLogged("CAPTCHA session " + session + ":");
    }

    /** Whether the view shows the stand-in's captcha picture (120 x 44), not its placeholder. */
    static boolean isCaptcha(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 120;
    }

    /** The SMS code the stand-in last sent to the phone for the purpose (register, reset, bind). */
    static String sms(String phone, String purpose) {
        return lastLogged("SMS to " + phone + " (" + purpose + "): 验证码");
    }

    /** Registers a new account through the app's network layer, as RegisterActivity does; returns its phone. */
    static String register(String password) {
        String phone = newPhone();
        assertNotNull(UploadClent.getImg());
        String picture = captcha();
        assertEquals("ok", RetrofitClient.getAppService().getAgainCode(phone, picture).blockingFirst().getResult());
        assertEquals("ok", RetrofitClient.getAppService()
                .register(phone, picture, sms(phone, "register"), password).blockingFirst().getResult());
        return phone;
    }

    /** Logs in through app/login.do and stores the user as LoginActivity does. */
    static User logIn(String phone, String password) {
        BaseResponse<User> reply = RetrofitClient.getAppService().login(phone, password).blockingFirst();
        User user = reply.getData();
        assertNotNull(reply.getMessage(), user);
        user.setPassword(password);
        CNiaoApplication.getInstance().putOnlyUser(user);
        CNiaoApplication.getInstance().putToken(user.getToken());
        return user;
    }

    /** Stores the seeded WeChat member (no shop password, no phone bound) as its sign-in would. */
    static User storeWeChatMember() {
        User user = new User();
        user.setId(WECHAT_MEMBER_ID);
        user.setUserID("wx_o7Kd2mPq");
        CNiaoApplication.getInstance().putOnlyUser(user);
        return user;
    }

    /** Shows MainActivity's user centre tab (a web tab) and returns it. */
    static UserCenterFragment openUserCenter(MainActivity main) {
        main.mMineTab.performClick();
        AppRunner.settle(300);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterFragment) {
                return (UserCenterFragment) f;
            }
        }
        throw new AssertionError("the user centre tab is not shown");
    }

    /** The object a web tab registered as "AndroidWebView" on its page. */
    static Object bridge(View root) {
        WebView web = find(root, WebView.class);
        assertNotNull("no web view", web);
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidWebView");
        assertNotNull("no AndroidWebView bridge", bridge);
        return bridge;
    }

    /** Calls a bridge method as the page's script would. */
    static Object call(Object bridge, String method, Object... args) {
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    m.setAccessible(true);
                    return m.invoke(bridge, args);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no bridge method " + method);
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
