// Stands in for the shop's server: uploads (DIY photos, print photos and their saving, avatar, comment photos,
// order files). Each file is kept on disk in the uploads folder under a new name (its key) and served back at the
// addresses the replies give, e.g. http://files.shop.example/image/mong/1/<key>.
package shopserver;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;

/**
 * Maps eight upload paths onto six handlers that write each received file into the folder under a
 * key of the form "u<id>_<8 token chars><lowercased ext>", so the id and token come from the
 * shared Store. Photo, print, avatar and comment uploads are first decoded with ImageIO, and bytes
 * that do not decode are refused, while order files are saved undecoded. Replies are JSON whose
 * shape depends on the route: "r" as 1 or 0 for DIY photos, "result" with "success", "ok" or
 * "error" for the rest. savePrintPhoto expects the "newName" key returned by an earlier upload and
 * a known member id. orderFile attaches the file's details to the last order line whose detail id
 * matches.
 */
public class UploadApi {

    public static final String FILES_URL = "http://files.shop.example/image/mong/1/";

    private final Store store;
    private final Auth auth;
    private final Path dir;

    public UploadApi(Store store, Auth auth, Path dir) throws IOException {
        this.store = store;
        this.auth = auth;
        this.dir = dir;
        Files.createDirectories(dir);
    }

    public void register(Map<String, ShopServer.Handler> routes) {
        routes.put("app/ios/uploadDiyPhoto.do", this::photo);
        routes.put("mobile/uploaddiyPhoto_wx.do", this::photo);
        routes.put("update_avatar.do", this::avatar);
        routes.put("file/1.0/upload", this::avatar);
        routes.put("shop/comment_img.do", this::commentImage);
        routes.put("wechat/file/fileUpload/fileUpload.do", this::orderFile);
        routes.put("imgs/upload.do", this::printFile);
        routes.put("app/photo_leave_save.do", this::savePrintPhoto);
    }

    /** The stored file of a key, or null (keys are plain file names made here). */
    public Path file(String key) {
        if (key == null || key.isEmpty() || key.contains("/") || key.contains("\\") || key.startsWith(".")) return null;
        Path p = dir.resolve(key);
        return Files.isRegularFile(p) ? p : null;
    }

    String save(Req.Part part) throws IOException {
        String ext = "";
        if (part.fileName != null && part.fileName.lastIndexOf('.') >= 0) {
            ext = part.fileName.substring(part.fileName.lastIndexOf('.')).toLowerCase(Locale.ROOT);
            if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = "";
        }
        // The folder outlives the server, so keys carry a random part besides the id.
        String key = "u" + store.nextId() + "_" + store.randomToken().substring(0, 8) + ext;
        Files.write(dir.resolve(key), part.data);
        ShopServer.log("upload " + key + " (" + part.data.length + " bytes, " + part.fileName + ")");
        return key;
    }

    static BufferedImage image(Req.Part part) {
        try {
            return ImageIO.read(new ByteArrayInputStream(part.data));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    void photo(Req r) throws IOException {
        Req.Part part = r.file();
        BufferedImage img = part == null ? null : image(part);
        if (img == null) {
            JsonObject o = new JsonObject();
            o.addProperty("r", 0);
            o.addProperty("msg", part == null ? "没有收到文件" : "不是图片文件");
            r.json(o);
            return;
        }
        String key = save(part);
        JsonObject primary = new JsonObject();
        primary.addProperty("width", img.getWidth());
        primary.addProperty("height", img.getHeight());
        JsonObject info = new JsonObject();
        info.add("primaryImageInfo", primary);
        JsonObject o = new JsonObject();
        o.addProperty("r", 1);
        o.addProperty("id", Checkout.parseLong(key.substring(1, key.indexOf('_'))));
        o.addProperty("url", key);
        o.add("imageInfo", info);
        r.json(o);
    }

    /** A print photo to the image server: its stored name and size in userData, for photo_leave_save.do. */
    void printFile(Req r) throws IOException {
        Req.Part part = r.file();
        BufferedImage img = part == null ? null : image(part);
        JsonObject o = new JsonObject();
        if (img == null) {
            o.addProperty("result", "error");
            o.addProperty("info", part == null ? "没有收到文件" : "不是图片文件");
            r.json(o);
            return;
        }
        String key = save(part);
        JsonObject data = new JsonObject();
        data.addProperty("width", img.getWidth());
        data.addProperty("height", img.getHeight());
        data.addProperty("field", "file");
        data.addProperty("fileName", part.fileName == null ? key : part.fileName);
        data.addProperty("newName", key);
        data.addProperty("fileSize", part.data.length);
        data.addProperty("colorspace", img.getColorModel().getColorSpace().getType() == java.awt.color.ColorSpace.TYPE_GRAY ? "GRAY" : "RGB");
        data.addProperty("filePath", FILES_URL + key);
        data.addProperty("sfilePath", FILES_URL + key);
        o.addProperty("result", "success");
        o.add("userData", data);
        r.json(o);
    }

    /** Keeps an uploaded print photo for a member: {"imgid":"..."}, or an error without imgid. */
    void savePrintPhoto(Req r) throws IOException {
        Store.Account a = store.accounts.get(r.pLong("memberid", -1));
        JsonObject o = new JsonObject();
        if (a == null || file(r.p("newName", "")) == null) {
            o.addProperty("result", "error");
            o.addProperty("info", a == null ? "用户不存在" : "文件不存在");
            r.json(o);
            return;
        }
        long id = store.nextId();
        JsonObject photo = new JsonObject();
        photo.addProperty("memberId", a.id);
        photo.addProperty("newName", r.p("newName", ""));
        photo.addProperty("fileName", r.p("fileName", ""));
        photo.addProperty("width", r.pInt("width", 0));
        photo.addProperty("height", r.pInt("height", 0));
        store.printPhotos.put(id, photo);
        o.addProperty("imgid", String.valueOf(id));
        r.json(o);
    }

    void avatar(Req r) throws IOException {
        Store.Account a = auth.user(r);
        Req.Part part = r.file();
        JsonObject o = new JsonObject();
        if (a == null) {
            o.addProperty("result", "error");
            o.addProperty("info", "用户不存在");
        } else if (part == null || image(part) == null) {
            o.addProperty("result", "error");
            o.addProperty("info", "不是图片文件");
        } else {
            a.memberAvatar = FILES_URL + save(part);
            o.addProperty("result", "ok");
            o.addProperty("image", a.memberAvatar);
        }
        r.json(o);
    }

    void commentImage(Req r) throws IOException {
        Req.Part part = r.file();
        JsonObject o = new JsonObject();
        if (part == null || image(part) == null) {
            o.addProperty("result", "error");
            o.addProperty("path", "");
            o.addProperty("name", "");
        } else {
            String key = save(part);
            o.addProperty("result", "ok");
            o.addProperty("path", FILES_URL + key);
            o.addProperty("name", part.fileName == null ? key : part.fileName);
        }
        r.json(o);
    }

    void orderFile(Req r) throws IOException {
        Req.Part part = r.file();
        long detailId = r.pLong("orderDetailId", r.pLong("detailId", -1));
        String overview = r.p("overviewid", r.p("overviewId", ""));
        Store.OrderLine line = null;
        for (Store.Order order : store.orders.values()) {
            for (Store.OrderLine l : order.lines) {
                if (l.detailId == detailId) line = l;
            }
        }
        JsonObject o = new JsonObject();
        if (part == null || line == null) {
            o.addProperty("result", "error");
            o.addProperty("info", part == null ? "没有收到文件" : "订单明细不存在");
            r.json(o);
            return;
        }
        String key = save(part);
        JsonObject data = new JsonObject();
        data.addProperty("fileName", part.fileName == null ? key : part.fileName);
        data.addProperty("newName", key);
        data.addProperty("fileSize", part.data.length);
        data.addProperty("filePath", FILES_URL + key);
        data.addProperty("orderDetailId", String.valueOf(detailId));
        data.addProperty("overviewid", overview);
        line.files.add(data);
        o.addProperty("result", "ok");
        o.add("userData", data);
        r.json(o);
    }
}
