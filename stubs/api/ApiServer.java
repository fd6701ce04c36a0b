/*
 * Stand-in for the app's server (its mobile_api and shop_api endpoints) and for the cashback
 * partner's api/ endpoints, which can't be had here: a small HTTP server on this machine (the JDK's
 * com.sun.net.httpserver) that computes each answer from its data file, data.json beside it, and
 * from the request, in the shapes the app's parsers read. State that requests change is kept for
 * the server's life. Images named in the data ("/img/<file>") are the PNG files in img/ beside it,
 * served under absolute URLs to this server.
 */
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    /** One endpoint: answers a JSONObject, a JSONArray, a String or a byte[] (a page). */
    public interface Handler {
        Object answer(Request request) throws Exception;
    }

    /** The query of a request; repeated keys such as "ids[]" keep all their values. */
    public static class Request {
        public final String path;
        final Map<String, List<String>> params = new LinkedHashMap<>();

        Request(String path, String rawQuery) throws Exception {
            this.path = path;
            if (rawQuery == null)
                return;
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty())
                    continue;
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }

        /** The first value of the key, or "" when it was not sent. */
        public String get(String key) {
            List<String> values = params.get(key);
            return values == null ? "" : values.get(0);
        }

        public boolean has(String key) {
            return params.containsKey(key);
        }

        public int getInt(String key, int otherwise) {
            return toInt(get(key), otherwise);
        }

        /** Every value of the key, e.g. all "ids[]". */
        public List<String> all(String key) {
            List<String> values = params.get(key);
            return values == null ? new ArrayList<>() : values;
        }
    }

    public final JSONObject data;
    private final Map<String, Handler> handlers = new HashMap<>();
    private HttpServer server;
    private String base;

    public ApiServer() throws Exception {
        data = new JSONObject(new String(resource("api/data.json"), StandardCharsets.UTF_8));
        ContentApi.register(this);
        AccountApi.register(this);
        ShopApi.register(this);
        OrderApi.register(this);
    }

    /** The user of the data whose token this is, or null. */
    public JSONObject userByToken(String token) throws Exception {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (!token.isEmpty() && token.equals(user.optString("tocken")))
                return user;
        }
        return null;
    }

    /** The user as the app reads it: every key but the password. */
    public static JSONObject publicUser(JSONObject user) throws Exception {
        JSONObject copy = new JSONObject(user.toString());
        copy.remove("password");
        return copy;
    }

    /** {"result": "yes"} or {"result": "no", "msg": message}. */
    public static JSONObject result(String message) throws Exception {
        JSONObject answer = new JSONObject().put("result", message == null ? "yes" : "no");
        if (message != null)
            answer.put("msg", message);
        return answer;
    }

    /** The number the text holds, or otherwise. */
    public static int toInt(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The objects of the array, in order. */
    public static List<JSONObject> list(JSONArray array) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
            items.add(array.getJSONObject(i));
        return items;
    }

    /** The objects of a part's array, e.g. list(shop, "products"). */
    public static List<JSONObject> list(JSONObject part, String key) throws Exception {
        return list(part.getJSONArray(key));
    }

    /** The first object of a part's array whose idKey holds that id, or null. */
    public static JSONObject find(JSONObject part, String key, String idKey, int id) throws Exception {
        for (JSONObject item : list(part, key))
            if (item.getInt(idKey) == id)
                return item;
        return null;
    }

    /** Registers the endpoint of a path without ".php", e.g. "mobile_api/json_auth". */
    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Starts on a free port of this machine and answers its base URL, e.g. http://127.0.0.1:4321. */
    public synchronized String start() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    public String base() {
        return base;
    }

    private void serve(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] body;
            String type;
            int status = 200;
            if (path.startsWith("img/")) {
                body = resource("api/" + path);
                type = "image/png";
            } else {
                Handler handler = handlers.get(path.replaceFirst("\\.php$", ""));
                if (handler == null) {
                    status = 404;
                    body = new byte[0];
                    type = "text/plain";
                } else {
                    Object answer;
                    synchronized (this) {
                        answer = handler.answer(new Request(path, exchange.getRequestURI().getRawQuery()));
                    }
                    if (answer instanceof byte[]) {
                        body = (byte[]) answer;
                        type = "text/html; charset=windows-1251";
                    } else {
                        body = String.valueOf(absolute(answer)).getBytes(StandardCharsets.UTF_8);
                        type = "application/json; charset=utf-8";
                    }
                }
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    /** A copy of the answer whose "/img/..." strings are absolute URLs to this server. */
    private Object absolute(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject source = (JSONObject) value, copy = new JSONObject();
            for (java.util.Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                String key = keys.next();
                copy.put(key, absolute(source.get(key)));
            }
            return copy;
        }
        if (value instanceof JSONArray) {
            JSONArray source = (JSONArray) value, copy = new JSONArray();
            for (int i = 0; i < source.length(); i++)
                copy.put(absolute(source.get(i)));
            return copy;
        }
        if (value instanceof String && ((String) value).startsWith("/img/"))
            return base + value;
        return value;
    }

    /** An HTML page in windows-1251, as the app's page endpoint sends them. */
    public static byte[] windows1251(String html) {
        return html.getBytes(Charset.forName("windows-1251"));
    }

    private static byte[] resource(String name) throws Exception {
        try (InputStream in = ApiServer.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null)
                throw new IllegalStateException("no " + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
