// Stands in for the shop's server: the one backend the app talks to, answering at the app's own addresses
// (the JVM that runs the app maps their hosts here with -Djdk.net.hosts.file=stubs/shop-server/hosts).
// It listens on the HTTP ports the addresses name (80, 8080, 9999) and on 443 with the key the build makes,
// routes on the path with or without the /wxshop prefix, and keeps its state in memory, seeded from
// stubs/shop-server/data.
//
// System properties (defaults in brackets, relative paths from the working directory):
//   shopserver.httpPorts [80,8080,9999]   shopserver.httpsPorts [443]   shopserver.bind [127.0.0.1]
//   shopserver.data [stubs/shop-server/data]   shopserver.uploads [target/shop-server-uploads]
//   shopserver.keystore [target/shop-server/keystore.p12]   shopserver.keystorePassword [shopserver]
//   shopserver.log [target/shop-server/shop-server.log]   shopserver.exitWithParent [false]
package shopserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class ShopServer {

    public interface Handler {
        void handle(Req r) throws IOException;
    }

    private static Path logFile;
    static UploadApi uploads;

    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final GoodsApi goods;
    private final Pages pages;
    private final Set<String> seededImages = new HashSet<>();
    private final Map<String, byte[]> imageCache = new ConcurrentHashMap<>();

    public ShopServer(Store store, Path uploadDir) throws IOException {
        this.store = store;
        Auth auth = new Auth(store);
        CartApi cart = new CartApi(store, auth);
        goods = new GoodsApi(store, auth);
        uploads = new UploadApi(store, auth, uploadDir);
        pages = new Pages(store, auth, cart);
        new AccountApi(store, auth).register(routes);
        cart.register(routes);
        goods.register(routes);
        uploads.register(routes);
        pages.register(routes);
        new OldApi(store, auth).register(routes);
        new MidEditorApi(store).register(routes);
        new MidShopApi(store, auth).register(routes);
        for (Store.Goods g : store.goods.values()) seededImages.add(baseName(g.previewimage));
        for (Store.Template t : store.templates.values()) seededImages.add(t.previewimage);
        for (Store.Category c : store.categories) seededImages.add(c.icon);
        for (List<JsonObject> sections : store.adverts.values()) {
            for (JsonObject s : sections) {
                s.getAsJsonArray("section_content").forEach(e -> seededImages.add(baseName(Checkout.str(e.getAsJsonObject(), "content_img"))));
            }
        }
        seededImages.add("cy_default.gif");
        seededImages.add("default_avatar.png");
        // The earliest DIY editor's photo for a frame not yet filled.
        seededImages.add("8a8edb6f-8ffa-469a-9f9a-928f042f8885.png");
    }

    static String baseName(String path) {
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    // ---- logging ----

    public static synchronized void log(String line) {
        if (logFile == null) return;
        try {
            Files.writeString(logFile, Store.now() + " " + line + "\n", StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.err.println("shop-server: cannot write log: " + e);
        }
    }

    /** A line for whoever runs the server (SMS and captcha codes, start-up): stdout and the log. */
    public static void announce(String line) {
        System.out.println("[shop-server] " + line);
        System.out.flush();
        log(line);
    }

    // ---- dispatch ----

    void handle(HttpExchange ex) {
        Req r = null;
        try {
            r = new Req(ex);
            synchronized (store) {
                dispatch(r);
            }
        } catch (Throwable t) {
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            log("error on " + ex.getRequestURI() + ": " + sw);
            try {
                if (r != null && r.status == 0) r.json(500, AccountApi.result("error", "服务器错误：" + t));
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            log(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI() + " -> "
                    + (r == null ? "?" : r.status));
            ex.close();
        }
    }

    void dispatch(Req r) throws IOException {
        String route = r.route;
        Handler h = routes.get(route);
        if (h != null) {
            h.handle(r);
            return;
        }
        if (route.startsWith("app/sjky/pages/")) {
            goods.advert(r, route.substring("app/sjky/pages/".length()));
        } else if (route.equals("phonegettoken") || route.endsWith("/phonegettoken")) {
            goods.thirdToken(r);
        } else if (route.startsWith("phoneupload/app/")) {
            String rest = route.substring("phoneupload/app/".length());
            boolean upload = rest.endsWith("/upload");
            pages.printUpload(r, upload ? rest.substring(0, rest.length() - "/upload".length()) : rest, upload);
        } else if (route.equals("tms/app_update.xml")) {
            r.text(200, "text/xml;charset=utf-8", updateXml(r));
        } else if (route.equals("tms/" + store.update.apk)) {
            r.send(200, "application/vnd.android.package-archive", Images.apk(store.update));
        } else if (route.isEmpty()) {
            r.redirect("/wxshop/app/index.html");
        } else {
            staticFile(r, baseName(route));
        }
    }

    String updateXml(Req r) {
        Store.Update u = store.update;
        String apkUrl = "http://www.app-update.example/tms/" + u.apk;
        int size;
        try {
            size = Images.apk(u).length;
        } catch (IOException e) {
            size = 0;
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n"
                + "  <name>" + Pages.h(u.name) + "</name>\n"
                + "  <version>" + Pages.h(u.version) + "</version>\n"
                + "  <versionShort>" + Pages.h(u.versionShort) + "</versionShort>\n"
                + "  <build>" + u.build + "</build>\n"
                + "  <changelog>" + Pages.h(u.changelog) + "</changelog>\n"
                + "  <install_url>" + apkUrl + "</install_url>\n"
                + "  <update_url>" + apkUrl + "</update_url>\n"
                + "  <isUpdate>" + Pages.h(u.isUpdate) + "</isUpdate>\n"
                + "  <binary>\n    <fsize>" + size + "</fsize>\n  </binary>\n"
                + "</update>\n";
    }

    /** Uploaded files and the pictures of the seeded data, by file name under any image path. */
    void staticFile(Req r, String name) throws IOException {
        Path f = uploads.file(name);
        if (f != null) {
            r.send(200, contentType(name), Files.readAllBytes(f));
        } else if (seededImages.contains(name)) {
            byte[] data = imageCache.computeIfAbsent(name, n -> {
                try {
                    return Images.placeholder(n);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
            r.send(200, contentType(name), data);
        } else {
            r.html(404, Pages.page("找不到页面", "<section>找不到页面</section>"));
        }
    }

    static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".zip")) return "application/zip";
        if (n.endsWith(".txt")) return "text/plain;charset=utf-8";
        return "application/octet-stream";
    }

    // ---- start ----

    static List<Integer> ports(String list) {
        List<Integer> out = new ArrayList<>();
        for (String p : list.split(",")) {
            if (!p.isBlank()) out.add(Integer.parseInt(p.trim()));
        }
        return out;
    }

    static SSLContext sslContext(Path keystore, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Path data = Paths.get(System.getProperty("shopserver.data", "stubs/shop-server/data"));
        Path uploadDir = Paths.get(System.getProperty("shopserver.uploads", "target/shop-server-uploads"));
        logFile = Paths.get(System.getProperty("shopserver.log", "target/shop-server/shop-server.log"));
        Files.createDirectories(logFile.toAbsolutePath().getParent());
        String bind = System.getProperty("shopserver.bind", "127.0.0.1");
        List<Integer> httpPorts = ports(System.getProperty("shopserver.httpPorts", "80,8080,9999"));
        List<Integer> httpsPorts = ports(System.getProperty("shopserver.httpsPorts", "443"));

        ShopServer server = new ShopServer(new Store(data), uploadDir);
        List<HttpServer> servers = new ArrayList<>();
        // Every port is bound before any is served, so a port that answers means all of them do.
        for (int port : httpPorts) {
            servers.add(HttpServer.create(new InetSocketAddress(bind, port), 64));
        }
        if (!httpsPorts.isEmpty()) {
            Path keystore = Paths.get(System.getProperty("shopserver.keystore", "target/shop-server/keystore.p12"));
            SSLContext ssl = sslContext(keystore, System.getProperty("shopserver.keystorePassword", "shopserver").toCharArray());
            for (int port : httpsPorts) {
                HttpsServer s = HttpsServer.create(new InetSocketAddress(bind, port), 64);
                s.setHttpsConfigurator(new HttpsConfigurator(ssl));
                servers.add(s);
            }
        }
        for (HttpServer s : servers) {
            s.createContext("/", server::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        if (Boolean.getBoolean("shopserver.exitWithParent")) {
            // Started by the build: stop when the build's JVM goes, even if it could not stop this one.
            ProcessHandle.current().parent().ifPresent(p -> p.onExit().thenRun(() -> {
                announce("parent process gone: stopping");
                System.exit(0);
            }));
        }
        announce("listening on " + bind + " http " + httpPorts + " https " + httpsPorts + ", data " + data.toAbsolutePath()
                + ", uploads " + uploadDir.toAbsolutePath() + ", log " + logFile.toAbsolutePath());
    }
}
