// Stands in for the app's backend, which cannot be had: config, accounts and device link, catalog,
// My List, watch progress, subscriptions and purchase validation, analytics, geo lookup, media and VAST.
package stubserver;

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
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Executors;

/** The app server on this machine; users, tokens, My List, progress and purchases live in memory. */
public class BackendServer {
    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject catalog, config;
    private final Map<String, JsonObject> videos = new LinkedHashMap<>(), series = new LinkedHashMap<>(), playlists = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>(), codes = new HashMap<>();
    private final Map<String, Long> codeExpiry = new HashMap<>(), durations = new HashMap<>();
    private final Map<String, String[]> videoSessions = new HashMap<>();
    private final Set<String> validReceipts = new HashSet<>();
    private final List<Map<String, Object>> events = new ArrayList<>();
    private int appSessions, purchaseIds;

    private static class User {
        String email, name, username, password;
        Map<String, Object> subscription;
        final Map<String, Map<String, Object>> rentals = new LinkedHashMap<>();
        final Set<String> myList = new LinkedHashSet<>();
        final Map<String, Long> progress = new LinkedHashMap<>();
    }

    private static class HttpError extends RuntimeException {
        final int status;
        HttpError(int status, String message) { super(message); this.status = status; }
    }

    private BackendServer(int port) throws IOException {
        catalog = JsonParser.parseString(new String(resource("catalog.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        config = catalog.getAsJsonObject("config");
        for (JsonElement e : catalog.getAsJsonArray("videos")) videos.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : catalog.getAsJsonArray("series")) series.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : catalog.getAsJsonArray("playlists")) playlists.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("BackendServer listening on http://localhost:" + server.port() + "/");
    }

    public void stop() { http.stop(0); ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow(); }

    public int port() { return http.getAddress().getPort(); }

    /** Gives an existing user an active subscription, as a store purchase would. */
    public synchronized void recordSubscription(String email, String sku) {
        user(email).subscription = purchase(++purchaseIds, sku, "", now() + 30 * 86400L);
    }

    /** Rents a video to an existing user for the configured TVODExpiresInHours. */
    public synchronized void recordRental(String email, String videoId) {
        user(email).rentals.put(videoId, purchase(++purchaseIds, str(config.getAsJsonObject("pricing").getAsJsonObject("tvod"), "sku"),
                videoId, now() + config.get("TVODExpiresInHours").getAsLong() * 3600));
    }

    /** Links a code that the device got to an existing user; false for an unknown code or user. */
    public synchronized boolean linkDevice(String code, String email) {
        if (!codes.containsKey(code) || !users.containsKey(email)) return false;
        codes.put(code, email);
        return true;
    }

    /** Marks a store receipt id as genuine, so that validating it grants what it bought. */
    public synchronized void recordValidReceipt(String receiptId) { validReceipts.add(receiptId); }

    /** Appends catalog items (videos or series) to a playlist, as an editor lengthens a row. */
    public synchronized void addToPlaylist(String playlistId, String... ids) {
        for (String id : ids) find(playlists, playlistId).getAsJsonArray("items").add(id);
    }

    /** The analytics events received so far (app start/close and video logs, VAST tracking). */
    public synchronized List<Map<String, Object>> events() { return new ArrayList<>(events); }

    private User user(String email) {
        User u = users.get(email);
        if (u == null) throw new IllegalArgumentException("no user " + email);
        return u;
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/media/") || path.startsWith("/images/")) {
                byte[] data = resource(path.startsWith("/media/") ? "clip.mp4" : "poster.png");
                send(ex, 200, path.startsWith("/media/") ? "video/mp4" : "image/png", data);
                return;
            }
            synchronized (this) { out = route(ex, ex.getRequestMethod(), path); }
        } catch (HttpError e) {
            status = e.status;
            out = map("message", e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            out = map("message", String.valueOf(e));
        }
        if (out instanceof String) send(ex, status, ((String) out).startsWith("<?xml") ? "application/xml" : "text/plain", ((String) out).getBytes(StandardCharsets.UTF_8));
        else send(ex, status, "application/json", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private Object route(HttpExchange ex, String method, String path) throws IOException {
        String base = "http://" + Optional.ofNullable(ex.getRequestHeaders().getFirst("Host")).orElse("localhost:" + port()) + "/";
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String[] p = path.substring(1).split("/");
        String id = p.length > 1 ? p[1] : "";
        JsonObject body = "POST".equals(method) ? body(ex) : new JsonObject();
        User me = tokenUser(ex);
        String key = method + " " + path.replaceAll("^/(playlists|series|videos|mylist|progress|subtitles)/(?!duration$)[^/]+", "/$1/*");
        switch (key) {
            case "GET /config": return map("data", configData(base));
            case "POST /auth/signup": return signUp(body);
            case "POST /auth/login": return logIn(body);
            case "GET /auth/me": return authResponse(signedIn(me), tokenOf(ex));
            case "POST /auth/logout": signedIn(me); tokens.remove(tokenOf(ex)); return map("message", "Logged out");
            case "DELETE /auth/me":
                signedIn(me);
                users.remove(me.email);
                tokens.values().removeIf(me.email::equals);
                return map("message", "Account deleted");
            case "GET /auth/device/code": return map("data", map("code", newCode(), "expiresInSeconds", 600));
            case "POST /auth/device/check": return checkDevice(str(body, "code"));
            case "POST /test/link":
                if (!linkDevice(q.getOrDefault("code", ""), q.getOrDefault("email", ""))) throw new HttpError(404, "Unknown code or user");
                return map("message", "Linked", "code", q.get("code"));
            case "GET /playlists": return map("data", homePlaylists());
            case "GET /playlists/*/collections": return map("data", collections(find(playlists, id), me, base));
            case "GET /playlists/*/items": return map("data", items(find(playlists, id), num(q.get("page"), 1), num(q.get("limit"), 10), me, base));
            case "GET /series/*": return map("data", seriesDetail(find(series, id), me, base));
            case "GET /videos/*": return map("data", videoDetail(find(videos, id), me, base));
            case "GET /videos/*/playback": return map("data", playback(find(videos, id), me, base));
            case "POST /videos/duration": find(videos, str(body, "videoId")); durations.put(str(body, "videoId"), body.get("duration").getAsLong());
                return map("message", "Duration saved", "videoId", str(body, "videoId"), "duration", durations.get(str(body, "videoId")));
            case "GET /search": return map("data", map("rows", search(q.getOrDefault("q", ""), me, base)));
            case "GET /mylist": return map("data", myList(signedIn(me), base));
            case "POST /mylist/*": find(videos, id); signedIn(me).myList.add(id); return map("message", "Added to My List", "videoId", id);
            case "DELETE /mylist/*": signedIn(me).myList.remove(id); return map("message", "Removed from My List", "videoId", id);
            case "GET /progress": return map("data", signedIn(me).progress);
            case "GET /progress/*": return map("data", map("value", signedIn(me).progress.getOrDefault(id, 0L)));
            case "GET /subscription": return map("data", subscription(signedIn(me)));
            case "GET /purchases/tvod": return map("data", rentals(signedIn(me)));
            case "POST /purchases/amazon/validate": case "POST /purchases/google/validate": return map("data", validate(signedIn(me), body));
            case "POST /analytics/app": return appEvent(ex, body);
            case "POST /analytics/log": return logEvent(ex, body, me);
            case "GET /geo": return geo(ex);
            case "GET /subtitles/*": return subtitles(find(videos, id.replaceAll("\\.srt$", "")));
            case "GET /vast/wrapper.xml": return vast(base, "<Wrapper><AdSystem>stubserver</AdSystem><VASTAdTagURI><![CDATA[" + base + "vast/inline.xml]]></VASTAdTagURI>"
                    + "<Impression><![CDATA[" + base + "vast/track?event=wrapperImpression]]></Impression><Creatives/></Wrapper>", "wrapper");
            case "GET /vast/inline.xml": return vast(base, inline(base), "inline");
            case "GET /vast/track": events.add(map("event", "vast_" + q.get("event"), "time", now())); return map("message", "Tracked");
        }
        throw new HttpError(404, "No route " + method + " " + path);
    }

    // ---- accounts ----

    private Object signUp(JsonObject b) {
        String email = str(b, "email").trim().toLowerCase(Locale.ROOT), username = str(b, "username").trim();
        if (email.isEmpty() || str(b, "password").isEmpty()) throw new HttpError(400, "Email and password are required");
        for (User u : users.values()) if (u.email.equals(email) || (!username.isEmpty() && username.equalsIgnoreCase(u.username))) throw new HttpError(409, "User already exists");
        User u = new User();
        u.email = email;
        u.username = username.isEmpty() ? email : username;
        u.name = str(b, "name");
        u.password = str(b, "password");
        users.put(email, u);
        return authResponse(u, newToken(u));
    }

    private Object logIn(JsonObject b) {
        String login = str(b, "username").trim();
        for (User u : users.values())
            if ((u.email.equalsIgnoreCase(login) || u.username.equalsIgnoreCase(login)) && u.password.equals(str(b, "password"))) return authResponse(u, newToken(u));
        throw new HttpError(401, "Wrong username or password");
    }

    private Object checkDevice(String code) {
        if (!codes.containsKey(code) || codeExpiry.get(code) < now()) throw new HttpError(404, "Unknown or expired code");
        String email = codes.get(code);
        if (email.isEmpty()) throw new HttpError(401, "Code not linked yet");
        codes.remove(code);
        return authResponse(users.get(email), newToken(users.get(email)));
    }

    private String newCode() {
        String code;
        do code = String.format("%06d", new Random().nextInt(1_000_000)); while (codes.containsKey(code));
        codes.put(code, "");
        codeExpiry.put(code, now() + 600);
        return code;
    }

    private String newToken(User u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.email);
        return token;
    }

    private Object authResponse(User u, String token) {
        return map("data", map("auth", map("token", token), "email", u.email, "name", u.name, "profileImage", "", "username", u.username,
                "subscription", subscription(u), "purchases", rentals(u)));
    }

    /** The token of Authorization: Bearer x, or of a bare Authorization: x as the purchase calls send it. */
    private static String tokenOf(HttpExchange ex) {
        String a = Optional.ofNullable(ex.getRequestHeaders().getFirst("Authorization")).orElse("").trim();
        return a.regionMatches(true, 0, "Bearer ", 0, 7) ? a.substring(7).trim() : a;
    }

    private User tokenUser(HttpExchange ex) {
        String email = tokens.get(tokenOf(ex));
        return email == null ? null : users.get(email);
    }

    private static User signedIn(User u) {
        if (u == null) throw new HttpError(401, "Not signed in");
        return u;
    }

    // ---- entitlement ----

    /** A PurchasedSubData; id 0 is the "none" record. */
    private static Map<String, Object> purchase(int id, String sku, String contentId, long end) {
        long start = id == 0 ? 0 : now();
        return map("cancelAt", 0, "currentPeriodEndDate", end, "currentPeriodStartDate", start, "endDate", end, "id", id,
                "platform", "", "sku", sku, "startDate", start, "status", id == 0 ? 0 : 1, "statusLabel", id == 0 ? "none" : "active",
                "subscriptionId", id == 0 ? "" : "sub_" + id, "trialPeriodEndDate", 0, "trialPeriodStartDate", 0, "contentId", contentId,
                "trialInfoMessage", "", "notes", "", "manuallyAdded", 0, "manageSubscriptionLink", "");
    }

    private static Map<String, Object> subscription(User u) { return u.subscription != null ? u.subscription : purchase(0, "", "", 0); }

    private List<Map<String, Object>> rentals(User u) {
        u.rentals.values().removeIf(r -> (long) r.get("endDate") < now());
        return new ArrayList<>(u.rentals.values());
    }

    private boolean entitled(JsonObject v, User u) {
        boolean svod = bool(v, "svod"), tvod = bool(v, "tvod");
        return bool(v, "avod") || (!svod && !tvod) || (u != null && ((svod && u.subscription != null) || (tvod && rentals(u).stream().anyMatch(r -> str(v, "id").equals(r.get("contentId"))))));
    }

    /** Answers with the receipts that are not valid; each valid one grants its SVOD or TVOD purchase. */
    private List<Object> validate(User u, JsonObject b) {
        List<Object> invalid = new ArrayList<>();
        for (JsonElement e : b.getAsJsonArray("data")) {
            JsonObject r = e.getAsJsonObject(), iap = r.getAsJsonObject("iap");
            if (!validReceipts.contains(str(iap, "receiptId"))) {
                invalid.add(map("contentId", str(r, "contentId"), "iap", map("receiptId", str(iap, "receiptId"), "userId", str(iap, "userId"),
                        "productId", str(iap, "productId")), "sku", str(r, "sku"), "type", str(r, "type")));
            } else if ("TVOD".equalsIgnoreCase(str(r, "type"))) {
                recordRental(u.email, str(r, "contentId"));
            } else if (u.subscription == null) {
                recordSubscription(u.email, str(r, "sku"));
            }
        }
        return invalid;
    }

    // ---- catalog ----

    /** The catalog's settings plus the addresses on this server. */
    private JsonObject configData(String base) {
        JsonObject c = config.deepCopy();
        c.addProperty("IntroVideoUrl", base + "media/clip.mp4");
        c.addProperty("analyticsEndpoint", base);
        c.addProperty("analyticsAPIKey", str(catalog, "analyticsAPIKey"));
        c.addProperty("stateCountryUrl", base + "geo");
        return c;
    }

    /** Playlists shown inside a collection, by id, with the collection that holds each. */
    private Map<String, JsonObject> subPlaylists() {
        Map<String, JsonObject> subs = new HashMap<>();
        for (JsonObject pl : playlists.values()) if (pl.has("subPlaylists")) for (JsonElement s : pl.getAsJsonArray("subPlaylists")) subs.put(s.getAsString(), pl);
        return subs;
    }

    private List<Object> homePlaylists() {
        List<Object> out = new ArrayList<>();
        for (JsonObject pl : playlists.values()) if (!subPlaylists().containsKey(str(pl, "id"))) out.add(details(pl));
        return out;
    }

    private Map<String, Object> details(JsonObject pl) {
        return map("id", str(pl, "id"), "title", str(pl, "title"), "type", str(pl, "type"), "hasSubPlaylists", pl.has("subPlaylists"));
    }

    /** A collection's sub-playlists as rows of type "movies". */
    private Map<String, Object> collections(JsonObject pl, User me, String base) {
        List<Object> rows = new ArrayList<>();
        for (JsonElement s : pl.has("subPlaylists") ? pl.getAsJsonArray("subPlaylists") : new JsonArray()) {
            JsonObject sub = find(playlists, s.getAsString());
            Map<String, Object> row = row(sub, "movies", me, base);
            row.putAll(map("count", sub.getAsJsonArray("items").size(), "playlistID", str(pl, "id"), "playlistTitle", str(pl, "title")));
            rows.add(row);
        }
        return map("details", details(pl), "rows", rows, "totalRows", rows.size(), "totalPages", 1);
    }

    private Map<String, Object> items(JsonObject pl, int page, int limit, User me, String base) {
        JsonArray ids = pl.has("items") ? pl.getAsJsonArray("items") : new JsonArray();
        JsonObject parent = subPlaylists().get(str(pl, "id"));
        List<Object> rows = new ArrayList<>();
        for (int i = (page - 1) * limit; i < Math.min(ids.size(), page * limit); i++) {
            String id = ids.get(i).getAsString();
            Map<String, Object> row = series.containsKey(id) ? row(series.get(id), "series", me, base) : row(find(videos, id), "video", me, base);
            row.putAll(map("playlistID", str(pl, "id"), "playlistTitle", str(pl, "title"), "parentCollectionTitle", parent == null ? "" : str(parent, "title")));
            rows.add(row);
        }
        return map("details", details(pl), "rows", rows, "totalRows", ids.size(), "totalPages", Math.max(1, (ids.size() + limit - 1) / limit));
    }

    /** A RowData; the app's own fields (playlist, parent titles) are filled too, so that it parcels. */
    private Map<String, Object> row(JsonObject o, String type, User me, String base) {
        String id = str(o, "id");
        Map<String, Object> r = map("count", 0, "description", str(o, "description"), "id", id, "image", base + "images/poster.png",
                "thumb", base + "images/poster.png", "title", str(o, "title"), "type", type, "avod", bool(o, "avod"), "svod", bool(o, "svod"),
                "tvod", bool(o, "tvod"), "IAP", bool(o, "tvod") ? "tvod" : "", "duration", durations.getOrDefault(id, o.has("duration") ? o.get("duration").getAsLong() : 0),
                "year", str(o, "year"), "rating", str(o, "rating"), "country", str(o, "country"), "trailerUrl", base + "media/clip.mp4",
                "trailer", base + "media/clip.mp4", "geofence", map("allow", List.of(), "deny", List.of()), "playlistID", "", "playlistTitle", "",
                "parentCollectionTitle", "", "parentSeriesTitle", "", "parentSeasonTile", "", "isFavourite", me != null && me.myList.contains(id));
        for (JsonObject s : series.values())
            for (JsonElement season : s.getAsJsonArray("seasons"))
                for (JsonElement ep : season.getAsJsonObject().getAsJsonArray("episodes"))
                    if (ep.getAsString().equals(id)) r.putAll(map("parentSeriesTitle", str(s, "title"), "parentSeasonTile", str(season.getAsJsonObject(), "title")));
        return r;
    }

    private Map<String, Object> seriesDetail(JsonObject s, User me, String base) {
        List<Object> seasons = new ArrayList<>();
        for (JsonElement e : s.getAsJsonArray("seasons")) {
            JsonObject season = e.getAsJsonObject();
            List<Object> episodes = new ArrayList<>();
            for (JsonElement ep : season.getAsJsonArray("episodes")) {
                Map<String, Object> row = row(find(videos, ep.getAsString()), "video", me, base);
                row.putAll(map("playlistID", str(season, "id"), "playlistTitle", str(season, "title")));
                episodes.add(row);
            }
            seasons.add(map("episodes", episodes, "id", str(season, "id"), "image", base + "images/poster.png", "thumb", base + "images/poster.png", "title", str(season, "title"), "isSelected", seasons.isEmpty()));
        }
        return map("info", map("description", str(s, "description"), "id", str(s, "id"), "image", base + "images/poster.png", "thumb", base + "images/poster.png", "title", str(s, "title"), "type", "series"),
                "seasons", seasons);
    }

    private Map<String, Object> videoDetail(JsonObject v, User me, String base) {
        Map<String, Object> d = row(v, "video", me, base);
        for (String k : new String[]{"count", "type", "playlistID", "playlistTitle", "parentCollectionTitle", "parentSeriesTitle", "parentSeasonTile"}) d.remove(k);
        d.putAll(map("adTiming", v.get("adTiming"), "cast", str(v, "cast"), "directors", str(v, "directors"), "writers", str(v, "writers"),
                "genre", str(v, "genre"), "shareUrl", base + "videos/" + str(v, "id")));
        return d;
    }

    /** The content URL only for a video the caller may watch; the trailer always. */
    private Map<String, Object> playback(JsonObject v, User me, String base) {
        String id = str(v, "id");
        return map("adTiming", v.get("adTiming"), "id", id, "trailerUrl", base + "media/clip.mp4", "url", entitled(v, me) ? base + "media/clip.mp4" + "?video=" + id : "",
                "vast", bool(v, "avod") ? base + "vast/wrapper.xml" : "", "subtitles", base + "subtitles/" + id + ".srt");
    }

    private String subtitles(JsonObject v) {
        long seconds = Math.max(1, durations.getOrDefault(str(v, "id"), v.get("duration").getAsLong()));
        return "1\n00:00:00,000 --> " + String.format("%02d:%02d:%02d,000", seconds / 3600, seconds / 60 % 60, seconds % 60) + "\n" + str(v, "title") + "\n";
    }

    private List<Object> search(String query, User me, String base) {
        String needle = query.trim().toLowerCase(Locale.ROOT);
        List<Object> rows = new ArrayList<>();
        if (needle.isEmpty()) return rows;
        Map<JsonObject, String> all = new LinkedHashMap<>();
        for (JsonObject v : videos.values()) all.put(v, "video");
        for (JsonObject s : series.values()) all.put(s, "series");
        for (String id : subPlaylists().keySet()) all.put(playlists.get(id), "movies");
        all.forEach((o, type) -> {
            if ((str(o, "title") + " " + str(o, "description")).toLowerCase(Locale.ROOT).contains(needle)) rows.add(row(o, type, me, base));
        });
        return rows;
    }

    private List<Object> myList(User u, String base) {
        List<Object> rows = new ArrayList<>();
        for (String id : u.myList) rows.add(row(videos.get(id), "video", u, base));
        return rows;
    }

    // ---- analytics and geo ----

    private void checkKey(HttpExchange ex) {
        if (!str(catalog, "analyticsAPIKey").equals(ex.getRequestHeaders().getFirst("X-Api-Key"))) throw new HttpError(403, "Wrong analytics key");
    }

    private Object appEvent(HttpExchange ex, JsonObject b) {
        checkKey(ex);
        String action = str(b, "action");
        int session = "app_start".equals(action) ? ++appSessions : num(ex.getRequestHeaders().getFirst("SessionId"), 0);
        events.add(map("event", action, "sessionId", session, "deviceId", String.valueOf(ex.getRequestHeaders().getFirst("DeviceId")), "time", now()));
        Map<String, Object> g = geo(ex);
        return map("data", map("sessionId", session, "location", map("countryCode", g.get("country_code"), "regionCode", g.get("region_code"), "ip", g.get("ip"))));
    }

    /** video_start opens a session for the video; each later event records the user's position in it. */
    private Object logEvent(HttpExchange ex, JsonObject b, User me) {
        checkKey(ex);
        JsonObject payload = b.getAsJsonObject("payload");
        String action = str(b, "action");
        String[] session;
        String sessionId;
        long position;
        if (payload.has("videoId")) {
            sessionId = UUID.randomUUID().toString();
            session = new String[]{me == null ? "" : me.email, str(payload, "videoId")};
            videoSessions.put(sessionId, session);
            position = payload.has("startFrom") ? payload.get("startFrom").getAsLong() : 0;
        } else {
            sessionId = str(payload, "sessionId");
            session = videoSessions.get(sessionId);
            if (session == null) throw new HttpError(404, "Unknown session");
            position = payload.has("currentPosition") ? payload.get("currentPosition").getAsLong() : 0;
        }
        if (users.containsKey(session[0])) users.get(session[0]).progress.put(session[1], position);
        events.add(map("event", action, "sessionId", sessionId, "videoId", session[1], "user", session[0], "position", position, "time", now()));
        return map("data", map("sessionId", sessionId, "recorded", events.size()));
    }

    /** The caller's address; addresses of this machine or a private network get the catalog's local region. */
    private Map<String, Object> geo(HttpExchange ex) {
        InetAddress a = ex.getRemoteAddress().getAddress();
        String ip = Optional.ofNullable(ex.getRequestHeaders().getFirst("X-Forwarded-For")).orElse(a.getHostAddress()).split(",")[0].trim();
        boolean local = a.isLoopbackAddress() || a.isSiteLocalAddress() || a.isLinkLocalAddress();
        JsonObject g = catalog.getAsJsonObject("localGeo");
        return map("ip", ip, "country", local ? str(g, "country") : "", "country_code", local ? str(g, "country_code") : "",
                "region", local ? str(g, "region") : "", "region_code", local ? str(g, "region_code") : "");
    }

    // ---- VAST ----

    private String inline(String base) {
        StringBuilder tracking = new StringBuilder();
        for (String e : new String[]{"start", "firstQuartile", "midpoint", "thirdQuartile", "complete"})
            tracking.append("<Tracking event=\"").append(e).append("\"><![CDATA[").append(base).append("vast/track?event=").append(e).append("]]></Tracking>");
        int s = catalog.get("clipSeconds").getAsInt();
        return "<InLine><AdSystem>stubserver</AdSystem><AdTitle>Solid colour clip</AdTitle><Impression><![CDATA[" + base + "vast/track?event=impression]]></Impression>"
                + "<Creatives><Creative id=\"1\"><Linear><Duration>" + String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60) + "</Duration>"
                + "<TrackingEvents>" + tracking + "</TrackingEvents><MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"160\" height=\"90\"><![CDATA["
                + base + "media/clip.mp4]]></MediaFile></MediaFiles></Linear></Creative></Creatives></InLine>";
    }

    private static String vast(String base, String ad, String id) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"3.0\"><Ad id=\"" + id + "\">" + ad + "</Ad></VAST>\n";
    }

    // ---- plumbing ----

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            if (in == null) throw new IOException("missing resource stubserver/" + name);
            return in.readAllBytes();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("video") || type.startsWith("image") ? "" : "; charset=utf-8"));
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        JsonElement e = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    private static <T> T find(Map<String, T> m, String id) {
        T t = m.get(id);
        if (t == null) throw new HttpError(404, "Unknown id " + id);
        return t;
    }

    private static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }

    private static boolean bool(JsonObject o, String k) { return o.has(k) && o.get(k).getAsBoolean(); }

    private static int num(String s, int dflt) { return s == null || s.isEmpty() ? dflt : Integer.parseInt(s.trim()); }

    private static long now() { return System.currentTimeMillis() / 1000; }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
