// The backend stand-in for the app's server: small, in-memory, seeded from data.json, written from
// the app's calls. JDK HttpServer plus Gson; every reply is built
// from the data, so what one call saves is what a later call reads back.
package com.melberio.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class Backend {
    public static final String API_PATH = "/app/mobileapi/Mobile_app/";
    public static final String FILES_PATH = "/app/uploads/";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    private final Map<String, Handler> handlers = new HashMap<>();
    private final JsonObject data;
    private final Path fileDir;
    private final HttpServer server;
    private final ExecutorService pool;

    private Backend(int port) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/data.json")) {
            if (in == null) throw new IOException("data.json is not on the class path");
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        fileDir = Files.createTempDirectory("melberio-backend");
        registerAreas();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(API_PATH, this::api);
        server.createContext(FILES_PATH, this::file);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
    }

    /** Each area's endpoints: one line per area. */
    private void registerAreas() {
        HomeApi.register(this);
        MasterApi.register(this);
        DealerApi.register(this);
        OrderApi.register(this);
        OfficeApi.register(this);
        FarmerApi.register(this);
        CollectionApi.register(this);
        CatalogueApi.register(this);
    }

    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(b.baseUrl());
    }

    public int port() { return server.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + API_PATH; }
    public String imageUrl() { return "http://127.0.0.1:" + port() + FILES_PATH; }
    public String pdfUrl() { return imageUrl() + "pdf/"; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        try (Stream<Path> s = Files.walk(fileDir)) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    /** Registers POST API_PATH + name. */
    public synchronized void on(String name, Handler h) { handlers.put(name, h); }

    // ---- HTTP ----

    private void api(HttpExchange ex) throws IOException {
        try (ex) {
            String name = ex.getRequestURI().getPath().substring(API_PATH.length());
            Handler h;
            synchronized (this) { h = handlers.get(name); }
            if (h == null) { send(ex, 404, "text/plain", "No endpoint " + name); return; }
            if (!"POST".equals(ex.getRequestMethod())) { send(ex, 405, "text/plain", "POST only"); return; }
            Object out;
            try {
                Req r = new Req(name, ex.getRequestURI().getRawQuery(),
                        ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
                synchronized (this) { out = h.handle(r); }
            } catch (Exception e) {
                send(ex, 500, "text/plain", String.valueOf(e.getMessage()));
                return;
            }
            send(ex, 200, "application/json", out instanceof String ? (String) out : GSON.toJson(out));
        }
    }

    private void file(HttpExchange ex) throws IOException {
        try (ex) {
            Path p = fileDir.resolve(ex.getRequestURI().getPath().substring(FILES_PATH.length())).normalize();
            if (!p.startsWith(fileDir) || !Files.isRegularFile(p)) { send(ex, 404, "text/plain", "Not found"); return; }
            String n = p.getFileName().toString().toLowerCase();
            String type = n.endsWith(".png") ? "image/png" : n.endsWith(".pdf") ? "application/pdf"
                    : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
            ex.getResponseHeaders().set("Content-Type", type);
            byte[] b = Files.readAllBytes(p);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }

    // ---- requests ----

    public static class Upload {
        public final String field, filename;
        public final byte[] data;

        public Upload(String field, String filename, byte[] data) {
            this.field = field;
            this.filename = filename;
            this.data = data;
        }
    }

    /** One call: its endpoint name, its text parameters (query, form or multipart) and its files. */
    public static class Req {
        private static final Pattern DISPOSITION = Pattern.compile("(?i)(?:^|;)\\s*(name|filename)=\"([^\"]*)\"");
        public final String name;
        private final Map<String, List<String>> params = new LinkedHashMap<>();
        private final Map<String, List<Upload>> files = new LinkedHashMap<>();

        public Req(String name, String rawQuery, String contentType, byte[] body) {
            this.name = name;
            parseForm(rawQuery);
            String ct = contentType == null ? "" : contentType.toLowerCase();
            if (ct.startsWith("multipart/")) parseMultipart(boundary(contentType), body);
            else if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8));
        }

        public String param(String key) {
            List<String> v = params.get(key);
            return v == null ? null : v.get(0);
        }

        public String param(String key, String def) {
            String v = param(key);
            return v == null ? def : v;
        }

        /** Every value sent under key (e.g. repeated "ids[]"), or an empty list. */
        public List<String> values(String key) { return params.getOrDefault(key, Collections.emptyList()); }

        /** First value of each parameter. */
        public Map<String, String> params() {
            Map<String, String> m = new LinkedHashMap<>();
            params.forEach((k, v) -> m.put(k, v.get(0)));
            return m;
        }

        public List<Upload> files(String field) { return files.getOrDefault(field, Collections.emptyList()); }

        public Map<String, List<Upload>> files() { return files; }

        private void add(String k, String v) { params.computeIfAbsent(k, x -> new ArrayList<>()).add(v); }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
                add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private static String boundary(String contentType) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("boundary=")) return p.substring(9).replace("\"", "");
            }
            throw new IllegalArgumentException("multipart body without a boundary");
        }

        /** Parts sit between "--boundary" lines; each has headers, a blank line, then its bytes. */
        private void parseMultipart(String boundary, byte[] body) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int headEnd = indexOf(body, blank, start);
                if (headEnd < 0) break;
                int end = indexOf(body, next, headEnd + blank.length);
                if (end < 0) break;
                String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + blank.length, end);
                String field = null, filename = null;
                for (String line : headers.split("\r\n")) {
                    if (!line.toLowerCase().startsWith("content-disposition:")) continue;
                    Matcher m = DISPOSITION.matcher(line.substring(line.indexOf(':') + 1));
                    while (m.find()) {
                        if (m.group(1).equalsIgnoreCase("name")) field = m.group(2);
                        else filename = m.group(2);
                    }
                }
                if (field != null) {
                    if (filename == null) add(field, new String(content, StandardCharsets.UTF_8));
                    else if (!filename.isEmpty())
                        files.computeIfAbsent(field, x -> new ArrayList<>()).add(new Upload(field, filename, content));
                }
                pos = end + 2;
            }
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    // ---- data ----

    /** A top-level array of data.json, created empty if absent. */
    public synchronized JsonArray table(String name) {
        if (!data.has(name) || !data.get(name).isJsonArray()) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** A top-level object of data.json (e.g. "organization"), created empty if absent. */
    public synchronized JsonObject object(String name) {
        if (!data.has(name) || !data.get(name).isJsonObject()) data.add(name, new JsonObject());
        return data.getAsJsonObject(name);
    }

    /** Largest numeric id under idKey (string or number) plus one; 1 for an empty table. */
    public synchronized int nextId(String table, String idKey) {
        int max = 0;
        for (JsonElement e : table(table)) {
            String v = str(e, idKey);
            if (v != null && v.trim().matches("-?\\d+")) max = Math.max(max, Integer.parseInt(v.trim()));
        }
        return max + 1;
    }

    public synchronized JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) if (value != null && value.equals(str(e, key))) return e.getAsJsonObject();
        return null;
    }

    public synchronized List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : table(table)) if (value != null && value.equals(str(e, key))) rows.add(e.getAsJsonObject());
        return rows;
    }

    /** The string value of row[key], or null when the row is not an object or the value is absent or not a primitive. */
    public static String str(JsonElement row, String key) {
        if (row == null || !row.isJsonObject()) return null;
        JsonElement v = row.getAsJsonObject().get(key);
        return v != null && v.isJsonPrimitive() ? v.getAsString() : null;
    }

    // ---- files ----

    /** Stores an upload as subdir/filename (any path in the name dropped, the rest sanitised); returns that relative path. */
    public String saveUpload(String subdir, Upload u) {
        String name = u.filename.replaceAll(".*[/\\\\]", "");
        return saveFile(subdir + "/" + (name.isEmpty() ? "file" : name), u.data);
    }

    /** Stores bytes at relPath (each segment sanitised), served at imageUrl() + the returned path. */
    public synchronized String saveFile(String relPath, byte[] bytes) {
        List<String> parts = new ArrayList<>();
        for (String seg : relPath.split("[/\\\\]")) {
            String s = seg.replaceAll("[^A-Za-z0-9._-]", "_");
            if (!s.isEmpty() && !s.equals(".")) parts.add(s.equals("..") ? "__" : s);
        }
        if (parts.isEmpty()) parts.add("file");
        String rel = String.join("/", parts);
        try {
            Path p = fileDir.resolve(rel);
            Files.createDirectories(p.getParent());
            Files.write(p, bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return rel;
    }

    // ---- replies ----

    /** The app's BaseRetroResponse shape: {"status":..,"message":..,"result":..}. */
    public static JsonObject retro(boolean status, String message, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.add("result", GSON.toJsonTree(result));
        return o;
    }
}
