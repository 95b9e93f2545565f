// Stub server: stands in for the app's back-end hosts (see stubs/hosts), which can't be had here.
// One HTTPS server on 127.0.0.1:443 routes by path; each area of the back end registers its
// routes from its own file beside this one, and keeps its state in the shared Store.
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    interface Route {
        Object handle(Req req) throws Exception;
    }

    /** Thrown by a route to answer with another status than 200. */
    static class Reply extends Exception {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            super(String.valueOf(body));
            this.status = status;
            this.body = body;
        }
    }

    /** A file to send as it is, in ranges when the request asks for one. */
    static class FileBody {
        final Path path;

        FileBody(Path path) {
            this.path = path;
        }
    }

    static class Req {
        String method;
        String path;
        String host;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        JsonElement json;
        HttpExchange exchange;

        String param(String name) {
            String value = params.get(name);
            if (value == null) {
                value = exchange.getRequestHeaders().getFirst(name);
            }
            return value;
        }

        String require(String name) throws Reply {
            String value = param(name);
            if (value == null || value.trim().isEmpty()) {
                throw new Reply(400, error(400, name + " is required"));
            }
            return value;
        }
    }

    static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("Message", message);
        o.addProperty("message", message);
        return o;
    }

    final Map<String, Route> routes = new HashMap<>();
    final Store store;
    final Path root;

    StubServer(Path root) throws IOException {
        this.root = root;
        this.store = new Store(root.resolve("data"));
        Areas.register(this);
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    Route find(String path) {
        Route route = routes.get(path);
        String prefix = path;
        while (route == null && prefix.lastIndexOf('/') >= 0) {
            prefix = prefix.substring(0, prefix.lastIndexOf('/'));
            route = routes.get(prefix + "/*");
        }
        return route;
    }

    void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object body;
        Req req = new Req();
        try {
            req.exchange = ex;
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getRawPath();
            req.host = ex.getRequestHeaders().getFirst("Host");
            parseQuery(ex.getRequestURI().getRawQuery(), req.params);
            parseBody(ex, req);
            Route route = find(req.path);
            if (route == null) {
                throw new Reply(404, error(404, "no such path: " + req.path));
            }
            body = route.handle(req);
        } catch (Reply reply) {
            status = reply.status;
            body = reply.body;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = error(500, String.valueOf(e));
        }
        System.out.println(req.method + " " + req.host + req.path + " " + req.params.keySet() + " -> " + status);
        if (body instanceof FileBody) {
            sendFile(ex, status, ((FileBody) body).path);
            return;
        }
        byte[] bytes = (body instanceof byte[] ? (byte[]) body
                : GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", body instanceof byte[]
                ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void sendFile(HttpExchange ex, int status, Path path) throws IOException {
        long length = Files.size(path);
        long start = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String from = range.substring(6, range.indexOf('-'));
            start = from.isEmpty() ? 0 : Long.parseLong(from);
            if (start > 0 && start < length) {
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
            } else {
                start = 0;
            }
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(status, length - start);
        try (RandomAccessFile file = new RandomAccessFile(path.toFile(), "r");
             OutputStream out = ex.getResponseBody()) {
            file.seek(start);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = file.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static void parseBody(HttpExchange ex, Req req) throws IOException {
        byte[] data = readAll(ex.getRequestBody());
        if (data.length == 0) {
            return;
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            parseMultipart(data, type.substring(type.indexOf("boundary=") + 9), req);
        } else if (type.contains("json") || data[0] == '{' || data[0] == '[') {
            req.json = JsonParser.parseString(new String(data, StandardCharsets.UTF_8));
            if (req.json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : req.json.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        req.params.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } else {
            parseQuery(new String(data, StandardCharsets.UTF_8), req.params);
        }
    }

    static void parseMultipart(byte[] data, String boundary, Req req) {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = attribute(head, "name");
            if (name == null) {
                continue;
            }
            if (attribute(head, "filename") != null) {
                req.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                req.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    static String attribute(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        Path root = Paths.get(args[0]);
        char[] password = args[2].toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[1])) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        StubServer server = new StubServer(root);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", server::handle);
        https.setExecutor(Executors.newFixedThreadPool(8));
        https.start();
        System.out.println("listening on 127.0.0.1:443");
    }
}
