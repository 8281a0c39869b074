// Stand-in for the app's backend server (the real one is not rebuilt here): a small working
// replacement on the JDK's HTTP server. It serves every endpoint the app calls at the root of
// http://localhost:<port>/, and the files of static/ beside the data file.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public final class StubServer {
    /** Keys whose values name images or pages; "static/..." values become absolute URLs. */
    private static final Set<String> URL_KEYS = Set.of("servicePic", "typePic", "pic", "link", "avatarPic", "workPic");

    private final HttpServer http;
    private final Path staticDir;
    private final String base;
    private final ShopData shop;

    private StubServer(int port, String dataFile) throws IOException {
        Path data = Paths.get(dataFile).toAbsolutePath();
        staticDir = data.getParent().resolve("static").normalize();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://localhost:" + getPort() + "/";
        try (Reader in = Files.newBufferedReader(data, StandardCharsets.UTF_8)) {
            shop = ShopData.GSON.fromJson(in, ShopData.class);
        }
        shop.init(base);
        http.createContext("/", this::handle);
    }

    /** Starts the server on localhost; port 0 takes a free port. */
    public static StubServer start(int port, String dataFile) throws IOException {
        StubServer s = new StubServer(port, dataFile);
        s.http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The suggestions sent through add/suggestion.do so far, oldest first. */
    public synchronized List<String> getSuggestions() {
        List<String> list = new ArrayList<>();
        for (ShopData.Suggestion s : shop.suggestions) list.add(s.suggestion);
        return list;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: StubServer <port> <data.json>");
            System.exit(2);
        }
        StubServer s = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Listening on " + s.base);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            if (path.startsWith("static/")) {
                serveFile(ex, path.substring(7));
                return;
            }
            JsonObject reply = new JsonObject();
            try {
                Object data = route(path, ex.getRequestHeaders().getFirst("token"), new String(body, StandardCharsets.UTF_8));
                reply.addProperty("success", true);
                reply.addProperty("msg", "success");
                reply.add("data", absolute(ShopData.GSON.toJsonTree(data)));
            } catch (ShopData.Fail f) {
                reply = failure(f.getMessage());
            } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
                reply = failure("请求数据有误");
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = failure("服务器内部错误");
            }
            send(ex, 200, "application/json;charset=UTF-8", ShopData.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(String path, String token, String body) {
        if (!path.endsWith(".do")) throw new ShopData.Fail("接口不存在");
        String p = path.substring(0, path.length() - 3);
        String arg = "";
        int i = p.lastIndexOf('/');
        if (i > 0 && p.substring(i + 1).matches("\\d+")) {
            arg = p.substring(i + 1);
            p = p.substring(0, i) + "/*";
        }
        JsonObject json = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        Supplier<ShopData.User> user = () -> shop.auth(token);
        // No case here answers pay/notify.do, the notify URL that ShopData.pay gives the gateways,
        // so such a call falls to the default and gets the unknown-endpoint failure. A real
        // backend has to take that call to finish a payment. Here a settlement with money due
        // stays unpaid, and its orders stay at status 7.
        switch (p) {
            case "login":
                return Map.of("token", shop.login(text(json, "mobile"), text(json, "password")));
            case "service":
                return shop.services;
            case "service/master/*":
                return shop.serviceGoods(arg, "true");
            case "service/salver/*":
                return shop.auxOf(arg);
            case "serviceType/*":
                return shop.serviceGoods(arg, null);
            case "user/activities/1/*":
                return shop.activities(arg);
            case "check/authen":
                return user.get().isAuthen;
            case "my":
                return shop.profile(user.get());
            case "update/password":
                shop.changePassword(user.get(), text(json, "password"), text(json, "newPassword"));
                return null;
            case "add/suggestion":
                shop.suggest(user.get(), text(json, "suggestion"));
                return null;
            case "get/coupons":
                return shop.coupons(user.get());
            case "order/addOrder":
                return shop.create(user.get(), ShopData.GSON.fromJson(json, ShopData.Post.class));
            case "order/get/*":
                return shop.list(user.get(), arg, text(json, "currentPage"));
            case "order/get/detail/*":
                return shop.detail(user.get(), arg);
            case "order/cancel/*":
                shop.cancel(user.get(), arg);
                return null;
            case "order/confirm/finish/*":
                shop.confirmFinish(user.get(), arg);
                return null;
            case "order/update":
                shop.update(user.get(), ShopData.GSON.fromJson(json, ShopData.Post.class));
                return null;
            case "order/add/settle":
                return shop.settle(user.get(), ShopData.GSON.fromJson(json, ShopData.Settle.class));
            case "order/pay":
                return shop.pay(user.get(), text(json, "payWay"), text(json, "totalSettlePrice"), text(json, "id"));
            default:
                throw new ShopData.Fail("接口不存在");
        }
    }

    private static String text(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject failure(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("msg", msg);
        o.add("data", null);
        return o;
    }

    /** Turns the "static/..." values of URL_KEYS (comma-separated lists too) into absolute URLs. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) absolute(x);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                if (URL_KEYS.contains(en.getKey()) && v.isJsonPrimitive()) {
                    StringBuilder sb = new StringBuilder();
                    for (String part : v.getAsString().split(",", -1)) {
                        if (sb.length() > 0) sb.append(',');
                        sb.append(part.startsWith("static/") ? base + part : part);
                    }
                    en.setValue(new JsonPrimitive(sb.toString()));
                } else {
                    absolute(v);
                }
            }
        }
        return e;
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Path f = staticDir.resolve(name).normalize();
        if (!f.startsWith(staticDir) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html;charset=UTF-8"
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
