// Stands in for the shop's server: what the earlier versions' photo-book and calendar editors call. A template's
// design (mobile/get_diy_detail.do): its pages, each a design area, the template picture as background and the
// photo frames (advancedImageMask), photoNum frames in all, one a page from the first; the template lists, the
// photo size, the print options under their mobile/wxApp_ names, and saving a shared work.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

public class MidEditorApi {

    private final Store store;
    private final Auth auth;

    public MidEditorApi(Store store, Auth auth) {
        this.store = store;
        this.auth = auth;
    }

    public void register(Map<String, ShopServer.Handler> routes) {
        routes.put("mobile/get_diy_detail.do", this::detail);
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
        info.addProperty("width", calendar ? 210 : 285);
        info.addProperty("height", calendar ? 285 : 210);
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
