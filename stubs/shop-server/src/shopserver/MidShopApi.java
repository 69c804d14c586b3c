// Stands in for the shop's server: the calls of the earlier native app's shop screens (its order list, order
// detail, logistics, cancel and receipt; settling and submitting the orders kept on the phone; the order coupons;
// the about texts), answered from the same accounts, goods, coupons and orders as the current app's calls.
// That app shows an order by four numbers: status (0 open, 1 cancelled, 2 finished), pay_status (0 unpaid,
// 1 paid), ship_status (0 in production, 2 shipped) and user_status (2 received).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MidShopApi {

    private final Store store;
    private final Auth auth;
    private final Checkout checkout;

    public MidShopApi(Store store, Auth auth) {
        this.store = store;
        this.auth = auth;
        this.checkout = new Checkout(store);
    }

    public void register(Map<String, ShopServer.Handler> routes) {
        routes.put("app/phone_order_settle.do", this::settle);
        routes.put("app/appphone_order_newsubmit.do", this::submit);
        // the same list (user, pwd) as the current app's coupon screen
        routes.put("app/order_coupons.do", routes.get("app/order_coupons_app.do"));
        routes.put("app/appphone_member_neworders.do", this::orders);
        routes.put("app/phone_order_detail.do", this::detail);
        routes.put("mobile/get_app_logiinfo.do", this::logistics);
        routes.put("app/app_order_cancel.do", this::cancel);
        routes.put("app/order_receipt.do", this::receipt);
        routes.put("app/about_info.do", this::about);
    }

    // ---- orders ----

    /** The list's type (0 all, 1 unpaid, 2 unshipped, 3 completed, 4 shipped) as the order status it shows. */
    static final int[] STATUS_OF_TYPE = {0, 1, 2, 4, 3};
    static final int PAGE_SIZE = 10;

    /** The order of the call (orderId, orderid or orderID); null when it is not the caller's, if a caller is named. */
    Store.Order order(Req r) {
        Store.Order o = store.orders.get(r.pLong("orderId", r.pLong("orderid", r.pLong("orderID", -1))));
        Store.Account a = auth.user(r);
        return o == null || (a != null && o.memberId != a.id) ? null : o;
    }

    static void addState(JsonObject out, Store.Order o) {
        out.addProperty("status", o.status == 5 ? 1 : o.status == 4 ? 2 : 0);
        out.addProperty("pay_status", o.status == 1 || o.status == 5 ? 0 : 1);
        out.addProperty("ship_status", o.status >= 3 && o.status <= 4 ? 2 : 0);
        out.addProperty("user_status", o.status == 4 ? 2 : 0);
    }

    /** OrderDetails: photo prints are type 1, everything else 2. */
    JsonArray details(Store.Order o) {
        JsonArray list = new JsonArray();
        Store.Goods print = store.goodsOfProduct(store.print.defaultGoodsId);
        for (Store.OrderLine l : o.lines) {
            JsonObject d = new JsonObject();
            d.addProperty("goodsname", l.name);
            d.addProperty("ordertype", print != null && l.goodsid == print.id ? 1 : 2);
            d.addProperty("ordernum", l.num);
            d.addProperty("realprice", l.amount);
            d.addProperty("previewimage", ShopServer.baseName(l.pic));
            list.add(d);
        }
        return list;
    }

    /** OrderResult: res success, one page (page from 1, ten a page) of the member's orders of the type, newest first. */
    void orders(Req r) throws IOException {
        Store.Account a = auth.user(r);
        if (a == null) {
            CartApi.notLoggedIn(r);
            return;
        }
        int type = r.pInt("type", 0);
        int status = type >= 0 && type < STATUS_OF_TYPE.length ? STATUS_OF_TYPE[type] : -1;
        List<Store.Order> list = new ArrayList<>();
        for (Store.Order o : store.orders.values()) {
            if (o.memberId == a.id && (status == 0 || o.status == status)) list.add(o);
        }
        list.sort((x, y) -> x.createTime.equals(y.createTime) ? Long.compare(y.id, x.id) : y.createTime.compareTo(x.createTime));
        int page = Math.max(1, r.pInt("page", 1));
        JsonArray items = new JsonArray();
        double total = 0;
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            Store.Order o = list.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("id", o.id);
            item.addProperty("billId", String.valueOf(o.billid));
            item.addProperty("price", o.realOrderPrice);
            item.addProperty("fee", o.deliveryCost);
            item.add("orderdetails", details(o));
            addState(item, o);
            items.add(item);
            total += o.realOrderPrice;
        }
        JsonObject out = new JsonObject();
        out.addProperty("res", "success");
        out.add("list", items);
        out.addProperty("totalMoney", Checkout.round(total));
        out.addProperty("pagingPage", page);
        out.addProperty("totalNumberOfPages", (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        r.json(out);
    }

    /** model.Order (and the earliest app's pojo.Order): the order, its address, delivery, prices and lines. */
    void detail(Req r) throws IOException {
        Store.Order o = order(r);
        if (o == null) {
            r.json(404, AccountApi.result("error", "订单不存在"));
            return;
        }
        JsonObject ad = o.address;
        JsonObject out = new JsonObject();
        out.addProperty("orderId", o.id);
        out.addProperty("billid", String.valueOf(o.billid));
        out.addProperty("remark", o.remark);
        out.addProperty("createtime", o.createTime);
        out.addProperty("createTime", o.createTime);
        out.addProperty("province", Checkout.str(ad, "provinceName"));
        out.addProperty("city", Checkout.str(ad, "cityName"));
        out.addProperty("county", Checkout.str(ad, "countyName"));
        out.addProperty("address", Checkout.str(ad, "address"));
        out.addProperty("mobilePhone", Checkout.str(ad, "mobilePhone"));
        out.addProperty("shipname", Checkout.str(ad, "deliveryMan"));
        out.addProperty("logi_no", o.logiNo == null ? "" : o.logiNo);
        out.addProperty("logi_company", o.deliveryName);
        out.addProperty("deliveryName", o.deliveryName);
        out.addProperty("realPrice", o.realOrderPrice);
        out.addProperty("fee", o.deliveryCost);
        out.addProperty("cheapPrice", Checkout.round(o.pmtPrice + o.couponPrice));
        addState(out, o);
        out.add("orderdetails", details(o));
        r.json(out);
    }

    /** OrderLogisticsModel: the order's tracking entries, {time, context} each. */
    void logistics(Req r) throws IOException {
        Store.Order o = order(r);
        JsonArray data = new JsonArray();
        if (o != null) {
            for (JsonObject e : o.logistics) {
                JsonObject d = new JsonObject();
                d.addProperty("time", Checkout.str(e, "time"));
                d.addProperty("context", Checkout.str(e, "text"));
                data.add(d);
            }
        }
        JsonObject out = AccountApi.result(o == null ? "error" : "ok", o == null ? "订单不存在" : "");
        out.add("data", data);
        r.json(out);
    }

    /** ResultModel01: ok when the unpaid order is now cancelled (its stock and coupon given back). */
    void cancel(Req r) throws IOException {
        Store.Order o = order(r);
        if (o == null || o.status != 1) {
            r.json(AccountApi.result("error", o == null ? "订单不存在" : "该订单不能取消"));
            return;
        }
        store.cancel(o);
        r.json(AccountApi.result("ok", "订单已取消"));
    }

    /** ResultModel01: ok when the shipped order is now received. */
    void receipt(Req r) throws IOException {
        Store.Order o = order(r);
        if (o == null || o.status != 3) {
            r.json(AccountApi.result("error", o == null ? "订单不存在" : "该订单还没有发货"));
            return;
        }
        o.status = 4;
        o.logistics.add(Pages.logEntry("已签收"));
        ShopServer.log("order " + o.id + " received");
        r.json(AccountApi.result("ok", "确认收货成功"));
    }

    // ---- about ----

    static final String INTRO = "<section><h2>简介</h2><p>我们为您冲印照片，制作照片书、台历和各种照片礼品："
            + "选好模板，放进您的照片，下单后由工厂印制并送到您手中。</p></section>";

    /** HttpResult: the text (html) of about type 1 (introduction), 2 (licence) or 3 (privacy). */
    void about(Req r) throws IOException {
        String type = r.p("type", "");
        String text = "1".equals(type) ? INTRO : "2".equals(type) ? Pages.TERMS : "3".equals(type) ? Pages.POLICY : null;
        r.json(text == null ? AccountApi.result("error", "没有这项内容") : AccountApi.result("ok", text));
    }

    // ---- checkout ----

    /**
     * The lines of the form field "carts": [{"dgid", "type", "num", "detail", ...}]. dgid names a template (its
     * goods and product), a goods (its first product) or a print product; a print line (type 1) holds
     * detail.total prints a set. Null when carts is not such a list or a line names nothing on sale here.
     */
    List<Checkout.Line> lines(String carts) {
        List<Checkout.Line> lines = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(carts).getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                long dgid = Checkout.parseLong(Checkout.str(c, "dgid"));
                int num = Math.max(1, (int) Checkout.parseLong(Checkout.str(c, "num")));
                Store.Template t = store.templates.get(dgid);
                Checkout.Line l;
                if (t != null) {
                    l = checkout.goodsLine(t.goodsid, t.productId, num);
                } else if (store.goods.containsKey(dgid)) {
                    l = checkout.goodsLine(dgid, null, num);
                } else {
                    int prints = 1;
                    if ("1".equals(Checkout.str(c, "type"))) {
                        JsonObject detail = JsonParser.parseString(Checkout.str(c, "detail")).getAsJsonObject();
                        prints = Math.max(1, (int) Checkout.parseLong(Checkout.str(detail, "total")));
                    }
                    l = checkout.goodsLine(0, String.valueOf(dgid), num * prints);
                }
                if (l == null || !l.goods.onSale) return null;
                lines.add(l);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return lines.isEmpty() ? null : lines;
    }

    static JsonObject delivery(Store.Delivery d) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("dt_name", d.dt_name);
        o.addProperty("detail", d.dt_name);
        o.addProperty("costprice", d.costPrice);
        // the earliest app's names
        o.addProperty("name", d.dt_name);
        o.addProperty("price", d.costPrice);
        return o;
    }

    /**
     * OrderSettle: result ok with the default address (mdi), the goods total, the discount of promotions and
     * coupon (cheap), free shipping (nofee) and the delivery ways (dls); cpn "error" with the reason in info
     * when the coupon cannot be used; result error without mdi when the member has no address, deliveryId -1.
     */
    void settle(Req r) throws IOException {
        Store.Account a = auth.user(r);
        if (a == null) {
            CartApi.notLoggedIn(r);
            return;
        }
        List<Checkout.Line> lines = lines(r.p("carts", ""));
        JsonObject address = store.defaultAddress(a);
        String code = r.p("code", "");
        Checkout.Result priced = lines == null ? null : checkout.price(a, lines, null, code, r.pLong("deliveryId", 0));
        JsonObject out;
        if (priced == null) {
            out = AccountApi.result("error", "商品不存在或已下架");
        } else if (address == null) {
            out = AccountApi.result("error", "请先添加收货地址");
        } else if (!"ok".equals(priced.cpnError)) {
            out = AccountApi.result("ok", priced.cpnError);
            out.addProperty("cpn", "error");
            // without the coupon
            priced = checkout.price(a, lines, null, "", r.pLong("deliveryId", 0));
        } else {
            out = AccountApi.result("ok", "");
            out.addProperty("cpn", priced.coupon == null ? "" : "ok");
        }
        out.addProperty("deliveryId", address == null ? -1 : 0);
        if (address != null) out.add("mdi", OldApi.address(address));
        if (priced != null) {
            out.addProperty("totalGoodsPrice", priced.goodsTotal);
            out.addProperty("cheap", Checkout.round(priced.pmtPrice + priced.couponPrice));
            out.addProperty("nofee", priced.addressFit == 1);
            out.addProperty("orderpmt", false);
        }
        JsonArray dls = new JsonArray();
        for (Store.Delivery d : store.promotions.deliveries) dls.add(delivery(d));
        out.add("dls", dls);
        r.json(out);
    }

    /**
     * OrderSubmit: makes the order (awaiting payment) from the lines at the address, delivery and coupon sent,
     * and answers its id. A call that cannot make one is answered 400 with the reason, so that the app keeps
     * the orders on the phone.
     */
    void submit(Req r) throws IOException {
        Store.Account a = auth.user(r);
        if (a == null) {
            CartApi.notLoggedIn(r);
            return;
        }
        List<Checkout.Line> lines = lines(r.p("carts", ""));
        JsonObject address = store.address(a, r.pLong("addressId", -1));
        Checkout.Result priced = lines == null ? null : checkout.price(a, lines, null, r.p("code", ""), r.pLong("deliveryId", 0));
        String error = null;
        if (priced == null) {
            error = "商品不存在或已下架";
        } else if (address == null) {
            error = "收货地址不存在，请重新选择";
        } else if (!"ok".equals(priced.cpnError)) {
            error = priced.cpnError;
        } else {
            for (Checkout.Line l : lines) {
                if (l.num > l.goods.stock) error = l.name + " 购买数量超出库存";
            }
        }
        if (error != null) {
            r.json(400, AccountApi.result("error", error));
            return;
        }
        Store.Order order = checkout.makeOrder(a, priced, address, r.p("customRemark"), "0", "", "");
        for (Checkout.Line l : lines) l.goods.stock -= l.num;
        ShopServer.log("order " + order.id + " by " + a.userID + ": " + Checkout.money(order.realOrderPrice));
        JsonObject out = AccountApi.result("ok", "订单提交成功");
        out.addProperty("res", "ok");
        out.addProperty("orderId", order.id);
        r.json(out);
    }
}
