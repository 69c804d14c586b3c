// Stands in for the shop's server: the member's cart (list, count steps, delete, selection, check before
// checkout, adding from the goods and DIY pages and adding prints), the order-confirm data (cart or buy-now), coupons,
// delivery prices, order submission and WeChat pay (which always answers unpaid: no payment is made here).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CartApi {

    private final Store store;
    private final Auth auth;
    private final Checkout checkout;

    public CartApi(Store store, Auth auth) {
        this.store = store;
        this.auth = auth;
        this.checkout = new Checkout(store);
    }

    public void register(Map<String, ShopServer.Handler> routes) {
        routes.put("app/getAppShoppingCartData.do", this::cart);
        routes.put("app/checkMemberCart.do", this::checkCart);
        routes.put("app/app_update_shopping_cart.do", this::updateCart);
        routes.put("app/select_shopping_cart.do", this::selectCart);
        routes.put("app/web/add_cart.do", this::addCart);
        routes.put("yidong/add_photo_shopcart.do", this::addPhotoCart);
        routes.put("app/app_order_data.do", this::confirmCart);
        routes.put("app/shopCart/app_buy_now.do", this::buyNow);
        routes.put("app/order_coupons_app.do", this::coupons);
        routes.put("app/use_coupons.do", this::useCoupons);
        routes.put("app/delivery_price.do", this::deliveryPrice);
        routes.put("app/app_submit_order.do", this::submitOrder);
        routes.put("app/phone_wechat_submit.do", this::wechatPay);
        routes.put("phone/phone_wechat_submit.do", this::wechatPay);
    }

    static void notLoggedIn(Req r) throws IOException {
        r.json(401, AccountApi.result("nologin", "请先登录"));
    }

    // ---- cart ----

    JsonObject cartRow(Store.CartRow row, Checkout.Line l) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(row.id));
        o.addProperty("attachid", -1);
        o.addProperty("count", row.count);
        o.addProperty("create_date", row.createDate);
        o.addProperty("design_id", row.gtype == 0 ? row.designId : "");
        o.addProperty("gid", "default");
        o.addProperty("goodsid", String.valueOf(l.goods.id));
        o.addProperty("goodsname", l.name);
        o.addProperty("goodspec", l.spec);
        o.addProperty("goodstype", l.goodsType);
        o.addProperty("gtype", row.gtype);
        o.addProperty("member_id", "");
        o.addProperty("ordertype", l.orderType);
        o.addProperty("originaldg_id", row.gtype == 0 ? row.designId : "");
        o.addProperty("phototype", 0);
        o.addProperty("pid", "");
        if (row.gtype == 0) {
            o.addProperty("previewimage", l.design.photos.isEmpty()
                    ? "http://img.shop.example/image/mong/1/" + l.pic
                    : UploadApi.FILES_URL + l.pic);
        } else {
            o.addProperty("previewimage", l.pic);
        }
        o.addProperty("price", l.price);
        o.addProperty("product_id", l.product.id);
        o.addProperty("productno", l.product.id);
        o.addProperty("selected", row.selected);
        o.addProperty("source", 0);
        o.addProperty("templateid", l.template == null ? -1 : (int) l.template.id);
        o.addProperty("specvalueshow", l.spec);
        o.addProperty("oldnew", "1");
        o.addProperty("pmtinfo", "");
        return o;
    }

    void cart(Req r) throws IOException {
        Store.Account a = auth.user(r);
        if (a == null) {
            notLoggedIn(r);
            return;
        }
        JsonArray rows = new JsonArray();
        for (Store.CartRow row : a.cart) {
            Checkout.Line l = checkout.line(row);
            if (l == null) continue;
            rows.add(cartRow(row, l));
        }
        Checkout.Result priced = checkout.price(a, checkout.cartLines(a), null, "", 0);
        // Pmtinfo shows the promotion each selected row gets.
        for (Checkout.Line l : priced.lines) {
            for (JsonElement e : rows) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("id").getAsString().equals(String.valueOf(l.shopcartID)) && l.chosen != null) {
                    o.addProperty("pmtinfo", l.chosen.pmtDesc);
                }
            }
        }
        JsonObject cart = new JsonObject();
        cart.add("cartinfo", rows);
        Store.FreeShipping free = store.promotions.freeShipping;
        if (free != null) {
            JsonObject nofreight = new JsonObject();
            nofreight.addProperty("ordermoneyfrom", Checkout.money(free.orderMoneyFrom));
            cart.add("nofreight", nofreight);
        }
        cart.addProperty("totalprice", priced.goodsTotal);
        cart.addProperty("cheapprice", priced.pmtPrice);
        JsonArray recommend = new JsonArray();
        for (Store.Goods g : store.goods.values()) {
            if (!g.recommend || !g.onSale) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", g.id);
            o.addProperty("goodsname", g.name);
            o.addProperty("price", g.price);
            o.addProperty("previewimage", ShopServer.baseName(g.previewimage));
            recommend.add(o);
        }
        // The cart screen reads recommendations in pairs.
        if (recommend.size() % 2 == 1) recommend.remove(recommend.size() - 1);
        JsonObject out = new JsonObject();
        out.add("cart", cart);
        out.add("recommend", recommend);
        r.json(out);
    }

    void checkCart(Req r) throws IOException {
        Store.Account a = auth.user(r);
        if (a == null) {
            r.json(AccountApi.result("nologin", "请先登录"));
            return;
        }
        boolean any = false;
        for (Store.CartRow row : a.cart) {
            if (row.selected != 1) continue;
            any = true;
            Checkout.Line l = checkout.line(row);
            if (l == null) {
                r.json(AccountApi.result(row.gtype == 0 ? "nodesign" : "gooddown", ""));
                return;
            }
            if (!l.goods.onSale) {
                r.json(AccountApi.result("gooddown", l.name));
                return;
            }
            if (row.count > l.goods.stock) {
                r.json(AccountApi.result("overnum", l.name));
                return;
            }
        }
        r.json(any ? AccountApi.result("ok", "") : AccountApi.result("nogoods", "未选中购物车商品"));
    }

    void updateCart(Req r) throws IOException {
        Store.Account a = auth.user(r);
        if (a == null) {
            notLoggedIn(r);
            return;
        }
        Store.CartRow row = store.cartRow(a, r.pInt("shopcartID", -1));
        if (row == null) {
            r.json(AccountApi.result("error", "购物车中没有该商品"));
            return;
        }
        int type = r.pInt("type", -1);
        if (type == 2) {
            a.cart.remove(row);
            r.json(AccountApi.result("ok", "删除成功"));
            return;
        }
        Checkout.Line l = checkout.line(row);
        int change = Math.max(1, r.pInt("changeNum", 1));
        if (type == 1) {
            int stock = l == null ? row.count : l.goods.stock;
            row.count = Math.min(row.count + change, Math.max(row.count, stock));
        } else if (type == 0) {
            row.count = Math.max(1, row.count - change);
        }
        if (r.p("selected") != null) row.selected = r.pInt("selected", row.selected) == 1 ? 1 : 0;
        JsonObject item = new JsonObject();
        item.addProperty("shopcartID", String.valueOf(row.id));
        item.addProperty("orderNum", row.count);
        item.addProperty("orderPrice", l == null ? 0 : Checkout.round(l.price * row.count));
        JsonArray list = new JsonArray();
        list.add(item);
        JsonObject out = AccountApi.result("ok", "");
        out.add("orderList", list);
        r.json(out);
    }

    void selectCart(Req r) throws IOException {
        Store.Account a = auth.user(r);
        if (a == null) {
            notLoggedIn(r);
            return;
        }
        Set<String> unselected = new HashSet<>();
        try {
            JsonObject o = JsonParser.parseString(r.p("SelectArray", "{}")).getAsJsonObject();
            if (o.has("orderArray")) {
                for (JsonElement e : o.getAsJsonArray("orderArray")) {
                    unselected.add(Checkout.str(e.getAsJsonObject(), "shopcartID"));
                }
            }
        } catch (RuntimeException e) {
            r.json(AccountApi.result("error", "SelectArray 格式不正确"));
            return;
        }
        for (Store.CartRow row : a.cart) row.selected = unselected.contains(String.valueOf(row.id)) ? 0 : 1;
        r.json(AccountApi.result("ok", ""));
    }

    /** From the goods and DIY pages: put plain goods (goodsid, productId) or a saved design (designId) into the cart. */
    void addCart(Req r) throws IOException {
        Store.Account a = auth.user(r);
        if (a == null) {
            notLoggedIn(r);
            return;
        }
        Store.CartRow row = addToCart(a, r.p("designId"), r.pLong("goodsid", 0), r.p("productId"), Math.max(1, r.pInt("num", 1)));
        if (row == null) {
            r.json(AccountApi.result("error", "商品不存在或已下架"));
            return;
        }
        JsonObject out = AccountApi.result("ok", "已加入购物车");
        out.addProperty("shopcartID", row.id);
        r.json(out);
    }

    /**
     * Prints to the cart: form "carts" = {"dgid": print goods id, "detail": {"sel": [{"imgId", "num"}], "total"}};
     * every image must be a print photo the member saved. One cart row per print product holds the photos.
     */
    void addPhotoCart(Req r) throws IOException {
        Store.Account a = auth.user(r);
        if (a == null) {
            notLoggedIn(r);
            return;
        }
        JsonObject carts;
        try {
            carts = JsonParser.parseString(r.p("carts", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            r.json(AccountApi.result("error", "参数错误"));
            return;
        }
        String productId = carts.has("dgid") ? carts.get("dgid").getAsString() : "";
        JsonArray sel = carts.has("detail") && carts.getAsJsonObject("detail").has("sel")
                ? carts.getAsJsonObject("detail").getAsJsonArray("sel") : new JsonArray();
        int total = 0;
        for (JsonElement e : sel) {
            JsonObject photo = store.printPhotos.get(e.getAsJsonObject().get("imgId").getAsLong());
            if (photo == null || photo.get("memberId").getAsLong() != a.id) {
                r.json(AccountApi.result("error", "照片不存在"));
                return;
            }
            total += Math.max(1, e.getAsJsonObject().get("num").getAsInt());
        }
        Store.Goods g = store.goodsOfProduct(productId);
        if (total == 0 || g == null || !g.onSale) {
            r.json(AccountApi.result("error", total == 0 ? "没有照片" : "商品不存在或已下架"));
            return;
        }
        Store.CartRow row = addToCart(a, null, g.id, productId, total);
        for (JsonElement e : sel) {
            row.photos.add(e.getAsJsonObject().get("imgId").getAsLong());
        }
        JsonObject out = AccountApi.result("ok", "已加入购物车");
        out.addProperty("id", String.valueOf(row.id));
        r.json(out);
    }

    Store.CartRow addToCart(Store.Account a, String designId, long goodsId, String productId, int num) {
        boolean design = designId != null && !designId.isBlank();
        Checkout.Line l = design ? checkout.designLine(designId, num) : checkout.goodsLine(goodsId, productId, num);
        if (l == null || !l.goods.onSale) return null;
        for (Store.CartRow row : a.cart) {
            boolean same = design ? designId.equals(row.designId)
                    : row.gtype == 1 && row.goodsid == l.goods.id && l.product.id.equals(row.productId);
            if (same) {
                row.count += num;
                return row;
            }
        }
        Store.CartRow row = new Store.CartRow();
        row.id = (int) store.nextId();
        row.gtype = design ? 0 : 1;
        row.goodsid = l.goods.id;
        row.productId = l.product.id;
        row.designId = design ? designId : null;
        row.count = num;
        row.selected = 1;
        row.createDate = Store.now();
        a.cart.add(row);
        return row;
    }

    // ---- order confirm ----

    static JsonObject orderSetModel(String result, String info, JsonObject orderSet) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("info", info);
        o.addProperty("cpnError", orderSet == null ? "" : orderSet.get("cpnError").getAsString());
        if (orderSet != null) o.add("order_data", orderSet);
        return o;
    }

    void confirmCart(Req r) throws IOException {
        Store.Account a = auth.user(r);
        if (a == null) {
            r.json(orderSetModel("nologin", "请先登录", null));
            return;
        }
        List<Checkout.Line> lines = checkout.cartLines(a);
        if (lines.isEmpty()) {
            r.json(orderSetModel("nogoods", "未选中购物车商品", null));
            return;
        }
        JsonObject address = store.defaultAddress(a);
        if (address == null) {
            r.json(orderSetModel("noaddress", "您没有收货地址", null));
            return;
        }
        Store.Session s = auth.session(r);
        if (s != null) s.checkout = null;
        Checkout.Result priced = checkout.price(a, lines, null, "", 0);
        r.json(orderSetModel("success", "", checkout.orderSet(a, priced, address, false)));
    }

    void buyNow(Req r) throws IOException {
        Store.Account a = auth.user(r);
        if (a == null) {
            r.json(orderSetModel("nologin", "请先登录", null));
            return;
        }
        Checkout.BuyNow b = new Checkout.BuyNow();
        b.gtype = r.pInt("gtype", 1);
        b.productId = r.p("productID");
        if (b.gtype == 0) {
            b.designId = designFor(a, r.p("designerGoodsID"));
            b.num = r.pInt("count", 1);
        } else {
            b.goodsId = r.pLong("goodsID", 0);
            b.num = r.pInt("numGood", r.pInt("count", 1));
        }
        Checkout.Line l = checkout.buyNowLine(b);
        if (l == null || !l.goods.onSale) {
            r.json(orderSetModel("gooddown", "商品不存在或已下架", null));
            return;
        }
        if (l.num > l.goods.stock) {
            r.json(orderSetModel("overnum", "购买数量超出库存", null));
            return;
        }
        Store.Session s = auth.session(r);
        if (s != null) s.checkout = b;
        Checkout.Result priced = checkout.price(a, List.of(l), null, "", 0);
        r.json(orderSetModel("success", "", checkout.orderSet(a, priced, store.defaultAddress(a), true)));
    }

    /** A buy-now of a DIY product names a design, or a template to start a design from. */
    String designFor(Store.Account a, String id) {
        long n = Checkout.parseLong(id);
        if (store.designs.containsKey(n)) return String.valueOf(n);
        Store.Template t = store.templates.get(n);
        if (t == null) return id;
        return String.valueOf(store.newDesign(a.id, t).id);
    }

    /** The lines of this call: a buy-now line when it names a product, else the selected cart rows. */
    List<Checkout.Line> lines(Req r, Store.Account a) {
        String productId = r.p("productID", "");
        if (!productId.isEmpty()) {
            Checkout.BuyNow b = new Checkout.BuyNow();
            b.gtype = r.pInt("gtype", 1);
            b.productId = productId;
            b.num = r.pInt("orderNum", 1);
            if (b.gtype == 0) {
                b.designId = r.p("dgID");
            } else {
                b.goodsId = Checkout.parseLong(r.p("dgID", r.p("goodsID")));
            }
            Checkout.Line l = checkout.buyNowLine(b);
            return l == null ? List.of() : List.of(l);
        }
        return checkout.cartLines(a);
    }

    void coupons(Req r) throws IOException {
        Store.Account a = auth.user(r);
        if (a == null) {
            notLoggedIn(r);
            return;
        }
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis();
        for (Store.CouponCode c : store.coupons.codes) {
            Store.CouponTemplate t = store.couponTemplate(c.mcid);
            if (c.memberid == null || c.memberid != a.id || c.state != 0 || t == null) continue;
            if (now > Store.dayMillis(t.end, true)) continue;
            list.add(checkout.coupon(c));
        }
        r.json(list);
    }

    void useCoupons(Req r) throws IOException {
        Store.Account a = auth.user(r);
        if (a == null) {
            JsonObject o = new JsonObject();
            o.addProperty("cpnError", "请先登录");
            r.json(o);
            return;
        }
        List<Checkout.Line> lines = lines(r, a);
        if (lines.isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("cpnError", "没有要结算的商品");
            r.json(o);
            return;
        }
        Checkout.Result priced = checkout.price(a, lines, Checkout.chosenPmts(r.p("pmtJson")), r.p("cpn_code", ""),
                r.pLong("deliverty_id", 0));
        JsonObject address = store.address(a, r.pLong("info_id", -1));
        if (address == null) address = store.defaultAddress(a);
        r.json(checkout.orderSet(a, priced, address, !r.p("productID", "").isEmpty()));
    }

    void deliveryPrice(Req r) throws IOException {
        Store.Account a = auth.user(r);
        if (a == null) {
            notLoggedIn(r);
            return;
        }
        Store.Session s = auth.session(r);
        List<Checkout.Line> lines;
        if (s != null && s.checkout != null) {
            Checkout.Line l = checkout.buyNowLine(s.checkout);
            lines = l == null ? List.of() : List.of(l);
        } else {
            lines = checkout.cartLines(a);
        }
        Checkout.Result priced = checkout.price(a, lines, null, "", r.pLong("deliveryID", 0));
        Store.FreeShipping free = store.promotions.freeShipping;
        boolean freeNow = free != null && free.promotionId.equals(r.p("noFeePmtId")) && priced.addressFit == 1;
        JsonObject o = new JsonObject();
        o.addProperty("fitPromotion", freeNow ? 0 : 1);
        o.addProperty("price", Checkout.money(freeNow || priced.delivery == null ? 0 : priced.delivery.costPrice));
        r.json(o);
    }

    void submitOrder(Req r) throws IOException {
        Store.Account a = auth.user(r);
        if (a == null) {
            r.json(AccountApi.result("nologin", "请先登录"));
            return;
        }
        JsonObject address = store.address(a, r.pLong("info_id", -1));
        if (address == null) {
            r.json(AccountApi.result("error", "收货地址不存在，请重新选择"));
            return;
        }
        boolean buyNow = !r.p("productID", "").isEmpty();
        List<Checkout.Line> lines = lines(r, a);
        if (lines.isEmpty()) {
            r.json(AccountApi.result("error", buyNow ? "商品不存在或已下架" : "购物车没有选中的商品"));
            return;
        }
        for (Checkout.Line l : lines) {
            if (!l.goods.onSale) {
                r.json(AccountApi.result("error", l.name + " 已下架，无法购买"));
                return;
            }
            if (l.num > l.goods.stock) {
                r.json(AccountApi.result("error", l.name + " 购买数量超出库存"));
                return;
            }
        }
        String code = r.p("cpn_code", r.p("cheapID", ""));
        Checkout.Result priced = checkout.price(a, lines, Checkout.chosenPmts(r.p("pmtJson")), code, r.pLong("deliverty_id", 0));
        if (!"ok".equals(priced.cpnError)) {
            r.json(AccountApi.result("error", priced.cpnError));
            return;
        }
        Store.Order order = checkout.makeOrder(a, priced, address, r.p("remark"), r.p("billFlag", "0"),
                r.p("billText", ""), r.p("taxesCode", ""));
        for (Checkout.Line l : lines) {
            l.goods.stock -= l.num;
            if (!buyNow) a.cart.removeIf(row -> row.id == l.shopcartID);
        }
        ShopServer.log("order " + order.id + " by " + a.userID + ": " + Checkout.money(order.realOrderPrice));
        JsonObject out = AccountApi.result("ok", "订单提交成功");
        out.addProperty("id", order.id);
        out.addProperty("billid", order.billid);
        r.json(out);
    }

    /** WeChat pay: no payment service is reachable from here, so no prepay is made and the order stays unpaid. */
    void wechatPay(Req r) throws IOException {
        long orderId = r.pLong("orderid", -1);
        Store.Order o = store.orders.get(orderId);
        JsonObject out;
        long userId = r.pLong("userid", -1);
        if (o == null || (userId >= 0 && o.memberId != userId)) {
            out = AccountApi.result("error", "订单不存在");
        } else if (o.status != 1) {
            out = AccountApi.result("error", "该订单不是待付款状态");
        } else {
            out = AccountApi.result("error", "微信支付暂不可用，订单未支付");
        }
        out.addProperty("orderid", orderId < 0 ? "" : String.valueOf(orderId));
        out.addProperty("paystate", "0");
        out.addProperty("prepayid", "");
        r.json(out);
    }
}
