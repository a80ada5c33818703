// Stand-in for the app's news API server (api/oletv home, lists, search, contents viewed, and the
// images and mp4s its items name): a small HTTP server on 127.0.0.1 answering from a JSON data file
// (see news.json), paging by offset. Every "{server}" in the data is answered as this server's base URL.
package newsapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsApiServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern OFFSET = Pattern.compile(".*offset=(\\d+)");
    private static final Map<String, String> TYPES = Map.of("png", "image/png", "jpg", "image/jpeg",
            "jpeg", "image/jpeg", "mp4", "video/mp4", "json", "application/json");

    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private record Data(JsonObject json, Map<String, JsonObject> byId, Path media) {
    }

    private volatile Data data;
    private HttpServer server;
    private ExecutorService pool;

    public NewsApiServer(Path dataFile) {
        load(dataFile);
    }

    /** Reads (or switches to) a data file; its media folder is "media" next to it. */
    public void load(Path dataFile) {
        try {
            JsonObject d = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
            Map<String, JsonObject> ids = new HashMap<>();
            for (JsonElement e : d.getAsJsonArray("news")) ids.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
            data = new Data(d, ids, dataFile.toAbsolutePath().getParent().resolve("media").normalize());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public NewsApiServer start() throws IOException {
        return start(0);
    }

    public synchronized NewsApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.start();
        return this;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Paths and queries received, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getRawPath(), query = x.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        Data d = data;
        try {
            if (path.startsWith("/media/")) {
                Path f = d.media().resolve(URLDecoder.decode(path.substring(7), StandardCharsets.UTF_8)).normalize();
                if (!f.startsWith(d.media()) || !Files.isRegularFile(f)) {
                    send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String name = f.getFileName().toString();
                String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                send(x, 200, TYPES.getOrDefault(ext, "application/octet-stream"), Files.readAllBytes(f));
                return;
            }
            List<JsonObject> items;
            if (path.equals("/api/oletv/home")) items = list(d, "home");
            else if (path.startsWith("/api/oletv/lists/")) items = list(d, URLDecoder.decode(path.substring(17), StandardCharsets.UTF_8));
            else if (path.equals("/contents/viewed")) items = list(d, "viewed");
            else if (path.startsWith("/api/oletv/search")) items = search(d, URLDecoder.decode(path.substring(17).replaceFirst("^/", ""), StandardCharsets.UTF_8));
            else {
                send(x, 404, "application/json; charset=UTF-8", "{\"status\":\"error\",\"error\":404,\"items\":[]}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Matcher m = OFFSET.matcher(query == null ? "" : query);
            int offset = m.lookingAt() ? Integer.parseInt(m.group(1)) : 0;
            int size = d.json().get("pageSize").getAsInt(), end = Math.min(items.size(), offset + size);
            JsonArray page = new JsonArray();
            for (int i = offset; i < end; i++) page.add(items.get(i));
            JsonObject out = new JsonObject();
            out.addProperty("status", "success");
            out.addProperty("error", 200);
            out.add("items", page);
            out.addProperty("moreItems", end < items.size());
            out.add("listasActivas", d.json().get("listasActivas"));
            out.add("listasPrincipales", d.json().get("listasPrincipales"));
            String json = GSON.toJson(out).replace("{server}", getBaseUrl());
            send(x, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            x.close();
        }
    }

    private static List<JsonObject> list(Data d, String id) {
        List<JsonObject> items = new ArrayList<>();
        JsonArray ids = d.json().getAsJsonObject("lists").getAsJsonArray(id);
        if (ids != null) for (JsonElement e : ids) items.add(d.byId().get(e.getAsString()));
        return items;
    }

    private static List<JsonObject> search(Data d, String word) {
        String w = word.toLowerCase(Locale.ROOT);
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : d.json().getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            for (String k : new String[]{"title", "subtitle", "summary"}) {
                if (n.has(k) && n.get(k).getAsString().toLowerCase(Locale.ROOT).contains(w)) {
                    items.add(n);
                    break;
                }
            }
        }
        return items;
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(body);
        }
    }

    /** Starts on the data file of -Dnewsapi.data (default stubs/newsapi/news.json), port = args[0] or any free one. */
    public static void main(String[] args) throws IOException {
        Path file = Path.of(System.getProperty("newsapi.data", "stubs/newsapi/news.json"));
        NewsApiServer s = new NewsApiServer(file).start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.getBaseUrl());
    }
}
