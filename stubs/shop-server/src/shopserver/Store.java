// Stands in for the shop's server: its state, kept in memory and seeded from the plain data files in
// stubs/shop-server/data (accounts with addresses and carts, goods, categories, templates, coupons,
// promotions, the photo-print product, adverts, orders), plus sessions, tokens, captcha and SMS codes.
package shopserver;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Store {

    // ---- entities (field names are those of the data files) ----

    public static class Account {
        public long id;
        public String userID;
        public String password;
        public String mobile;
        public String nickName;
        public String memberAvatar;
        public boolean third;
        public List<JsonObject> addresses = new ArrayList<>();
        public List<CartRow> cart = new ArrayList<>();
    }

    public static class CartRow {
        public int id;
        public int gtype;          // 0 = a design made from a template, 1 = plain goods
        public long goodsid;
        public String productId;
        public String designId;
        public int count;
        public int selected;
        public String createDate;
        public List<Long> photos = new ArrayList<>();   // the print photos (ids of printPhotos) a print row holds
    }

    public static class Product {
        public String id;
        public String spec;
        public double price;
    }

    public static class Goods {
        public long id;
        public String name;
        public long categoryId;
        public long classificationID;
        public long templateId;
        public double price;
        public double marketPrice;
        public String previewimage;
        public String designParam;
        public int goodsType;
        public int orderType;
        public int stock;
        public boolean onSale;
        public boolean recommend;
        public String keywords;
        public List<Product> products = new ArrayList<>();
    }

    public static class Category {
        public long id;
        public String name;
        public String icon;
    }

    public static class Template {
        public long id;
        public String name;
        public long goodsid;
        public String productId;
        public int photoNum;
        public int goodstype;
        public String previewimage;
        public int pages;
    }

    public static class Design {
        public long id;
        public long templateId;
        public long memberId;
        public long goodsid;
        public String productId;
        public List<JsonObject> photos = new ArrayList<>();
        public String createTime;
    }

    public static class CouponTemplate {
        public int mcid;
        public String cpnsname;
        public String pmtdescription;
        public double orderMoneyFrom;
        public double amount;
        public String begin;
        public String end;
    }

    public static class CouponCode {
        public String cpnsprefix;
        public int mcid;
        public Long memberid;
        public int state;
    }

    public static class Coupons {
        public List<CouponTemplate> templates = new ArrayList<>();
        public List<CouponCode> codes = new ArrayList<>();
    }

    public static class Promotion {
        public String pmtId;
        public String pmtType;
        public String pmtDesc;
        public String orderMoneyFrom;
        public String orderMoneyTo;
        public List<Long> goodsIds = new ArrayList<>();
    }

    public static class Delivery {
        public long id;
        public String dt_name;
        public double costPrice;
    }

    public static class FreeShipping {
        public String promotionId;
        public double orderMoneyFrom;
    }

    public static class Promotions {
        public List<Promotion> promotions = new ArrayList<>();
        public List<Delivery> deliveries = new ArrayList<>();
        public FreeShipping freeShipping;
    }

    public static class PrintOption {
        public String id;
        public String name;
    }

    public static class PrintProduct {
        public String goodsId;
        public String goodsno;
        public String goodsname;
        public String texId;
        public String sizeId;
        public String wrapId;
        public String price;
        public String marketPrice;
        public int minWidth;
        public int normalWidth;
    }

    public static class Print {
        public String photoName;
        public String photoPirce;
        public String photoMarketPirce;
        public String defaultGoodsId;
        public List<PrintOption> textures = new ArrayList<>();
        public List<PrintOption> sizes = new ArrayList<>();
        public List<PrintOption> wraps = new ArrayList<>();
        public List<PrintProduct> products = new ArrayList<>();
    }

    public static class OrderLine {
        public long detailId;
        public long goodsid;
        public String productId;
        public String designId;
        public int gtype;
        public int num;
        // filled when the order is made
        public String name;
        public String spec;
        public String pic;
        public double price;
        public double amount;
        public int orderType;
        public List<JsonObject> files = new ArrayList<>();
    }

    public static class Order {
        public long id;
        public long billid;
        public long memberId;
        public int status;
        public String createTime;
        public long addressId;
        public long deliveryId;
        public String remark;
        public String coupon;
        public List<OrderLine> lines = new ArrayList<>();
        public List<JsonObject> logistics = new ArrayList<>();
        public String logiNo;
        // filled when the order is made
        public JsonObject address;
        public String deliveryName;
        public double goodsPrice;
        public double pmtPrice;
        public double couponPrice;
        public double deliveryCost;
        public double realOrderPrice;
        public String billFlag;
        public String billText;
        public String taxesCode;
        public String comment;
        public List<String> commentImages = new ArrayList<>();
    }

    public static class Update {
        public String name;
        public String version;
        public String versionShort;
        public int build;
        public String changelog;
        public String apk;
        public String isUpdate;
    }

    /** A browser or app session: the JSESSIONID cookie, the token given at login, the captcha shown to it. */
    public static class Session {
        public String id;
        public String token;
        public Long userId;
        public String captcha;
        /** What the last order-confirm screen showed: the cart (null) or one buy-now line. */
        public Checkout.BuyNow checkout;
    }

    public static class SmsCode {
        public String code;
        public long expires;
    }

    // ---- state ----

    public final Path dataDir;
    public final Map<Long, Account> accounts = new LinkedHashMap<>();
    public final Map<Long, Goods> goods = new LinkedHashMap<>();
    public final List<Category> categories;
    public final Map<Long, Template> templates = new LinkedHashMap<>();
    public final Map<Long, Design> designs = new LinkedHashMap<>();
    public final Coupons coupons;
    public final Promotions promotions;
    public final Print print;
    public final Map<String, List<JsonObject>> adverts;
    public final Map<String, List<String>> words;
    public final Update update;
    public final Map<Long, Order> orders = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new HashMap<>();
    public final Map<String, Session> tokens = new HashMap<>();
    public final Map<String, SmsCode> smsCodes = new HashMap<>();
    public final Map<String, Long> thirdTokens = new HashMap<>();
    /** Print photos saved after their upload (app/photo_leave_save.do), by image id: memberId, file and size. */
    public final Map<Long, JsonObject> printPhotos = new HashMap<>();

    private final AtomicLong ids = new AtomicLong(100000);
    private final SecureRandom random = new SecureRandom();

    public Store(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        for (Account a : this.<List<Account>>read("accounts.json", new TypeToken<List<Account>>() {}.getType())) {
            accounts.put(a.id, a);
        }
        for (Goods g : this.<List<Goods>>read("goods.json", new TypeToken<List<Goods>>() {}.getType())) {
            goods.put(g.id, g);
        }
        categories = read("categories.json", new TypeToken<List<Category>>() {}.getType());
        for (Template t : this.<List<Template>>read("templates.json", new TypeToken<List<Template>>() {}.getType())) {
            templates.put(t.id, t);
        }
        coupons = read("coupons.json", Coupons.class);
        promotions = read("promotions.json", Promotions.class);
        print = read("print.json", Print.class);
        adverts = read("adverts.json", new TypeToken<Map<String, List<JsonObject>>>() {}.getType());
        words = read("words.json", new TypeToken<Map<String, List<String>>>() {}.getType());
        update = read("update.json", Update.class);
        for (Order o : this.<List<Order>>read("orders.json", new TypeToken<List<Order>>() {}.getType())) {
            orders.put(o.id, o);
        }
        for (Order o : orders.values()) {
            Checkout.fillSeededOrder(this, o);
        }
    }

    private <T> T read(String name, Type type) throws IOException {
        try (Reader r = Files.newBufferedReader(dataDir.resolve(name), StandardCharsets.UTF_8)) {
            // Gson reads leniently, so the comment at the top of each data file is allowed.
            return Req.GSON.fromJson(r, type);
        }
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    /** A new, empty design of the member from the template, kept in designs. */
    public Design newDesign(long memberId, Template t) {
        Design d = new Design();
        d.id = nextId();
        d.templateId = t.id;
        d.memberId = memberId;
        d.goodsid = t.goodsid;
        d.productId = t.productId;
        d.createTime = now();
        designs.put(d.id, d);
        return d;
    }

    public String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    public String randomToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    public static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    public static long dayMillis(String yyyyMMdd, boolean endOfDay) {
        LocalDate d = LocalDate.parse(yyyyMMdd);
        long start = d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return endOfDay ? start + 24L * 3600 * 1000 - 1 : start;
    }

    // ---- look-ups ----

    public Account accountByLogin(String login) {
        if (login == null) return null;
        for (Account a : accounts.values()) {
            if (login.equals(a.userID) || login.equals(a.mobile)) return a;
        }
        return null;
    }

    public Product product(Goods g, String productId) {
        if (g == null) return null;
        for (Product p : g.products) {
            if (p.id.equals(productId)) return p;
        }
        return null;
    }

    /** The goods that sells this product id, or null. */
    public Goods goodsOfProduct(String productId) {
        for (Goods g : goods.values()) {
            if (product(g, productId) != null) return g;
        }
        return null;
    }

    public JsonObject address(Account a, long id) {
        for (JsonObject o : a.addresses) {
            if (o.has("id") && o.get("id").getAsLong() == id) return o;
        }
        return null;
    }

    public JsonObject defaultAddress(Account a) {
        for (JsonObject o : a.addresses) {
            if (o.has("isUsed") && o.get("isUsed").getAsInt() == 1) return o;
        }
        return a.addresses.isEmpty() ? null : a.addresses.get(0);
    }

    public Delivery delivery(long id) {
        for (Delivery d : promotions.deliveries) {
            if (d.id == id) return d;
        }
        return promotions.deliveries.isEmpty() ? null : promotions.deliveries.get(0);
    }

    public CouponTemplate couponTemplate(int mcid) {
        for (CouponTemplate t : coupons.templates) {
            if (t.mcid == mcid) return t;
        }
        return null;
    }

    /** Cancels an unpaid order: its stock and coupon are given back. */
    public void cancel(Order o) {
        o.status = 5;
        for (OrderLine l : o.lines) {
            Goods g = goods.get(l.goodsid);
            if (g != null) g.stock += l.num;
        }
        CouponCode c = o.coupon == null || o.coupon.isEmpty() ? null : couponCode(o.coupon);
        if (c != null) c.state = 0;
        ShopServer.log("order " + o.id + " cancelled");
    }

    public CouponCode couponCode(String code) {
        for (CouponCode c : coupons.codes) {
            if (c.cpnsprefix.equalsIgnoreCase(code)) return c;
        }
        return null;
    }

    public CartRow cartRow(Account a, int id) {
        for (CartRow r : a.cart) {
            if (r.id == id) return r;
        }
        return null;
    }
}
