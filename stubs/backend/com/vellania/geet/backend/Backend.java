/*
 * Backend stand-in for the app's server (not rebuilt here): a small HTTP server on localhost (the
 * "geet.server" base, LinkConfig.SERVER) that answers the app's Retrofit endpoints from state it keeps
 * in memory. This file holds the server, the routing table, the JSON helpers, bearer-token auth and the
 * shared state (users, tokens, OTP codes, operator settings); the endpoints live in the *Routes classes.
 * SMS and e-mail gateways are not rebuilt: OTP codes are printed on the console ("OTP for <who>: <code>").
 * Test-only calls are the public static methods at the end of this file.
 */
package com.vellania.geet.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vellania.geet.utils.LinkConfig;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;

public class Backend {

    /** One endpoint: turns a request into a reply. */
    public interface Route {
        Reply handle(Req req) throws Exception;
    }

    /** An endpoint for a signed-in user (the bearer token's); others get 401. */
    public interface UserRoute {
        Reply handle(Req req, User user) throws Exception;
    }

    /** A request: path relative to the base (e.g. "api/v1/login"), parameters from query, form or JSON body. */
    public static final class Req {
        public String method, path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> vars = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public Headers headers;
        public byte[] body;

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        public String var(String name) {
            return vars.get(name);
        }

        public String header(String name) {
            String v = headers.getFirst(name);
            return v == null ? "" : v.trim();
        }

        public int intParam(String name, int dflt) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
    }

    public static final class Reply {
        public int status;
        public String type;
        public byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** A user the stand-in knows. Password is checked on login; type is one of LinkConfig.LOGIN_*. */
    public static final class User {
        public int id;
        public String firstName = "", lastName = "", email = "", phone = "", password, type, address = "";
        public String provider, providerUserId, avatar = "", firebaseToken = "", createdAt;
        public boolean trial, audioPack, recurring;
        public byte[] image;
        public int imageVersion;
        /** The package bought (0: none), its time span and expiry (epoch seconds). */
        public int packageId;
        public String packageSpan = "";
        public long packageExpiry;

        public String name() {
            return (firstName + " " + lastName).trim();
        }
    }

    /** An OTP code sent to someone for a purpose ("register", "reset", "login"). */
    static final class Otp {
        String code, purpose;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();

    // ---- shared state (guarded by Backend.class) ----
    static final Map<Integer, User> users = new LinkedHashMap<>();
    static final Map<String, Integer> tokens = new HashMap<>();
    static final Map<String, Otp> otps = new HashMap<>();
    static final Map<String, String> lastOtps = new HashMap<>();
    /** hash-code issued after a verified OTP: hash -> "purpose:who". */
    static final Map<String, String> hashes = new HashMap<>();
    static final Set<String> ntcNumbers = new HashSet<>();
    static final Set<String> ncellHeaderNumbers = new HashSet<>();
    static final List<String> logs = new ArrayList<>();
    /** The number the device's connection carries (operator header / network check); null when none. */
    static String connectionNumber;
    static int nextUserId = 1;

    private static Backend running;

    private final List<Object[]> routes = new ArrayList<>();
    private HttpServer server;
    private String basePath;
    /** Base URL with trailing slash, e.g. "http://127.0.0.1:18089/". */
    public final String base;

    private Backend(String base) {
        this.base = base.endsWith("/") ? base : base + "/";
        AuthRoutes.register(this);
        CatalogRoutes.register(this);
        NotificationRoutes.register(this);
        PackageRoutes.register(this);
        ProfileRoutes.register(this);
        AdRoutes.register(this);
    }

    /** Starts the stand-in at LinkConfig.SERVER (the "geet.server" property); returns the running one if any. */
    public static synchronized Backend start() {
        if (running != null) {
            return running;
        }
        Backend b = new Backend(LinkConfig.SERVER);
        try {
            URI uri = URI.create(b.base);
            b.basePath = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
            b.server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 50);
            b.server.createContext("/", b::serve);
            b.server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            b.server.start();
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start at " + b.base, e);
        }
        running = b;
        System.out.println("Backend stand-in listening at " + b.base);
        return b;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    // ---- routing ----

    /** Adds a route; path relative to the base, may hold {name} segments, e.g. "api/v1/audios/track/{id}". */
    public void route(String method, String path, Route route) {
        routes.add(new Object[]{method, path.split("/"), route});
    }

    /** Adds a route that only a signed-in user reaches (401 otherwise). */
    public void authed(String method, String path, UserRoute route) {
        route(method, path, r -> {
            User u = auth(r);
            return u == null ? unauthenticated() : route.handle(r, u);
        });
    }

    public String url(String path) {
        return base + path;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = read(ex);
            synchronized (Backend.class) {
                reply = dispatch(req);
            }
        } catch (Refusal r) {
            reply = r.reply;
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, "Internal server error: " + e);
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private Reply dispatch(Req req) throws Exception {
        String[] segs = req.path.split("/");
        for (int pass = 0; pass < 2; pass++) {
            for (Object[] r : routes) {
                String[] pat = (String[]) r[1];
                boolean hasVars = String.join("/", pat).contains("{");
                if (hasVars != (pass == 1) || pat.length != segs.length) {
                    continue;
                }
                Map<String, String> vars = new HashMap<>();
                boolean ok = true;
                for (int i = 0; i < pat.length && ok; i++) {
                    if (pat[i].startsWith("{")) {
                        vars.put(pat[i].substring(1, pat[i].length() - 1), segs[i]);
                    } else {
                        ok = pat[i].equals(segs[i]);
                    }
                }
                if (!ok || !r[0].equals(req.method)) {
                    continue;
                }
                req.vars.clear();
                req.vars.putAll(vars);
                Reply reply = ((Route) r[2]).handle(req);
                if (reply != null) {
                    return reply;
                }
            }
        }
        return error(404, "Not found: " + req.method + " " + req.path);
    }

    private Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.headers = ex.getRequestHeaders();
        String path = ex.getRequestURI().getPath();
        req.path = path.startsWith(basePath) ? path.substring(basePath.length()) : path.replaceFirst("^/", "");
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        try (InputStream in = ex.getRequestBody()) {
            req.body = in.readAllBytes();
        }
        String type = req.header("Content-Type").toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
        } else if (type.startsWith("application/json") && req.body.length > 0) {
            JsonElement el = new JsonParser().parse(new String(req.body, StandardCharsets.UTF_8));
            if (el.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        req.params.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } else if (type.startsWith("multipart/")) {
            parseMultipart(req, req.header("Content-Type").replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
        }
        return req;
    }

    static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    /** Splits a multipart body: form fields go to params, parts with a filename to files. */
    private static void parseMultipart(Req req, String boundary) {
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        for (String part : body.split(java.util.regex.Pattern.quote(delim))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = head.replaceAll("(?is).*name=\"([^\"]*)\".*", "$1");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.toLowerCase().contains("filename=")) {
                req.files.put(name, bytes);
            } else {
                req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    // ---- replies ----

    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    public static Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** The one error shape for every endpoint: the text under both "message" and "error". */
    public static Reply error(int status, String message) {
        return json(status, obj("status", false, "message", message, "error", message));
    }

    public static Reply html(int status, String title, String bodyHtml) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + bodyHtml + "</body></html>";
        return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---- users, tokens, OTP ----

    /** The user of the request's "Authorization: Bearer <token>" header, or null. */
    static User auth(Req req) {
        Integer id = tokens.get(token(req));
        return id == null ? null : users.get(id);
    }

    /** The bearer token the request carries (to echo back where the app stores the whole user). */
    static String token(Req req) {
        String h = req.header("Authorization");
        return h.regionMatches(true, 0, "Bearer ", 0, 7) ? h.substring(7).trim() : h;
    }

    /** Thrown by refuseIf: the request is answered with this error. */
    static final class Refusal extends RuntimeException {
        final Reply reply;

        Refusal(Reply reply) {
            this.reply = reply;
        }
    }

    /** Ends the request with error(status, message) when refused is true. */
    static void refuseIf(boolean refused, int status, String message) {
        if (refused) {
            throw new Refusal(error(status, message));
        }
    }

    static Reply unauthenticated() {
        return error(401, "Unauthenticated.");
    }

    static User newUser(String type) {
        User u = new User();
        u.id = nextUserId++;
        u.type = type;
        u.createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        users.put(u.id, u);
        return u;
    }

    static User findByEmail(String email) {
        for (User u : users.values()) {
            if (!email.isEmpty() && email.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    static User findByPhone(String phone, String type) {
        for (User u : users.values()) {
            if (!phone.isEmpty() && phone.equals(u.phone) && (type == null || type.equals(u.type))) {
                return u;
            }
        }
        return null;
    }

    static String issueToken(User u) {
        String token = randomHex(32);
        tokens.put(token, u.id);
        return token;
    }

    static void revokeTokens(User u) {
        tokens.values().removeIf(id -> id == u.id);
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    /** Makes a 6-digit code for who (e-mail or phone), prints it, and remembers it for that purpose. */
    static String sendOtp(String who, String purpose) {
        Otp otp = new Otp();
        otp.code = String.format("%06d", RANDOM.nextInt(1000000));
        otp.purpose = purpose;
        otps.put(who.toLowerCase(), otp);
        lastOtps.put(who.toLowerCase(), otp.code);
        System.out.println("OTP for " + who + ": " + otp.code);
        return otp.code;
    }

    /** The OTP sent to who if code matches it (and it is then used up), else null. */
    static Otp checkOtp(String who, String code) {
        Otp otp = otps.get(who.toLowerCase());
        if (otp == null || code.isEmpty() || !otp.code.equals(code)) {
            return null;
        }
        otps.remove(who.toLowerCase());
        return otp;
    }

    static String newHash(String purpose, String who) {
        String hash = randomHex(16);
        hashes.put(hash, purpose + ":" + who);
        return hash;
    }

    /** The "who" a hash-code was issued to for this purpose (used up), or null. */
    static String useHash(String hash, String purpose) {
        String v = hashes.get(hash);
        if (v == null || !v.startsWith(purpose + ":")) {
            return null;
        }
        hashes.remove(hash);
        return v.substring(purpose.length() + 1);
    }

    /** UserData JSON for u (entity.login.UserData keys), with a token if one is given. */
    static Map<String, Object> userJson(User u, String token) {
        Map<String, Object> m = obj(
                "user_id", u.id,
                "name", u.name(),
                "user_email", u.email,
                "location", u.address,
                "country_name", "Nepal",
                "telephone", u.phone,
                "user_type", u.type,
                "avatar", u.avatar,
                "created_at", u.createdAt,
                "is_recurring_purchased", u.recurring,
                "premium", obj("premium", u.audioPack),
                "has_audio_pack_purchased", u.audioPack,
                "currency_code", "NPR",
                "balance", 0.0,
                "is_trial", u.trial,
                "notification_count", NotificationRoutes.unseenCount(u));
        if (token != null) {
            m.put("token", token);
        }
        return m;
    }

    /** A 200 UserData reply with a fresh token for u. */
    static Reply loggedIn(User u, String message) {
        Map<String, Object> m = userJson(u, issueToken(u));
        m.put("message", message);
        return json(200, m);
    }

    static boolean validPassword(String p) {
        return p.length() >= 4;
    }

    // ---- test-only calls (plain Java, not HTTP) ----

    /** Registers an e-mail user with a password (no OTP); returns its id. */
    public static synchronized int addUser(String email, String password, String firstName, String lastName, String phone) {
        User u = newUser(LinkConfig.LOGIN_NORMAL);
        u.email = email;
        u.password = password;
        u.firstName = firstName;
        u.lastName = lastName;
        u.phone = phone == null ? "" : phone;
        return u.id;
    }

    /** Issues a token for the user with this e-mail or phone (to seed a signed-in app); null if none. */
    public static synchronized String tokenFor(String who) {
        User u = who(who);
        return u == null ? null : issueToken(u);
    }

    public static synchronized void setAudioPack(String who, boolean has) {
        User u = who(who);
        if (u != null) {
            u.audioPack = has;
        }
    }

    public static synchronized void setTrial(String who, boolean trial) {
        User u = who(who);
        if (u != null) {
            u.trial = trial;
        }
    }

    /** The last OTP code made for an e-mail or phone, or null. */
    public static synchronized String lastOtp(String who) {
        return lastOtps.get(who.toLowerCase());
    }

    /** Makes a number count as "in the NTC network". */
    public static synchronized void addNtcNumber(String phone) {
        ntcNumbers.add(phone);
    }

    /** Registers an NTC number with its MPIN (as register/ntc does) and makes it an NTC number; returns its id. */
    public static synchronized int addNtcUser(String phone, String password) {
        ntcNumbers.add(phone);
        User u = newUser(LinkConfig.LOGIN_NTC);
        u.phone = phone;
        u.password = password;
        return u.id;
    }

    /** Makes requests for this number carry Ncell's header (header login succeeds for it). */
    public static synchronized void addNcellHeaderNumber(String phone) {
        ncellHeaderNumbers.add(phone);
    }

    /** The number the device's connection carries (null: none), read by the NTC network check and Ncell header login. */
    public static synchronized void setConnectionNumber(String phone) {
        connectionNumber = phone;
    }

    public static synchronized boolean isTokenValid(String token) {
        return tokens.containsKey(token);
    }

    /** Marks a purchase (transaction id from the buy call) paid at the payment site; verify then grants it. */
    public static synchronized void markPaid(String txnId) {
        PackageRoutes.Purchase p = PackageRoutes.purchases.get(txnId);
        if (p != null) {
            p.paid = true;
        }
    }

    /** The transaction id of the latest purchase started by this e-mail or phone, or null. */
    public static synchronized String lastTransaction(String who) {
        User u = who(who);
        String last = null;
        for (PackageRoutes.Purchase p : PackageRoutes.purchases.values()) {
            if (u != null && p.userId == u.id) {
                last = p.txn;
            }
        }
        return last;
    }

    /** Gives this e-mail or phone an active package (as a paid purchase would): id, time span, days left. */
    public static synchronized void setPackage(String who, int packageId, String timeSpan, int days) {
        User u = who(who);
        if (u != null) {
            u.packageId = packageId;
            u.packageSpan = timeSpan;
            u.packageExpiry = System.currentTimeMillis() / 1000 + days * 86400L;
        }
    }

    /** The Firebase token the app last sent for the user with this e-mail or phone ("" if none), or null for no such user. */
    public static synchronized String firebaseTokenOf(String who) {
        User u = who(who);
        return u == null ? null : u.firebaseToken;
    }

    /** Adds a notification for this e-mail or phone (null: everyone); returns its id. */
    public static int addNotification(String who, String type, String contentId, String title, String message, String redirectUrl) {
        return NotificationRoutes.add(who, type, contentId, title, message, redirectUrl);
    }

    /** How many notifications the user with this e-mail or phone has not yet marked seen. */
    public static synchronized int unseenNotifications(String who) {
        return NotificationRoutes.unseenCount(who(who));
    }

    /** Turns an ad slot on or off in the users/admob settings (network "nitv_ad"/"admob", slot "banner", ...). */
    public static synchronized void setAd(String network, String slot, boolean status) {
        AdRoutes.set(network, slot, status);
    }

    /** Forgets every user, token, code, setting, purchase and read mark (the catalogue stays). */
    public static synchronized void reset() {
        users.clear();
        tokens.clear();
        otps.clear();
        lastOtps.clear();
        hashes.clear();
        ntcNumbers.clear();
        ncellHeaderNumbers.clear();
        logs.clear();
        connectionNumber = null;
        AuthRoutes.nettvAccounts.clear();
        PackageRoutes.purchases.clear();
        NotificationRoutes.reset();
        AdRoutes.reset();
    }

    static User who(String who) {
        User u = findByEmail(who);
        return u != null ? u : findByPhone(who, null);
    }
}
