// Stands in for the app's remote config backend (ad config, policy page lookup, policy pages).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ConfigServer {
    private static final String JSON = "application/json; charset=utf-8";
    private static Path base;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        if (args.length > 1) {
            base = Paths.get(args[1]);
        } else {
            base = Files.isDirectory(Paths.get("stubs/server/data")) ? Paths.get("stubs/server") : Paths.get(".");
        }
        base = base.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/api/queryAdIdByPackage", ex -> handle(ex, ConfigServer::ads));
        server.createContext("/api/getPolicyInfo", ex -> handle(ex, ConfigServer::policy));
        server.createContext("/m/", ConfigServer::page);
        server.start();
        System.out.println("config server on " + port);
    }

    interface Api {
        String answer(Map<String, String> form) throws IOException;
    }

    private static void handle(HttpExchange ex, Api api) throws IOException {
        try (ex) {
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, JSON, "{\"code\":405}");
                return;
            }
            String answer;
            try {
                answer = api.answer(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } catch (IOException | RuntimeException e) {
                send(ex, 500, JSON, "{\"code\":500,\"msg\":\"" + e.getClass().getSimpleName() + "\"}");
                return;
            }
            send(ex, 200, JSON, answer);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String ads(Map<String, String> form) throws IOException {
        String pkg = form.getOrDefault("packageName", "");
        Path file = base.resolve("data/ads/" + pkg + ".json");
        if (!pkg.matches("[A-Za-z0-9_.]+") || pkg.contains("..") || !Files.isRegularFile(file)) {
            return "{\"code\":404,\"msg\":\"unknown package\"}";
        }
        return Files.readString(file, StandardCharsets.UTF_8);
    }

    private static String policy(Map<String, String> form) throws IOException {
        Properties props = new Properties();
        try (Reader in = Files.newBufferedReader(base.resolve("data/policy.properties"), StandardCharsets.UTF_8)) {
            props.load(in);
        }
        String page = props.getProperty(form.getOrDefault("umengid", ""));
        if (page == null) return "{\"code\":404}";
        return "{\"code\":200,\"obj\":{\"pageUrl\":\"" + page.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}";
    }

    private static void page(HttpExchange ex) throws IOException {
        try (ex) {
            Path dir = base.resolve("m");
            String name = ex.getRequestURI().getPath().substring("/m/".length());
            Path file = dir.resolve(name).normalize();
            if (name.isEmpty() || !file.startsWith(dir) || !Files.isRegularFile(file)) {
                send(ex, 404, "text/plain; charset=utf-8", "not found");
                return;
            }
            try (InputStream in = Files.newInputStream(file)) {
                send(ex, 200, "text/html; charset=utf-8", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
