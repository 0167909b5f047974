// Stand-in for the app's movie API server, which can't be had: a small in-memory HTTP server
// (JDK HttpServer + Gson) that serves the invented catalogue in /movieapi/catalogue.json under /api/.
package movieapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public final class MovieApiServer {

    private static final int LIMIT = 10;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private static MovieApiServer current;

    private final HttpServer http;
    private final ExecutorService pool;
    private final String origin;
    private final JsonArray genres;
    private final Map<Integer, JsonObject> genreById = new HashMap<>();
    private final List<JsonObject> movies = new ArrayList<>();          // catalogue form, in order
    private final Map<String, JsonObject> users = new LinkedHashMap<>(); // email -> user with token
    private final Map<String, String> devices = new LinkedHashMap<>();   // device id -> token

    /** Thrown by a handler to answer an error status. */
    private static final class Status extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Status(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private MovieApiServer(String host, int port) throws IOException {
        JsonObject catalogue;
        try (InputStream in = MovieApiServer.class.getResourceAsStream("/movieapi/catalogue.json")) {
            if (in == null) throw new IOException("catalogue resource /movieapi/catalogue.json not found");
            catalogue = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        genres = catalogue.getAsJsonArray("genres");
        for (JsonElement g : genres) genreById.put(g.getAsJsonObject().get("_id").getAsInt(), g.getAsJsonObject());
        for (JsonElement m : catalogue.getAsJsonArray("movies")) movies.add(m.getAsJsonObject());

        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "movie-api-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        origin = "http://" + host + ":" + http.getAddress().getPort();
    }

    // ---- lifecycle -------------------------------------------------------------------------

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        MovieApiServer server = start("127.0.0.1", port);
        System.out.println("Movie API stand-in on " + server.origin + "/api/");
    }

    public static synchronized MovieApiServer start(String host, int port) throws IOException {
        if (current != null) return current;
        MovieApiServer server = new MovieApiServer(host, port);
        server.http.start();
        current = server;
        return server;
    }

    public static synchronized void stop() {
        if (current == null) return;
        current.http.stop(0);
        current.pool.shutdownNow();
        current = null;
    }

    public static synchronized MovieApiServer running() {
        return current;
    }

    // ---- read-only snapshots for tests -------------------------------------------------------

    /** Views of the movie with that _id, or -1 if there is none. */
    public synchronized int views(String movieId) {
        JsonObject m = find("_id", movieId);
        return m == null ? -1 : m.get("views").getAsInt();
    }

    public synchronized Map<String, String> devices() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(devices));
    }

    /** Copies of the ratings stored on the movie with that permanLink (empty if none/unknown). */
    public synchronized List<JsonObject> ratings(String permanLink) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject m = find("permanLink", permanLink);
        if (m != null) for (JsonElement r : m.getAsJsonArray("rating")) out.add(r.getAsJsonObject().deepCopy());
        return Collections.unmodifiableList(out);
    }

    public synchronized String tokenOf(String email) {
        JsonObject u = users.get(email);
        return u == null ? null : u.get("token").getAsString();
    }

    // ---- HTTP --------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String body;
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                body = GSON.toJson(route(ex, new String(in, StandardCharsets.UTF_8)));
            }
        } catch (Status s) {
            code = s.code;
            JsonObject err = new JsonObject();
            err.addProperty("error", s.getMessage());
            body = GSON.toJson(err);
        } catch (RuntimeException e) {
            code = 500;
            JsonObject err = new JsonObject();
            err.addProperty("error", String.valueOf(e));
            body = GSON.toJson(err);
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonElement route(HttpExchange ex, String body) {
        String path = ex.getRequestURI().getPath();
        if (!path.startsWith("/api/")) throw new Status(404, "not found");
        String[] p = path.substring("/api/".length()).split("/", -1);
        String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        String method = override != null && ex.getRequestMethod().equals("POST") ? override : ex.getRequestMethod();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());

        if (p.length == 1 && p[0].equals("movies")) {
            need(method, "GET");
            return page(movies, m -> true, q, false);
        }
        if (p.length == 2 && p[0].equals("movies")) {
            switch (p[1]) {
                case "recents":
                    need(method, "GET");
                    return page(movies, m -> true, q, true);
                case "featured":
                    need(method, "GET");
                    return page(movies, m -> flag(m, "featured"), q, false);
                case "premium":
                    need(method, "GET");
                    return page(movies, m -> flag(m, "premium"), q, false);
                default:
                    throw new Status(404, "not found");
            }
        }
        if (p.length == 1 && p[0].equals("genres")) {
            need(method, "GET");
            return genres.deepCopy();
        }
        if (p.length == 3 && p[0].equals("genres") && p[2].equals("movies")) {
            need(method, "GET");
            Integer id = parseInt(p[1]);
            return page(movies, m -> id != null && hasGenre(m, id), q, false);
        }
        if (p.length == 3 && p[0].equals("movies") && p[2].equals("views")) {
            need(method, "PATCH");
            JsonObject m = find("_id", p[1]);
            if (m == null) throw new Status(404, "no such movie");
            int views = m.get("views").getAsInt() + 1;
            m.addProperty("views", views);
            return new JsonPrimitive(views);
        }
        if (p.length == 1 && p[0].equals("auth")) {
            need(method, "POST");
            return auth(parseBody(body));
        }
        if (p.length == 1 && p[0].equals("devices")) {
            need(method, "POST");
            JsonObject b = parseBody(body);
            String token = text(b, "token");
            String id = text(b, "id");
            if (token == null || id == null) throw new Status(400, "token and id are required");
            devices.put(id, token);
            return new JsonPrimitive(devices.size());
        }
        if (p.length == 4 && p[0].equals("movies") && p[2].equals("ratings")) {
            need(method, "POST");
            return rate(p[1], p[3], ex.getRequestHeaders().getFirst("Authorization"), body);
        }
        throw new Status(404, "not found");
    }

    private JsonObject auth(JsonObject b) {
        String email = text(b, "email");
        if (email == null) throw new Status(400, "email is required");
        JsonObject user = users.get(email);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("accountId", UUID.randomUUID().toString());
            user.addProperty("name", text(b, "name"));
            user.addProperty("avatar", text(b, "avatar"));
            user.addProperty("email", email);
            user.addProperty("status", true);
            user.addProperty("createdAt", ISO.format(Instant.now()));
            users.put(email, user);
        }
        user.addProperty("token", UUID.randomUUID().toString());
        JsonObject session = new JsonObject();
        for (String k : new String[]{"accountId", "name", "avatar", "email", "token", "status", "createdAt"}) {
            session.add(k, user.get(k));
        }
        return session;
    }

    private JsonPrimitive rate(String permanLink, String email, String authorization, String body) {
        JsonObject user = users.get(email);
        String expected = user == null ? null : "Bearer " + user.get("token").getAsString();
        if (expected == null || !expected.equals(authorization == null ? null : authorization.trim())) {
            throw new Status(401, "bad or missing token for " + email);
        }
        JsonObject movie = find("permanLink", permanLink);
        if (movie == null) throw new Status(404, "no such movie");
        JsonObject b = parseBody(body);
        if (!b.has("value") || !b.get("value").isJsonPrimitive()) throw new Status(400, "value is required");

        JsonObject who = user.deepCopy();
        who.remove("token");
        JsonObject rating = new JsonObject();
        rating.addProperty("comment", b.has("comment") && !b.get("comment").isJsonNull() ? b.get("comment").getAsString() : "");
        rating.addProperty("value", Math.round(b.get("value").getAsDouble()));
        rating.addProperty("createdAt", ISO.format(Instant.now()));
        rating.add("user", who);
        JsonArray all = movie.getAsJsonArray("rating");
        all.add(rating);

        double sum = 0;
        for (JsonElement r : all) sum += r.getAsJsonObject().get("value").getAsDouble();
        movie.addProperty("average", String.format(Locale.US, "%.1f", sum / all.size()));
        return new JsonPrimitive(all.size());
    }

    // ---- listing -----------------------------------------------------------------------------

    private JsonObject page(List<JsonObject> source, Predicate<JsonObject> keep, Map<String, String> q, boolean newestFirst) {
        String needle = q.getOrDefault("query", "").toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : source) {
            if (keep.test(m) && m.get("title").getAsString().toLowerCase(Locale.ROOT).contains(needle)) rows.add(m);
        }
        if (newestFirst) {
            rows.sort(Comparator.comparing((JsonObject m) -> Instant.parse(m.get("createdAt").getAsString())).reversed());
        }
        Integer asked = parseInt(q.get("page"));
        int current = asked == null || asked < 1 ? 1 : asked;
        int total = rows.size();
        int totalPages = (total + LIMIT - 1) / LIMIT;

        JsonObject out = new JsonObject();
        out.addProperty("totalRows", total);
        out.addProperty("totalPages", totalPages);
        out.addProperty("limit", LIMIT);
        out.addProperty("current", current);
        out.addProperty("hasPreviousPage", current > 1);
        out.addProperty("hasNextPage", current < totalPages);
        out.addProperty("nextPage", current < totalPages ? current + 1 : 0);
        JsonArray pages = new JsonArray();
        for (int i = 1; i <= totalPages; i++) pages.add(i);
        out.add("pages", pages);
        JsonArray results = new JsonArray();
        long from = (long) (current - 1) * LIMIT;
        for (long i = from; i < Math.min(total, from + LIMIT); i++) results.add(publicMovie(rows.get((int) i)));
        out.add("results", results);
        return out;
    }

    /** The movie as the app sees it: absolute poster/video URLs, full genre objects, no flags. */
    private JsonObject publicMovie(JsonObject m) {
        JsonObject out = new JsonObject();
        for (String k : new String[]{"_id", "originalTitle", "title", "overview", "average", "releaseDate"}) {
            out.add(k, m.get(k));
        }
        out.addProperty("poster", origin + m.get("poster").getAsString());
        out.add("permanLink", m.get("permanLink"));
        out.add("createdAt", m.get("createdAt"));
        out.add("views", m.get("views"));
        JsonArray ratings = m.getAsJsonArray("rating").deepCopy();
        for (JsonElement r : ratings) {
            JsonObject user = r.getAsJsonObject().getAsJsonObject("user");
            String avatar = user.get("avatar").getAsString();
            if (avatar.startsWith("/")) user.addProperty("avatar", origin + avatar);
        }
        out.add("rating", ratings);
        JsonArray videos = new JsonArray();
        for (JsonElement v : m.getAsJsonArray("videos")) videos.add(origin + v.getAsString());
        out.add("videos", videos);
        JsonArray gs = new JsonArray();
        for (JsonElement g : m.getAsJsonArray("genres")) {
            JsonObject genre = genreById.get(g.getAsInt());
            if (genre != null) gs.add(genre.deepCopy());
        }
        out.add("genres", gs);
        return out;
    }

    // ---- helpers -----------------------------------------------------------------------------

    private JsonObject find(String key, String value) {
        for (JsonObject m : movies) if (m.get(key).getAsString().equals(value)) return m;
        return null;
    }

    private static boolean flag(JsonObject m, String key) {
        return m.has(key) && m.get(key).getAsBoolean();
    }

    private static boolean hasGenre(JsonObject m, int id) {
        for (JsonElement g : m.getAsJsonArray("genres")) if (g.getAsInt() == id) return true;
        return false;
    }

    private static void need(String method, String allowed) {
        if (!allowed.equalsIgnoreCase(method)) throw new Status(405, "method not allowed");
    }

    private static Integer parseInt(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static JsonObject parseBody(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // falls through to 400
        }
        throw new Status(400, "a JSON object body is required");
    }

    /** A non-blank string field, or null. */
    private static String text(JsonObject b, String key) {
        if (!b.has(key) || !b.get(key).isJsonPrimitive()) return null;
        String s = b.get(key).getAsString();
        return s.isBlank() ? null : s;
    }
}
