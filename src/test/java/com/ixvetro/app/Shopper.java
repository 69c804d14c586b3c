package com.ixvetro.app;

import com.ixvetro.CNiaoApplication;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.client.RetrofitClient;
import com.ixvetro.app.contants.HttpContants;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A new account of the stand-in per test (registered with the captcha and SMS codes from its log), logged in the way
 * LoginActivity does, with a default address; goods reach its cart through the goods pages' add-to-cart address.
 */
public final class Shopper {

    public final String phone = "139" + String.format("%08d", ThreadLocalRandom.current().nextInt(100000000));
    public User user;

    /** Registers, logs in and adds one default address. */
    public static Shopper newLoggedIn() throws IOException {
        Shopper s = newWithoutAddress();
        s.addAddress("测试", true);
        return s;
    }

    /** Registers and logs in, as LoginActivity stores the user. */
    public static Shopper newWithoutAddress() throws IOException {
        Shopper s = new Shopper();
        s.call("ClinicCountManager/captcha-image.do");
        String session = CNiaoApplication.getInstance().getCookie().replace("JSESSIONID=", "");
        String captcha = fromLog("CAPTCHA session " + Pattern.quote(session) + ": (\\w+)");
        s.call("app/getCodeAgain.do", "mobile", s.phone, "pictureCode", captcha);
        String sms = fromLog("SMS to " + s.phone + " \\(register\\): 验证码 (\\d+)");
        s.call("app/register.do", "phone", s.phone, "pictureCode", captcha, "code", sms, "password", "123456");
        s.user = RetrofitClient.getAppService().login(s.phone, "123456").blockingFirst().getData();
        s.user.setPassword("123456");
        CNiaoApplication.getInstance().putOnlyUser(s.user);
        CNiaoApplication.getInstance().putToken(s.user.getToken());
        return s;
    }

    /** Adds an address (as the address screen does) and answers its id. */
    public long addAddress(String name, boolean isDefault) throws IOException {
        String list = call("app/phone_addr_update.do", "type", "add", "addr", "{\"deliveryMan\":\"" + name
                + "\",\"mobilePhone\":\"" + phone + "\",\"provinceName\":\"浙江省\",\"cityName\":\"杭州市\","
                + "\"countyName\":\"西湖区\",\"address\":\"一号\",\"isUsed\":" + (isDefault ? 1 : 0) + "}");
        Matcher m = Pattern.compile("\"id\":(\\d+)").matcher(list);
        long id = -1;
        while (m.find()) {
            id = Long.parseLong(m.group(1));
        }
        return id;
    }

    /** The goods page's add-to-cart call. */
    public String addToCart(long goodsId, String productId, int num) throws IOException {
        return call("app/web/add_cart.do", "goodsid", "" + goodsId, "productId", productId, "num", "" + num);
    }

    /** Saves a design of the template (as the DIY page does) and puts it into the cart. */
    public String addDesignToCart(long templateId) throws IOException {
        String saved = call("app/diybook/save_design.do", "id", "" + templateId, "photos", "[]");
        Matcher m = Pattern.compile("\"designId\":(\\d+)").matcher(saved);
        if (!m.find()) {
            throw new AssertionError(saved);
        }
        call("app/web/add_cart.do", "designId", m.group(1), "num", "1");
        return m.group(1);
    }

    /** A POST through the app's own HTTP client (its cookie and token), answering the body. */
    public String call(String path, String... params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url(HttpContants.BASE_URL + path).post(form.build()).build();
        try (Response response = RetrofitClient.getOkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    private static String fromLog(String regex) throws IOException {
        Pattern p = Pattern.compile(regex);
        List<String> lines = Files.readAllLines(Paths.get("target/shop-server/shop-server.log"), StandardCharsets.UTF_8);
        for (int i = lines.size() - 1; i >= 0; i--) {
            Matcher m = p.matcher(lines.get(i));
            if (m.find()) {
                return m.group(1);
            }
        }
        throw new AssertionError("not in the stand-in's log: " + regex);
    }
}
