// Stands in for the shop's server: pricing of an order being confirmed (the selected cart rows or one
// buy-now line): goods promotions, coupon, delivery and free shipping, shaped as the app's OrderSet,
// CartItem and OrderConfirm read them; and the making of an order from it.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Checkout {

    /** The one line of a buy-now order, as the app names it. */
    public static class BuyNow {
        public int gtype;
        public String designId;
        public long goodsId;
        public String productId;
        public int num;
    }

    public static class Line {
        public int shopcartID;
        public int gtype;
        public Store.Goods goods;
        public Store.Product product;
        public Store.Design design;
        public Store.Template template;
        public int num;
        public double price;
        public String name;
        public String spec;
        public String pic;
        public int goodsType;
        public int orderType;
        public String designerGoodsID;
        public List<Store.Promotion> fit = new ArrayList<>();
        public String defaultPmtId = "0";
        public Store.Promotion chosen;
        public double discount;

        double amount() {
            return round(price * num);
        }
    }

    /** The priced order. */
    public static class Result {
        public List<Line> lines = new ArrayList<>();
        public double goodsTotal;
        public double pmtPrice;
        public double goodsTotalWithPmt;
        public Store.CouponCode coupon;
        public double couponPrice;
        public String cpnError = "ok";
        public int addressFit;
        public double deliveryCost;
        public Store.Delivery delivery;
        public double realOrderPrice;
    }

    private final Store store;

    public Checkout(Store store) {
        this.store = store;
    }

    static double round(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    // ---- lines ----

    /** A cart row as a priced line; null when its goods, product or design is gone. */
    public Line line(Store.CartRow row) {
        Line l = row.gtype == 0 ? designLine(row.designId, row.count) : goodsLine(row.goodsid, row.productId, row.count);
        if (l != null) l.shopcartID = row.id;
        return l;
    }

    public Line goodsLine(long goodsId, String productId, int num) {
        Store.Goods g = store.goods.get(goodsId);
        if (g == null) g = store.goodsOfProduct(productId);
        if (g == null) return null;
        Store.Product p = store.product(g, productId);
        if (p == null && !g.products.isEmpty()) p = g.products.get(0);
        if (p == null) return null;
        Line l = new Line();
        l.gtype = 1;
        l.goods = g;
        l.product = p;
        l.num = Math.max(1, num);
        l.price = p.price;
        l.name = g.name;
        l.spec = p.spec;
        l.pic = g.previewimage;
        l.goodsType = g.goodsType;
        l.orderType = g.orderType;
        l.designerGoodsID = String.valueOf(g.id);
        return l;
    }

    public Line designLine(String designId, int num) {
        Store.Design d = designId == null ? null : store.designs.get(parseLong(designId));
        if (d == null) return null;
        Store.Goods g = store.goods.get(d.goodsid);
        Store.Product p = store.product(g, d.productId);
        if (g == null || p == null) return null;
        Store.Template t = store.templates.get(d.templateId);
        Line l = new Line();
        l.gtype = 0;
        l.goods = g;
        l.product = p;
        l.design = d;
        l.template = t;
        l.num = Math.max(1, num);
        l.price = p.price;
        l.name = g.name;
        l.spec = p.spec + (t == null ? "" : " / " + t.name);
        l.pic = designPicKey(d, t);
        l.goodsType = t == null ? 0 : t.goodstype;
        l.orderType = g.orderType;
        l.designerGoodsID = String.valueOf(d.id);
        return l;
    }

    /** The image name of a design: its first photo, else its template's picture. */
    static String designPicKey(Store.Design d, Store.Template t) {
        if (!d.photos.isEmpty() && d.photos.get(0).has("url")) {
            return ShopServer.baseName(d.photos.get(0).get("url").getAsString());
        }
        return t == null ? "" : t.previewimage;
    }

    public List<Line> cartLines(Store.Account a) {
        List<Line> lines = new ArrayList<>();
        for (Store.CartRow row : a.cart) {
            if (row.selected != 1) continue;
            Line l = line(row);
            if (l != null) lines.add(l);
        }
        return lines;
    }

    public Line buyNowLine(BuyNow b) {
        if (b.gtype == 0) return designLine(b.designId, b.num);
        return goodsLine(b.goodsId, b.productId, b.num);
    }

    // ---- pricing ----

    double discount(Store.Promotion p, Line l) {
        double amount = l.amount();
        if ("2".equals(p.pmtType)) return round(amount * (1 - parseDouble(p.orderMoneyTo)));
        return Math.min(amount, parseDouble(p.orderMoneyTo));
    }

    /**
     * Prices the lines. chosenPmts maps a shop cart id (as text) to a promotion id ("0" = none); a line it
     * does not name (or a null map) gets its best promotion. couponCode "" means none. deliveryId 0 means the first delivery way.
     */
    public Result price(Store.Account a, List<Line> lines, Map<String, String> chosenPmts, String couponCode, long deliveryId) {
        Result r = new Result();
        r.lines = lines;
        for (Line l : lines) {
            l.fit.clear();
            Store.Promotion best = null;
            for (Store.Promotion p : store.promotions.promotions) {
                if (p.goodsIds.contains(l.goods.id) && l.amount() >= parseDouble(p.orderMoneyFrom)) {
                    l.fit.add(p);
                    if (best == null || discount(p, l) > discount(best, l)) best = p;
                }
            }
            l.chosen = best;
            if (chosenPmts != null && chosenPmts.containsKey(String.valueOf(l.shopcartID))) {
                String id = chosenPmts.get(String.valueOf(l.shopcartID));
                l.chosen = null;
                for (Store.Promotion p : l.fit) {
                    if (p.pmtId.equals(id)) l.chosen = p;
                }
            }
            // The app shows this one as the line's promotion and sends it back with the next call.
            l.defaultPmtId = l.chosen == null ? "0" : l.chosen.pmtId;
            l.discount = l.chosen == null ? 0 : discount(l.chosen, l);
            r.goodsTotal = round(r.goodsTotal + l.amount());
            r.pmtPrice = round(r.pmtPrice + l.discount);
        }
        r.goodsTotalWithPmt = round(r.goodsTotal - r.pmtPrice);
        if (couponCode != null && !couponCode.isBlank()) {
            Store.CouponCode c = store.couponCode(couponCode.trim());
            Store.CouponTemplate t = c == null ? null : store.couponTemplate(c.mcid);
            long now = System.currentTimeMillis();
            if (c == null || t == null || (c.memberid != null && c.memberid != a.id)) {
                r.cpnError = "优惠券不存在";
            } else if (c.state != 0) {
                r.cpnError = "优惠券已使用";
            } else if (now < Store.dayMillis(t.begin, false) || now > Store.dayMillis(t.end, true)) {
                r.cpnError = "优惠券不在有效期内";
            } else if (r.goodsTotalWithPmt < t.orderMoneyFrom) {
                r.cpnError = "订单金额未满 " + money(t.orderMoneyFrom) + " 元，不能使用该优惠券";
            } else {
                r.coupon = c;
                r.couponPrice = Math.min(t.amount, r.goodsTotalWithPmt);
            }
        }
        Store.FreeShipping free = store.promotions.freeShipping;
        r.delivery = store.delivery(deliveryId);
        if (free != null && r.goodsTotalWithPmt >= free.orderMoneyFrom) {
            r.addressFit = 1;
            r.deliveryCost = 0;
        } else {
            r.addressFit = 0;
            r.deliveryCost = r.delivery == null ? 0 : r.delivery.costPrice;
        }
        r.realOrderPrice = round(Math.max(0, r.goodsTotalWithPmt - r.couponPrice) + r.deliveryCost);
        return r;
    }

    /** The promotions the app picked, from its pmtJson ({"goodsPmts":[{"shopcartid","pmtId",...}],...}); null if none sent. */
    static Map<String, String> chosenPmts(String pmtJson) {
        if (pmtJson == null || pmtJson.isBlank()) return null;
        try {
            JsonObject o = JsonParser.parseString(pmtJson).getAsJsonObject();
            Map<String, String> m = new HashMap<>();
            if (o.has("goodsPmts") && o.get("goodsPmts").isJsonArray()) {
                for (JsonElement e : o.getAsJsonArray("goodsPmts")) {
                    JsonObject g = e.getAsJsonObject();
                    m.put(str(g, "shopcartid"), str(g, "pmtId"));
                }
            }
            return m;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- replies ----

    public JsonObject coupon(Store.CouponCode c) {
        Store.CouponTemplate t = store.couponTemplate(c.mcid);
        JsonObject o = new JsonObject();
        o.addProperty("memberid", c.memberid == null ? "" : String.valueOf(c.memberid));
        o.addProperty("cpnsname", t == null ? c.cpnsprefix : t.cpnsname);
        o.addProperty("cpnsprefix", c.cpnsprefix);
        o.addProperty("state", c.state);
        o.addProperty("mcid", c.mcid);
        o.addProperty("pmtdescription", t == null ? "" : t.pmtdescription);
        JsonObject begin = new JsonObject();
        begin.addProperty("time", t == null ? 0 : Store.dayMillis(t.begin, false));
        JsonObject end = new JsonObject();
        end.addProperty("time", t == null ? 0 : Store.dayMillis(t.end, true));
        o.add("pmttimebegin", begin);
        o.add("pmttimeend", end);
        return o;
    }

    JsonObject fitPmt(Store.Promotion p) {
        JsonObject o = new JsonObject();
        o.addProperty("pmtId", p.pmtId);
        o.addProperty("pmtType", p.pmtType);
        o.addProperty("pmtDesc", p.pmtDesc);
        o.addProperty("orderMoneyFrom", p.orderMoneyFrom);
        o.addProperty("orderMoneyTo", p.orderMoneyTo);
        return o;
    }

    JsonObject orderConfirm(Line l) {
        JsonObject o = new JsonObject();
        o.addProperty("defaultPmtId", l.defaultPmtId);
        JsonArray fit = new JsonArray();
        for (Store.Promotion p : l.fit) fit.add(fitPmt(p));
        o.add("fitPmtList", fit);
        o.addProperty("attachId", -1);
        o.addProperty("design_Id", l.design == null ? 0 : l.design.id);
        o.addProperty("discountDesc", l.chosen == null ? "----" : l.chosen.pmtDesc);
        o.addProperty("discountPrice", round((l.amount() - l.discount) / l.num));
        o.addProperty("diyUrl", "");
        o.addProperty("goodsID", l.goods.id);
        o.addProperty("goodsType", l.goodsType);
        o.addProperty("gtype", l.gtype);
        o.addProperty("inMultiPmt", false);
        o.addProperty("maxNumberOfBuy", l.goods.stock);
        o.addProperty("minNumberOfBuy", 1);
        o.addProperty("designerGoodsID", l.designerGoodsID);
        o.addProperty("oldnew", "1");
        o.addProperty("diyCartId", l.gtype == 0 ? String.valueOf(l.shopcartID) : "");
        o.addProperty("orderName", l.name);
        o.addProperty("orderNum", l.num);
        o.addProperty("orderPic", l.pic);
        o.addProperty("orderPrice", l.amount());
        o.addProperty("orderPrintstate", 0);
        o.addProperty("orderSelected", 1);
        o.addProperty("orderType", l.orderType);
        o.addProperty("orderWeight", 0);
        o.addProperty("pmtId", l.chosen == null ? 0 : (int) parseLong(l.chosen.pmtId));
        o.addProperty("pmtType", l.chosen == null ? 0 : (int) parseLong(l.chosen.pmtType));
        o.addProperty("price", l.price);
        o.addProperty("productID", l.product.id);
        o.addProperty("productNO", l.product.id);
        o.addProperty("shopcartID", l.shopcartID);
        JsonArray specs = new JsonArray();
        JsonObject spec = new JsonObject();
        spec.addProperty("price", l.price);
        spec.addProperty("num", l.num);
        spec.addProperty("goodsName", l.name);
        spec.addProperty("specName", "规格");
        spec.addProperty("specValue", l.spec);
        specs.add(spec);
        o.add("specList", specs);
        o.addProperty("specShowName", "规格");
        o.addProperty("specValueShow", l.spec);
        o.addProperty("state", l.gtype == 0 ? 1 : 2);
        o.addProperty("templateID", l.template == null ? -1 : l.template.id);
        o.addProperty("unitName", "件");
        o.addProperty("usingPmtId", l.chosen == null ? 0 : 1);
        o.addProperty("goodsprice", l.price);
        return o;
    }

    /** The OrderSet the confirm screen reads. */
    public JsonObject orderSet(Store.Account a, Result r, JsonObject address, boolean buyNow) {
        JsonObject o = new JsonObject();
        o.addProperty("addressFit", r.addressFit);
        o.addProperty("buyNow", buyNow ? "1" : "0");
        JsonArray items = new JsonArray();
        int goodsNum = 0;
        for (Line l : r.lines) {
            JsonObject item = new JsonObject();
            item.addProperty("cheapPrice", l.discount);
            JsonArray infos = new JsonArray();
            infos.add(orderConfirm(l));
            item.add("orderGoodsInfos", infos);
            item.addProperty("pmtId", l.chosen == null ? 0 : (int) parseLong(l.chosen.pmtId));
            if (l.chosen != null) {
                JsonObject pr = new JsonObject();
                pr.addProperty("resultDesc", l.name + "：" + l.chosen.pmtDesc + "，已优惠 ￥" + money(l.discount));
                item.add("pmtResult", pr);
            }
            item.addProperty("realPrice", round(l.amount() - l.discount));
            item.addProperty("realPriceapp", round(l.amount() - l.discount));
            item.addProperty("totalNum", l.num);
            item.addProperty("totalPrice", l.amount());
            item.addProperty("weight", 0);
            item.addProperty("weightNum", 0);
            items.add(item);
            goodsNum += l.num;
        }
        o.add("cartItems", items);
        o.addProperty("cpnError", r.cpnError);
        if (buyNow && !r.lines.isEmpty() && r.lines.get(0).design != null) {
            o.addProperty("designId", String.valueOf(r.lines.get(0).design.id));
        }
        JsonArray deliveries = new JsonArray();
        for (Store.Delivery d : store.promotions.deliveries) deliveries.add(Req.GSON.toJsonTree(d));
        o.add("deliveryList", deliveries);
        if (r.delivery != null) o.add("firstDelivery", Req.GSON.toJsonTree(r.delivery));
        if (r.coupon != null) o.add("useCoupons", coupon(r.coupon));
        o.addProperty("deliveryCost", r.deliveryCost);
        o.addProperty("isFree", r.addressFit == 1 ? "1" : "0");
        o.addProperty("goodsTotalPriceWithPmt", r.goodsTotalWithPmt);
        Store.FreeShipping free = store.promotions.freeShipping;
        JsonArray noFee = new JsonArray();
        if (free != null) {
            JsonObject fp = new JsonObject();
            fp.addProperty("promotionId", free.promotionId);
            o.add("freightPmt", fp);
            if (r.addressFit == 1) noFee.add(fp.deepCopy());
        }
        o.add("noFeePmtList", noFee);
        o.add("orderPmts", new JsonArray());
        o.addProperty("pmtSetCouponsPrice", money(r.pmtPrice + r.couponPrice));
        o.addProperty("orderType", r.lines.isEmpty() ? "" : String.valueOf(r.lines.get(0).orderType));
        o.addProperty("gtype", r.lines.isEmpty() ? 1 : r.lines.get(0).gtype);
        o.addProperty("weight", 0);
        o.addProperty("realOrderPrice", r.realOrderPrice);
        if (address != null) o.add("usedDeliveryMap", address);
        JsonArray all = new JsonArray();
        for (JsonObject ad : a.addresses) all.add(ad);
        o.add("memberDeliveryInfoList", all);
        o.addProperty("totalOrderPrice", money(r.goodsTotal));
        o.addProperty("pmtPrice", money(r.pmtPrice));
        o.addProperty("goodsNum", goodsNum);
        o.addProperty("pmtsetPrice", r.pmtPrice);
        o.addProperty("orderCouponsPmtPrice", money(r.couponPrice));
        return o;
    }

    // ---- orders ----

    /** Makes an order (awaiting payment, or paid when nothing is to be paid) from a priced checkout. */
    public Store.Order makeOrder(Store.Account a, Result r, JsonObject address, String remark,
                                 String billFlag, String billText, String taxesCode) {
        Store.Order o = new Store.Order();
        o.id = store.nextId();
        o.billid = store.nextId();
        o.memberId = a.id;
        o.createTime = Store.now();
        o.addressId = address.get("id").getAsLong();
        o.address = address.deepCopy();
        o.deliveryId = r.delivery == null ? 0 : r.delivery.id;
        o.remark = remark == null ? "" : remark;
        o.coupon = r.coupon == null ? "" : r.coupon.cpnsprefix;
        o.billFlag = billFlag;
        o.billText = billText;
        o.taxesCode = taxesCode;
        for (Line l : r.lines) {
            Store.OrderLine ol = new Store.OrderLine();
            ol.detailId = store.nextId();
            ol.goodsid = l.goods.id;
            ol.productId = l.product.id;
            ol.designId = l.design == null ? null : String.valueOf(l.design.id);
            ol.gtype = l.gtype;
            ol.num = l.num;
            fillLine(ol, l);
            o.lines.add(ol);
        }
        fillTotals(o, r);
        o.status = r.realOrderPrice == 0 ? 2 : 1;
        if (r.coupon != null) {
            r.coupon.state = 1;
            r.coupon.memberid = a.id;
        }
        store.orders.put(o.id, o);
        return o;
    }

    static void fillLine(Store.OrderLine ol, Line l) {
        ol.name = l.name;
        ol.spec = l.spec;
        ol.pic = l.gtype == 0 ? "http://ddiy.printshop.example/image/mong/1/" + l.pic : "http://www.printshop.example/" + l.pic;
        ol.price = l.price;
        ol.amount = l.amount();
        ol.orderType = l.orderType;
    }

    /** The delivery and the prices of a priced checkout, on its order. */
    static void fillTotals(Store.Order o, Result r) {
        o.deliveryName = r.addressFit == 1 ? "包邮" : (r.delivery == null ? "" : r.delivery.dt_name);
        o.goodsPrice = r.goodsTotal;
        o.pmtPrice = r.pmtPrice;
        o.couponPrice = r.couponPrice;
        o.deliveryCost = r.deliveryCost;
        o.realOrderPrice = r.realOrderPrice;
    }

    /** Completes the orders read from orders.json (names, prices, address) as if they had been made here. */
    static void fillSeededOrder(Store store, Store.Order o) {
        Checkout c = new Checkout(store);
        Store.Account a = store.accounts.get(o.memberId);
        List<Line> lines = new ArrayList<>();
        for (Store.OrderLine ol : o.lines) {
            Line l = ol.gtype == 0 ? c.designLine(ol.designId, ol.num) : c.goodsLine(ol.goodsid, ol.productId, ol.num);
            if (l == null) continue;
            fillLine(ol, l);
            lines.add(l);
        }
        Result r = c.price(a, lines, null, o.coupon, o.deliveryId);
        JsonObject addr = a == null ? null : store.address(a, o.addressId);
        o.address = addr == null ? new JsonObject() : addr.deepCopy();
        fillTotals(o, r);
        if (o.billFlag == null) o.billFlag = "0";
    }

    // ---- small parsing helpers ----

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double parseDouble(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
