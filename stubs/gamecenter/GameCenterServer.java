/*
 * Stands in for the game-center server (h5api.gamecenter.example) on this machine: answers the
 * open-conf request from a data file, checks the sign of the logs, redirects to the approval and
 * gc pages, and prints each request it answered.
 *
 * Run: java stubs/gamecenter/GameCenterServer.java <port> [data folder]
 * Port 0 takes a free port; the first line printed names it. The open conf of an app id lives in
 * <data folder>/<app_id>.json (default folder stubs/gamecenter), the "data" object of the answer.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class GameCenterServer {

    // The key that the app signs its logs with (GameCpsPromotoPlugin, GameCpsPromotoReport).
    static final String SIGN_KEY = "YOUR_SIGN_KEY";

    static Path mDataFolder;

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java GameCenterServer.java <port> [data folder]");
            System.exit(2);
        }
        mDataFolder = Paths.get(args.length > 1 ? args[1] : "stubs/gamecenter");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", GameCenterServer::handle);
        server.start();
        System.out.println("game-center stand-in listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        int code;
        if (path.equals("/conf/getOpenConf")) {
            String appId = params.getOrDefault("app_id", "");
            Path file = mDataFolder.resolve(appId + ".json");
            if (appId.matches("[A-Za-z0-9_-]+") && Files.isRegularFile(file)) {
                code = 0;
                answer(exchange, 200, "{\"code\":0,\"msg\":\"ok\",\"data\":" + Files.readString(file).trim() + "}");
            } else {
                code = 1;
                answer(exchange, 200, "{\"code\":1,\"msg\":\"unknown app_id: " + appId.replaceAll("[\"\\\\]", "") + "\"}");
            }
        } else if (path.equals("/log/cpsPromotoStepLog") || path.equals("/log/cpsPromotoSplashLog")
                || path.equals("/log/cpsReportStepLog")) {
            code = sign(params).equals(params.get("sign")) ? 0 : 2;
            answer(exchange, 200, code == 0 ? "{\"code\":0}" : "{\"code\":2,\"msg\":\"bad sign\"}");
        } else if (path.equals("/approval") || path.equals("/gotogc")) {
            String page = params.get(path.equals("/approval") ? "go" : "index");
            if (page == null) {
                code = 3;
                answer(exchange, 400, "{\"code\":3,\"msg\":\"no page given\"}");
            } else {
                code = 302;
                exchange.getResponseHeaders().set("Location", page);
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
            }
        } else {
            code = 404;
            answer(exchange, 404, "{\"code\":404,\"msg\":\"not found\"}");
        }
        System.out.println(exchange.getRequestMethod() + " " + path + " " + params + " -> " + code);
    }

    static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // A query or form body as params sorted by name.
    static Map<String, String> parse(String text) {
        Map<String, String> params = new TreeMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    // MD5 lowercase hex of "k1=v1&k2=v2&...&key=SIGN_KEY" over all params but sign (MD5Helper).
    static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (!param.getKey().equals("sign")) {
                text.append(param.getKey()).append('=').append(param.getValue()).append('&');
            }
        }
        text.append("key=").append(SIGN_KEY);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
