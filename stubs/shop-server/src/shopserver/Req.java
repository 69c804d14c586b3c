// Stands in for the shop's server: one HTTP call as the stand-in sees it (path, parameters from the query,
// the form body and multipart text parts, uploaded parts, JSON body, cookies) and the ways it answers.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One uploaded file of a multipart body. */
    public static class Part {
        public String name;
        public String fileName;
        public String contentType;
        public byte[] data;
    }

    public final HttpExchange ex;
    public final String method;
    /** Path with repeated slashes collapsed and a leading /wxshop removed, without the leading slash. */
    public final String route;
    public final String rawPath;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final List<Part> files = new ArrayList<>();
    public final Map<String, String> cookies = new LinkedHashMap<>();
    public byte[] body = new byte[0];
    public int status;

    public Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        this.method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getRawPath();
        path = decode(path == null ? "/" : path).replaceAll("/{2,}", "/");
        this.rawPath = path;
        if (path.equals("/wxshop")) {
            path = "/";
        } else if (path.startsWith("/wxshop/")) {
            path = path.substring("/wxshop".length());
        }
        this.route = path.startsWith("/") ? path.substring(1) : path;
        parseQuery(ex.getRequestURI().getRawQuery(), params);
        String cookieHeader = header("Cookie");
        if (cookieHeader != null) {
            for (String c : cookieHeader.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0) cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
            }
        }
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            body = ex.getRequestBody().readAllBytes();
            String type = header("Content-Type");
            type = type == null ? "" : type.toLowerCase();
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            } else if (type.startsWith("multipart/")) {
                parseMultipart(header("Content-Type"));
            }
        }
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    public String p(String name) {
        return params.get(name);
    }

    public String p(String name, String def) {
        String v = params.get(name);
        return v == null ? def : v;
    }

    public long pLong(String name, long def) {
        try {
            String v = params.get(name);
            return v == null || v.isBlank() ? def : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int pInt(String name, int def) {
        return (int) pLong(name, def);
    }

    public JsonElement jsonBody() {
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public Part file() {
        return files.isEmpty() ? null : files.get(0);
    }

    // ---- answers ----

    public void json(Object value) throws IOException {
        json(200, value);
    }

    public void json(int code, Object value) throws IOException {
        send(code, "application/json;charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    public void html(String page) throws IOException {
        html(200, page);
    }

    public void html(int code, String page) throws IOException {
        text(code, "text/html;charset=utf-8", page);
    }

    public void text(int code, String contentType, String text) throws IOException {
        send(code, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public void redirect(String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        send(302, "text/plain;charset=utf-8", new byte[0]);
    }

    public void setCookie(String name, String value) {
        ex.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/; HttpOnly");
    }

    public void send(int code, String contentType, byte[] data) throws IOException {
        status = code;
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(method);
        ex.sendResponseHeaders(code, head || data.length == 0 ? -1 : data.length);
        if (!head && data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
        ex.close();
    }

    // ---- parsing ----

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                into.put(k, v);
            }
        }
    }

    private void parseMultipart(String contentType) {
        String boundary = null;
        for (String item : contentType.split(";")) {
            item = item.trim();
            if (item.toLowerCase().startsWith("boundary=")) {
                boundary = item.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            int next = indexOf(body, delim, headerEnd + 4);
            if (next < 0) break;
            int dataEnd = next - 2; // CRLF before the next delimiter
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = attr(line, "name");
                    part.fileName = attr(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring("content-type:".length()).trim();
                }
            }
            byte[] data = new byte[Math.max(0, dataEnd - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, data, 0, data.length);
            part.data = data;
            if (part.fileName != null) {
                files.add(part);
            } else if (part.name != null) {
                params.put(part.name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String line, String name) {
        for (String item : line.split(";")) {
            item = item.trim();
            if (item.startsWith(name + "=")) {
                return item.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
