// Stands in for the shop's server: goods search (catalogue and paged product search) and hot words, the photo-print product and its options,
// the app-page adverts (splash), template photo counts, and the token for the third-party print upload page.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Serves its routes from Store: register maps each path to a handler, and the three print-option
 * paths share one handler. The catalogue search returns, as one page, each on-sale goods item
 * whose name, keywords, category and design parameter hold every search word. The product search
 * gives a row per template or per sale unit and cuts the rows into pages of ten. The print
 * handlers find the product whose texture, size and wrap ids all match, and list the sizes and
 * wraps that exist with it. The photo count reads the template id from a JSON body, possibly
 * nested as a string under param, or else from an id parameter.
 */
public class GoodsApi {

    private final Store store;
    private final Auth auth;

    public GoodsApi(Store store, Auth auth) {
        this.store = store;
        this.auth = auth;
    }

    public void register(Map<String, ShopServer.Handler> routes) {
        routes.put("weixin/app/sjky/words", this::words);
        routes.put("app/catalog_search.do", this::search);
        routes.put("app/product_search.do", this::productSearch);
        routes.put("app/app_photo_single.do", this::printDefault);
        routes.put("app/change_app_photo_tex.do", this::printChange);
        routes.put("app/change_app_photo_wrap.do", this::printChange);
        routes.put("app/change_app_photo_size.do", this::printChange);
        routes.put("app/ios/photonum.do", this::photoNum);
        routes.put("app/photonum.do", this::photoNum);
    }

    // ---- search ----

    void words(Req r) throws IOException {
        JsonArray data = new JsonArray();
        List<String> list = store.words.get(r.p("type", "hot_search"));
        if (list != null) {
            for (String w : list) {
                JsonObject o = new JsonObject();
                o.addProperty("word", w);
                data.add(o);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", "600");
        out.add("data", data);
        r.json(out);
    }

    /** The search words: the app encodes them itself before its HTTP client encodes them again. */
    static String searchWords(Req r) {
        String content = r.p("content", "");
        try {
            return java.net.URLDecoder.decode(content, java.nio.charset.StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return content.trim();
        }
    }

    String categoryName(long id) {
        for (Store.Category c : store.categories) {
            if (c.id == id) return c.name;
        }
        return "";
    }

    void search(Req r) throws IOException {
        String content = searchWords(r);
        JsonArray list = new JsonArray();
        for (Store.Goods g : store.goods.values()) {
            if (!g.onSale) continue;
            String category = categoryName(g.categoryId);
            String hay = g.name + " " + g.keywords + " " + category + " " + g.designParam;
            if (!content.isEmpty() && !matches(hay, content)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", g.id);
            o.addProperty("name", g.name);
            o.addProperty("classificationID", g.classificationID);
            o.addProperty("designParam", g.designParam);
            o.addProperty("marketPrice", g.marketPrice);
            o.addProperty("memberprice", g.price);
            o.addProperty("previewimg", g.previewimage);
            o.addProperty("goodsType", g.goodsType);
            o.addProperty("typeID", g.categoryId);
            o.addProperty("designTemplateID", g.templateId);
            o.addProperty("isGrounding", 1);
            o.addProperty("openSale", 1);
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("cataList", list);
        out.addProperty("pagenum", 1);
        out.addProperty("pagingPage", 1);
        out.addProperty("totalNum", list.size());
        out.addProperty("searchcontent", content);
        out.addProperty("type", "goods");
        r.json(out);
    }

    static final int SEARCH_PAGE_SIZE = 10;

    /**
     * One page (cur, from 1) of the templates and the goods' sale units that match the words, in one catalogue
     * (cataid, 0 = all): a template row is platform 2 (parentdiytemplateid), a sale unit platform 1 (id = goods id).
     */
    void productSearch(Req r) throws IOException {
        String content = searchWords(r);
        long cataid = r.pLong("cataid", 0);
        JsonArray rows = new JsonArray();
        for (Store.Goods g : store.goods.values()) {
            if (!g.onSale || (cataid > 0 && g.categoryId != cataid)) continue;
            String category = categoryName(g.categoryId);
            String image = ShopServer.baseName(g.previewimage);
            if (g.classificationID == 0) {
                for (Store.Template t : store.templates.values()) {
                    if (t.goodsid != g.id || !matches(t.name + " " + g.name + " " + g.keywords + " " + category, content)) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("id", t.id);
                    o.addProperty("goodsid", g.id);
                    o.addProperty("goodsname", t.name);
                    o.addProperty("pname", g.name);
                    o.addProperty("catalogid", g.categoryId);
                    o.addProperty("catalogname", category);
                    o.addProperty("price", g.price);
                    o.addProperty("sourceplatform", 2);
                    o.addProperty("diytemplateid", t.id);
                    o.addProperty("parentdiytemplateid", t.id);
                    o.addProperty("photonum", t.photoNum);
                    o.addProperty("imgname", t.previewimage);
                    rows.add(o);
                }
            } else {
                for (Store.Product p : g.products) {
                    if (!matches(g.name + " " + p.spec + " " + g.keywords + " " + category, content)) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("id", g.id);
                    o.addProperty("goodsid", g.id);
                    o.addProperty("goodsname", g.name);
                    o.addProperty("pname", p.spec);
                    o.addProperty("catalogid", g.categoryId);
                    o.addProperty("catalogname", category);
                    o.addProperty("price", p.price);
                    o.addProperty("sourceplatform", 1);
                    o.addProperty("imgname", image);
                    rows.add(o);
                }
            }
        }
        int pages = Math.max(1, (rows.size() + SEARCH_PAGE_SIZE - 1) / SEARCH_PAGE_SIZE);
        int cur = (int) Math.max(1, r.pLong("cur", 1));
        JsonArray page = new JsonArray();
        for (int i = (cur - 1) * SEARCH_PAGE_SIZE; i < Math.min(rows.size(), cur * SEARCH_PAGE_SIZE); i++) {
            page.add(rows.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("templateList", page);
        out.addProperty("pagenum", pages);
        out.addProperty("pagingPage", cur);
        out.addProperty("totalNum", rows.size());
        out.addProperty("searchcontent", content);
        out.addProperty("type", "product");
        r.json(out);
    }

    /** Every word of the query (split on spaces) occurs in the text. */
    static boolean matches(String hay, String query) {
        for (String w : query.split("\\s+")) {
            if (!w.isEmpty() && !hay.toLowerCase().contains(w.toLowerCase())) return false;
        }
        return true;
    }

    // ---- photo print ----

    Store.PrintProduct printProduct(String texId, String sizeId, String wrapId) {
        for (Store.PrintProduct p : store.print.products) {
            if (p.texId.equals(texId) && p.sizeId.equals(sizeId) && p.wrapId.equals(wrapId)) return p;
        }
        return null;
    }

    String optionName(List<Store.PrintOption> options, String id) {
        for (Store.PrintOption o : options) {
            if (o.id.equals(id)) return o.name;
        }
        return "";
    }

    /** The print detail of one combination, with the options that can go with it. */
    JsonObject printDetail(Store.PrintProduct p) {
        JsonObject o = new JsonObject();
        o.addProperty("goodsId", p.goodsId);
        o.addProperty("goodsno", p.goodsno);
        o.addProperty("goodsname", p.goodsname);
        o.addProperty("price", p.price);
        o.addProperty("marketPrice", p.marketPrice);
        o.addProperty("minWidth", p.minWidth);
        o.addProperty("normalWidth", p.normalWidth);
        o.addProperty("texId", p.texId);
        o.addProperty("sizeId", p.sizeId);
        o.addProperty("wrapId", p.wrapId);
        o.addProperty("texName", optionName(store.print.textures, p.texId));
        o.addProperty("sizeName", optionName(store.print.sizes, p.sizeId));
        o.addProperty("wrapName", optionName(store.print.wraps, p.wrapId));
        JsonArray tex = new JsonArray();
        JsonArray size = new JsonArray();
        JsonArray wrap = new JsonArray();
        for (Store.PrintOption t : store.print.textures) tex.add(Req.GSON.toJsonTree(t));
        for (Store.PrintOption s : store.print.sizes) {
            for (Store.PrintProduct x : store.print.products) {
                if (x.texId.equals(p.texId) && x.sizeId.equals(s.id)) {
                    size.add(Req.GSON.toJsonTree(s));
                    break;
                }
            }
        }
        for (Store.PrintOption w : store.print.wraps) {
            if (printProduct(p.texId, p.sizeId, w.id) != null) wrap.add(Req.GSON.toJsonTree(w));
        }
        o.add("texList", tex);
        o.add("sizeList", size);
        o.add("wrapList", wrap);
        return o;
    }

    void printDefault(Req r) throws IOException {
        Store.PrintProduct def = store.print.products.get(0);
        for (Store.PrintProduct p : store.print.products) {
            if (p.goodsId.equals(store.print.defaultGoodsId)) def = p;
        }
        JsonObject o = printDetail(def);
        o.addProperty("photoName", store.print.photoName);
        o.addProperty("photoPirce", store.print.photoPirce);
        o.addProperty("photoMarketPirce", store.print.photoMarketPirce);
        r.json(o);
    }

    void printChange(Req r) throws IOException {
        Store.PrintProduct p = printProduct(r.p("texId", ""), r.p("sizeId", ""), r.p("wrapId", ""));
        if (p == null) {
            // Not on sale: an empty goodsId.
            JsonObject o = new JsonObject();
            o.addProperty("goodsId", "");
            o.addProperty("texId", r.p("texId", ""));
            o.addProperty("sizeId", r.p("sizeId", ""));
            o.addProperty("wrapId", r.p("wrapId", ""));
            r.json(o);
            return;
        }
        r.json(printDetail(p));
    }

    // ---- adverts, templates, third-party print token ----

    void advert(Req r, String pageId) throws IOException {
        List<JsonObject> sections = store.adverts.get(pageId);
        JsonObject out = new JsonObject();
        out.addProperty("code", sections == null ? "404" : "600");
        JsonArray data = new JsonArray();
        if (sections != null) {
            for (JsonObject s : sections) data.add(s);
        }
        out.add("data", data);
        r.json(out);
    }

    /** The number of photos a template needs, as plain text; body {"param": "<IdModel JSON>"}. */
    void photoNum(Req r) throws IOException {
        long id = -1;
        JsonElement body = r.jsonBody();
        try {
            JsonObject o = body.getAsJsonObject();
            if (o.has("param")) o = JsonParser.parseString(o.get("param").getAsString()).getAsJsonObject();
            id = Checkout.parseLong(o.get("id").getAsString());
        } catch (RuntimeException e) {
            id = r.pLong("id", -1);
        }
        Store.Template t = store.templates.get(id);
        r.text(t == null ? 404 : 200, "application/json;charset=utf-8", t == null ? "0" : String.valueOf(t.photoNum));
    }

    void thirdToken(Req r) throws IOException {
        Store.Account a = auth.user(r);
        JsonObject o = new JsonObject();
        if (a == null) {
            o.addProperty("result", "error");
            o.addProperty("token", "");
        } else {
            String token = store.randomToken();
            store.thirdTokens.put(token, a.id);
            o.addProperty("result", "ok");
            o.addProperty("token", token);
        }
        r.json(o);
    }
}
