/*
 * Stand-in for the app's REST API server (the real one can't be had here), and for the video service
 * the vimeoextractor stand-in asks. A small working server on 127.0.0.1 (the JDK's HttpServer and Gson):
 * every endpoint of the app's Utils.Constants, taking the requests the app's callers send and giving
 * the replies they read, doing the real work on its own in-memory data
 * (Store), loaded from the seed apistub/seed.json on the classpath. Plain JVM code: it runs in-process in the tests and the
 * start runner (test classpath only), not in the app.
 *
 * Public API:
 *   ApiServer.start()  starts the server once (later calls return the same one) on a free port and sets
 *                      the System properties "api.base.url" and "vimeo.base.url" to "http://127.0.0.1:PORT"
 *                      before returning, so start it before the app's Constants class loads.
 *   ApiServer.reset()  reloads the seed (and forgets tokens and OTPs) and mends broken routes; tests call it before each test.
 *   ApiServer.breakRoute(route, drop)  what a bad network or a broken proxy does to the route (the path's first
 *                      segment, e.g. "login") until the next reset: drop true closes the connection with no reply
 *                      (the app gets an error with no body); false answers HTTP 500 with an HTML error page.
 *   Read accessors, to check what the server holds (treat the returned objects as read-only):
 *     user(username)                         the user (Store.User: id, role, password, account_type, ...)
 *     playersOf(trainerId)                   the ids of the trainer's players
 *     check(playerId, itemId, name)          "tcheck", "pcheck1", "pcheck2" or "pcheck3" of a player's item ("0"/"1")
 *     noteRoomOf(itemId, playerId)           the id of the item's note room of that player, 0 if none
 *     notes(roomId), messages(roomId)        a note room's notes, a chat room's messages, oldest first
 *     messageRoomOf(userId, otherId)         the id of the two users' chat room, 0 if none
 *     otp(username)                          the password-reset code last issued to the user, or null
 *   publishVersion(android, update, logout)  what the server's admin does on a new release: the version the
 *                      version check then reports, with its update_required and logout_required flags.
 *
 * Seed: trainer/secret1 (id 1, role 4, pt "1", a profile picture); player/secret2 (id 2, role 5, account_type "1", paid,
 * the trainer's player); newbie/secret3 (id 3, role 5, account_type "0", unpaid, no trainer);
 * keeper/secret4 (id 4, role 5, account_type "1", paid, the trainer's second player, no chat room yet).
 * An unknown token gets HTTP 200 {"error":true,"message":"expired"}; a failed login or sign-up gets
 * HTTP 401/422 {"error":true,"message":...}; other refusals HTTP 200 {"error":true,"message":...}.
 */
package apistub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {

    private static ApiServer instance;
    private static final Map<String, Boolean> broken = new ConcurrentHashMap<>();

    private final HttpServer http;
    private final String base;
    private Routes routes;

    private ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        routes = new Routes(Store.load(), base);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "apistub");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes its daemon flag from the thread that starts it: a daemon one, so
        // the server never keeps the JVM alive.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static synchronized ApiServer start() {
        if (instance == null) {
            try {
                instance = new ApiServer();
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the API server stand-in", e);
            }
        }
        System.setProperty("api.base.url", instance.base);
        System.setProperty("vimeo.base.url", instance.base);
        return instance;
    }

    public static synchronized void reset() {
        ApiServer s = start();
        synchronized (s) {
            s.routes = new Routes(Store.load(), s.base);
        }
        broken.clear();
    }

    public static void breakRoute(String route, boolean drop) {
        broken.put(route, drop);
    }

    // ---- read accessors

    private static synchronized Store store() {
        return start().routes.store;
    }

    public static Store.User user(String username) {
        Store store = store();
        synchronized (instance) {
            for (Store.User u : store.users) if (u.username.equals(username)) return u;
            return null;
        }
    }

    public static List<Integer> playersOf(int trainerId) {
        Store store = store();
        synchronized (instance) {
            List<Integer> ids = new ArrayList<>();
            for (Store.User u : store.playersOf(trainerId)) ids.add(u.id);
            return ids;
        }
    }

    public static String check(int playerId, int itemId, String name) {
        Store store = store();
        synchronized (instance) {
            Store.Check c = store.check(itemId, playerId, false);
            switch (name) {
                case "tcheck": return c.tcheck;
                case "pcheck1": return c.pcheck1;
                case "pcheck2": return c.pcheck2;
                case "pcheck3": return c.pcheck3;
                default: throw new IllegalArgumentException(name);
            }
        }
    }

    public static int noteRoomOf(int itemId, int playerId) {
        Store store = store();
        synchronized (instance) {
            for (Store.NoteRoom r : store.note_rooms) if (r.item_id == itemId && r.player_id == playerId) return r.id;
            return 0;
        }
    }

    public static List<Store.Note> notes(int roomId) {
        Store store = store();
        synchronized (instance) {
            return store.notesOf(roomId);
        }
    }

    public static int messageRoomOf(int userId, int otherId) {
        Store store = store();
        synchronized (instance) {
            Store.MessageRoom r = store.messageRoom(userId, otherId, false);
            return r == null ? 0 : r.id;
        }
    }

    public static List<Store.Message> messages(int roomId) {
        Store store = store();
        synchronized (instance) {
            return store.messagesOf(roomId);
        }
    }

    public static String otp(String username) {
        Store store = store();
        synchronized (instance) {
            Store.User u = store.user(username);
            for (java.util.Map.Entry<String, Integer> e : store.otps.entrySet())
                if (u != null && e.getValue() == u.id) return e.getKey();
            return null;
        }
    }

    public static void publishVersion(String androidVersion, int updateRequired, int logoutRequired) {
        Store store = store();
        synchronized (instance) {
            store.version.android_version = androidVersion;
            store.version.update_required = updateRequired;
            store.version.logout_required = logoutRequired;
        }
    }

    // ---- HTTP

    /** A call: method, path segments ("/notes/3" -> ["notes","3"]), bearer token and body fields. */
    static final class Req {
        final String method;
        final String[] seg;
        final String token;
        final JsonObject body;

        Req(String method, String[] seg, String token, JsonObject body) {
            this.method = method;
            this.seg = seg;
            this.token = token;
            this.body = body;
        }

        /** A body field as text (numbers too), or null. */
        String str(String key) {
            if (!body.has(key) || body.get(key).isJsonNull()) return null;
            return body.get(key).isJsonPrimitive() ? body.get(key).getAsString() : body.get(key).toString();
        }

        List<Integer> ids(String key) {
            return Routes.ids(body.get(key));
        }

        /** A numeric path segment; anything else is a 404. */
        int num(int i) {
            try {
                return Integer.parseInt(seg[i]);
            } catch (NumberFormatException e) {
                throw new Routes.Fail(Routes.fail(404, "Not found."));
            }
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        Boolean drop = broken.get(ex.getRequestURI().getPath().substring(1).split("/", -1)[0]);
        if (Boolean.TRUE.equals(drop)) {
            ex.close();
            return;
        } else if (drop != null) {
            reply = new Reply(500, "text/html", "<html><body>500 Internal Server Error</body></html>".getBytes(StandardCharsets.UTF_8));
        } else try {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth == null ? null : auth.trim().substring(auth.trim().lastIndexOf(' ') + 1);
            String path = ex.getRequestURI().getPath();
            String[] seg = path.substring(1).split("/", -1);
            JsonObject body = parseBody(ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
            Req req = new Req(ex.getRequestMethod(), seg, token, body);
            synchronized (this) {
                reply = routes.handle(req);
            }
        } catch (Exception e) {
            reply = Routes.fail(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** JSON (whatever the Content-Type says), multipart/form-data or url-encoded form fields, as one object. */
    static JsonObject parseBody(String type, byte[] bytes) throws UnsupportedEncodingException {
        String text = new String(bytes, StandardCharsets.UTF_8);
        JsonObject o = new JsonObject();
        if (text.trim().startsWith("{")) return JsonParser.parseString(text).getAsJsonObject();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.startsWith("multipart/") && boundary.find()) {
            for (String part : text.split("--" + Pattern.quote(boundary.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
                if (name.find()) o.addProperty(name.group(1), part.substring(split + 4).replaceFirst("\r\n$", ""));
            }
        } else if (!text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                o.addProperty(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return o;
    }
}
