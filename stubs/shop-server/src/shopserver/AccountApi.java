// Stands in for the shop's server: accounts, login by password or token, captcha, SMS codes (the stand-in is
// also the SMS service: codes go to its log), register, password reset and change, phone binding, addresses.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;

public class AccountApi {

    private static final long SMS_VALID_MS = 10 * 60 * 1000L;

    private final Store store;
    private final Auth auth;

    public AccountApi(Store store, Auth auth) {
        this.store = store;
        this.auth = auth;
    }

    public void register(Map<String, ShopServer.Handler> routes) {
        routes.put("app/current.do", this::current);
        routes.put("app/login.do", this::login);
        routes.put("app/token/wx.do", this::thirdLogin);
        routes.put("app/token/alipay.do", this::thirdLogin);
        routes.put("ClinicCountManager/captcha-image.do", this::captcha);
        routes.put("app/checkPictureCode.do", this::checkPictureCode);
        routes.put("app/getCodeAgain.do", this::registerCode);
        routes.put("app/register.do", this::registerAccount);
        routes.put("app/retrieve_sent_code.do", this::resetCode);
        routes.put("app/retrieve_commit_pass.do", this::resetPassword);
        routes.put("app/phone_isthirduser.do", this::isThirdUser);
        routes.put("app/phone_update_pwd.do", this::updatePassword);
        routes.put("app/ismobilebinding.do", this::isMobileBinding);
        routes.put("app/binding_send_phone_code.do", this::bindingCode);
        routes.put("app/binding_phone_save.do", this::bindingSave);
        routes.put("app/phone_addrs.do", this::addresses);
        routes.put("app/phone_addr_update.do", this::updateAddress);
    }

    // ---- envelopes ----

    static JsonObject base(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    static JsonObject result(String result, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("info", info);
        o.addProperty("msg", info);
        return o;
    }

    static JsonObject user(Store.Account a, String token) {
        JsonObject u = new JsonObject();
        u.addProperty("id", a.id);
        u.addProperty("userID", a.userID);
        u.addProperty("token", token);
        u.addProperty("password", a.password);
        u.addProperty("memberAvatar", a.memberAvatar == null ? "" : a.memberAvatar);
        u.addProperty("nickName", a.nickName);
        u.addProperty("mobile", a.mobile == null ? "" : a.mobile);
        return u;
    }

    // ---- login ----

    void current(Req r) throws IOException {
        Store.Session s = auth.session(r);
        if (s == null || s.userId == null || !store.accounts.containsKey(s.userId)) {
            r.json(base(401, "未登录", null));
            return;
        }
        r.json(base(0, "ok", user(store.accounts.get(s.userId), s.token)));
    }

    void login(Req r) throws IOException {
        String name = r.p("username", r.p("userName"));
        String pwd = r.p("password", r.p("pwd"));
        if (name == null || name.isBlank() || pwd == null || pwd.isEmpty()) {
            r.json(base(1, "请输入用户名和密码", null));
            return;
        }
        Store.Account a = store.accountByLogin(name.trim());
        if (a == null || !a.password.equals(pwd)) {
            r.json(base(1, "用户名或密码错误", null));
            return;
        }
        Store.Session s = auth.login(r, a);
        ShopServer.log("login " + a.userID + " session " + s.id);
        r.json(base(0, "登录成功", user(a, s.token)));
    }

    void thirdLogin(Req r) throws IOException {
        // No third-party sign-in service is reachable from here: the sign-in is refused.
        r.json(base(403, "暂不支持第三方登录，请使用手机号和密码登录", null));
    }

    // ---- captcha and SMS ----

    void captcha(Req r) throws IOException {
        Store.Session s = auth.sessionOrNew(r);
        s.captcha = Images.captchaCode();
        ShopServer.announce("CAPTCHA session " + s.id + ": " + s.captcha);
        r.send(200, "image/png", Images.captcha(s.captcha));
    }

    boolean pictureCodeOk(Req r, String code) {
        Store.Session s = auth.session(r);
        return s != null && s.captcha != null && code != null && s.captcha.equalsIgnoreCase(code.trim());
    }

    void checkPictureCode(Req r) throws IOException {
        r.json(pictureCodeOk(r, r.p("code")) ? result("success", "验证码正确") : result("error", "图片验证码错误"));
    }

    static boolean phoneOk(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    void sendSms(String phone, String purpose) {
        Store.SmsCode c = new Store.SmsCode();
        c.code = store.randomDigits(6);
        c.expires = System.currentTimeMillis() + SMS_VALID_MS;
        store.smsCodes.put(purpose + ":" + phone, c);
        ShopServer.announce("SMS to " + phone + " (" + purpose + "): 验证码 " + c.code);
    }

    boolean smsOk(String phone, String purpose, String code) {
        Store.SmsCode c = store.smsCodes.get(purpose + ":" + phone);
        return c != null && code != null && c.code.equals(code.trim()) && System.currentTimeMillis() < c.expires;
    }

    void registerCode(Req r) throws IOException {
        String phone = r.p("mobile");
        if (!phoneOk(phone)) {
            r.json(result("手机号格式不正确", "手机号格式不正确"));
        } else if (!pictureCodeOk(r, r.p("pictureCode"))) {
            r.json(result("图片验证码错误", "图片验证码错误"));
        } else if (store.accountByLogin(phone) != null) {
            r.json(result("该手机号已注册", "该手机号已注册"));
        } else {
            sendSms(phone, "register");
            r.json(result("ok", "验证码已发送"));
        }
    }

    void registerAccount(Req r) throws IOException {
        // The earliest app sends moblile, code and password, with no picture code (its SMS comes from reg_phone_code.do).
        String old = r.p("moblile");
        String phone = old != null ? old : r.p("phone");
        String password = r.p("password");
        String out;
        Store.Account a = null;
        if (!phoneOk(phone)) {
            out = "phoneerror";
        } else if (password == null || password.isEmpty()) {
            out = "emptypass";
        } else if (password.length() < 6 || password.length() > 20) {
            out = "passerror";
        } else if (old == null && !pictureCodeOk(r, r.p("pictureCode"))) {
            out = "pictureCodeerror";
        } else if (store.accountByLogin(phone) != null) {
            out = "already";
        } else if (!smsOk(phone, "register", r.p("code"))) {
            out = "checkCodeerror";
        } else {
            a = new Store.Account();
            a.id = store.nextId();
            a.userID = phone;
            a.mobile = phone;
            a.password = password;
            a.nickName = "用户" + phone.substring(7);
            a.memberAvatar = "";
            store.accounts.put(a.id, a);
            store.smsCodes.remove("register:" + phone);
            ShopServer.log("registered " + phone + " as " + a.id);
            out = "ok";
        }
        if (old != null) {
            r.json(OldApi.registered(out, a));
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", out);
        r.json(o);
    }

    void resetCode(Req r) throws IOException {
        String phone = r.p("moblile", r.p("mobile"));
        if (!phoneOk(phone)) {
            r.json(base(1, "手机号格式不正确", null));
        } else if (!pictureCodeOk(r, r.p("pictureCode"))) {
            r.json(base(1, "图片验证码错误", null));
        } else if (store.accountByLogin(phone) == null) {
            r.json(base(1, "该手机号未注册", null));
        } else {
            sendSms(phone, "reset");
            r.json(base(0, "验证码已发送", new com.google.gson.JsonPrimitive("")));
        }
    }

    void resetPassword(Req r) throws IOException {
        String phone = r.p("moblile", r.p("mobile"));
        String pass = r.p("newpass");
        Store.Account a = store.accountByLogin(phone);
        if (a == null) {
            r.json(result("error", "该手机号未注册"));
        } else if (!smsOk(phone, "reset", r.p("code"))) {
            r.json(result("error", "短信验证码错误或已过期"));
        } else if (pass == null || pass.length() < 6 || pass.length() > 20) {
            r.json(result("error", "密码长度应为 6 到 20 位"));
        } else {
            a.password = pass;
            store.smsCodes.remove("reset:" + phone);
            r.json(result("ok", "密码已重置，请重新登录"));
        }
    }

    // ---- password and phone of a logged-in member ----

    Store.Account byUserId(Req r) {
        long id = r.pLong("userid", r.pLong("userId", -1));
        return id < 0 ? auth.user(r) : store.accounts.get(id);
    }

    void isThirdUser(Req r) throws IOException {
        Store.Account a = byUserId(r);
        if (a == null) {
            r.json(result("error", "用户不存在"));
        } else {
            r.json(a.third ? result("isthird", "第三方登录用户") : result("ok", ""));
        }
    }

    void updatePassword(Req r) throws IOException {
        Store.Account a = byUserId(r);
        String pwd = r.p("pwd");
        String newpwd = r.p("newpwd");
        if (a == null) {
            r.json(result("error", "用户不存在"));
        } else if (pwd == null || !a.password.equals(pwd)) {
            r.json(result("error", "原密码错误"));
        } else if (newpwd == null || newpwd.length() < 6 || newpwd.length() > 20) {
            r.json(result("error", "新密码长度应为 6 到 20 位"));
        } else {
            a.password = newpwd;
            r.json(result("ok", "密码修改成功，请重新登录"));
        }
    }

    void isMobileBinding(Req r) throws IOException {
        Store.Account a = byUserId(r);
        if (a == null) {
            r.json(result("error", "用户不存在"));
        } else if (a.mobile == null || a.mobile.isEmpty()) {
            r.json(result("no", "未绑定手机号"));
        } else {
            r.json(result("ok", a.mobile));
        }
    }

    void bindingCode(Req r) throws IOException {
        Store.Account a = byUserId(r);
        String phone = r.p("moblile", r.p("mobile"));
        Store.Account holder = store.accountByLogin(phone);
        if (a == null) {
            r.json(result("error", "用户不存在"));
        } else if (!phoneOk(phone)) {
            r.json(result("error", "手机号格式不正确"));
        } else if (holder != null && holder != a) {
            r.json(result("error", "该手机号已被其他账号使用"));
        } else {
            sendSms(phone, "bind");
            r.json(result("ok", "验证码已发送"));
        }
    }

    void bindingSave(Req r) throws IOException {
        Store.Account a = byUserId(r);
        String phone = r.p("moblile", r.p("mobile"));
        Store.Account holder = store.accountByLogin(phone);
        if (a == null) {
            r.json(result("error", "用户不存在"));
        } else if (holder != null && holder != a) {
            r.json(result("error", "该手机号已被其他账号使用"));
        } else if (!smsOk(phone, "bind", r.p("code"))) {
            r.json(result("error", "验证码错误或已过期"));
        } else {
            a.mobile = phone;
            store.smsCodes.remove("bind:" + phone);
            r.json(result("ok", "绑定成功"));
        }
    }

    // ---- addresses ----

    static JsonObject addressList(Store.Account a, String result, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("info", info);
        JsonArray list = new JsonArray();
        if (a != null) {
            for (JsonObject ad : a.addresses) list.add(ad);
        }
        o.add("address", list);
        return o;
    }

    void addresses(Req r) throws IOException {
        Store.Account a = auth.user(r);
        r.json(a == null ? addressList(null, "nologin", "请先登录") : addressList(a, "ok", ""));
    }

    void updateAddress(Req r) throws IOException {
        Store.Account a = auth.user(r);
        if (a == null) {
            r.json(addressList(null, "nologin", "请先登录"));
            return;
        }
        String type = r.p("type", "");
        JsonObject addr = null;
        String addrJson = r.p("addr");
        if (addrJson != null && !addrJson.isBlank()) {
            try {
                addr = JsonParser.parseString(addrJson).getAsJsonObject();
            } catch (RuntimeException e) {
                r.json(addressList(a, "error", "地址数据格式不正确"));
                return;
            }
        }
        long addrId = r.pLong("addrId", addr != null && addr.has("id") && !addr.get("id").isJsonNull()
                ? addr.get("id").getAsLong() : -1);
        JsonObject existing = store.address(a, addrId);
        switch (type) {
            case "del":
                if (existing == null) {
                    r.json(addressList(a, "error", "地址不存在"));
                    return;
                }
                a.addresses.remove(existing);
                if (isDefault(existing) && !a.addresses.isEmpty()) setDefault(a, a.addresses.get(0));
                r.json(addressList(a, "ok", "删除成功"));
                return;
            case "setDefault":
                if (existing == null) {
                    r.json(addressList(a, "error", "地址不存在"));
                    return;
                }
                setDefault(a, existing);
                r.json(addressList(a, "ok", "设置成功"));
                return;
            case "add":
            case "update":
                String missing = addr == null ? "地址数据为空" : missingField(addr);
                if (missing != null) {
                    r.json(addressList(a, "error", missing));
                    return;
                }
                if ("update".equals(type)) {
                    if (existing == null) {
                        r.json(addressList(a, "error", "地址不存在"));
                        return;
                    }
                    for (Map.Entry<String, JsonElement> e : addr.entrySet()) {
                        if (!e.getKey().equals("id") && !e.getKey().equals("isUsed")) existing.add(e.getKey(), e.getValue());
                    }
                    if (isDefault(addr)) setDefault(a, existing);
                    r.json(addressList(a, "ok", "修改成功"));
                } else {
                    JsonObject added = addr.deepCopy();
                    added.addProperty("id", store.nextId());
                    added.addProperty("isUsed", 0);
                    a.addresses.add(added);
                    if (isDefault(addr) || a.addresses.size() == 1) setDefault(a, added);
                    r.json(addressList(a, "ok", "添加成功"));
                }
                return;
            default:
                r.json(addressList(a, "error", "未知的操作类型"));
        }
    }

    static boolean isDefault(JsonObject addr) {
        JsonElement e = addr.get("isUsed");
        try {
            return e != null && !e.isJsonNull() && e.getAsInt() == 1;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    static void setDefault(Store.Account a, JsonObject chosen) {
        for (JsonObject o : a.addresses) o.addProperty("isUsed", o == chosen ? 1 : 0);
    }

    static String missingField(JsonObject addr) {
        String[][] required = {{"deliveryMan", "请填写收货人"}, {"mobilePhone", "请填写手机号"}, {"address", "请填写详细地址"}};
        for (String[] f : required) {
            JsonElement e = addr.get(f[0]);
            if (e == null || e.isJsonNull() || e.getAsString().isBlank()) return f[1];
        }
        return null;
    }
}
