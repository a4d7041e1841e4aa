/*
 * Runs an in-memory HTTP server on the loopback address that answers the app's REST calls and two
 * Google Maps web service calls, so the app can run against it instead of real back ends. A
 * request goes through handle: the first Route whose method and whole-path regex match is chosen,
 * and a Req parses the query and body. The Bearer token picks the caller, tick applies time-driven
 * changes, and the route's Handler returns a JsonNode, a list or a Media that becomes the
 * response. Handlers signal failure by throwing ApiError, which handle turns into a status and
 * body. Every entity id comes from the one counter seq, and all handlers run while holding the
 * server's lock, so the state maps need no further guarding.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stands in for the app's REST server (http://203.0.113.10/sharefood/api/...) and for the two
 * Google Maps web services it calls (/maps/api/geocode/json, /maps/api/distancematrix/json).
 * All state is kept in memory; categories, promotions and a small table of places come from
 * /stubserver/data.json. Times are "yyyy-MM-dd HH:mm:ss" UTC, lists are 1-based pages, errors
 * are 4xx with a {"code","message"} body, and a 401 for a missing session has no body.
 */
public class StubServer {

    /**
     * Prefix of every app route; handle also tests paths against it to decide which need a
     * session.
     */
    static final String API = "/sharefood/api";
    /**
     * Format of every stored time; millis parses fields in it as UTC.
     */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Status values shared by dishes and orders: ORDER_CANCELLED marks an order its buyer
     * cancelled, CANCELLED one ended by the cook or the dish. Dishes also get the bare values 2
     * from startCooking and 3 from tick once collection time passes, which equal COMPLETED and
     * CONFIRMED.
     */
    static final int CANCELLED = -1, ORDER_CANCELLED = -2, PLACED = 1, CONFIRMED = 3, COMPLETED = 2;

    /**
     * One Jackson mapper for request parsing, response writing and building nodes in o().
     */
    final ObjectMapper M = new ObjectMapper();
    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Route> routes = new ArrayList<>();

    // State
    private long seq = 100;
    /**
     * Insertion-ordered by id, so reversing a listing gives newest first.
     */
    private final Map<Long, User> users = new LinkedHashMap<>();
    /**
     * Token to user id; each login adds a token, and logout removes only the one it was called
     * with.
     */
    private final Map<String, Long> tokens = new HashMap<>();
    /**
     * Each dish is the JSON object its cook sent, with server fields added; foodOut and item copy
     * or reshape it for output.
     */
    private final Map<Long, ObjectNode> foods = new LinkedHashMap<>();
    /**
     * Dish id to the ids of users who like it.
     */
    private final Map<Long, Set<Long>> likes = new HashMap<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final List<Review> reviews = new ArrayList<>();
    /**
     * User id to the ids that user follows; followers are found by scanning every entry.
     */
    private final Map<Long, Set<Long>> following = new HashMap<>();
    /**
     * Entries are "blocker>blocked" user id pairs.
     */
    private final Set<String> blocks = new HashSet<>();
    private final List<ObjectNode> reports = new ArrayList<>();
    private final List<Msg> messages = new ArrayList<>();
    /**
     * Both keyed "userId|groupId": lastRead holds the last message id the user has seen, cleared
     * the seq value when the user deleted the chat, and messages with ids at or below it are
     * hidden from that user.
     */
    private final Map<String, Long> lastRead = new HashMap<>(), cleared = new HashMap<>();
    private final Map<Long, Alert> alerts = new LinkedHashMap<>();
    /**
     * Uploaded files and promotion banners by id, with their content types in mediaType.
     */
    private final Map<Long, byte[]> media = new HashMap<>();
    private final Map<Long, String> mediaType = new HashMap<>();
    /**
     * Keys of one-time alerts already raised, such as "close:" plus a dish id, so tick raises each
     * only once.
     */
    private final Set<String> fired = new HashSet<>();
    /**
     * Parsed data file: categories, promotions, places and an optional speedKmh.
     */
    private final JsonNode data;

    /**
     * socialId is set to the username when registration carried social fields, and socialLogin
     * matches the provider's user id against it; notification starts on.
     */
    static final class User {
        long id; String username, password, socialId; boolean notification = true;
        ObjectNode profile; final List<JsonNode> devices = new ArrayList<>();
    }
    /**
     * status starts as PLACED; body keeps the request JSON so orderRow can echo totalCost and
     * paymentTransferType.
     */
    static final class Order {
        long id, foodId, buyerId; int servings, status = PLACED; String createdTime; ObjectNode body;
    }
    /**
     * bySeller true means a cook reviewed a buyer; reviewee is the user whose rating the review
     * counts toward.
     */
    static final class Review {
        long id, foodId, reviewer, reviewee; boolean bySeller; int rating; String message, createdTime;
    }
    /**
     * imageId is null for text-only messages; ids come from seq, so they order messages across all
     * groups.
     */
    static final class Msg { long id, from; String groupId, message, createdTime; Long imageId; }
    static final class Alert { long userId; ObjectNode node; }
    /**
     * Handler result that handle sends as raw bytes with this content type instead of JSON.
     */
    static final class Media { final byte[] bytes; final String type; Media(byte[] b, String t) { bytes = b; type = t; } }

    /** An answer other than 200: a 4xx with a CommonResponse body, or a bodiless 401. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        /**
         * A null code means no body is sent; challenge adds a WWW-Authenticate Basic header.
         */
        final int status; final Integer code; final boolean challenge;
        ApiError(int status, Integer code, String message, boolean challenge) {
            super(message); this.status = status; this.code = code; this.challenge = challenge;
        }
    }
    /**
     * The usual error: a JSON body and no challenge.
     */
    static ApiError err(int status, int code, String message) { return new ApiError(status, code, message, false); }

    /**
     * A route's action; its return value is written as JSON unless it is a Media.
     */
    interface Handler { Object run(Req r) throws Exception; }
    /**
     * The pattern must match the whole request path, so it needs no anchors; its capture groups
     * are read back through Req.s and Req.l.
     */
    static final class Route {
        final String method; final Pattern path; final Handler h;
        Route(String m, String p, Handler h) { method = m; path = Pattern.compile(p); this.h = h; }
    }

    /** One request: path groups, query, body and the caller (null when no valid Bearer token). */
    final class Req {
        final HttpExchange ex; final Matcher m; final Map<String, String> q = new HashMap<>(); byte[] body; User user;
        Req(HttpExchange ex, Matcher m) throws IOException {
            this.ex = ex; this.m = m;
            // The raw query is split before decoding, so an encoded '&' or '=' stays inside its
            // value. Pairs without '=' or with an empty key are dropped, and a repeated key keeps
            // its last value.
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
            // The whole body is read here, before handle takes the lock, whatever the route.
            body = ex.getRequestBody().readAllBytes();
        }
        /**
         * Capture group g of the path match.
         */
        String s(int g) { return m.group(g); }
        /**
         * A group of digits too long for a long throws NumberFormatException, which handle answers
         * with a 500.
         */
        long l(int g) { return Long.parseLong(m.group(g)); }
        /**
         * An absent value, an empty one and the literal text "null" all read as null, so callers
         * treat them alike.
         */
        String q(String k) { String v = q.get(k); return v == null || v.isEmpty() || v.equals("null") ? null : v; }
        /**
         * A value that is not a number reads as absent instead of failing.
         */
        Double d(String k) { try { return q(k) == null ? null : Double.valueOf(q(k)); } catch (NumberFormatException e) { return null; } }
        /**
         * Falls back to def when the value is absent or not an integer: page=abc gives 1.
         */
        int i(String k, int def) { try { return q(k) == null ? def : Integer.parseInt(q(k)); } catch (NumberFormatException e) { return def; } }
        String header(String k) { return ex.getRequestHeaders().getFirst(k); }
        ObjectNode json() throws IOException {
            // An empty body, a JSON array or a scalar all end in a 400; malformed JSON makes
            // readTree throw, which handle answers with a 500.
            JsonNode n = body.length == 0 ? null : M.readTree(body);
            if (n instanceof ObjectNode) return (ObjectNode) n;
            throw err(400, 4000, "A JSON object is expected");
        }
        /**
         * A 401 with no body and no challenge; handlers call it to require a caller.
         */
        User me() { if (user == null) throw new ApiError(401, null, null, false); return user; }
    }

    /**
     * Turns '+' into a space and decodes %-escapes as UTF-8.
     */
    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    // ------------------------------------------------------------------ life cycle

    private StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/data.json")) {
            data = M.readTree(in);
        }
        // Each promotion's banner (base64 "image" in the data file) becomes a media file: its imageId.
        for (JsonNode p : data.get("promotions")) {
            byte[] image = Base64.getDecoder().decode(str(p, "image"));
            // Banner ids are taken from seq before anything else exists, so they start at 101 and
            // come before every user and dish id.
            media.put(++seq, image);
            // The data file holds no type, so it is guessed from the bytes.
            mediaType.put(seq, sniff(image));
            ((ObjectNode) p).put("imageId", seq).remove("image");
        }
        // Routes are registered before the server starts, so the list never changes while requests
        // run.
        routes();
        // Bound to the loopback address only, so only this machine can reach it; backlog 0 leaves
        // the queue length to the system default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Daemon threads do not keep the JVM alive. The cached pool grows with concurrent
        // requests, though handlers still run one at a time under the lock.
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        // One context takes every path; handle does its own routing.
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the loopback address; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            // Rethrown unchecked, so start has no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The bound port; this is how a caller learns the port chosen when start was given 0.
     */
    public int port() { return http.getAddress().getPort(); }

    /**
     * Stops without waiting for open exchanges, then interrupts the worker threads.
     */
    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) {
        // An optional first argument is the port; otherwise a free port is chosen, and either way
        // it is printed so a launching script can read it.
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.port());
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Route route = null; Matcher m = null;
            // Routes are tried in registration order, and the first whose method and path both
            // match wins.
            for (Route r : routes) {
                if (!r.method.equals(ex.getRequestMethod())) continue;
                m = r.path.matcher(path);
                if (m.matches()) { route = r; break; }
            }
            Object res;
            // A path known only under another method also ends here as a 404, not a 405.
            if (route == null) throw err(404, 4004, "No such resource");
            // Built outside the lock, so reading a slow client's body does not hold up other
            // requests.
            Req req = new Req(ex, m);
            // One lock covers auth, tick and the handler. All shared state is touched only here
            // and in devices, which takes the same lock.
            synchronized (this) {
                // A missing or unknown token leaves user null instead of failing, so public routes
                // still answer.
                req.user = bearer(req.header("Authorization"));
                // Every path under secure needs a caller. The login route is exempt because it
                // authenticates with Basic instead of Bearer and answers with its own challenge.
                boolean secure = path.startsWith(API + "/secure/") || path.startsWith(API + "/media/secure/");
                if (secure && req.user == null && !path.equals(API + "/secure/user/login")) req.me();
                // Runs before every handler, so each request sees statuses and alerts brought up
                // to the current time.
                tick();
                res = route.h.run(req);
            }
            // Any other result is written by Jackson, so a List<ObjectNode> or a String also
            // becomes JSON.
            if (res instanceof Media) send(ex, 200, ((Media) res).type, ((Media) res).bytes);
            else send(ex, 200, "application/json", M.writeValueAsBytes(res));
        } catch (ApiError e) {
            // Only login's failure sets the challenge.
            if (e.challenge) ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"sharefood\"");
            // -1 declares no body; the exchange is closed here because send is not used.
            if (e.code == null) { ex.sendResponseHeaders(e.status, -1); ex.close(); }
            else send(ex, e.status, "application/json", M.writeValueAsBytes(o("code", e.code, "message", e.getMessage())));
        } catch (Exception e) {
            // Any other exception, including malformed JSON or a bad number, becomes a 500 with
            // the exception's toString as its message.
            send(ex, 500, "application/json", M.writeValueAsBytes(o("code", 5000, "message", String.valueOf(e))));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        // Any JSON type is sent with an explicit UTF-8 charset; other types are sent as given.
        ex.getResponseHeaders().set("Content-Type", type.startsWith("application/json") ? "application/json;charset=UTF-8" : type);
        // HttpServer takes -1 as no body, while 0 would mean a chunked body.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    private void on(String method, String path, Handler h) { routes.add(new Route(method, path, h)); }
    /**
     * App routes are relative to API; the Maps paths call on directly.
     */
    private void api(String method, String path, Handler h) { on(method, API + path, h); }

    /**
     * A pattern starting (secure/)? serves one handler with or without a session, and in it the id
     * is group 2, which is why those handlers read r.l(2).
     */
    private void routes() {
        // Accounts
        api("POST", "/user/registration", this::register);
        api("GET", "/secure/user/login", this::login);
        api("GET", "/user/(fb|google)/validate/accesstoken", this::socialLogin);
        api("GET", "/user/forgot/password", this::forgotPassword);
        api("POST", "/secure/user/password/change", this::changePassword);
        api("GET", "/secure/user/logout", this::logout);
        api("POST", "/secure/user/device", this::device);
        api("GET", "/secure/user/profile", r -> profile(r.me()));
        api("GET", "/secure/user/profile/details", r -> details(r.me(), r.me()));
        api("GET", "/(secure/)?user/profile/details/(\\d+)", r -> details(user(r.l(2)), r.user));
        api("POST", "/secure/profile/edit", this::editProfile);
        // Food
        api("GET", "/(secure/)?categories", this::categories);
        api("GET", "/all/categories", r -> data.get("categories"));
        api("GET", "/(secure/)?food/items", this::foodItems);
        api("GET", "/secure/near/foods", this::nearFoods);
        api("GET", "/items/search", this::foodItems);
        api("GET", "/secure/cook/preparing/items/(\\d+)", this::preparingItems);
        api("GET", "/(secure/)?food/details/(\\d+)", this::foodDetail);
        api("POST", "/secure/dish/create", this::createDish);
        api("POST", "/secure/food/edit", this::editDish);
        api("GET", "/secure/food/delete/(\\d+)", r -> endDish(r, true));
        api("GET", "/secure/dish/cancel/(\\d+)", r -> endDish(r, false));
        api("GET", "/secure/dish/start-cooking/(\\d+)", this::startCooking);
        api("GET", "/secure/like/(\\d+)", this::like);
        api("GET", "/(secure/)?news-feed", this::newsFeed);
        api("GET", "/newsfeed/search", this::suggestions);
        api("POST", "/secure/favourite/cooks", this::favouriteCooks);
        api("GET", "/users/search", this::usersSearch);
        // Orders and reviews
        api("POST", "/secure/dish/order", this::makeOrder);
        api("GET", "/secure/food/orders/(\\d+)", this::foodOrders);
        api("GET", "/secure/order/confirm/(\\d+)", this::confirmOrder);
        api("GET", "/secure/order/cancel/(\\d+)", this::cancelOrder);
        api("GET", "/(secure/)?food/reviews/(\\d+)", this::foodReviews);
        api("GET", "/(secure/)?user/reviews/(\\d+)", this::userReviews);
        api("POST", "/secure/review", this::postReview);
        // Social
        api("GET", "/secure/user/follow/(\\d+)", this::follow);
        api("GET", "/(secure/)?profile/(followers|following)/(\\d+)", this::follows);
        api("GET", "/(secure/)?profile/(cooked|bought)/items/(\\d+)", this::cookedOrBought);
        api("GET", "/secure/block/user/([^/]+)", this::block);
        api("GET", "/secure/report/user/(\\d+)", this::report);
        // Chat
        api("GET", "/secure/chats", this::chats);
        api("GET", "/secure/food/chat/(\\d+)", this::foodChats);
        api("GET", "/secure/conversation/([^/]+)", r -> conversation(r, true));
        api("GET", "/secure/chat/delete/([^/]+)", this::deleteChat);
        api("GET", "/secure/chat/([^/]+)", r -> conversation(r, false));
        api("POST", "/secure/chat", this::postChat);
        // Alerts and promotions
        api("GET", "/secure/alerts", this::alerts);
        api("GET", "/secure/alert/delete/(\\d+)", this::deleteAlert);
        // Promotions are listed as stored, with imageId in place of the banner data.
        api("GET", "/secure/promotions", r -> page(list(data.get("promotions")), r));
        // Media
        api("POST", "/media/secure/file/upload", this::upload);
        api("GET", "/media/file/(\\d+)", this::file);
        // Google Maps web services
        on("GET", "/maps/api/geocode/json", this::geocode);
        on("GET", "/maps/api/distancematrix/json", this::distanceMatrix);
    }

    // ------------------------------------------------------------------ helpers

    ObjectNode o(Object... kv) {
        // Builds an object from alternating key and value arguments. A null value leaves its key
        // out, which is how optional fields drop out of every response: o("a", 1, "b", null) gives
        // {"a":1}.
        ObjectNode n = M.createObjectNode();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) n.set((String) kv[i], M.valueToTree(kv[i + 1]));
        return n;
    }
    /**
     * Success body: code 2000 and the message.
     */
    ObjectNode ok(String message) { return o("code", 2000, "message", message); }
    /**
     * Current UTC time in TIME format, the form every stored createdTime takes.
     */
    static String now() { return LocalDateTime.now(ZoneOffset.UTC).format(TIME); }
    static Long millis(JsonNode n, String k) {
        // A missing or malformed field gives null, which callers treat as no deadline.
        try { return LocalDateTime.parse(str(n, k), TIME).toInstant(ZoneOffset.UTC).toEpochMilli(); } catch (Exception e) { return null; }
    }
    /**
     * Text of a present, non-null field; a number comes back as its text.
     */
    static String str(JsonNode n, String k) { return n != null && n.hasNonNull(k) ? n.get(k).asText() : null; }
    static Long num(JsonNode n, String k) { return n != null && n.hasNonNull(k) && n.get(k).canConvertToLong() ? n.get(k).asLong() : null; }
    /**
     * Only JSON numbers count; a quoted number gives null.
     */
    static Double dbl(JsonNode n, String k) { return n != null && n.hasNonNull(k) && n.get(k).isNumber() ? n.get(k).asDouble() : null; }
    /**
     * Case-insensitive substring test; null text never matches.
     */
    static boolean has(String text, String search) { return text != null && text.toLowerCase().contains(search.toLowerCase()); }
    static List<JsonNode> list(JsonNode array) { List<JsonNode> l = new ArrayList<>(); array.forEach(l::add); return l; }

    /**
     * Slices a 1-based page: page 2 with size 10 gives items 10 to 19. A page below 1 means 1 and
     * a size below 1 means 50; a page past the end gives an empty array.
     */
    ArrayNode page(List<? extends JsonNode> l, int page, int size) {
        ArrayNode a = M.createArrayNode();
        if (page < 1) page = 1;
        if (size < 1) size = 50;
        for (int i = (page - 1) * size; i < l.size() && i < page * size; i++) a.add(l.get(i));
        return a;
    }
    /**
     * Page and pageSize come from the query, defaulting to 1 and 50.
     */
    ArrayNode page(List<? extends JsonNode> l, Req r) { return page(l, r.i("page", 1), r.i("pageSize", 50)); }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula on a sphere of radius 6,371 km; one degree of latitude comes out near
        // 111.2 km.
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    User bearer(String auth) {
        // The token is everything after "Bearer ", trimmed; a missing header, another scheme or an
        // unknown token all give null.
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        Long id = tokens.get(auth.substring(7).trim());
        return id == null ? null : users.get(id);
    }
    User user(long id) {
        User u = users.get(id);
        if (u == null) throw err(404, 4004, "User not found");
        return u;
    }
    /** The devices that the user registered for push; the app has no call that reads them back. */
    public synchronized List<JsonNode> devices(String username) {
        // Takes the same lock as handle because tests call it outside the request path; the list
        // is a copy.
        return new ArrayList<>(byName(username).devices);
    }

    User byName(String username) {
        // Usernames match ignoring case, so register treats "Ann" and "ann" as the same user.
        for (User u : users.values()) if (u.username.equalsIgnoreCase(username)) return u;
        return null;
    }
    ObjectNode food(long id) {
        ObjectNode f = foods.get(id);
        if (f == null) throw err(404, 4004, "Dish not found");
        return f;
    }
    Order order(long id) {
        Order o = orders.get(id);
        if (o == null) throw err(404, 4004, "Order not found");
        return o;
    }
    ObjectNode owned(long foodId, User u) {
        // A missing dish gives 404 before a wrong owner gives 403.
        ObjectNode f = food(foodId);
        if (num(f, "sharedBy") != u.id) throw err(403, 4003, "Not your dish");
        return f;
    }
    /**
     * Both give null for an unknown user, and o() then leaves the field out.
     */
    String name(long userId) { User u = users.get(userId); return u == null ? null : str(u.profile, "name"); }
    Long pic(long userId) { User u = users.get(userId); return u == null ? null : num(u.profile, "profilePicId"); }
    /**
     * A dish without a status field counts as PLACED.
     */
    int status(JsonNode f) { return f.path("status").asInt(PLACED); }
    boolean deleted(JsonNode f) { return f.path("deleted").asBoolean(); }

    /** Listed, not cancelled and still taking orders. */
    boolean open(JsonNode f) {
        // A dish with no closing time, or one that does not parse, stays open until it is deleted,
        // cancelled or started.
        Long close = millis(f, "orderClosingTime");
        return !deleted(f) && status(f) == PLACED && (close == null || close > System.currentTimeMillis());
    }
    /** A dish its cook still has to make: listed or cooking. */
    boolean live(JsonNode f) { return !deleted(f) && (status(f) == PLACED || status(f) == 2); }

    /**
     * Orders still holding servings: any status except the two cancelled ones.
     */
    static boolean active(Order o) { return o.status == PLACED || o.status == CONFIRMED || o.status == COMPLETED; }
    List<Order> ordersOf(long foodId) {
        return orders.values().stream().filter(o -> o.foodId == foodId).collect(Collectors.toList());
    }
    /** servingsLeft = totalServings minus the servings of orders not cancelled. */
    void recount(ObjectNode f) {
        // Recomputed from the orders each time instead of adjusted, so cancelling returns servings
        // without extra steps. Floored at 0: 10 total with a placed order of 3 and a
        // buyer-cancelled one of 2 gives 7, and cutting totalServings to 2 gives 0, not -1.
        int sold = ordersOf(num(f, "foodId")).stream().filter(StubServer::active).mapToInt(o -> o.servings).sum();
        f.put("servingsLeft", Math.max(0, f.path("totalServings").asInt() - sold));
    }
    Long featuredPhoto(JsonNode f) {
        // An explicit foodFeaturedPhotoId wins; otherwise the first photo flagged featuredPhoto,
        // then the first photo, then null.
        if (num(f, "foodFeaturedPhotoId") != null) return num(f, "foodFeaturedPhotoId");
        Long first = null;
        for (JsonNode p : f.path("photos")) {
            if (p.path("featuredPhoto").asBoolean()) return num(p, "foodPhotoId");
            if (first == null) first = num(p, "foodPhotoId");
        }
        return first;
    }

    /**
     * Stores an alert for userId under a fresh seq id; targetId is kept as text, and o() leaves
     * out a null extra.
     */
    void alert(long userId, int type, Object target, String title, ObjectNode extra) {
        Alert a = new Alert();
        a.userId = userId;
        long id = ++seq;
        a.node = o("alertId", id, "type", type, "targetId", String.valueOf(target), "title", title, "extraData", extra, "createdTime", now());
        alerts.put(id, a);
    }
    /**
     * Dish summary fields carried by most alerts.
     */
    ObjectNode foodExtra(JsonNode f) { return o("foodTitle", str(f, "foodTitle"), "foodImageId", featuredPhoto(f), "totalServings", num(f, "totalServings")); }

    /** Time-driven changes: orders close within the hour (type 5 to the cook), collection passes (dish and orders complete, type 11 to buyers). */
    void tick() {
        long now = System.currentTimeMillis();
        for (ObjectNode f : foods.values()) {
            // Deleted and cancelled dishes get no more time-driven changes.
            if (deleted(f) || status(f) == CANCELLED) continue;
            long id = num(f, "foodId"), cook = num(f, "sharedBy");
            Long close = millis(f, "orderClosingTime"), collect = millis(f, "collectByTime");
            boolean sold = ordersOf(id).stream().anyMatch(StubServer::active);
            // Raised only while the dish is listed, has at least one live order and closes between
            // now and an hour ahead. The fired.add test comes last, so the key is recorded only
            // when the alert is raised. Closing at 18:00 and a request at 17:15 raises it; a dish
            // with no orders never gets it.
            if (close != null && now < close && close - now <= 3600000 && status(f) == PLACED && sold && fired.add("close:" + id))
                alert(cook, 5, id, "Orders for " + str(f, "foodTitle") + " close within the hour. Time to start cooking!",
                        foodExtra(f).set("foodResponse", foodOut(f, null)));
            // After collection time a listed or cooking dish becomes 3, so live turns false and
            // this runs once per dish.
            if (collect != null && collect < now && live(f)) {
                f.put("status", 3);
                // Only confirmed orders complete and prompt a review; placed but unconfirmed ones
                // keep their status.
                for (Order o : ordersOf(id)) if (o.status == CONFIRMED) {
                    o.status = COMPLETED;
                    alert(o.buyerId, 11, id, "How was " + str(f, "foodTitle") + "? Write a review for " + name(cook) + ".",
                            foodExtra(f).put("cookName", name(cook)).setAll(o("cookProfilePicId", pic(cook))));
                }
            }
        }
    }

    // ------------------------------------------------------------------ accounts

    ObjectNode loginData(User u, String token) {
        // The same answer shape for register, both logins and password change; accessToken is left
        // out when null.
        return o("userId", u.id, "username", u.username, "name", str(u.profile, "name"), "email", str(u.profile, "email"),
                "accessToken", token, "notification", u.notification);
    }
    /**
     * A random UUID per login; the user's earlier tokens stay valid.
     */
    String newToken(User u) { String t = UUID.randomUUID().toString(); tokens.put(t, u.id); return t; }
    /**
     * Expects a Bearer header, which any route calling it has, because it calls r.me() first and
     * user is set only from a Bearer token.
     */
    String tokenOf(Req r) { return r.header("Authorization").substring(7).trim(); }

    Object register(Req r) throws IOException {
        ObjectNode b = r.json();
        String username = str(b, "username"), password = str(b, "password");
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) throw err(400, 4000, "Username and password are required");
        // Case-insensitive duplicate check.
        if (byName(username) != null) throw err(409, 4001, "User already exists");
        User u = new User();
        u.id = ++seq; u.username = username; u.password = password;
        // Any social field marks the account as social, linked through its username to the
        // provider user id that socialLogin looks for.
        if (str(b, "socialProvider") != null || str(b, "socialAccessToken") != null) u.socialId = username;
        // Email falls back to the username; o() drops a null name.
        u.profile = o("userId", u.id, "name", str(b, "name"), "email", str(b, "email") != null ? str(b, "email") : username);
        users.put(u.id, u);
        // Registration also logs the new user in with a fresh token.
        return loginData(u, newToken(u));
    }

    /** HTTP Basic: a request without credentials gets the challenge the client waits for. */
    Object login(Req r) {
        String auth = r.header("Authorization");
        if (auth != null && auth.startsWith("Basic ")) {
            // The credential is base64 "username:password", split at the first colon, so a
            // password may contain colons; base64 that does not decode ends as a 500.
            String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            int i = pair.indexOf(':');
            User u = i < 0 ? null : byName(pair.substring(0, i));
            if (u != null && u.password.equals(pair.substring(i + 1))) return loginData(u, newToken(u));
        }
        // Every failure, including a missing header, gives a bodiless 401 with the Basic
        // challenge.
        throw new ApiError(401, null, null, true);
    }

    Object socialLogin(Req r) {
        // Group 1 is fb or google and picks the query key holding the provider's user id; any
        // non-empty accessToken is accepted.
        String id = r.q(r.s(1).equals("fb") ? "fbUserId" : "googleUserId");
        for (User u : users.values())
            if (id != null && id.equals(u.socialId) && r.q("accessToken") != null) return loginData(u, newToken(u));
        throw err(404, 4002, "User not registered");
    }

    Object forgotPassword(Req r) {
        User u = r.q("username") == null ? null : byName(r.q("username"));
        if (u == null) throw err(404, 4004, "User not found");
        // Only the message names the address.
        return ok("Password reset instructions are sent to " + str(u.profile, "email"));
    }

    Object changePassword(Req r) {
        User u = r.me();
        // Either value may be changed alone; notification is on only for "true", in any case.
        if (r.q("password") != null) u.password = r.q("password");
        if (r.q("notification") != null) u.notification = Boolean.parseBoolean(r.q("notification"));
        // Answers with the token already in use, so the session stays the same.
        return loginData(u, tokenOf(r));
    }

    Object logout(Req r) {
        User u = r.me();
        String device = r.q("deviceId");
        // Only the device named by deviceId is removed; without deviceId none is.
        u.devices.removeIf(d -> device != null && device.equals(str(d, "deviceId")));
        // Only this session's token is dropped.
        tokens.remove(tokenOf(r));
        return ok("Logged out");
    }

    Object device(Req r) throws IOException {
        User u = r.me();
        ObjectNode d = r.json();
        String id = str(d, "deviceId");
        // A repeated deviceId replaces its earlier entry, so each device appears once; bodies
        // without deviceId are all kept.
        u.devices.removeIf(x -> id != null && id.equals(str(x, "deviceId")));
        u.devices.add(d);
        return ok("Device registered");
    }

    List<Review> reviewsOf(long userId) { return reviews.stream().filter(v -> v.reviewee == userId).collect(Collectors.toList()); }
    /**
     * Average of all ratings received, from buyers and cooks alike; 0 when there are none.
     */
    double rating(long userId) { return reviewsOf(userId).stream().mapToInt(v -> v.rating).average().orElse(0); }

    ObjectNode profile(User u) {
        // A copy, so the added rating fields never enter the stored profile.
        ObjectNode p = u.profile.deepCopy();
        p.put("rating", rating(u.id)).put("totalReviews", reviewsOf(u.id).size());
        return p;
    }
    List<ObjectNode> cookedFoods(long userId) {
        // Cancelled dishes count and only deleted ones are left out; reversed so the newest come
        // first.
        List<ObjectNode> l = foods.values().stream().filter(f -> num(f, "sharedBy") == userId && !deleted(f)).collect(Collectors.toList());
        Collections.reverse(l);
        return l;
    }
    List<Order> bought(long userId) {
        // Every order of the user, cancelled ones too, newest first.
        List<Order> l = orders.values().stream().filter(o -> o.buyerId == userId).collect(Collectors.toList());
        Collections.reverse(l);
        return l;
    }
    /**
     * Creates and stores an empty set on first use, so callers can add to it directly.
     */
    Set<Long> followingOf(long userId) { return following.computeIfAbsent(userId, k -> new LinkedHashSet<>()); }
    List<Long> followersOf(long userId) {
        // Scans every follow set, so the order follows the map's iteration, not when each follow
        // happened.
        return following.entrySet().stream().filter(e -> e.getValue().contains(userId)).map(Map.Entry::getKey).collect(Collectors.toList());
    }

    ObjectNode details(User u, User viewer) {
        // followed tells whether the viewer follows u; viewer is null for a caller without a
        // session.
        return profile(u).put("followers", followersOf(u.id).size()).put("following", followingOf(u.id).size())
                .put("cooked", cookedFoods(u.id).size()).put("bought", bought(u.id).size())
                .put("followed", viewer != null && followingOf(viewer.id).contains(u.id));
    }

    Object editProfile(Req r) throws IOException {
        User u = r.me();
        ObjectNode b = r.json();
        // Coordinates are range-checked before anything is stored, so one bad value leaves the
        // whole profile unchanged; only JSON numbers are checked.
        for (String k : new String[]{"homeLat", "homeLng", "officeLat", "officeLng"}) {
            Double v = dbl(b, k);
            if (v != null && (Math.abs(v) > (k.endsWith("Lat") ? 90 : 180))) throw err(400, 5026, "Please select valid location.");
        }
        // Only these keys are copied, so username, email and any other field cannot be changed
        // here.
        for (String k : new String[]{"name", "profileWriteUp", "homeAddress", "officeAddress", "postalCode", "homeLat", "homeLng",
                "officeLat", "officeLng", "profilePicId", "coverPhotoId", "certificateId"})
            if (b.hasNonNull(k)) u.profile.set(k, b.get(k));
        // An uploaded certificate is taken as proof: the cook becomes certified (Constants.CERTIFIED = 1).
        if (b.hasNonNull("certificateId")) u.profile.put("safetyCertificateStatus", 1);
        return ok("Profile updated");
    }

    // ------------------------------------------------------------------ food

    Object categories(Req r) {
        String s = r.q("search");
        // Category titles are filtered case-insensitively, then paged.
        return page(list(data.get("categories")).stream().filter(c -> s == null || has(str(c, "categoryTitle"), s)).collect(Collectors.toList()), r);
    }

    ObjectNode foodOut(JsonNode f, User viewer) {
        // A copy with likes and liked added for this viewer; SERVER_FIELDS keeps clients from
        // storing those fields.
        ObjectNode out = ((ObjectNode) f).deepCopy();
        Set<Long> l = likes.getOrDefault(num(f, "foodId"), Collections.emptySet());
        out.put("likes", (long) l.size()).put("liked", viewer != null && l.contains(viewer.id));
        // photos is always present, as an empty array when the cook sent none.
        if (!out.has("photos")) out.putArray("photos");
        return out;
    }

    ObjectNode item(JsonNode f, User viewer, Double lat, Double lng) {
        Double fLat = dbl(f, "collectionLocationLat"), fLng = dbl(f, "collectionLocationLng");
        // Metres from lat/lng to the collection point, left out when either point is unknown.
        Double dist = lat != null && lng != null && fLat != null && fLng != null ? distance(lat, lng, fLat, fLng) : null;
        Set<Long> l = likes.getOrDefault(num(f, "foodId"), Collections.emptySet());
        return o("foodId", num(f, "foodId"), "foodTitle", str(f, "foodTitle"), "featuredPhotoId", featuredPhoto(f),
                "orderClosingTime", str(f, "orderClosingTime"), "collectByTime", str(f, "collectByTime"), "likes", l.size(),
                "costPerServing", dbl(f, "costPerServing"), "collectionLocation", str(f, "collectionLocation"),
                "collectionLocationLat", fLat, "collectionLocationLng", fLng, "distance", dist,
                "liked", viewer != null && l.contains(viewer.id), "sharedBy", num(f, "sharedBy"),
                "totalServings", num(f, "totalServings"), "servingsLeft", num(f, "servingsLeft"));
    }

    boolean matches(JsonNode f, String search) {
        // Title, description and each ingredient text are searched case-insensitively; with no
        // search every dish matches.
        if (search == null) return true;
        if (has(str(f, "foodTitle"), search) || has(str(f, "description"), search)) return true;
        for (JsonNode i : f.path("ingredients")) if (has(i.asText(), search)) return true;
        return false;
    }

    /** Sort orders: 1 distance, 2 order-closing time, 3 price ascending, 4 price descending, 5 likes; newest first otherwise. */
    List<ObjectNode> items(Collection<ObjectNode> fs, Req r, int sort) {
        Double lat = r.d("lat"), lng = r.d("lng");
        List<ObjectNode> l = fs.stream().map(f -> item(f, r.user, lat, lng)).collect(Collectors.toList());
        // Reversal puts the newest first, and List.sort is stable, so ties in the sorts below keep
        // that order.
        Collections.reverse(l);
        Comparator<ObjectNode> c = null;
        switch (sort) {
            // Items without a distance sort last.
            case 1: c = Comparator.comparingDouble(i -> i.path("distance").asDouble(Double.MAX_VALUE)); break;
            // Compares the TIME strings as text, which orders them by time because the format is
            // fixed-width; a missing time reads "9999" and sorts last.
            case 2: c = Comparator.comparing(i -> i.path("orderClosingTime").asText("9999")); break;
            // A missing price counts as 0, so free dishes come first.
            case 3: c = Comparator.comparingDouble(i -> i.path("costPerServing").asDouble(0)); break;
            case 4: c = Comparator.comparingDouble(i -> -i.path("costPerServing").asDouble(0)); break;
            case 5: c = Comparator.comparingLong(i -> -i.path("likes").asLong()); break;
        }
        // Any other sort value keeps newest first.
        if (c != null) l.sort(c);
        return l;
    }

    Object foodItems(Req r) {
        // A categoryId that is not a number throws and ends as a 500.
        Long cat = r.q("categoryId") == null ? null : Long.valueOf(r.q("categoryId"));
        List<ObjectNode> fs = foods.values().stream().filter(f -> open(f) && matches(f, r.q("search"))
                && (cat == null || cat.equals(num(f, "mainCategoryId")) || cat.equals(num(f, "secondCategoryId")))).collect(Collectors.toList());
        // The sort comes from the shortByType query value; absent means newest first.
        return page(items(fs, r, r.i("shortByType", 0)), r);
    }

    /** Open dishes within 10 km of lat/lng, nearest first. */
    Object nearFoods(Req r) {
        // Always sorted by distance; without lat/lng every distance is absent, so all dishes are
        // kept in newest-first order.
        List<ObjectNode> l = items(foods.values().stream().filter(f -> open(f) && matches(f, r.q("search"))).collect(Collectors.toList()), r, 1);
        // Drops dishes more than 10,000 m away, and those without coordinates, whose missing
        // distance reads as MAX_VALUE.
        if (r.d("lat") != null && r.d("lng") != null) l.removeIf(i -> i.path("distance").asDouble(Double.MAX_VALUE) > 10000);
        return page(l, r);
    }

    Object preparingItems(Req r) {
        // An unknown cook gives 404; only dishes still listed or cooking are shown.
        long cook = user(r.l(1)).id;
        return page(items(foods.values().stream().filter(f -> num(f, "sharedBy") == cook && live(f)).collect(Collectors.toList()), r, 0), r);
    }

    Object foodDetail(Req r) {
        // Group 2, because the path may start with secure/.
        ObjectNode f = food(r.l(2));
        long cook = num(f, "sharedBy");
        // Only buyers' reviews of this dish, newest first.
        List<ObjectNode> rs = reviews.stream().filter(v -> v.foodId == num(f, "foodId") && !v.bySeller).map(this::reviewOut).collect(Collectors.toList());
        Collections.reverse(rs);
        // Tells whether the caller has already written a buyer's review of this dish.
        boolean reviewed = r.user != null && reviews.stream().anyMatch(v -> v.foodId == num(f, "foodId") && v.reviewer == r.user.id && !v.bySeller);
        return o("food", foodOut(f, r.user), "profile", profile(user(cook)), "reviews", rs, "reviewed", reviewed);
    }

    /**
     * Fields only the server sets; createDish and editDish strip them from the request body so a
     * client cannot set ownership, counts or status.
     */
    static final String[] SERVER_FIELDS = {"foodId", "sharedBy", "likes", "liked", "status", "deleted", "createdTime", "modifiedTime",
            "servingsLeft", "pathList", "isFeaturedImage"};

    Object createDish(Req r) throws IOException {
        User u = r.me();
        ObjectNode f = r.json();
        if (str(f, "foodTitle") == null || str(f, "foodTitle").trim().isEmpty()) throw err(400, 4000, "A dish needs a title");
        f.remove(Arrays.asList(SERVER_FIELDS));
        long id = ++seq;
        // Every new dish starts listed; recount then sets servingsLeft to totalServings, since
        // there are no orders yet.
        f.put("foodId", id).put("sharedBy", u.id).put("status", PLACED).put("deleted", false).put("createdTime", now());
        foods.put(id, f);
        recount(f);
        // Every follower of the cook gets a type 6 alert.
        for (long follower : followersOf(u.id))
            alert(follower, 6, id, name(u.id) + " shared a new dish: " + str(f, "foodTitle"), foodExtra(f).put("cookName", name(u.id)));
        return foodOut(f, u);
    }

    Object editDish(Req r) throws IOException {
        User u = r.me();
        ObjectNode b = r.json();
        if (num(b, "foodId") == null) throw err(400, 4000, "foodId is required");
        ObjectNode f = owned(num(b, "foodId"), u);
        b.remove(Arrays.asList(SERVER_FIELDS));
        // Fields in the body overwrite the stored ones, and fields it leaves out are kept.
        f.setAll(b);
        // A dish made free (price 1) has no cost per serving; the app leaves the cleared cost out.
        if (b.path("price").asInt() == 1) f.remove("costPerServing");
        f.put("modifiedTime", now());
        // totalServings may have changed.
        recount(f);
        return ok("Dish updated");
    }

    /** Delete or cancel a dish: live orders are cancelled and their buyers told (type 10). */
    Object endDish(Req r, boolean delete) {
        ObjectNode f = owned(r.l(1), r.me());
        // Deleting hides the dish wherever deleted is checked; cancelling keeps it in the cook's
        // dishes with status CANCELLED.
        if (delete) f.put("deleted", true); else f.put("status", CANCELLED);
        // Orders already cancelled or completed keep their status and get no alert.
        for (Order o : ordersOf(num(f, "foodId"))) if (o.status == PLACED || o.status == CONFIRMED) {
            o.status = CANCELLED;
            alert(o.buyerId, 10, num(f, "foodId"), str(f, "foodTitle") + " was cancelled by the home cook.", foodExtra(f));
        }
        recount(f);
        return ok(delete ? "Dish deleted" : "Dish cancelled");
    }

    Object startCooking(Req r) {
        ObjectNode f = owned(r.l(1), r.me());
        // Only a listed dish can start, so starting twice gives 5022.
        if (deleted(f) || status(f) != PLACED) throw err(400, 5022, "The dish cannot be started");
        // Status 2: live still counts the dish but open does not, so no new orders are taken.
        f.put("status", 2);
        for (Order o : ordersOf(num(f, "foodId"))) if (o.status == PLACED || o.status == CONFIRMED)
            alert(o.buyerId, 9, num(f, "foodId"), name(r.user.id) + " started cooking " + str(f, "foodTitle") + ".", foodExtra(f));
        return ok("Cooking started");
    }

    Object like(Req r) {
        ObjectNode f = food(r.l(1));
        Set<Long> l = likes.computeIfAbsent(num(f, "foodId"), k -> new LinkedHashSet<>());
        // flag 1 or absent likes and any other value unlikes; repeating either changes nothing.
        if (r.i("flag", 1) == 1) l.add(r.me().id); else l.remove(r.me().id);
        return ok(l.contains(r.user.id) ? "Liked" : "Unliked");
    }

    /** The feed: the promotions (each opens its page at url), then the stored dishes, newest first. */
    Object newsFeed(Req r) {
        // Dishes still listed, cooking or collected, newest first.
        List<ObjectNode> l = foods.values().stream().filter(f -> !deleted(f) && status(f) != CANCELLED)
                .map(f -> o("foodId", num(f, "foodId"), "imageId", featuredPhoto(f), "title", str(f, "foodTitle"),
                        "sharedBy", num(f, "sharedBy"), "name", name(num(f, "sharedBy")), "createdTime", str(f, "createdTime")))
                .collect(Collectors.toList());
        Collections.reverse(l);
        // Promotions always head page 1, before any dish, and count toward the page size.
        l.addAll(0, list(data.get("promotions")).stream().map(p -> o("title", str(p, "title"), "url", str(p, "url"))).collect(Collectors.toList()));
        return page(l, r);
    }

    /** Suggestions: titles of open dishes, category titles and user names containing the text. */
    Object suggestions(Req r) {
        String s = r.q("search");
        // The set drops duplicate texts while keeping dish, category, user order; at most 10 are
        // returned.
        Set<String> out = new LinkedHashSet<>();
        if (s != null) {
            foods.values().stream().filter(this::open).map(f -> str(f, "foodTitle")).filter(t -> has(t, s)).forEach(out::add);
            list(data.get("categories")).stream().map(c -> str(c, "categoryTitle")).filter(t -> has(t, s)).forEach(out::add);
            users.values().stream().map(u -> str(u.profile, "name")).filter(t -> has(t, s)).forEach(out::add);
        }
        return out.stream().limit(10).collect(Collectors.toList());
    }

    /**
     * A cook's card; distance runs from lat/lng to the cook's home and is left out when either
     * point is unknown.
     */
    ObjectNode cook(User u, Double lat, Double lng) {
        Double hLat = dbl(u.profile, "homeLat"), hLng = dbl(u.profile, "homeLng");
        return o("userId", u.id, "name", str(u.profile, "name"), "location", str(u.profile, "homeAddress"),
                "profilePicId", num(u.profile, "profilePicId"), "rating", rating(u.id), "totalReviews", reviewsOf(u.id).size(),
                "safetyCertificateStatus", num(u.profile, "safetyCertificateStatus"),
                "currentPreparingDishes", foods.values().stream().filter(f -> num(f, "sharedBy") == u.id && live(f)).count(),
                "dishes", cookedFoods(u.id).size(), "lat", hLat, "lng", hLng,
                "distance", lat != null && lng != null && hLat != null && hLng != null ? distance(lat, lng, hLat, hLng) : null);
    }

    /** The cooks the caller follows. Sort: 1 stars, 2 dishes, 3 reviews, 4 certified first, 5 distance from lat/lng. */
    Object favouriteCooks(Req r) throws IOException {
        ObjectNode b = r.json();
        String s = str(b, "search");
        // The search matches names; search, sort, position and paging all come from the JSON body,
        // not the query.
        List<ObjectNode> l = followingOf(r.me().id).stream().map(users::get).filter(u -> s == null || s.isEmpty() || has(str(u.profile, "name"), s))
                .map(u -> cook(u, dbl(b, "lat"), dbl(b, "lng"))).collect(Collectors.toList());
        Comparator<ObjectNode> c = null;
        switch (b.path("shortByType").asInt()) {
            // Highest first, by negating the key; ties keep follow order.
            case 1: c = Comparator.comparingDouble(i -> -i.path("rating").asDouble()); break;
            case 2: c = Comparator.comparingInt(i -> -i.path("dishes").asInt()); break;
            case 3: c = Comparator.comparingInt(i -> -i.path("totalReviews").asInt()); break;
            // Certified (status 1) first, the rest after in follow order.
            case 4: c = Comparator.comparingInt(i -> i.path("safetyCertificateStatus").asInt() == 1 ? 0 : 1); break;
            case 5: c = Comparator.comparingDouble(i -> i.path("distance").asDouble(Double.MAX_VALUE)); break;
        }
        if (c != null) l.sort(c);
        // Absent page and pageSize mean 1 and 50.
        return page(l, b.path("page").asInt(1), b.path("pageSize").asInt(50));
    }

    Object usersSearch(Req r) {
        String s = r.q("search");
        // Every user, with or without dishes, is listed as a cook card without distance.
        return page(users.values().stream().filter(u -> s == null || has(str(u.profile, "name"), s))
                .map(u -> cook(u, null, null)).collect(Collectors.toList()), r);
    }

    // ------------------------------------------------------------------ orders and reviews

    /** Rejected with ORDER_NOT_ACCEPTABLE_CODE (5022) when ordering has closed or not enough servings are left. */
    Object makeOrder(Req r) throws IOException {
        User u = r.me();
        ObjectNode b = r.json();
        // A missing foodId looks up -1, which gives 404.
        ObjectNode f = food(num(b, "foodId") == null ? -1 : num(b, "foodId"));
        // A missing or non-numeric noOfServings reads 0 and is rejected.
        int n = b.path("noOfServings").asInt();
        // With 5 servings left, a request for 6 gives 5022; open also rejects a dish whose closing
        // time has passed.
        if (!open(f) || n < 1 || n > f.path("servingsLeft").asInt()) throw err(400, 5022, "Order not acceptable");
        Order o = new Order();
        // The request body is kept whole for orderRow.
        o.id = ++seq; o.foodId = num(f, "foodId"); o.buyerId = u.id; o.servings = n; o.createdTime = now(); o.body = b;
        orders.put(o.id, o);
        // servingsLeft drops at once, before the cook confirms.
        recount(f);
        alert(num(f, "sharedBy"), 3, o.foodId, name(u.id) + " ordered " + n + " serving(s) of " + str(f, "foodTitle") + ".", foodExtra(f));
        return ok("Order placed").put("orderId", o.id);
    }

    ObjectNode orderRow(Order o, ObjectNode f) {
        User b = user(o.buyerId);
        // reviewed means the cook has already reviewed this buyer for this dish.
        boolean reviewed = reviews.stream().anyMatch(v -> v.foodId == o.foodId && v.reviewee == o.buyerId && v.bySeller);
        // The buyer's id appears both as orderedUserId and as userId.
        return o("orderId", o.id, "orderedUserId", o.buyerId, "userId", o.buyerId, "name", str(b.profile, "name"),
                "location", str(b.profile, "homeAddress"), "profilePicId", num(b.profile, "profilePicId"), "rating", rating(b.id),
                "totalReviews", reviewsOf(b.id).size(), "noOfServings", o.servings, "status", o.status, "reviewed", reviewed,
                "totalCost", dbl(o.body, "totalCost"), "paymentTransferType", num(o.body, "paymentTransferType"),
                "createdTime", o.createdTime, "foodId", o.foodId, "foodTitle", str(f, "foodTitle"));
    }

    Object foodOrders(Req r) {
        ObjectNode f = owned(r.l(1), r.me());
        // Every order of the dish, cancelled ones too, oldest first; only its cook may list them.
        return page(ordersOf(num(f, "foodId")).stream().map(o -> orderRow(o, f)).collect(Collectors.toList()), r);
    }

    Object confirmOrder(Req r) {
        Order o = order(r.l(1));
        // Only the dish's cook confirms, and only a PLACED order.
        ObjectNode f = owned(o.foodId, r.me());
        if (o.status != PLACED) throw err(400, 5022, "Sorry! no orders");
        o.status = CONFIRMED;
        alert(o.buyerId, 4, o.foodId, "Your order for " + str(f, "foodTitle") + " has been confirmed by the home cook!", foodExtra(f));
        return ok("Order confirmed");
    }

    /** The buyer (before ordering closes) or the cook cancels: ORDER_CANCELLED or CANCELLED, and the servings return. */
    Object cancelOrder(Req r) {
        User u = r.me();
        Order o = order(r.l(1));
        ObjectNode f = food(o.foodId);
        long cook = num(f, "sharedBy");
        Long close = millis(f, "orderClosingTime");
        boolean buyer = o.buyerId == u.id;
        if (!buyer && cook != u.id) throw err(403, 4003, "Not your order");
        // The cook may cancel a placed or confirmed order at any time, the buyer only until the
        // closing time; a dish without a closing time never blocks the buyer.
        if ((o.status != PLACED && o.status != CONFIRMED) || (buyer && close != null && close < System.currentTimeMillis()))
            throw err(400, 5023, "Order cancel not allowed.");
        // The status records who cancelled.
        o.status = buyer ? ORDER_CANCELLED : CANCELLED;
        // The cancelled servings go back into servingsLeft.
        recount(f);
        if (buyer) alert(cook, 14, o.foodId, name(u.id) + " cancelled the order for " + str(f, "foodTitle") + ".", foodExtra(f));
        else alert(o.buyerId, 7, o.foodId, "Your order for " + str(f, "foodTitle") + " was cancelled by the home cook.", foodExtra(f));
        return ok("Order cancelled");
    }

    ObjectNode reviewOut(Review v) {
        // Dishes are never removed from foods, only flagged deleted, so a review's dish title is
        // still found.
        ObjectNode f = foods.get(v.foodId);
        return o("reviewId", v.id, "foodId", v.foodId, "userId", v.reviewer, "rating", v.rating, "reviewMessage", v.message,
                "createdTime", v.createdTime, "name", name(v.reviewer), "profilePicId", pic(v.reviewer),
                "foodTitle", str(f, "foodTitle"), "collectionByTime", str(f, "collectByTime"));
    }

    Object foodReviews(Req r) {
        long id = food(r.l(2)).get("foodId").asLong();
        List<ObjectNode> l = reviews.stream().filter(v -> v.foodId == id && !v.bySeller).map(this::reviewOut).collect(Collectors.toList());
        Collections.reverse(l);
        return page(l, r);
    }

    /** flag 1 all reviews the user received, 2 those written by sellers (cooks), 3 those written by buyers. */
    Object userReviews(Req r) {
        long id = user(r.l(2)).id;
        int flag = r.i("flag", 1);
        // flag 2 keeps reviews by cooks and 3 those by buyers; any value other than 1 or 2 acts as
        // 3.
        List<ObjectNode> l = reviewsOf(id).stream().filter(v -> flag == 1 || v.bySeller == (flag == 2)).map(this::reviewOut).collect(Collectors.toList());
        Collections.reverse(l);
        return page(l, r);
    }

    /** A buyer reviews the dish's cook; with userId, the cook reviews that buyer. A second review replaces the first. */
    Object postReview(Req r) throws IOException {
        User u = r.me();
        ObjectNode b = r.json();
        ObjectNode f = food(num(b, "foodId") == null ? -1 : num(b, "foodId"));
        int rating = b.path("rating").asInt();
        if (rating < 1 || rating > 5) throw err(400, 4000, "Rating must be 1 to 5");
        Review v = new Review();
        v.id = ++seq; v.foodId = num(f, "foodId"); v.reviewer = u.id; v.rating = rating;
        v.message = str(b, "reviewMessage"); v.createdTime = now();
        // A userId in the body makes this a cook's review of that buyer; otherwise the dish's cook
        // is reviewed.
        v.bySeller = num(b, "userId") != null;
        v.reviewee = v.bySeller ? user(num(b, "userId")).id : num(f, "sharedBy");
        // The reviewee is looked up first, so an unknown userId gives 404 before this 403.
        if (v.bySeller && num(f, "sharedBy") != u.id) throw err(403, 4003, "Only the cook reviews buyers");
        if (v.reviewee == u.id) throw err(400, 4000, "You cannot review yourself");
        // One review per reviewer, reviewee and dish: a repeat replaces the earlier one and gets a
        // new id and time.
        reviews.removeIf(x -> x.foodId == v.foodId && x.reviewer == v.reviewer && x.reviewee == v.reviewee);
        reviews.add(v);
        alert(v.reviewee, 1, v.foodId, name(u.id) + " gave you a review",
                foodExtra(f).put("name", name(u.id)).put("review", v.message).put("rating", rating));
        return ok("Review posted");
    }

    // ------------------------------------------------------------------ social

    /** flag 1 follows, 2 unfollows; 5025 already followed, 5024 not followed or oneself. */
    Object follow(Req r) {
        // An unknown target gives 404 before the self check.
        User u = r.me(), other = user(r.l(1));
        Set<Long> f = followingOf(u.id);
        if (other.id == u.id) throw err(400, 5024, "You cannot follow yourself");
        // flag 1 or absent follows; any other value unfollows.
        if (r.i("flag", 1) == 1) {
            if (!f.add(other.id)) throw err(400, 5025, "Already followed this user.");
            alert(other.id, 2, u.id, name(u.id) + " started following you.",
                    o("followerProfilePicId", pic(u.id), "followerName", name(u.id), "name", name(u.id)));
            return ok("Followed");
        }
        if (!f.remove(other.id)) throw err(400, 5024, "You are not following this user.");
        return ok("Unfollowed");
    }

    Object follows(Req r) {
        long owner = user(r.l(3)).id;
        // Group 2 picks followers of the owner or users the owner follows.
        Collection<Long> ids = r.s(2).equals("followers") ? followersOf(owner) : followingOf(owner);
        Set<Long> mine = r.user == null ? Collections.emptySet() : followingOf(r.user.id);
        // followingFlag tells whether the caller follows each listed user; myProfile, whether the
        // list is the caller's own.
        return page(ids.stream().map(id -> o("userId", id, "name", name(id), "profilePicId", pic(id),
                "followingFlag", mine.contains(id) ? 1 : 0, "myProfile", r.user != null && r.user.id == owner)).collect(Collectors.toList()), r);
    }

    Object cookedOrBought(Req r) {
        long owner = user(r.l(3)).id;
        List<ObjectNode> l = new ArrayList<>();
        // For cooked, noOfServings is the servings sold, totalServings minus servingsLeft; for
        // bought it is the order's servings, and status is the order's status.
        if (r.s(2).equals("cooked")) for (ObjectNode f : cookedFoods(owner))
            l.add(o("foodId", num(f, "foodId"), "featuredPhotoId", featuredPhoto(f), "foodTitle", str(f, "foodTitle"),
                    "likes", likes.getOrDefault(num(f, "foodId"), Collections.emptySet()).size(),
                    "noOfServings", f.path("totalServings").asInt() - f.path("servingsLeft").asInt(),
                    "totalServings", num(f, "totalServings"), "servingsLeft", num(f, "servingsLeft"), "status", status(f),
                    "orderClosingTime", str(f, "orderClosingTime"), "collectByTime", str(f, "collectByTime")));
        else for (Order o : bought(owner)) {
            ObjectNode f = food(o.foodId);
            l.add(o("foodId", o.foodId, "orderId", o.id, "featuredPhotoId", featuredPhoto(f), "foodTitle", str(f, "foodTitle"),
                    "likes", likes.getOrDefault(o.foodId, Collections.emptySet()).size(), "noOfServings", o.servings,
                    "totalServings", num(f, "totalServings"), "servingsLeft", num(f, "servingsLeft"), "status", o.status,
                    "orderClosingTime", str(f, "orderClosingTime"), "collectByTime", str(f, "collectByTime")));
        }
        return page(l, r);
    }

    /** Blocks the other party of the chat group; they can no longer post to the caller (5021). */
    Object block(Req r) {
        User u = r.me();
        // The path holds a chat group id, not a user id, and the caller must be one of its two
        // parties.
        long other = other(r.s(1), u);
        // Blocking is one-way and lasting; blocking twice gives 5021.
        if (!blocks.add(u.id + ">" + other)) throw err(400, 5021, "Sorry! User Blocked");
        return ok("User blocked");
    }

    Object report(Req r) {
        User u = r.me(), other = user(r.l(1));
        // A missing message is left out of the stored report.
        reports.add(o("reporter", u.id, "userId", other.id, "message", r.q("message"), "createdTime", now()));
        return ok("Report submitted");
    }

    // ------------------------------------------------------------------ chat (groupId = "foodId:buyerUserId")

    long[] group(String groupId) {
        // Returns {foodId, buyer id, cook id}; an unknown buyer or dish gives 404.
        String[] p = groupId.split(":");
        try {
            long foodId = Long.parseLong(p[0]), buyer = Long.parseLong(p[1]);
            return new long[]{foodId, user(buyer).id, num(food(foodId), "sharedBy")};
        } catch (RuntimeException e) {
            // An ApiError from user or food passes through with its own message; a non-numeric id
            // or a missing ':' part becomes "Chat not found".
            if (e instanceof ApiError) throw e;
            throw err(404, 4004, "Chat not found");
        }
    }
    long other(String groupId, User u) {
        long[] g = group(groupId);
        // Returns the party other than u; anyone outside the chat gets 403.
        if (u.id == g[1]) return g[2];
        if (u.id == g[2]) return g[1];
        throw err(403, 4003, "Not your chat");
    }
    List<Msg> visible(String groupId, User u) {
        // Messages at or below the point where u cleared the chat are hidden from u only.
        long from = cleared.getOrDefault(u.id + "|" + groupId, 0L);
        return messages.stream().filter(m -> m.groupId.equals(groupId) && m.id > from).collect(Collectors.toList());
    }
    ObjectNode msgOut(Msg m) {
        return o("messageId", m.id, "groupId", m.groupId, "from", m.from, "message", m.message, "imageId", m.imageId,
                "createdTime", m.createdTime, "name", name(m.from), "profilePicId", pic(m.from));
    }

    /** One row per group: the other party, the last message and the caller's unread count; newest first. */
    List<ObjectNode> chatRows(User u, java.util.function.Predicate<long[]> which) {
        // Groups are found from messages, so a chat with no messages has no row, and neither does
        // one whose messages the caller has all cleared.
        List<Msg> last = new ArrayList<>();
        for (String g : messages.stream().map(m -> m.groupId).distinct().collect(Collectors.toList())) {
            long[] p = group(g);
            // Skips groups the caller is not in and those that which rejects.
            if ((p[1] != u.id && p[2] != u.id) || !which.test(p)) continue;
            List<Msg> v = visible(g, u);
            if (!v.isEmpty()) last.add(v.get(v.size() - 1));
        }
        // Newest last message first, since ids rise with time.
        last.sort(Comparator.comparingLong((Msg m) -> m.id).reversed());
        List<ObjectNode> rows = new ArrayList<>();
        for (Msg m : last) {
            long[] p = group(m.groupId);
            // Unread counts only visible messages from the other party with ids above the caller's
            // last read id.
            long other = other(m.groupId, u), read = lastRead.getOrDefault(u.id + "|" + m.groupId, 0L);
            JsonNode f = foods.get(p[0]);
            // The unread count is sent as a string.
            rows.add(msgOut(m).put("foodId", p[0]).put("foodTitle", str(f, "foodTitle"))
                    .put("userId", other).put("profileUserId", other).put("name", name(other))
                    .put("messageUnreadCount", String.valueOf(visible(m.groupId, u).stream().filter(x -> x.from != u.id && x.id > read).count()))
                    .setAll(o("featuredPhotoId", featuredPhoto(f), "profilePicId", pic(other))));
        }
        return rows;
    }

    /** flag 1 all, 2 shared (the caller is the cook), 3 bought (the caller is the buyer). */
    Object chats(Req r) {
        User u = r.me();
        int flag = r.i("flag", 1);
        // p[2] is the cook and p[1] the buyer.
        return page(chatRows(u, p -> flag == 1 || (flag == 2 ? p[2] == u.id : p[1] == u.id)), r);
    }

    Object foodChats(Req r) {
        long foodId = food(r.l(1)).get("foodId").asLong();
        // Only chats about this dish that the caller is in.
        return page(chatRows(r.me(), p -> p[0] == foodId), r);
    }

    /** The conversation (page 1 = the latest messages, oldest first) or, for /secure/chat/{groupId}, just its messages. */
    Object conversation(Req r, boolean withOpponent) {
        User u = r.me();
        String g = r.s(1);
        long other = other(g, u);
        List<Msg> v = visible(g, u);
        int page = Math.max(1, r.i("page", 1)), size = Math.max(1, r.i("pageSize", 50));
        // Pages count back from the newest message. With 120 visible and pageSize 50, page 1 is
        // messages 70 to 119, page 2 is 20 to 69, page 3 is 0 to 19, and page 4 is empty.
        int to = Math.max(0, v.size() - (page - 1) * size), from = Math.max(0, to - size);
        List<ObjectNode> slice = v.subList(from, to).stream().map(this::msgOut).collect(Collectors.toList());
        // Marks everything up to the newest message of any group as read, which covers this
        // group's newest; reading any page counts.
        if (!messages.isEmpty()) lastRead.put(u.id + "|" + g, messages.get(messages.size() - 1).id);
        if (!withOpponent) return slice;
        return o("opponent", o("opponentUserId", other, "name", name(other), "profilePicId", pic(other)), "conversations", slice);
    }

    Object postChat(Req r) throws IOException {
        User u = r.me();
        ObjectNode b = r.json();
        // groupId comes from recipient; text and imageId come from message.
        String g = str(b.path("recipient"), "groupId"), text = str(b.path("message"), "message");
        Long image = num(b.path("message"), "imageId");
        if (g == null) throw err(400, 4000, "groupId is required");
        long other = other(g, u);
        // Refused when the other party has blocked the caller; the caller's own block of them does
        // not stop the caller posting.
        if (blocks.contains(other + ">" + u.id)) throw err(400, 5021, "Sorry! User Blocked");
        // A message needs text or an image.
        if ((text == null || text.isEmpty()) && image == null) throw err(400, 4000, "Empty message");
        Msg m = new Msg();
        m.id = ++seq; m.groupId = g; m.from = u.id; m.message = text; m.imageId = image; m.createdTime = now();
        messages.add(m);
        // The sender's own message counts as read.
        lastRead.put(u.id + "|" + g, m.id);
        JsonNode f = foods.get(group(g)[0]);
        // The alert's target is the group id; an image-only message shows as "Photo".
        alert(other, 8, g, name(u.id) + " sent you a message",
                foodExtra(f).put("name", name(u.id)).put("message", text != null ? text : "Photo").setAll(o("chatImageId", image)));
        return ok("Message sent");
    }

    /** Hides the group's messages so far from the caller only. */
    Object deleteChat(Req r) {
        User u = r.me();
        String g = r.s(1);
        // Checks that the caller is in the chat before clearing it.
        other(g, u);
        // seq is at least every message id so far, so all current messages are hidden and later
        // ones show.
        cleared.put(u.id + "|" + g, seq);
        return ok("Chat deleted");
    }

    // ------------------------------------------------------------------ alerts

    Object alerts(Req r) {
        long me = r.me().id;
        // The caller's alerts, newest first.
        List<ObjectNode> l = alerts.values().stream().filter(a -> a.userId == me).map(a -> a.node).collect(Collectors.toList());
        Collections.reverse(l);
        return page(l, r);
    }

    Object deleteAlert(Req r) {
        Alert a = alerts.get(r.l(1));
        // Another user's alert is answered as not found, like a missing one.
        if (a == null || a.userId != r.me().id) throw err(404, 4004, "Alert not found");
        alerts.remove(r.l(1));
        return ok("Alert deleted");
    }

    // ------------------------------------------------------------------ media

    /** multipart/form-data with a part named "file" that is not empty; answers {"fileId":..}. */
    Object upload(Req r) {
        // The boundary is read from Content-Type, quoted or not; a missing header becomes the text
        // "null" and fails the match.
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(String.valueOf(r.header("Content-Type")));
        if (!bm.find()) throw err(400, 4000, "multipart/form-data expected");
        // ISO-8859-1 maps each byte to one char and back, so the binary body and the boundary
        // compare byte for byte.
        byte[] b = r.body, delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        for (int i = indexOf(b, delim, 0); i >= 0; ) {
            int start = i + delim.length;
            // Stops at the closing delimiter, which has "--" right after the boundary, or at the
            // end of the body.
            if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) break;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            // A part's data ends at the CRLF before the next delimiter, so that CRLF is not part
            // of the file.
            int next = indexOf(b, ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1), headEnd);
            // A part cut short ends the scan.
            if (headEnd < 0 || next < 0) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.ISO_8859_1);
            // Matches, ignoring case and across lines, a part whose Content-Disposition names it
            // file; other parts are skipped.
            if (head.matches("(?is).*content-disposition:[^\r\n]*name=\"file\".*")) {
                byte[] bytes = Arrays.copyOfRange(b, headEnd + 4, next);
                if (bytes.length == 0) throw err(400, 4000, "The file is empty");
                Matcher tm = Pattern.compile("(?i)content-type:\\s*([^\r\n;]+)").matcher(head);
                String type = tm.find() ? tm.group(1).trim() : "application/octet-stream";
                long id = ++seq;
                media.put(id, bytes);
                // A missing or generic type is replaced by one guessed from the bytes.
                mediaType.put(id, type.equalsIgnoreCase("application/octet-stream") ? sniff(bytes) : type);
                Matcher nm = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                // fileName is left out when the part has none.
                return o("fileId", id, "fileName", nm.find() ? nm.group(1) : null, "contentType", mediaType.get(id));
            }
            // next points at the CRLF before the delimiter, so +2 lands on the delimiter itself.
            i = next + 2;
        }
        throw err(400, 4000, "No file part");
    }

    /**
     * Plain scan for p in b starting at from; -1 when absent, and an empty p matches at from.
     */
    static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    /**
     * Guesses a type from the first bytes: JPEG, PNG, GIF, WEBP or PDF signatures, else
     * octet-stream.
     */
    static String sniff(byte[] b) {
        String head = new String(b, 0, Math.min(12, b.length), StandardCharsets.ISO_8859_1);
        if (head.startsWith("\u00ff\u00d8")) return "image/jpeg";
        if (head.startsWith("\u0089PNG")) return "image/png";
        if (head.startsWith("GIF8")) return "image/gif";
        // The 12-byte head must start with RIFF and end with WEBP in bytes 8 to 11.
        if (head.startsWith("RIFF") && head.endsWith("WEBP")) return "image/webp";
        if (head.startsWith("%PDF")) return "application/pdf";
        return "application/octet-stream";
    }

    Object file(Req r) {
        byte[] b = media.get(r.l(1));
        if (b == null) throw err(404, 4004, "File not found");
        // Sent as raw bytes with the stored type; reading media needs no session.
        return new Media(b, mediaType.get(r.l(1)));
    }

    // ------------------------------------------------------------------ Google Maps web services

    static double[] latLng(String s) {
        // Parses "lat,lng"; anything else, including a missing part, gives null, and parts past
        // the second are ignored.
        try {
            String[] p = s.split(",");
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }
    /**
     * Closest entry of the place table by great-circle distance; null only when the table is
     * empty.
     */
    JsonNode nearestPlace(double[] ll) {
        return list(data.get("places")).stream().min(Comparator.comparingDouble(p ->
                distance(ll[0], ll[1], p.get("lat").asDouble(), p.get("lng").asDouble()))).orElse(null);
    }

    /** Reverse geocoding from the place table: the street result (postal code as the last component), then postal code, then country. */
    Object geocode(Req r) {
        // A missing or unparsable latlng gives INVALID_REQUEST with an empty results array.
        double[] ll = r.q("latlng") == null ? null : latLng(r.q("latlng"));
        if (ll == null) return o("results", M.createArrayNode(), "status", "INVALID_REQUEST");
        // The nearest place answers however far away it is, so there is no zero-results case.
        JsonNode p = nearestPlace(ll);
        String postal = str(p, "postalCode");
        ObjectNode postalPart = o("long_name", postal, "short_name", postal, "types", Collections.singletonList("postal_code"));
        // The place's country component, found by a text search of its types; Singapore when the
        // place lists none.
        JsonNode country = list(p.get("components")).stream().filter(c -> c.path("types").toString().contains("\"country\""))
                .findFirst().orElse(o("long_name", "Singapore", "short_name", "SG", "types", Arrays.asList("country", "political")));
        ObjectNode geometry = o("location", o("lat", p.get("lat"), "lng", p.get("lng")), "location_type", "ROOFTOP");
        // The components are copied before the postal code is appended, so the table stays
        // unchanged between calls.
        ArrayNode street = ((ArrayNode) p.get("components").deepCopy()).add(postalPart);
        // Three results, most specific first (street address, postal code, country), all at the
        // place's coordinates.
        return o("status", "OK", "results", Arrays.asList(
                o("formatted_address", str(p, "formatted_address"), "address_components", street, "geometry", geometry, "types", Collections.singletonList("street_address")),
                o("formatted_address", country.get("long_name").asText() + " " + postal, "address_components", Arrays.asList(postalPart, country),
                        "geometry", geometry, "types", Collections.singletonList("postal_code")),
                o("formatted_address", country.get("long_name").asText(), "address_components", Collections.singletonList(country),
                        "geometry", geometry, "types", Arrays.asList("country", "political"))));
    }

    /** Haversine distance at the data file's speed; "units=imperial" gives miles. */
    Object distanceMatrix(Req r) {
        // Origins and destinations are '|'-separated "lat,lng" pairs; a missing parameter becomes
        // the text "null" and yields NOT_FOUND entries.
        String[] origins = String.valueOf(r.q("origins")).split("\\|"), dests = String.valueOf(r.q("destinations")).split("\\|");
        boolean imperial = "imperial".equals(r.q("units"));
        // Metres per second: the default 30 km/h is 8.33 m/s.
        double speed = data.path("speedKmh").asDouble(30) / 3.6;
        List<ObjectNode> rows = new ArrayList<>();
        List<String> originNames = new ArrayList<>(), destNames = new ArrayList<>();
        // Destination names are resolved once; an unparsable destination gets an empty name.
        for (String d : dests) { double[] b = latLng(d); destNames.add(b == null ? "" : str(nearestPlace(b), "formatted_address")); }
        for (String or : origins) {
            double[] a = latLng(or);
            originNames.add(a == null ? "" : str(nearestPlace(a), "formatted_address"));
            List<ObjectNode> elements = new ArrayList<>();
            for (String d : dests) {
                double[] b = latLng(d);
                if (a == null || b == null) { elements.add(o("status", "NOT_FOUND")); continue; }
                // At 30 km/h, 5,000 m gives 5000 / 8.33 = 600 s, shown as "10 mins".
                long metres = Math.round(distance(a[0], a[1], b[0], b[1])), seconds = Math.round(metres / speed);
                // At least 1 minute is shown, even for zero metres.
                long mins = Math.max(1, Math.round(seconds / 60.0));
                // From 60 minutes up: 75 minutes reads "1 hour 15 mins".
                String time = mins < 60 ? mins + (mins == 1 ? " min" : " mins")
                        : (mins / 60) + (mins / 60 == 1 ? " hour " : " hours ") + (mins % 60) + (mins % 60 == 1 ? " min" : " mins");
                // One decimal with a dot whatever the default locale: 5,000 m is "5.0 km" or "3.1
                // mi".
                String dist = imperial ? String.format(Locale.US, "%.1f mi", metres / 1609.344) : String.format(Locale.US, "%.1f km", metres / 1000.0);
                // The value fields stay in metres and seconds under both units.
                elements.add(o("status", "OK", "distance", o("text", dist, "value", metres), "duration", o("text", time, "value", seconds)));
            }
            rows.add(o("elements", elements));
        }
        return o("status", "OK", "origin_addresses", originNames, "destination_addresses", destNames, "rows", rows);
    }
}
