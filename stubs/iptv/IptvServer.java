/*
 * Stand-in for the IPTV server, which cannot be had here. It answers the app's protocol (the URLs
 * that native-lib builds) on loopback, computing every answer from data.json beside this file:
 * subscriptions, categories, channels with their repeating schedules, movies, series with
 * episodes and the latest app version. Run alone:
 *   mvn -q compile exec:java -Dexec.mainClass=iptv.IptvServer -Dexec.classpathScope=compile
 */
package iptv;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IptvServer {
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8089";

    private final JSONObject data;
    private final byte[] media;
    private final HttpServer server;
    /** code -> "mac|sn" of the device that the code is bound to. */
    private final Map<String, String> bindings = new ConcurrentHashMap<>();
    /** code -> hash issued by its latest login. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Starts a server for the host and port of baseUrl, answering from the data file. */
    public static IptvServer start(String baseUrl, File dataFile) throws IOException, JSONException {
        URI uri = URI.create(baseUrl);
        return new IptvServer(new InetSocketAddress(uri.getHost(), uri.getPort()), dataFile);
    }

    /** Starts it at the build's base URL (system property iptv.base.url) with stubs/iptv's data. */
    public static IptvServer start() throws IOException, JSONException {
        return start(System.getProperty("iptv.base.url", DEFAULT_BASE_URL), new File("stubs/iptv/data.json"));
    }

    public IptvServer(InetSocketAddress address, File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        media = Files.readAllBytes(new File(dataFile.getParentFile(), data.getString("media")).toPath());
        server = HttpServer.create(address, 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        String baseUrl = args.length > 0 ? args[0] : System.getProperty("iptv.base.url", DEFAULT_BASE_URL);
        start(baseUrl, new File(args.length > 1 ? args[1] : "stubs/iptv/data.json"));
        System.out.println("IPTV stand-in listening at " + baseUrl);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, null);
            } else if (path.equals("/login")) {
                send(exchange, 200, login(q));
            } else if (path.equals("/restore")) {
                send(exchange, 200, restore(q));
            } else if (path.equals("/update")) {
                send(exchange, 200, data.getJSONObject("latest").toString());
            } else if (q.getOrDefault("hash", "").equals(sessions.get(q.getOrDefault("code", "")))) {
                Object answer = session(path, q);
                if (answer instanceof byte[]) {
                    send(exchange, 200, (byte[]) answer);
                } else {
                    send(exchange, answer == null ? 404 : 200, answer);
                }
            } else {
                send(exchange, 403, null);
            }
        } catch (Exception e) {
            send(exchange, 500, null);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body instanceof byte[] ? (byte[]) body
                : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "audio/wav"
                : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static JSONObject status(int status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    private JSONObject subscription(String code) throws JSONException {
        JSONArray subscriptions = data.getJSONArray("subscriptions");
        for (int i = 0; i < subscriptions.length(); i++) {
            if (subscriptions.getJSONObject(i).getString("code").equals(code)) return subscriptions.getJSONObject(i);
        }
        return null;
    }

    private JSONObject login(Map<String, String> q) throws JSONException {
        String code = q.getOrDefault("code", "");
        JSONObject subscription = subscription(code);
        if (subscription == null) return status(0, "Unknown activation code");
        String expire = subscription.getString("expire");
        if (LocalDate.parse(expire).isBefore(LocalDate.now())) return status(2, "Subscription expired on " + expire);
        String device = q.getOrDefault("mac", "") + "|" + q.getOrDefault("sn", "");
        if (!bindings.computeIfAbsent(code, c -> device).equals(device)) {
            return status(3, "This code is in use on another device");
        }
        String hash = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(code, hash);
        JSONObject answer = status(1, "Welcome").put("hash", hash).put("expire", expire);
        JSONObject backgrounds = data.getJSONObject("backgrounds");
        for (String key : new String[] {"bg_main", "bg_live", "bg_movies", "bg_series", "bg_settings"}) {
            answer.put(key, backgrounds.getString(key));
        }
        return answer;
    }

    private JSONObject restore(Map<String, String> q) throws JSONException {
        String device = q.getOrDefault("mac", "") + "|" + q.getOrDefault("sn", "");
        for (Map.Entry<String, String> binding : bindings.entrySet()) {
            if (binding.getValue().equals(device)) {
                return status(1, "Your code was restored").put("code", binding.getKey());
            }
        }
        return status(0, "No code is bound to this device");
    }

    /** The answer of a logged-in request: JSON, the media's bytes, or null for 404. */
    private Object session(String path, Map<String, String> q) throws JSONException {
        int id = q.containsKey("id") ? Integer.parseInt(q.get("id")) : -1;
        switch (path) {
            case "/live/categories": return categories("live");
            case "/movie/categories": return categories("movies");
            case "/serie/categories": return categories("series");
            case "/live/streams": return items("live", id, "channels", "id", "name", "icon");
            case "/movie/streams": return items("movies", id, "items", "id", "name", "icon", "year", "rating");
            case "/serie/streams": return items("series", id, "items", "id", "name", "icon", "year", "rating");
            case "/movie/details": {
                JSONObject movie = find("movies", "items", id);
                return movie == null ? null : new JSONArray().put(pick(movie, "id", "date", "genre", "cast",
                        "director", "plot", "age", "rating"));
            }
            case "/serie/details": {
                JSONObject serie = find("series", "items", id);
                return serie == null ? null : pick(serie, "id", "date", "genre", "cast", "director", "plot",
                        "tmdb_id", "rating");
            }
            case "/serie/episodes": {
                JSONObject serie = find("series", "items", id);
                return serie == null ? null : new JSONArray().put(new JSONObject().put("id", id)
                        .put("list", serie.getJSONArray("episodes")));
            }
            case "/live/epg": return epg(q);
            case "/live/play": return find("live", "channels", id) == null ? null : media;
            case "/movie/play": return find("movies", "items", id) == null ? null : media;
            case "/episode/play": return episode(id) ? media : null;
            default: return null;
        }
    }

    private JSONArray categories(String kind) throws JSONException {
        JSONArray answer = new JSONArray();
        JSONArray categories = data.getJSONArray(kind);
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            JSONObject entry = pick(category, "id", "name", "icon");
            if (category.has("list")) {
                JSONArray list = new JSONArray();
                for (int j = 0; j < category.getJSONArray("list").length(); j++) {
                    list.put(pick(category.getJSONArray("list").getJSONObject(j), "id", "name", "icon"));
                }
                entry.put("list", list);
            }
            answer.put(entry);
        }
        return answer;
    }

    /** The category (or sub-category) with this id, or null. */
    private JSONObject category(String kind, int id) throws JSONException {
        JSONArray categories = data.getJSONArray(kind);
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            if (category.getInt("id") == id) return category;
            JSONArray list = category.optJSONArray("list");
            for (int j = 0; list != null && j < list.length(); j++) {
                if (list.getJSONObject(j).getInt("id") == id) return list.getJSONObject(j);
            }
        }
        return null;
    }

    private JSONArray items(String kind, int id, String field, String... keys) throws JSONException {
        JSONObject category = category(kind, id);
        if (category == null) return null;
        JSONArray list = new JSONArray();
        JSONArray items = category.optJSONArray(field);
        for (int i = 0; items != null && i < items.length(); i++) list.put(pick(items.getJSONObject(i), keys));
        return new JSONArray().put(new JSONObject().put("id", id).put("list", list));
    }

    /** The item with this id in any category (or sub-category) of kind, or null. */
    private JSONObject find(String kind, String field, int id) throws JSONException {
        JSONArray categories = data.getJSONArray(kind);
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            JSONObject item = findIn(category.optJSONArray(field), id);
            JSONArray list = category.optJSONArray("list");
            for (int j = 0; item == null && list != null && j < list.length(); j++) {
                item = findIn(list.getJSONObject(j).optJSONArray(field), id);
            }
            if (item != null) return item;
        }
        return null;
    }

    private static JSONObject findIn(JSONArray items, int id) throws JSONException {
        for (int i = 0; items != null && i < items.length(); i++) {
            if (items.getJSONObject(i).getInt("id") == id) return items.getJSONObject(i);
        }
        return null;
    }

    private boolean episode(int id) throws JSONException {
        JSONArray categories = data.getJSONArray("series");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            JSONArray groups = new JSONArray().put(category);
            JSONArray list = category.optJSONArray("list");
            for (int j = 0; list != null && j < list.length(); j++) groups.put(list.getJSONObject(j));
            for (int g = 0; g < groups.length(); g++) {
                JSONArray series = groups.getJSONObject(g).optJSONArray("items");
                for (int s = 0; series != null && s < series.length(); s++) {
                    if (findIn(series.getJSONObject(s).getJSONArray("episodes"), id) != null) return true;
                }
            }
        }
        return false;
    }

    private JSONArray epg(Map<String, String> q) throws JSONException {
        JSONArray channels;
        if (q.containsKey("category")) {
            JSONObject category = category("live", Integer.parseInt(q.get("category")));
            if (category == null) return null;
            channels = category.optJSONArray("channels");
            if (channels == null) channels = new JSONArray();
        } else {
            JSONObject channel = find("live", "channels", Integer.parseInt(q.getOrDefault("stream", "-1")));
            if (channel == null) return null;
            channels = new JSONArray().put(channel);
        }
        long now = System.currentTimeMillis() / 1000;
        JSONArray answer = new JSONArray();
        for (int i = 0; i < channels.length(); i++) {
            JSONObject channel = channels.getJSONObject(i);
            answer.put(new JSONObject().put("id", channel.getInt("id"))
                    .put("epg", nowAndNext(channel.getJSONArray("schedule"), now)));
        }
        return answer;
    }

    /**
     * The schedule's programmes ("minutes" long each) repeat back to back from the epoch; this
     * gives the one on air at now and the one after it, with their start and end in epoch seconds.
     */
    static JSONArray nowAndNext(JSONArray schedule, long now) throws JSONException {
        long cycle = 0;
        for (int i = 0; i < schedule.length(); i++) cycle += schedule.getJSONObject(i).getLong("minutes") * 60;
        long start = now - now % cycle;
        JSONArray answer = new JSONArray();
        for (int i = 0; answer.length() < 2; i = (i + 1) % schedule.length()) {
            JSONObject programme = schedule.getJSONObject(i);
            long end = start + programme.getLong("minutes") * 60;
            if (end > now || answer.length() == 1) {
                answer.put(new JSONObject().put("t", programme.getString("t")).put("s", start)
                        .put("e", end).put("d", programme.getString("d")));
            }
            start = end;
        }
        return answer;
    }

    private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject to = new JSONObject();
        for (String key : keys) to.put(key, from.get(key));
        return to;
    }
}
