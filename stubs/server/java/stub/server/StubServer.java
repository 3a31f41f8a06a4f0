// Stands in for the app's backend server: a small HTTP server over the seed data, for tests and the app runner.
package stub.server;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    /** One call's parameters (query string and form or multipart body) and uploaded files. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        final List<Path> files = new ArrayList<>();
        String base; // "http://host:port" as the client called it

        String str(String name) { return params.get(name); }
        boolean has(String name) { String v = params.get(name); return v != null && !v.isEmpty(); }
        int num(String name, int dflt) { return has(name) ? (int) Double.parseDouble(params.get(name)) : dflt; }
        int num(String name) { return (int) Double.parseDouble(need(name)); }
        long lng(String name) { return (long) Double.parseDouble(need(name)); }
        float flt(String name) { return Float.parseFloat(need(name)); }
        String need(String name) {
            if (!has(name)) throw new IllegalArgumentException("缺少参数 " + name);
            return params.get(name);
        }
    }

    interface Call { JsonElement answer(Req r) throws Exception; }

    private static final String JSON = "application/json; charset=utf-8";

    private final HttpServer http;
    private final Path dataDir, uploads;
    private final Map<String, Call> calls = new HashMap<>();
    private int uploadCount;

    private StubServer(int port) throws IOException {
        dataDir = Paths.get(System.getProperty("stub.data", "stubs/server/data"));
        uploads = Files.createTempDirectory("stub-uploads");
        new Api(Data.load(dataDir.resolve("seed.json")), calls);
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on a fresh copy of the seed; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        try {
            for (Path f : (Iterable<Path>) Files.list(uploads)::iterator) Files.delete(f);
            Files.delete(uploads);
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(Integer.getInteger("stub.port", 8089));
        System.out.println("stub server on port " + s.port());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("^/+", "");
        try {
            if (path.startsWith("images/") || path.startsWith("files/")) {
                serveFile(ex, path);
                return;
            }
            Call call = calls.get(path);
            if (call == null) {
                send(ex, 404, Api.fail("没有这个接口: " + path).toString().getBytes(StandardCharsets.UTF_8), JSON);
                return;
            }
            JsonElement answer;
            try {
                answer = call.answer(readRequest(ex));
            } catch (Exception e) {
                answer = Api.fail(e.getMessage() != null ? e.getMessage() : e.toString());
            }
            send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8), JSON);
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String name = Paths.get(path.substring(path.indexOf('/') + 1)).getFileName().toString();
        Path f = path.startsWith("images/") ? dataDir.resolve("images").resolve(name) : uploads.resolve(name);
        if (!Files.isRegularFile(f)) f = uploads.resolve(name);
        if (!Files.isRegularFile(f)) {
            send(ex, 404, new byte[0], "text/plain");
            return;
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        send(ex, 200, Files.readAllBytes(f), type);
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Req readRequest(HttpExchange ex) throws IOException {
        Req r = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + port());
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0) return r;
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Fields become parameters; every part with a file name is stored in the upload folder. */
    private void parseMultipart(byte[] body, String boundary, Req r) throws IOException {
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        String delim = "--" + boundary;
        for (int at = all.indexOf(delim); at >= 0; ) {
            int next = all.indexOf(delim, at + delim.length());
            if (next < 0) break;
            String part = all.substring(at + delim.length(), next);
            at = next;
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName != null) {
                String safe = fileName.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
                Path f = uploads.resolve((++uploadCount) + "_" + safe);
                Files.write(f, bytes);
                r.files.add(f);
            } else if (name != null) {
                r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
