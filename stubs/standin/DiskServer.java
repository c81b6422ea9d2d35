// Stand-in for the service's own server, which can't be had (see the class comment and README.md).
package standin;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

/**
 * Stand-in for the service's own server, which can't be had: a small REST API under /api/ and
 * WebDAV under /storage/&lt;msisdn&gt;/ over a real folder, on the JDK's com.sun.net.httpserver.
 * Sign-up codes are printed on the console as the SMS would be sent; accounts live in memory.
 * Run: {@code java standin.DiskServer FOLDER [PORT] [QUOTA_BYTES]} (see README.md).
 */
public final class DiskServer {
    private static final JsonAdapter<Map> JSON = new Moshi.Builder().build().adapter(Map.class);
    private final SecureRandom random = new SecureRandom();
    private final Path root;
    private final long quota;
    /** The last sign-up code made per number, as sent by SMS. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Path> links = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public DiskServer(Path root, long quotaBytes) {
        this.root = root.toAbsolutePath().normalize();
        this.quota = quotaBytes;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: DiskServer FOLDER [PORT] [QUOTA_BYTES]");
            System.exit(2);
        }
        DiskServer server = new DiskServer(Paths.get(args[0]), args.length > 2 ? Long.parseLong(args[2]) : 1L << 30);
        int port = server.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving " + args[0] + " on http://127.0.0.1:" + port + " (set -Ddisk.server=http://127.0.0.1:" + port + ")");
    }

    /** Listens on 127.0.0.1 at the port (0 picks a free one) and returns the port. */
    public int start(int port) throws IOException {
        Files.createDirectories(root);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/signup/")) {
                signup(ex, path.substring(12), JSON.fromJson(body(ex)));
            } else if (path.startsWith("/s/") && links.containsKey(path.substring(3))) {
                serve(ex, links.get(path.substring(3)));
            } else {
                String user = user(ex);
                if (user == null) {
                    // This 401 carries no WWW-Authenticate challenge, unlike HTTP, which requires
                    // one on every 401 answer.
                    send(ex, 401, "{\"error\":\"unauthorized\"}");
                } else if (path.startsWith("/api/")) {
                    api(ex, user, path.substring(5));
                } else if (path.startsWith("/storage/")) {
                    dav(ex, user, path);
                } else {
                    send(ex, 404, "");
                }
            }
        } catch (RuntimeException e) {
            send(ex, 400, "{\"error\":\"bad request\"}");
        } finally {
            ex.close();
        }
    }

    private void signup(HttpExchange ex, String action, Map body) throws IOException {
        String msisdn = String.valueOf(body.get("msisdn"));
        if (action.equals("new")) {
            String code = String.format("%04d", random.nextInt(10000));
            codes.put(msisdn, code);
            System.out.println("SMS to " + msisdn + ": your code is " + code);
            send(ex, 200, "{}");
        } else if (action.equals("activate") && codes.containsKey(msisdn) && codes.get(msisdn).equals(body.get("smscode"))) {
            codes.remove(msisdn);
            String password = Long.toHexString(random.nextLong());
            passwords.put(msisdn, password);
            Files.createDirectories(root.resolve(msisdn));
            send(ex, 200, JSON.toJson(Map.of("password_app", password)));
        } else {
            // A refused confirmation is an answer without password_app.
            send(ex, 200, "{\"error\":\"wrong code\"}");
        }
    }

    /** The number whose Basic credentials the request carries, or null. */
    private String user(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) return null;
        String[] pair = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.ISO_8859_1).split(":", 2);
        return pair.length == 2 && pair[1].equals(passwords.get(pair[0])) ? pair[0] : null;
    }

    private void api(HttpExchange ex, String user, String call) throws IOException {
        String origin = "http://" + ex.getRequestHeaders().getFirst("Host");
        Path home = root.resolve(user);
        switch (call) {
            case "wgetotp":
                send(ex, 200, JSON.toJson(Map.of("otp", String.format("%06d", random.nextInt(1000000)))));
                break;
            case "exp/geturl":
                send(ex, 200, JSON.toJson(Map.of("url", origin + "/s/" + link(home))));
                break;
            case "share": {
                Path file = inside(home, String.valueOf(JSON.fromJson(body(ex)).get("path")));
                if (file == null || !Files.exists(file)) send(ex, 404, "{\"error\":\"not found\"}");
                else send(ex, 200, JSON.toJson(Map.of("url", origin + "/s/" + link(file))));
                break;
            }
            case "setmtime": {
                Map body = JSON.fromJson(body(ex));
                Path file = inside(home, String.valueOf(body.get("path")));
                if (file == null || !Files.exists(file)) {
                    send(ex, 404, "{\"error\":\"not found\"}");
                } else {
                    Files.setLastModifiedTime(file, FileTime.fromMillis(((Number) body.get("unix_ts")).longValue() * 1000));
                    send(ex, 200, "{}");
                }
                break;
            }
            default:
                send(ex, 404, "{\"error\":\"no such call\"}");
        }
    }

    private String link(Path file) {
        String token = Long.toHexString(random.nextLong());
        links.put(token, file);
        return token;
    }

    /** The path below base, or null when it would leave base. */
    private static Path inside(Path base, String relative) {
        Path path = base.resolve(relative.replaceFirst("^/+", "")).normalize();
        return path.startsWith(base) ? path : null;
    }

    private void dav(HttpExchange ex, String user, String path) throws IOException {
        Path home = root.resolve(user);
        String prefix = "/storage/" + user;
        Path file = path.equals(prefix) || path.startsWith(prefix + "/") ? inside(home, path.substring(prefix.length())) : null;
        if (file == null) {
            send(ex, 403, "");
            return;
        }
        String method = ex.getRequestMethod();
        boolean exists = Files.exists(file);
        switch (method) {
            case "PROPFIND": {
                if (!exists) {
                    send(ex, 404, "");
                    break;
                }
                String depth = ex.getRequestHeaders().getFirst("Depth");
                // A missing Depth or any value other than 0 or 1 lists the whole subtree. The
                // request body is never read, so every answer carries the same properties. A
                // WebDAV server returns only the named properties when a prop request asks for
                // them.
                int levels = "0".equals(depth) ? 0 : "1".equals(depth) ? 1 : Integer.MAX_VALUE;
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<D:multistatus xmlns:D=\"DAV:\">\n");
                try (Stream<Path> walk = Files.walk(file, levels)) {
                    walk.forEach(p -> entry(xml, prefix, home, p));
                }
                send(ex, 207, xml.append("</D:multistatus>\n").toString(), "application/xml; charset=utf-8");
                break;
            }
            case "MKCOL":
                if (exists) send(ex, 405, "");
                else if (!Files.isDirectory(file.getParent())) send(ex, 409, "");
                else if (usage(home) >= quota) send(ex, 507, "");
                else {
                    Files.createDirectory(file);
                    send(ex, 201, "");
                }
                break;
            case "PUT": {
                if (!Files.isDirectory(file.getParent()) || Files.isDirectory(file)) {
                    send(ex, 409, "");
                    break;
                }
                Path upload = Files.createTempFile(root, ".upload", null);
                try (InputStream in = ex.getRequestBody()) {
                    Files.copy(in, upload, StandardCopyOption.REPLACE_EXISTING);
                }
                if (usage(home) + Files.size(upload) - (exists ? Files.size(file) : 0) > quota) {
                    Files.delete(upload);
                    send(ex, 507, "");
                } else {
                    Files.move(upload, file, StandardCopyOption.REPLACE_EXISTING);
                    send(ex, exists ? 204 : 201, "");
                }
                break;
            }
            case "GET":
                if (Files.isRegularFile(file)) serve(ex, file);
                else send(ex, exists ? 405 : 404, "");
                break;
            case "DELETE":
                if (file.equals(home)) send(ex, 403, "");
                else if (!exists) send(ex, 404, "");
                else {
                    delete(file);
                    send(ex, 204, "");
                }
                break;
            case "MOVE": {
                // The Overwrite header is not read, so an existing target is always replaced. A
                // WebDAV server refuses with 412 when the request sends Overwrite: F.
                String destination = ex.getRequestHeaders().getFirst("Destination");
                String target = destination == null ? "" : URI.create(destination).getPath();
                Path to = target.equals(prefix) || target.startsWith(prefix + "/") ? inside(home, target.substring(prefix.length())) : null;
                boolean replaced = to != null && Files.exists(to);
                if (to == null || to.equals(home) || file.equals(home)) send(ex, 403, "");
                else if (!exists) send(ex, 404, "");
                else if (!Files.isDirectory(to.getParent()) || to.startsWith(file)) send(ex, 409, "");
                else {
                    if (replaced) delete(to);
                    Files.move(file, to);
                    send(ex, replaced ? 204 : 201, "");
                }
                break;
            }
            default:
                // COPY, LOCK and every other method not handled above get 405 here, while a WebDAV
                // server supports COPY.
                send(ex, 405, "");
        }
    }

    private static void entry(StringBuilder xml, String prefix, Path home, Path p) {
        try {
            boolean folder = Files.isDirectory(p);
            String relative = home.relativize(p).toString().replace(File.separatorChar, '/');
            String href = new URI(null, null, prefix + (relative.isEmpty() ? "" : "/" + relative) + (folder ? "/" : ""), null).getRawPath();
            SimpleDateFormat date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            date.setTimeZone(TimeZone.getTimeZone("GMT"));
            String name = p.equals(home) ? home.getFileName().toString() : p.getFileName().toString();
            xml.append("<D:response><D:href>").append(escape(href)).append("</D:href><D:propstat><D:prop>")
                    .append("<D:displayname>").append(escape(name)).append("</D:displayname>")
                    .append("<D:getlastmodified>").append(date.format(new Date(Files.getLastModifiedTime(p).toMillis()))).append("</D:getlastmodified>");
            if (folder) {
                xml.append("<D:resourcetype><D:collection/></D:resourcetype>");
            } else {
                String type = URLConnection.guessContentTypeFromName(name);
                xml.append("<D:resourcetype/><D:getcontenttype>").append(type == null ? "application/octet-stream" : type)
                        .append("</D:getcontenttype><D:getcontentlength>").append(Files.size(p)).append("</D:getcontentlength>");
            }
            xml.append("</D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>\n");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static long usage(Path home) throws IOException {
        try (Stream<Path> walk = Files.walk(home)) {
            return walk.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
        }
    }

    private static void delete(Path path) throws IOException {
        try (Stream<Path> walk = Files.walk(path)) {
            List<Path> all = new ArrayList<>();
            walk.sorted(Comparator.reverseOrder()).forEach(all::add);
            for (Path p : all) Files.delete(p);
        }
    }

    private static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void serve(HttpExchange ex, Path file) throws IOException {
        if (Files.isDirectory(file)) {
            StringBuilder list = new StringBuilder();
            try (Stream<Path> children = Files.list(file)) {
                children.sorted().forEach(p -> list.append(p.getFileName()).append(Files.isDirectory(p) ? "/\n" : "\n"));
            }
            send(ex, 200, list.toString(), "text/plain; charset=utf-8");
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, Files.size(file) == 0 ? -1 : Files.size(file));
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        send(ex, code, text, "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int code, String text, String type) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 0) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
