// Stands in for the shop's server as the earliest app (activity.base.AppContext, OkHttpUtil, pojo.*) calls it:
// auto-login, the template catalogue (categories, their products, a product's templates, a template's presentation),
// the goods list, the member's coupons, the SMS code for registering, a goods' price and the DIY photo upload
// (its settle, submit and register are MidShopApi's and AccountApi's, with the names it reads added there).
// Its answers come from the same accounts, categories, goods, templates, orders and coupons as the other versions'.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class OldApi {

    /** Where the earliest app's goods list finds the goods' pictures (desPath + viewimage). */
    static final String IMAGE_HOST = "http://www.photoprint.example/";

    private final Store store;
    private final Auth auth;
    private final AccountApi accounts;

    public OldApi(Store store, Auth auth) {
        this.store = store;
        this.auth = auth;
        this.accounts = new AccountApi(store, auth);
    }

    public void register(Map<String, ShopServer.Handler> routes) {
        routes.put("app/app_auto_login.do", this::autoLogin);
        routes.put("app/app_homepic.do", this::categories);
        routes.put("phone/diyapp_phone_goods_cata_list.do", this::categories);
        routes.put("app/app_product_list.do", this::products);
        routes.put("app/app_product_template_list.do", this::templates);
        routes.put("app/app_translate_goods_presentation.do", this::presentation);
        routes.put("phone/diyapp_phone_goods_list.do", this::goodsList);
        routes.put("app/phone_member_coupons.do", this::memberCoupons);
        routes.put("app/reg_phone_code.do", this::registerCode);
        routes.put("app/app_getGoods.do", this::goods);
        routes.put("app/uploaddiyPhoto.do", ShopServer.uploads::photo);
    }

    /** The earliest app keeps the MD5 of the password (32 lower-case hex digits) and sends that as pwd. */
    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject result(String result) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        return o;
    }

    void autoLogin(Req r) throws IOException {
        Store.Account a = auth.user(r);
        JsonObject o;
        if (a == null) {
            o = new JsonObject();
            o.addProperty("res", "error");
            o.addProperty("info", "用户名或密码错误");
        } else {
            o = AccountApi.user(a, auth.login(r, a).token);
            o.addProperty("res", "ok");
            ShopServer.log("auto-login " + a.userID);
        }
        r.json(o);
    }

    // ---- template catalogue and goods list ----

    void categories(Req r) throws IOException {
        JsonArray cata = new JsonArray();
        for (Store.Category c : store.categories) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("name", c.name);
            o.addProperty("image", c.icon);
            cata.add(o);
        }
        JsonObject out = result("ok");
        out.add("cata", cata);
        r.json(out);
    }

    boolean hasTemplates(Store.Goods g) {
        for (Store.Template t : store.templates.values()) {
            if (t.goodsid == g.id) return true;
        }
        return false;
    }

    /** The goods of a category that are made from templates. */
    void products(Req r) throws IOException {
        long cataid = r.pLong("cataid", 0);
        JsonArray list = new JsonArray();
        for (Store.Goods g : store.goods.values()) {
            if (g.categoryId != cataid || !g.onSale || !hasTemplates(g)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", g.id);
            o.addProperty("name", g.name);
            o.addProperty("introduction", g.designParam);
            o.addProperty("image", g.previewimage);
            list.add(o);
        }
        JsonObject out = result("ok");
        out.add("list", list);
        r.json(out);
    }

    /** How many of the goods the orders hold. */
    int sales(long goodsid) {
        int n = 0;
        for (Store.Order o : store.orders.values()) {
            for (Store.OrderLine l : o.lines) {
                if (l.goodsid == goodsid) n += l.num;
            }
        }
        return n;
    }

    /** A product's templates (cataid: the goods id); dgid is the template's id, as get_diy_detail.do takes it. */
    void templates(Req r) throws IOException {
        Store.Goods g = store.goods.get(r.pLong("cataid", 0));
        JsonArray list = new JsonArray();
        for (Store.Template t : store.templates.values()) {
            if (g == null || t.goodsid != g.id) continue;
            JsonObject o = new JsonObject();
            o.addProperty("dgid", t.id);
            o.addProperty("name", t.name);
            o.addProperty("image", t.previewimage);
            o.addProperty("price", g.price);
            o.addProperty("sales", sales(g.id));
            o.addProperty("needspic", t.photoNum);
            o.addProperty("portrait", false);
            list.add(o);
        }
        JsonObject out = result("ok");
        out.add("dgList", list);
        r.json(out);
    }

    void presentation(Req r) throws IOException {
        Store.Template t = store.templates.get(r.pLong("Templateid", 0));
        Store.Goods g = t == null ? null : store.goods.get(t.goodsid);
        if (g == null) {
            r.json(result("err"));
            return;
        }
        JsonObject out = result("ok");
        out.addProperty("pres", "<html><head><meta charset=\"utf-8\"></head><body>"
                + "<h3>" + Pages.h(t.name) + "</h3>"
                + "<img src=\"" + IMAGE_HOST + Pages.h(t.previewimage) + "\" style=\"width:100%\">"
                + "<p>" + Pages.h(g.name) + "：" + Pages.h(g.designParam) + "，共 " + t.pages + " 页，需 " + t.photoNum + " 张照片</p>"
                + "<p>￥" + Checkout.money(g.price) + "</p></body></html>");
        r.json(out);
    }

    void goodsList(Req r) throws IOException {
        long menuid = r.pLong("menuid", 0);
        JsonArray list = new JsonArray();
        for (Store.Goods g : store.goods.values()) {
            if (g.categoryId != menuid || !g.onSale) continue;
            JsonObject o = new JsonObject();
            o.addProperty("dgid", g.id);
            o.addProperty("goodsname", g.name);
            o.addProperty("viewimage", g.previewimage);
            o.addProperty("price", Checkout.money(g.price));
            o.addProperty("sales", String.valueOf(sales(g.id)));
            list.add(o);
        }
        JsonObject out = result("ok");
        out.addProperty("desPath", IMAGE_HOST);
        out.add("dgList", list);
        r.json(out);
    }

    /** A goods' price (goodsid: a goods, or a product of the photo prints). */
    void goods(Req r) throws IOException {
        String id = r.p("goodsid", "").trim();
        Store.Goods g = store.goods.get(Checkout.parseLong(id));
        JsonObject out = result("OK");
        if (g != null) {
            out.addProperty("dgid", g.id);
            out.addProperty("goodsname", g.name);
            out.addProperty("price", Checkout.money(g.price));
            out.addProperty("viewimage", g.previewimage);
            r.json(out);
            return;
        }
        for (Store.PrintProduct p : store.print.products) {
            if (p.goodsId.equals(id)) {
                out.addProperty("dgid", Checkout.parseLong(p.goodsId));
                out.addProperty("goodsname", p.goodsname);
                out.addProperty("price", p.price);
                r.json(out);
                return;
            }
        }
        out = result("error");
        out.addProperty("error", "商品不存在");
        r.json(out);
    }

    // ---- member ----

    void memberCoupons(Req r) throws IOException {
        Store.Account a = auth.user(r);
        JsonObject out = new JsonObject();
        if (a == null) {
            out.addProperty("res", "error");
            out.addProperty("info", "请先登录");
            r.json(out);
            return;
        }
        JsonArray list = new JsonArray();
        // One page holds them all: a later page is empty.
        if (r.pInt("pagingPage", 1) <= 1) {
            for (Store.CouponCode c : store.coupons.codes) {
                Store.CouponTemplate t = store.couponTemplate(c.mcid);
                if (c.memberid == null || c.memberid != a.id || t == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("cpnsname", t.cpnsname);
                o.addProperty("pmtdescription", t.pmtdescription);
                o.addProperty("start", t.begin);
                o.addProperty("end", t.end);
                list.add(o);
            }
        }
        out.addProperty("res", "success");
        out.add("info", list);
        r.json(out);
    }

    void registerCode(Req r) throws IOException {
        String phone = r.p("moblile");
        if (!AccountApi.phoneOk(phone)) {
            r.json(AccountApi.result("error", "手机号格式不正确"));
        } else if (store.accountByLogin(phone) != null) {
            r.json(AccountApi.result("error", "该手机号已注册"));
        } else {
            accounts.sendSms(phone, "register");
            r.json(AccountApi.result("ok", "验证码已发送"));
        }
    }

    /** An address with the names the earliest app reads besides its own (reciever, mobile, fullAddress). */
    static JsonObject address(JsonObject a) {
        JsonObject o = a.deepCopy();
        o.addProperty("reciever", Checkout.str(a, "deliveryMan"));
        o.addProperty("mobile", Checkout.str(a, "mobilePhone"));
        o.addProperty("fullAddress", Checkout.str(a, "provinceName") + Checkout.str(a, "cityName")
                + Checkout.str(a, "countyName") + Checkout.str(a, "address"));
        return o;
    }

    /** register.do's answer to the earliest app: the new member, or the error in words. */
    static JsonObject registered(String out, Store.Account a) {
        if (a != null) {
            JsonObject o = result("ok");
            o.addProperty("memberId", a.id);
            o.addProperty("username", a.userID);
            o.addProperty("image", a.memberAvatar);
            return o;
        }
        String info;
        switch (out) {
            case "phoneerror": info = "手机号格式不正确"; break;
            case "emptypass": info = "请输入密码"; break;
            case "passerror": info = "密码为6~20位"; break;
            case "already": info = "该手机号已注册"; break;
            default: info = "验证码错误"; break;
        }
        return AccountApi.result("error", info);
    }
}
