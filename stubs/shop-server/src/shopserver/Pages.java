// Stands in for the shop's server: the plain HTML pages the app's web views load (home, category, discover and
// user-centre tabs, goods details and lists, the DIY editor, order list/detail/logistics/comment pages, the
// splash advert page, terms, customer-service and third-party print-upload pages) and the page-side actions
// they post to (save a design, cancel, confirm receipt, comment). Pages call the app through its JS bridge
// AndroidWebView when it is there and work as plain links and forms when it is not.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Pages {

    static final String[] STATUS = {"", "待付款", "待发货", "待收货", "已完成", "已取消"};

    private final Store store;
    private final Auth auth;
    private final CartApi cart;
    private final Map<String, List<String>> printUploads = new HashMap<>();

    public Pages(Store store, Auth auth, CartApi cart) {
        this.store = store;
        this.auth = auth;
        this.cart = cart;
    }

    public void register(Map<String, ShopServer.Handler> routes) {
        routes.put("app/index.html", this::home);
        routes.put("app/category.html", this::category);
        routes.put("app/discover.html", this::discover);
        routes.put("app/user_center.html", this::userCenter);
        routes.put("app/plist-details.html", this::goodsDetail);
        routes.put("eshop/plist-details.html", this::goodsDetail);
        routes.put("eshop/pro-details.html", this::goodsDetail);
        routes.put("eshop/plist.html", this::goodsList);
        routes.put("app/diybook/book-design.html", this::designer);
        routes.put("app/diybook/app", this::designer);
        routes.put("app/diybook/app/", this::designer);
        routes.put("app/diybook/app/index.html", this::designer);
        routes.put("app/diybook/save_design.do", this::saveDesign);
        routes.put("app/order/list.html", this::orderList);
        routes.put("app/order/detail.html", this::orderDetail);
        routes.put("app/order/logistics.html", this::logistics);
        routes.put("app/order/order_comment.html", this::commentPage);
        routes.put("app/order/order_comment_success.html", this::commentSuccess);
        routes.put("app/order/cancel.do", this::cancelOrder);
        routes.put("app/order/receipt.do", this::receiveOrder);
        routes.put("app/order/comment.do", this::commentOrder);
        routes.put("app/ad.html", this::advert);
        routes.put("tms/xieyi/helpdetail.html", r -> r.html(page("用户协议", TERMS)));
        routes.put("tms/xieyi/policy.html", r -> r.html(page("隐私政策", POLICY)));
        routes.put("aba6kP", this::service);
        routes.put("chat", this::service);
    }

    // ---- page frame ----

    static String h(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    static String js(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("<", "\\u003c");
    }

    static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    static String money(double v) {
        return Checkout.money(v);
    }

    static final String SCRIPT = """
            <script>
            var B = window.AndroidWebView;
            function has(n) { return !!B && typeof B[n] !== 'undefined'; }
            function go(url) { if (has('goNext')) { B.goNext(url); } else { location.href = url; } return false; }
            function token() { try { return has('getToken') ? (B.getToken() || '') : ''; } catch (e) { return ''; } }
            function toast(s) { if (has('showToast')) { B.showToast(s); } else { alert(s); } }
            function back() { if (has('goBack')) { B.goBack(); } else { history.back(); } return false; }
            function post(url, data, done) {
              var x = new XMLHttpRequest();
              x.open('POST', url, true);
              x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
              var t = token(); if (t) { x.setRequestHeader('token', t); }
              x.onload = function () { var o = {}; try { o = JSON.parse(x.responseText); } catch (e) {} done(o); };
              x.send(data);
            }
            function withToken() {
              var t = token();
              if (t && location.href.indexOf('token=') < 0) {
                location.replace(location.href + (location.href.indexOf('?') < 0 ? '?' : '&') + 'token=' + encodeURIComponent(t));
              }
            }
            function saveAppLocalstore(t, id, userID, password, avatar) {
              try { localStorage.setItem('token', t); localStorage.setItem('userID', userID); } catch (e) {}
            }
            </script>
            """;

    static final String STYLE = """
            <style>
            body { font-family: sans-serif; margin: 0; background: #f5f5f5; color: #222; }
            header { background: #eb4f38; color: #fff; padding: 12px 16px; font-size: 18px; }
            header a { color: #fff; text-decoration: none; margin-right: 12px; }
            section { background: #fff; margin: 10px 0; padding: 12px 16px; }
            h2 { font-size: 16px; margin: 0 0 10px; }
            .grid { display: flex; flex-wrap: wrap; gap: 10px; }
            .card { width: 46%; background: #fafafa; border: 1px solid #eee; padding: 6px; text-decoration: none; color: #222; }
            .card img { width: 100%; }
            .price { color: #eb4f38; font-weight: bold; }
            .btn { display: inline-block; background: #eb4f38; color: #fff; border: 0; padding: 8px 14px; margin: 4px 4px 4px 0;
                   text-decoration: none; font-size: 14px; }
            .btn.gray { background: #888; }
            .row { padding: 8px 0; border-bottom: 1px solid #eee; }
            .muted { color: #888; font-size: 13px; }
            </style>
            """;

    static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html lang=\"zh-CN\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + h(title) + "</title>" + STYLE + SCRIPT + "</head><body>\n"
                + "<header><a href=\"#\" onclick=\"return back()\">‹</a>" + h(title) + "</header>\n"
                + body + "\n</body></html>\n";
    }

    static String base(Req r) {
        String host = r.header("Host");
        return (r.ex instanceof HttpsExchange ? "https://" : "http://") + (host == null ? "www.shop.example" : host);
    }

    /** The member of the page: by cookie, token or the member parameters; a token given in the address also sets the cookie. */
    Store.Account user(Req r) {
        Store.Session s = auth.session(r);
        if (s != null && s.userId != null && !s.id.equals(r.cookies.get("JSESSIONID"))) {
            r.setCookie("JSESSIONID", s.id);
        }
        return auth.user(r);
    }

    static String loginPrompt() {
        return "<section><p>您还没有登录。</p><a class=\"btn\" href=\"#\" onclick=\"if (has('goLogin')) B.goLogin(); return false;\">去登录</a></section>"
                + "<script>withToken();</script>";
    }

    String goodsUrl(Req r, Store.Goods g) {
        return base(r) + "/wxshop/app/plist-details.html?proid=" + g.id + "&y=0";
    }

    static String img(String url) {
        return "<img src=\"" + h(url) + "\" alt=\"\">";
    }

    static String goodsImage(Store.Goods g) {
        return "http://www.printshop.example/" + g.previewimage;
    }

    String goodsCards(Req r, List<Store.Goods> list) {
        StringBuilder sb = new StringBuilder("<div class=\"grid\">");
        for (Store.Goods g : list) {
            String url = goodsUrl(r, g);
            sb.append("<a class=\"card goods\" data-id=\"").append(g.id).append("\" href=\"").append(h(url))
                    .append("\" onclick=\"return go(this.href)\">").append(img(goodsImage(g)))
                    .append("<div>").append(h(g.name)).append("</div><div class=\"price\">￥").append(money(g.price))
                    .append("</div></a>");
        }
        return sb.append("</div>").toString();
    }

    /** The goods on sale in one category, or in all of them for a negative id. */
    List<Store.Goods> onSale(long categoryId) {
        List<Store.Goods> list = new ArrayList<>();
        for (Store.Goods g : store.goods.values()) {
            if (g.onSale && (categoryId < 0 || g.categoryId == categoryId)) list.add(g);
        }
        return list;
    }

    // ---- tabs ----

    void home(Req r) throws IOException {
        List<Store.Goods> recommend = new ArrayList<>();
        for (Store.Goods g : onSale(-1)) {
            if (g.recommend) recommend.add(g);
        }
        StringBuilder sb = new StringBuilder();
        List<JsonObject> ad = store.adverts.get("10000");
        if (ad != null && !ad.isEmpty()) {
            JsonObject c = ad.get(0).getAsJsonArray("section_content").get(0).getAsJsonObject();
            sb.append("<section><a href=\"").append(h(Checkout.str(c, "content_url"))).append("\" onclick=\"return go(this.href)\">")
                    .append(img(Checkout.str(c, "content_img"))).append("</a></section>");
        }
        sb.append("<section><a class=\"btn\" href=\"#\" onclick=\"if (has('goCategory')) B.goCategory(); else go('")
                .append(js(base(r))).append("/wxshop/app/category.html'); return false;\">全部分类</a>")
                .append("<a class=\"btn\" href=\"#\" onclick=\"if (has('goPrint')) B.goPrint(); return false;\">照片冲印</a>")
                .append("<a class=\"btn\" href=\"#\" onclick=\"if (has('goShopCart')) B.goShopCart(); return false;\">购物车</a></section>");
        sb.append("<section><h2>热门推荐</h2>").append(goodsCards(r, recommend)).append("</section>");
        sb.append("<section><h2>DIY 模板</h2>").append(templateCards()).append("</section>");
        r.html(page("首页", sb.toString()));
    }

    String templateCards() {
        StringBuilder sb = new StringBuilder("<div class=\"grid\">");
        for (Store.Template t : store.templates.values()) {
            sb.append("<a class=\"card template\" data-id=\"").append(t.id)
                    .append("\" href=\"#\" onclick=\"if (has('goDiy')) B.goDiy('").append(t.id).append("'); return false;\">")
                    .append(img("http://img.shop.example/image/mong/1/" + t.previewimage))
                    .append("<div>").append(h(t.name)).append("</div><div class=\"muted\">需要 ").append(t.photoNum)
                    .append(" 张照片</div></a>");
        }
        return sb.append("</div>").toString();
    }

    void category(Req r) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Store.Category c : store.categories) {
            sb.append("<section class=\"category\" data-id=\"").append(c.id).append("\"><h2>").append(h(c.name))
                    .append("</h2>").append(goodsCards(r, onSale(c.id))).append("</section>");
        }
        r.html(page("分类", sb.toString()));
    }

    void discover(Req r) throws IOException {
        StringBuilder sb = new StringBuilder("<section><h2>发现好模板</h2><p class=\"muted\">选一个模板，上传照片，做一本自己的照片书或台历。</p>")
                .append(templateCards()).append("</section>");
        sb.append("<section><h2>使用帮助</h2><a href=\"#\" onclick=\"if (has('goStatic')) B.goStatic('http://www.print-service.example/tms/xieyi/helpdetail.html'); return false;\">用户协议与帮助</a></section>");
        r.html(page("发现", sb.toString()));
    }

    void userCenter(Req r) throws IOException {
        Store.Account a = user(r);
        if (a == null) {
            r.html(page("我的", loginPrompt()));
            return;
        }
        int[] counts = new int[STATUS.length];
        for (Store.Order o : store.orders.values()) {
            if (o.memberId == a.id) counts[o.status]++;
        }
        String avatar = a.memberAvatar == null || a.memberAvatar.isEmpty()
                ? "http://img.shop.example/image/mong/1/default_avatar.png" : a.memberAvatar;
        String orders = base(r) + "/wxshop/app/order/list.html";
        StringBuilder sb = new StringBuilder();
        sb.append("<section><img id=\"avatar\" src=\"").append(h(avatar)).append("\" width=\"72\" height=\"72\" alt=\"\" ")
                .append("onclick=\"if (has('replaceHeadImg')) B.replaceHeadImg();\">")
                .append("<div id=\"nick\">").append(h(a.nickName)).append("</div><div class=\"muted\" id=\"userID\">")
                .append(h(a.userID)).append("</div></section>");
        sb.append("<section><h2>我的订单</h2><a class=\"btn\" href=\"").append(h(orders)).append("\" onclick=\"return go(this.href)\">全部订单</a>");
        for (int s = 1; s < STATUS.length; s++) {
            sb.append("<a class=\"btn gray\" href=\"").append(h(orders + "?status=" + s)).append("\" onclick=\"return go(this.href)\">")
                    .append(STATUS[s]).append(" (").append(counts[s]).append(")</a>");
        }
        sb.append("</section><section>")
                .append("<div class=\"row\"><a href=\"#\" onclick=\"if (has('goCoupon')) B.goCoupon(); return false;\">我的优惠券</a></div>")
                .append("<div class=\"row\"><a href=\"#\" onclick=\"if (has('goAddress')) B.goAddress(); return false;\">收货地址</a></div>")
                .append("<div class=\"row\"><a href=\"#\" onclick=\"if (has('goSafe')) B.goSafe(); return false;\">账户与安全</a></div>")
                .append("<div class=\"row\"><a href=\"#\" onclick=\"if (has('goShopCart')) B.goShopCart(); return false;\">购物车</a></div>")
                .append("<div class=\"row\"><a href=\"#\" onclick=\"if (has('goCustomerService')) B.goCustomerService(); return false;\">联系客服</a></div>")
                .append("<div class=\"row\"><a href=\"#\" onclick=\"if (has('goLogout') && B.goLogout()) location.reload(); return false;\">退出登录</a></div>")
                .append("</section><script>function getHeadImg(url) { document.getElementById('avatar').src = url; }</script>");
        r.html(page("我的", sb.toString()));
    }

    // ---- goods ----

    void goodsDetail(Req r) throws IOException {
        Store.Goods g = store.goods.get(r.pLong("proid", -1));
        if (g == null) {
            r.html(404, page("商品不存在", "<section>商品不存在</section>"));
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<section>").append(img(goodsImage(g))).append("<h2 id=\"name\">").append(h(g.name)).append("</h2>")
                .append("<div class=\"price\">￥").append(money(g.price)).append("</div><div class=\"muted\">市场价 ￥")
                .append(money(g.marketPrice)).append(" · ").append(h(g.designParam)).append(" · 库存 ").append(g.stock).append("</div></section>");
        if (!g.onSale) {
            sb.append("<section>该商品已下架</section>");
            r.html(page(g.name, sb.toString()));
            return;
        }
        sb.append("<section><h2>规格</h2>");
        for (int i = 0; i < g.products.size(); i++) {
            Store.Product p = g.products.get(i);
            sb.append("<label class=\"row\"><input type=\"radio\" name=\"productId\" value=\"").append(h(p.id)).append("\"")
                    .append(i == 0 ? " checked" : "").append("> ").append(h(p.spec)).append(" <span class=\"price\">￥")
                    .append(money(p.price)).append("</span></label>");
        }
        sb.append("<div class=\"row\">数量 <input id=\"num\" type=\"number\" min=\"1\" value=\"1\" style=\"width:60px\"></div></section><section>");
        Store.Template t = store.templates.get(g.templateId);
        if (g.name.contains("冲印")) {
            sb.append("<a class=\"btn\" href=\"#\" onclick=\"if (has('goPrint')) B.goPrint(); return false;\">去冲印照片</a>");
        } else if (t != null) {
            sb.append("<a class=\"btn\" id=\"diy\" href=\"#\" onclick=\"return diy()\">开始设计</a>");
        } else {
            sb.append("<a class=\"btn\" id=\"addCart\" href=\"#\" onclick=\"return addCart()\">加入购物车</a>")
                    .append("<a class=\"btn\" id=\"buyNow\" href=\"#\" onclick=\"return buyNow()\">立即购买</a>");
        }
        sb.append("</section><script>\n")
                .append("function pid() { var c = document.querySelector('input[name=productId]:checked'); return c ? c.value : ''; }\n")
                .append("function num() { return Math.max(1, parseInt(document.getElementById('num').value) || 1); }\n")
                .append("function addCart() { post('/wxshop/app/web/add_cart.do', 'goodsid=").append(g.id)
                .append("&productId=' + encodeURIComponent(pid()) + '&num=' + num(), function (o) {\n")
                .append("  if (o.result === 'ok') { toast('已加入购物车'); } else if (o.result === 'nologin') { if (has('goLogin')) B.goLogin(); } else { toast(o.info || '加入失败'); } }); return false; }\n")
                .append("function buyNow() { if (has('goBuyNow')) { B.goBuyNow('").append(g.id).append("', pid(), ")
                .append(g.orderType).append(", num(), 1); } else { toast('请在 App 中购买'); } return false; }\n")
                .append("function diy() { if (has('goDiy')) { B.goDiy('").append(t == null ? "" : t.id).append("', '").append(g.stock)
                .append("', '").append(g.id).append("', pid()); } else { location.href = '/wxshop/app/diybook/book-design.html?id=")
                .append(t == null ? "" : t.id).append("&goodsid=").append(g.id).append("&productId=' + encodeURIComponent(pid()); } return false; }\n")
                .append("</script>");
        r.html(page(g.name, sb.toString()));
    }

    void goodsList(Req r) throws IOException {
        // The search screen passes the goods-list link it got, e.g. plist-3.html: its number is the category.
        String url = r.p("url", "");
        String digits = url.replaceAll("^\\D*(\\d+).*$", "$1");
        long cata = digits.matches("\\d+") ? Long.parseLong(digits) : r.pLong("cata", -1);
        r.html(page("商品列表", "<section>" + goodsCards(r, onSale(cata)) + "</section>"));
    }

    // ---- DIY editor ----

    void designer(Req r) throws IOException {
        Store.Template t = store.templates.get(r.pLong("id", -1));
        if (t == null) {
            r.html(404, page("模板不存在", "<section>模板不存在</section>"));
            return;
        }
        Store.Account a = user(r);
        String productId = r.p("productId", t.productId);
        long goodsid = r.pLong("goodsid", t.goodsid);
        StringBuilder sb = new StringBuilder();
        sb.append("<section>").append(img("http://img.shop.example/image/mong/1/" + t.previewimage))
                .append("<h2>").append(h(t.name)).append("</h2><div class=\"muted\">需要 <span id=\"need\">").append(t.photoNum)
                .append("</span> 张照片 · ").append(t.pages).append(" 页</div></section>");
        if (a == null) {
            sb.append(loginPrompt());
            r.html(page("在线设计", sb.toString()));
            return;
        }
        sb.append("<section><h2>照片</h2><div id=\"photos\" class=\"grid\"></div>")
                .append("<a class=\"btn gray\" href=\"#\" onclick=\"if (has('goReplace')) B.goReplace(); return false;\">替换第一张照片</a></section>")
                .append("<section><a class=\"btn\" id=\"save\" href=\"#\" onclick=\"return save(1)\">保存并加入购物车</a>")
                .append("<a class=\"btn\" id=\"buy\" href=\"#\" onclick=\"return save(0)\">保存并购买</a></section>\n<script>\n")
                .append("var FILES = '").append(UploadApi.FILES_URL).append("';\n")
                .append("var photos = []; try { photos = JSON.parse(has('getFileList') ? B.getFileList() : '[]'); } catch (e) {}\n")
                .append("function show() { var d = document.getElementById('photos'); d.innerHTML = '';\n")
                .append("  photos.forEach(function (p) { var i = document.createElement('img'); i.className = 'card';\n")
                .append("    i.src = p.url.indexOf('http') === 0 ? p.url : FILES + p.url; d.appendChild(i); }); }\n")
                .append("function replacePhoto(json) { var m = JSON.parse(json); if (photos.length) { photos[0] = {url: m.url, width: m.width, height: m.height}; }\n")
                .append("  else { photos.push({url: m.url, width: m.width, height: m.height}); } show(); }\n")
                .append("function save(toCart) { post('/wxshop/app/diybook/save_design.do', 'id=").append(t.id).append("&goodsid=").append(goodsid)
                .append("&productId=").append(enc(productId)).append("&memberid=").append(a.id)
                .append("&cart=' + toCart + '&photos=' + encodeURIComponent(JSON.stringify(photos)), function (o) {\n")
                .append("  if (o.result !== 'ok') { toast(o.info || '保存失败'); return; }\n")
                .append("  if (toCart) { toast('已加入购物车'); if (has('goShopCart')) B.goShopCart(); }\n")
                .append("  else if (has('goBuyNow')) { B.goBuyNow(String(o.designId), '").append(js(productId)).append("', 1, 0); } });\n")
                .append("  return false; }\nshow();\n</script>");
        r.html(page("在线设计", sb.toString()));
    }

    /** Saves a design (template + photos) for the member; with cart=1 it also goes into the cart. */
    void saveDesign(Req r) throws IOException {
        Store.Account a = auth.user(r);
        if (a == null) {
            CartApi.notLoggedIn(r);
            return;
        }
        Store.Template t = store.templates.get(r.pLong("id", -1));
        if (t == null) {
            r.json(AccountApi.result("error", "模板不存在"));
            return;
        }
        List<JsonObject> photos = new ArrayList<>();
        try {
            JsonElement e = JsonParser.parseString(r.p("photos", "[]"));
            for (JsonElement p : e.getAsJsonArray()) {
                JsonObject o = p.getAsJsonObject();
                if (o.has("url") && !Checkout.str(o, "url").isBlank()) photos.add(o);
            }
        } catch (RuntimeException e) {
            r.json(AccountApi.result("error", "照片数据格式不正确"));
            return;
        }
        if (photos.size() < t.photoNum) {
            r.json(AccountApi.result("error", "还需上传 " + (t.photoNum - photos.size()) + " 张照片"));
            return;
        }
        Store.Design d = store.newDesign(a.id, t);
        d.goodsid = r.pLong("goodsid", t.goodsid);
        d.productId = r.p("productId", t.productId);
        if (store.product(store.goods.get(d.goodsid), d.productId) == null) {
            d.goodsid = t.goodsid;
            d.productId = t.productId;
        }
        d.photos = photos;
        JsonObject out = AccountApi.result("ok", "保存成功");
        out.addProperty("designId", d.id);
        if (r.pInt("cart", 0) == 1) {
            Store.CartRow row = cart.addToCart(a, String.valueOf(d.id), d.goodsid, d.productId, Math.max(1, r.pInt("num", 1)));
            if (row != null) out.addProperty("shopcartID", row.id);
        }
        ShopServer.log("design " + d.id + " saved by " + a.userID);
        r.json(out);
    }

    // ---- orders ----

    Store.Order order(Req r, Store.Account a) {
        Store.Order o = store.orders.get(r.pLong("orderid", r.pLong("orderId", -1)));
        return o == null || a == null || o.memberId != a.id ? null : o;
    }

    void orderList(Req r) throws IOException {
        Store.Account a = user(r);
        if (a == null) {
            r.html(page("我的订单", loginPrompt()));
            return;
        }
        int status = r.pInt("status", 0);
        StringBuilder sb = new StringBuilder("<section>");
        sb.append("<a class=\"btn").append(status == 0 ? "" : " gray").append("\" href=\"list.html\">全部</a>");
        for (int s = 1; s < STATUS.length; s++) {
            sb.append("<a class=\"btn").append(status == s ? "" : " gray").append("\" href=\"list.html?status=").append(s).append("\">")
                    .append(STATUS[s]).append("</a>");
        }
        sb.append("</section>");
        List<Store.Order> list = new ArrayList<>(store.orders.values());
        list.sort((x, y) -> y.createTime.compareTo(x.createTime));
        int shown = 0;
        for (Store.Order o : list) {
            if (o.memberId != a.id || (status != 0 && o.status != status)) continue;
            shown++;
            sb.append("<section class=\"order\" data-id=\"").append(o.id).append("\"><a href=\"detail.html?orderid=").append(o.id)
                    .append("\">订单号 ").append(o.id).append("</a> <span class=\"status\">").append(STATUS[o.status])
                    .append("</span><div class=\"muted\">").append(h(o.createTime)).append("</div>");
            for (Store.OrderLine l : o.lines) {
                sb.append("<div class=\"row\">").append(h(l.name)).append(" × ").append(l.num).append("</div>");
            }
            sb.append("<div>实付 <span class=\"price\">￥").append(money(o.realOrderPrice)).append("</span></div>")
                    .append(actions(o)).append("</section>");
        }
        if (shown == 0) sb.append("<section>暂无订单</section>");
        sb.append(payScript());
        r.html(page("我的订单", sb.toString()));
    }

    static String payScript() {
        return "<script>function pay(billId, orderId, money) { if (has('goPay')) { B.goPay(billId, orderId, money); } "
                + "else { toast('请在 App 中付款'); } return false; }\n"
                + "function getUserData(data) { toast('文件已上传'); location.reload(); }</script>";
    }

    static String actions(Store.Order o) {
        StringBuilder sb = new StringBuilder("<div>");
        if (o.status == 1) {
            sb.append("<a class=\"btn pay\" href=\"#\" onclick=\"return pay('").append(o.billid).append("', '").append(o.id)
                    .append("', '").append(money(o.realOrderPrice)).append("')\">去付款</a>")
                    .append("<form method=\"post\" action=\"cancel.do\" style=\"display:inline\"><input type=\"hidden\" name=\"orderid\" value=\"")
                    .append(o.id).append("\"><button class=\"btn gray\">取消订单</button></form>");
        } else if (o.status == 3) {
            sb.append("<a class=\"btn gray\" href=\"logistics.html?orderid=").append(o.id).append("\">查看物流</a>")
                    .append("<form method=\"post\" action=\"receipt.do\" style=\"display:inline\"><input type=\"hidden\" name=\"orderid\" value=\"")
                    .append(o.id).append("\"><button class=\"btn\">确认收货</button></form>");
        } else if (o.status == 4 && o.comment == null) {
            sb.append("<a class=\"btn\" href=\"order_comment.html?orderid=").append(o.id).append("\">评价</a>");
        }
        return sb.append("</div>").toString();
    }

    void orderDetail(Req r) throws IOException {
        Store.Account a = user(r);
        if (a == null) {
            r.html(page("订单详情", loginPrompt()));
            return;
        }
        Store.Order o = order(r, a);
        if (o == null) {
            r.html(404, page("订单详情", "<section>订单不存在</section>"));
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<section><div>订单号 <span id=\"orderid\">").append(o.id).append("</span></div><div>状态 <span class=\"status\">")
                .append(STATUS[o.status]).append("</span></div><div class=\"muted\">下单时间 ").append(h(o.createTime)).append("</div></section>");
        JsonObject ad = o.address;
        sb.append("<section><h2>收货信息</h2><div>").append(h(Checkout.str(ad, "deliveryMan"))).append(" ")
                .append(h(Checkout.str(ad, "mobilePhone"))).append("</div><div>").append(h(Checkout.str(ad, "provinceName")))
                .append(h(Checkout.str(ad, "cityName"))).append(h(Checkout.str(ad, "countyName"))).append(h(Checkout.str(ad, "address")))
                .append("</div><div class=\"muted\">配送方式 ").append(h(o.deliveryName)).append("</div></section><section><h2>商品</h2>");
        for (Store.OrderLine l : o.lines) {
            sb.append("<div class=\"row line\" data-detail=\"").append(l.detailId).append("\">").append(img(l.pic).replace("<img", "<img width=\"60\""))
                    .append(h(l.name)).append("（").append(h(l.spec)).append("） ￥").append(money(l.price)).append(" × ").append(l.num);
            for (JsonObject f : l.files) {
                sb.append("<div class=\"muted file\">已上传：").append(h(Checkout.str(f, "fileName"))).append("</div>");
            }
            if (l.orderType == 5 && (o.status == 1 || o.status == 2)) {
                sb.append("<a class=\"btn gray\" href=\"#\" onclick=\"if (has('goUploadFile')) B.goUploadFile('").append(l.detailId)
                        .append("', '").append(o.id).append("'); return false;\">上传文件</a>");
            }
            sb.append("</div>");
        }
        sb.append("</section><section><div>商品金额 ￥").append(money(o.goodsPrice)).append("</div><div>促销优惠 -￥").append(money(o.pmtPrice))
                .append("</div><div>优惠券 -￥").append(money(o.couponPrice)).append("</div><div>运费 +￥").append(money(o.deliveryCost))
                .append("</div><div>实付 <span class=\"price\" id=\"real\">￥").append(money(o.realOrderPrice)).append("</span></div>");
        if (o.remark != null && !o.remark.isEmpty()) sb.append("<div class=\"muted\">备注：").append(h(o.remark)).append("</div>");
        if (o.billText != null && !o.billText.isEmpty()) {
            sb.append("<div class=\"muted\">发票：").append("0".equals(o.billFlag) ? "个人 " : "企业 ").append(h(o.billText))
                    .append(" ").append(h(o.taxesCode)).append("</div>");
        }
        if (o.comment != null) sb.append("<div class=\"muted\">我的评价：").append(h(o.comment)).append("</div>");
        for (String url : o.commentImages) sb.append(img(url).replace("<img", "<img width=\"60\""));
        sb.append("</section><section>").append(actions(o)).append("</section>").append(payScript());
        r.html(page("订单详情", sb.toString()));
    }

    void logistics(Req r) throws IOException {
        Store.Order o = order(r, user(r));
        if (o == null) {
            r.html(404, page("物流信息", "<section>订单不存在</section>"));
            return;
        }
        StringBuilder sb = new StringBuilder("<section><h2>订单 ").append(o.id).append(" · ").append(h(o.deliveryName)).append("</h2>");
        if (o.logistics.isEmpty()) sb.append("<div class=\"row\">暂无物流信息</div>");
        for (JsonObject e : o.logistics) {
            sb.append("<div class=\"row\">").append(h(Checkout.str(e, "time"))).append(" ").append(h(Checkout.str(e, "text"))).append("</div>");
        }
        r.html(page("物流信息", sb.append("</section>").toString()));
    }

    void commentPage(Req r) throws IOException {
        Store.Order o = order(r, user(r));
        if (o == null || o.status != 4) {
            r.html(404, page("评价", "<section>该订单不能评价</section>"));
            return;
        }
        String body = "<section><form method=\"post\" action=\"comment.do\"><input type=\"hidden\" name=\"orderid\" value=\"" + o.id + "\">"
                + "<textarea name=\"content\" rows=\"4\" style=\"width:100%\" placeholder=\"说说你的感受\"></textarea>"
                + "<input type=\"hidden\" id=\"images\" name=\"images\" value=\"[]\"><div id=\"pics\" class=\"grid\"></div>"
                + "<a class=\"btn gray\" href=\"#\" onclick=\"if (has('uploadPhoto')) B.uploadPhoto(); return false;\">添加图片</a>"
                + "<button class=\"btn\">提交评价</button></form></section>"
                + "<script>function getPhotos(json) { var list = JSON.parse(json), urls = [], d = document.getElementById('pics');"
                + " list.forEach(function (m) { urls.push(m.url); var i = document.createElement('img'); i.className = 'card'; i.src = m.url; d.appendChild(i); });"
                + " document.getElementById('images').value = JSON.stringify(urls); }</script>";
        r.html(page("评价", body));
    }

    void commentSuccess(Req r) throws IOException {
        r.html(page("评价成功", "<section>感谢您的评价！</section><section><a class=\"btn\" href=\"list.html\">返回订单列表</a></section>"));
    }

    void cancelOrder(Req r) throws IOException {
        Store.Order o = order(r, user(r));
        if (o != null && o.status == 1) {
            store.cancel(o);
        }
        answerAction(r, o, o != null && o.status == 5);
    }

    void receiveOrder(Req r) throws IOException {
        Store.Order o = order(r, user(r));
        if (o != null && o.status == 3) {
            o.status = 4;
            o.logistics.add(logEntry("已签收"));
            ShopServer.log("order " + o.id + " received");
        }
        answerAction(r, o, o != null && o.status == 4);
    }

    void commentOrder(Req r) throws IOException {
        Store.Order o = order(r, user(r));
        boolean ok = o != null && o.status == 4 && o.comment == null && !r.p("content", "").isBlank();
        if (ok) {
            o.comment = r.p("content").trim();
            try {
                for (JsonElement e : JsonParser.parseString(r.p("images", "[]")).getAsJsonArray()) o.commentImages.add(e.getAsString());
            } catch (RuntimeException e) {
                // no pictures
            }
        }
        if (ok && !isJson(r)) {
            r.redirect("order_comment_success.html?orderid=" + o.id);
            return;
        }
        answerAction(r, o, ok);
    }

    static JsonObject logEntry(String text) {
        JsonObject e = new JsonObject();
        e.addProperty("time", Store.now());
        e.addProperty("text", text);
        return e;
    }

    static boolean isJson(Req r) {
        String accept = r.header("Accept");
        return accept != null && accept.contains("application/json");
    }

    /** Forms get the order page back; calls that ask for JSON get a ResultModel. */
    void answerAction(Req r, Store.Order o, boolean ok) throws IOException {
        if (isJson(r) || o == null) {
            r.json(ok ? AccountApi.result("ok", "操作成功") : AccountApi.result("error", o == null ? "订单不存在" : "当前状态不能进行该操作"));
        } else {
            r.redirect("detail.html?orderid=" + o.id);
        }
    }

    // ---- other pages ----

    void advert(Req r) throws IOException {
        String id = r.p("id", "");
        for (List<JsonObject> sections : store.adverts.values()) {
            for (JsonObject s : sections) {
                for (JsonElement e : s.getAsJsonArray("section_content")) {
                    JsonObject c = e.getAsJsonObject();
                    if (id.equals(Checkout.str(c, "biz_app_section_content_id"))) {
                        List<Store.Goods> list = onSale(Checkout.parseLong(Checkout.str(c, "category_id")));
                        r.html(page(Checkout.str(c, "content_name"), "<section>" + img(Checkout.str(c, "content_img"))
                                + "<h2>" + h(Checkout.str(c, "content_name")) + "</h2></section><section>" + goodsCards(r, list) + "</section>"));
                        return;
                    }
                }
            }
        }
        r.html(404, page("活动", "<section>活动已结束</section>"));
    }

    void service(Req r) throws IOException {
        r.html(page("在线客服", "<section><h2>在线客服</h2><p>客服工作时间 9:00-18:00。</p>"
                + "<p class=\"muted\">当前没有客服在线，请稍后再来，或在订单详情页留言。</p></section>"));
    }

    /** The third-party print site's upload page, reached with the token from phonegettoken. */
    public void printUpload(Req r, String token, boolean upload) throws IOException {
        if (!store.thirdTokens.containsKey(token)) {
            r.html(403, page("照片冲印", "<section>链接已失效，请返回重试</section>"));
            return;
        }
        List<String> files = printUploads.computeIfAbsent(token, k -> new ArrayList<>());
        if (upload) {
            for (Req.Part p : r.files) {
                if (UploadApi.image(p) != null) files.add(ShopServer.uploads.save(p));
            }
            r.redirect("/phoneupload/app/" + token + "?goodsNo=" + enc(r.p("goodsNo", "")) + "&num=" + files.size());
            return;
        }
        StringBuilder sb = new StringBuilder("<section><h2>照片冲印</h2><div class=\"muted\">商品编号 ").append(h(r.p("goodsNo", "")))
                .append(" · 单价 ￥").append(h(r.p("fxPrice", ""))).append("</div>")
                .append("<form method=\"post\" enctype=\"multipart/form-data\" action=\"/phoneupload/app/").append(h(token))
                .append("/upload?goodsNo=").append(h(enc(r.p("goodsNo", "")))).append("\"><input type=\"file\" name=\"file\" multiple accept=\"image/*\">")
                .append("<button class=\"btn\">上传照片</button></form></section><section><h2>已上传 ").append(files.size()).append(" 张</h2><div class=\"grid\">");
        for (String key : files) sb.append("<span class=\"card\">").append(img(UploadApi.FILES_URL + key)).append("</span>");
        r.html(page("照片冲印", sb.append("</div></section>").toString()));
    }

    static final String TERMS = "<section><h2>用户协议</h2><p>欢迎使用本照片印刷服务。注册即表示您同意：提供真实的手机号；"
            + "上传的照片归您所有，仅用于制作您的订单；订单付款后进入生产，定制商品无质量问题不支持退换。</p></section>";
    static final String POLICY = "<section><h2>隐私政策</h2><p>我们只收集完成订单所需的信息（手机号、收货地址、上传的照片），"
            + "不会向第三方出售。您可以在“我的-账户与安全”中修改密码或更换绑定手机。</p></section>";
}
