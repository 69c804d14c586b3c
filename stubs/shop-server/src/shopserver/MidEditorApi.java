// Stands in for the shop's server: what the earlier versions' photo-book and calendar editors call. A template's
// design (mobile/get_diy_detail.do): its pages, each a design area, the template picture as background and the
// photo frames (advancedImageMask), photoNum frames in all, one a page from the first; the template lists, the
// smallest photo a template or a print takes, the print options under their mobile/wxApp_ names, and keeping a
// member's shared work.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MidEditorApi {

    private final Store store;

    public MidEditorApi(Store store) {
        this.store = store;
    }

    public void register(Map<String, ShopServer.Handler> routes) {
        routes.put("mobile/get_diy_detail.do", this::detail);
        routes.put("weixin/app/sjky/Photobook", r -> list(r, 0));
        routes.put("weixin/app/sjky/calendar", r -> list(r, 3));
        routes.put("app/App_hoto_size.do", this::photoSize);
        routes.put("mobile/save_temp_designerGoods.do", this::saveWork);
        // The print options answer as the current version's app_photo_single.do family (GoodsApi) does.
        routes.put("mobile/wxApp_photo_single.do", routes.get("app/app_photo_single.do"));
        for (String k : new String[]{"tex", "wrap", "size"}) {
            routes.put("mobile/change_wxApp_photo_" + k + ".do", routes.get("app/change_app_photo_" + k + ".do"));
        }
    }

    /** A page's size in millimetres: photo books lie, calendars stand. */
    static int[] pageMm(Store.Template t) {
        return t.goodstype == 3 ? new int[]{210, 285} : new int[]{285, 210};
    }

    // ---- template lists ----

    /** {"data": [template]} of one kind (goodstype 0 photo books, 3 calendars). */
    void list(Req r, int goodstype) throws IOException {
        JsonArray data = new JsonArray();
        for (Store.Template t : store.templates.values()) {
            if (t.goodstype != goodstype) continue;
            Store.Goods g = store.goods.get(t.goodsid);
            String image = "http://img.shop.example/image/mong/1/" + t.previewimage;
            JsonObject o = new JsonObject();
            o.addProperty("id", t.id);
            o.addProperty("dgid", t.id);
            o.addProperty("name", t.name);
            o.addProperty("tempType", goodstype == 3 ? "calendar" : "photobook");
            o.addProperty("goodsid", t.goodsid);
            o.addProperty("goodsname", g == null ? t.name : g.name);
            o.addProperty("price", g == null ? 0 : g.price);
            o.addProperty("needspic", t.photoNum);
            o.addProperty("portrait", goodstype == 3);
            o.addProperty("image", image);
            o.addProperty("thumb", image);
            o.addProperty("picsrc", image);
            data.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        r.json(out);
    }

    // ---- photo size ----

    /**
     * {"photosize": {...}}: for prints (type 1) the smallest photo of the print product named by goodsid, else of
     * the default one (a 3:2 photo of its minimum width); for a template (goodsid) the smallest photo (pixels at
     * 72 dpi) that fills its photo frame. An unknown template answers 404.
     */
    void photoSize(Req r) throws IOException {
        if (r.pInt("type", 0) == 1) {
            Store.PrintProduct p = null;
            for (Store.PrintProduct x : store.print.products) {
                if (x.goodsId.equals(r.p("goodsid", "")) || p == null && x.goodsId.equals(store.print.defaultGoodsId)) p = x;
            }
            JsonObject size = new JsonObject();
            size.addProperty("name", p.goodsname);
            size.addProperty("mixpixelwidth", p.minWidth);
            size.addProperty("minpixelheight", p.minWidth * 2 / 3);
            size.addProperty("isnormalsize", 1);
            JsonObject out = new JsonObject();
            out.add("photosize", size);
            r.json(out);
            return;
        }
        Store.Template t = store.templates.get(r.pLong("goodsid", -1));
        if (t == null) {
            r.json(404, AccountApi.result("error", "模板不存在"));
            return;
        }
        int[] mm = pageMm(t);
        int w = mm[0] * 3 / 4, h = mm[1] * 3 / 4;
        JsonObject size = new JsonObject();
        size.addProperty("name", (w / 10) + "x" + (h / 10) + "cm");
        size.addProperty("mixpixelwidth", Math.round(w * 72 / 25.4f));
        size.addProperty("minpixelheight", Math.round(h * 72 / 25.4f));
        size.addProperty("factwidth", w / 10);
        size.addProperty("factheight", h / 10);
        size.addProperty("ratio", 72);
        size.addProperty("isnormalsize", 1);
        JsonObject out = new JsonObject();
        out.add("photosize", size);
        r.json(out);
    }

    // ---- shared works ----

    /**
     * Keeps a member's work (form: memberid, designergoodsid, id -1 for a new one, detail the work's design) as a
     * design of its template, with the uploaded photos (their keys) its frames hold; answers {"result": "ok", "id": id}.
     */
    void saveWork(Req r) throws IOException {
        Store.Account a = store.accounts.get(r.pLong("memberid", -1));
        Store.Template t = store.templates.get(r.pLong("designergoodsid", -1));
        if (a == null || t == null) {
            r.json(AccountApi.result("error", a == null ? "用户不存在" : "模板不存在"));
            return;
        }
        List<JsonObject> photos = new ArrayList<>();
        try {
            JsonObject detail = JsonParser.parseString(r.p("detail", "")).getAsJsonObject();
            for (JsonElement page : detail.getAsJsonArray("pageList")) {
                for (JsonElement e : page.getAsJsonObject().getAsJsonObject("content").getAsJsonArray("itemList")) {
                    JsonObject media = e.getAsJsonObject().getAsJsonObject("media");
                    String url = Checkout.str(media, "maskSource");
                    if ("advancedImageMask".equals(Checkout.str(media, "mediaType")) && ShopServer.uploads.file(url) != null) {
                        JsonObject p = new JsonObject();
                        p.addProperty("url", url);
                        photos.add(p);
                    }
                }
            }
        } catch (RuntimeException e) {
            r.json(AccountApi.result("error", "作品数据格式不正确"));
            return;
        }
        Store.Design d = store.designs.get(r.pLong("id", -1));
        if (d == null || d.memberId != a.id) {
            d = store.newDesign(a.id, t);
        }
        d.photos = photos;
        ShopServer.log("work " + d.id + " saved by " + a.userID + " with " + photos.size() + " photos");
        JsonObject out = AccountApi.result("ok", "保存成功");
        out.addProperty("id", d.id);
        r.json(out);
    }

    // ---- a template's design ----

    /** {"result": "ok", "detail": {..., "pageList": [...]}}; an unknown template answers 404 with result "error". */
    void detail(Req r) throws IOException {
        Store.Template t = store.templates.get(r.pLong("designergoodsId", -1));
        if (t == null) {
            r.json(404, AccountApi.result("error", "模板不存在"));
            return;
        }
        boolean calendar = t.goodstype == 3;
        int w = calendar ? 600 : 800, h = calendar ? 800 : 600;
        JsonObject info = new JsonObject();
        info.addProperty("name", t.name);
        info.addProperty("width", pageMm(t)[0]);
        info.addProperty("height", pageMm(t)[1]);
        info.addProperty("dpi", 300);
        info.addProperty("minPage", t.pages);
        info.addProperty("maxPage", t.pages);
        info.addProperty("diyType", calendar ? "calendar" : "photobook");
        JsonArray pages = new JsonArray();
        for (int i = 0; i < t.pages; i++) {
            JsonObject page = new JsonObject();
            page.addProperty("id", t.id * 1000 + i + 1);
            page.addProperty("pageOrder", i + 1);
            page.addProperty("pageType", i == 0 ? "cover" : "page");
            page.addProperty("title", i == 0 ? "封面" : "第" + i + "页");
            page.addProperty("templateID", t.id);
            page.addProperty("previewImagePath", t.previewimage);
            for (String k : new String[]{"displayWidth", "diyDisplayWidth", "diyWorkAreaWidth"}) page.addProperty(k, w);
            for (String k : new String[]{"displayHeight", "diyDisplayHeight", "diyWorkAreaHeight"}) page.addProperty(k, h);
            page.addProperty("workAreaWidth", info.get("width").getAsInt());
            page.addProperty("workAreaHeight", info.get("height").getAsInt());
            page.addProperty("minPage", 1);
            page.addProperty("maxPage", 1);
            JsonArray items = new JsonArray();
            items.add(item("shape", false, "", 0, 0, w, h));
            items.add(item("image", true, t.previewimage, 0, 0, w, h));
            for (int j = i; j < t.photoNum; j += t.pages) {
                items.add(item("advancedImageMask", false, t.previewimage, w / 8, h / 8, w * 3 / 4, h * 3 / 4));
            }
            JsonObject content = new JsonObject();
            content.add("itemList", items);
            page.add("content", content);
            pages.add(page);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("type", calendar ? "calendar" : "photobook");
        detail.addProperty("diyType", info.get("diyType").getAsString());
        detail.addProperty("version", 1);
        detail.addProperty("templateFlag", true);
        detail.add("templateInfo", info);
        detail.add("pageList", pages);
        JsonObject out = AccountApi.result("ok", "");
        out.add("detail", detail);
        r.json(out);
    }

    /**
     * One element of a page: its place (location, and printLocation in print units), and its media. The template
     * picture stands for the background, the frame's mask and the placeholder photo (defaultState until a photo
     * fills it). maskEnable is on both the element and its media, where the two generations read it.
     */
    static JsonObject item(String type, boolean bg, String picture, int x, int y, int w, int h) {
        JsonObject location = new JsonObject();
        location.addProperty("x", x);
        location.addProperty("y", y);
        location.addProperty("width", w);
        location.addProperty("height", h);
        location.addProperty("rotation", 0);
        JsonObject media = new JsonObject();
        media.addProperty("mediaType", type);
        media.addProperty("isBG", bg);
        media.addProperty("maskEnable", false);
        media.addProperty("imgPath", type.equals("image") ? picture : "");
        boolean frame = type.equals("advancedImageMask");
        media.addProperty("bgSource", frame ? picture : "");
        media.addProperty("factMaskSource", frame ? picture : "");
        media.addProperty("maskSource", frame ? picture : "");
        media.addProperty("defaultState", frame);
        media.addProperty("isSimple", true);
        media.addProperty("zoom", 0);
        media.addProperty("imgX", 0);
        media.addProperty("imgY", 0);
        media.addProperty("imgWidth", w);
        media.addProperty("imgHeight", h);
        JsonObject o = new JsonObject();
        o.addProperty("visible", true);
        o.addProperty("maskEnable", false);
        o.addProperty("selectEnabled", frame);
        o.addProperty("isEdit", frame);
        o.addProperty("resourceType", 1);
        o.add("location", location);
        o.add("printLocation", location.deepCopy());
        o.add("media", media);
        return o;
    }
}
