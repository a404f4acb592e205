/*
 * Answers XML-RPC calls on the loopback address for both the forum plug-in methods and the
 * ID-service methods, looking up each method name in the methods map. Parameters become strings:
 * UTF-8 bytes are decoded and missing ones are empty. Every call runs under a lock on the
 * ForumStub instance, and a RuntimeException comes back as a failed reply instead of being thrown.
 * Forum users are kept by lower-case name and ID accounts by lower-case email. tid_sign_in and
 * tid_bind give the account a new token, which makes any earlier token unknown to later calls.
 */
package com.syledor.stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.*;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.*;
import java.util.*;
import org.apache.xmlrpc.XmlRpcHandler;
import org.apache.xmlrpc.server.XmlRpcNoSuchHandlerException;
import org.apache.xmlrpc.webserver.WebServer;

/**
 * A stand-in program for two outside servers that can't be had here: the forum's XML-RPC
 * plug-in endpoint and the cross-forum ID service. Both are served on 127.0.0.1:{@link #PORT}
 * under plain method names; accounts are kept in memory, seeded from stubs/seed.properties
 * (or the file named by the system property stub.seed).
 */
public class ForumStub {
    public static final int PORT = 18094;
    /** The get_config flags; tests may change them. */
    public final Map<String, Object> config = Collections.synchronizedMap(new LinkedHashMap<>());

    private interface Method { Map<String, Object> run(Object[] p); }
    private static final class User { String name, pass, email, id; final Map<String, String> custom = new HashMap<>(); }
    private static final class Tid { String email, pass, name, id, token; boolean confirmed; }

    private final Map<String, Method> methods = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>(); // lower-case name -> forum user
    private final Map<String, Tid> tids = new LinkedHashMap<>();   // lower-case email -> ID account
    private final List<String[]> fields = new ArrayList<>();       // {key, name, description}
    private String forumId = "", forumName = "";
    private int nextUser = 1, nextTid = 5001;
    private WebServer web;

    private ForumStub() {
        methods.put("get_config", this::getConfig);
        methods.put("login", this::login);
        methods.put("sign_in", this::signIn);
        methods.put("prefetch_account", this::prefetch);
        methods.put("register", this::register);
        methods.put("forget_password", this::forgetPassword);
        methods.put("update_password", this::updatePassword);
        methods.put("tid_sign_in", this::tidSignIn);
        methods.put("tid_account", p -> { Tid t = byToken(arg(p, 0)); return t == null ? stale() : session(t); });
        methods.put("tid_send_confirmation", p -> { // as if the mailed link were followed
            Tid t = byToken(arg(p, 0));
            if (t == null) return stale();
            t.confirmed = true;
            return map("result", true, "result_text", b("Confirmation sent to " + t.email));
        });
        methods.put("tid_check_binding", this::tidCheck);
        methods.put("tid_bind", this::tidBind);
    }

    public static ForumStub start() throws Exception {
        ForumStub s = new ForumStub();
        s.load(System.getProperty("stub.seed", "stubs/seed.properties"));
        s.web = new WebServer(PORT, InetAddress.getByName("127.0.0.1")) {
            @Override public synchronized void shutdown() { // also free the port at once
                super.shutdown();
                try { serverSocket.close(); } catch (IOException | RuntimeException e) { /* already closed */ }
            }
            @Override public void log(Throwable t) { if (serverSocket != null && !serverSocket.isClosed()) super.log(t); }
        };
        s.web.getXmlRpcServer().setHandlerMapping(name -> {
            Method m = s.methods.get(name);
            if (m == null) throw new XmlRpcNoSuchHandlerException("No such method: " + name);
            return (XmlRpcHandler) r -> {
                Object[] p = new Object[r.getParameterCount()];
                for (int i = 0; i < p.length; i++) p[i] = r.getParameter(i);
                synchronized (s) {
                    try { return m.run(p); } catch (RuntimeException e) { return fail("Bad request: " + e); }
                }
            };
        });
        s.web.start();
        return s;
    }

    public void stop() { web.shutdown(); }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("ForumStub (forum XML-RPC + ID service) listening on http://127.0.0.1:" + PORT + "/");
        Thread.currentThread().join();
    }

    private void load(String path) throws IOException {
        Properties p = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(path), UTF_8)) { p.load(in); }
        forumId = p.getProperty("forum.id", "");
        forumName = p.getProperty("forum.name", "");
        for (int n = 1; p.containsKey("field." + n); n++) fields.add(parts(p.getProperty("field." + n)));
        for (String k : new TreeSet<>(p.stringPropertyNames())) {
            String[] v = parts(p.getProperty(k));
            if (k.startsWith("config.")) config.put(k.substring(7), p.getProperty(k));
            else if (k.startsWith("user.")) addUser(k.substring(5), v[0], v[1]);
            else if (k.startsWith("tid.")) addTid(k.substring(4), v[0], v[1]).confirmed = v[2].equals("1");
        }
    }

    // ---- forum plug-in methods ----

    private Map<String, Object> getConfig(Object[] p) {
        Map<String, Object> m = new HashMap<>();
        synchronized (config) { m.putAll(config); }
        m.values().removeIf(Objects::isNull);
        m.put("forum_name", forumName);
        m.put("result", true);
        return m;
    }

    private Map<String, Object> login(Object[] p) {
        User u = user(arg(p, 0));
        return u != null && u.pass.equals(arg(p, 1)) ? loggedIn(u) : fail("Incorrect username or password");
    }

    private Map<String, Object> signIn(Object[] p) {
        String email = arg(p, 2), name = arg(p, 3), reg = arg(p, 4);
        Tid t = byToken(arg(p, 0));
        if (!valid(t, arg(p, 1), email) || !t.email.equalsIgnoreCase(email)) return status("1", "Sign in failed");
        User named = name.isEmpty() ? null : user(name), u = userByEmail(email);
        if (named != null && !named.email.equalsIgnoreCase(email)) return status("3", "This account belongs to another email");
        if (u != null) return loggedIn(u);
        if (!reg.equals("1") && !reg.equalsIgnoreCase("true")) return status("2", "No account for this email");
        if (name.isEmpty()) return status("1", "A username is needed to register");
        return loggedIn(addUser(name, UUID.randomUUID().toString(), email));
    }

    private Map<String, Object> prefetch(Object[] p) {
        User u = userByEmail(arg(p, 0));
        Object[] f = fields.stream().map(x -> map("key", x[0], "name", b(x[1]), "description", b(x[2]))).toArray();
        return map("result", true, "has_user", u != null, "login_name", b(u == null ? "" : u.name), "custom_register_fields", f);
    }

    private Map<String, Object> register(Object[] p) {
        String email = arg(p, 0), pass = arg(p, 1), name = arg(p, 2);
        Map<?, ?> custom = Map.of();
        List<Object> rest = new ArrayList<>(); // token, challenge
        for (int i = 3; i < p.length; i++) if (p[i] instanceof Map) custom = (Map<?, ?>) p[i]; else rest.add(p[i]);
        Object[] tc = rest.toArray();
        if (!arg(tc, 0).isEmpty() && !valid(byToken(arg(tc, 0)), arg(tc, 1), name)) return fail("Invalid token");
        if (name.isEmpty() || email.isEmpty() || pass.isEmpty()) return fail("Username, email and password are needed");
        if (user(name) != null) return fail("Username " + name + " is taken");
        if (userByEmail(email) != null) return fail("Email " + email + " is taken");
        User u = addUser(name, pass, email);
        custom.forEach((k, v) -> u.custom.put(str(k), str(v)));
        return map("result", true, "result_text", b("Welcome, " + name));
    }

    private Map<String, Object> forgetPassword(Object[] p) {
        User u = user(arg(p, 0));
        if (u == null) return fail("No user named " + arg(p, 0));
        Tid t = byToken(arg(p, 1));
        boolean v = t != null && valid(t, arg(p, 2), t.email) && t.email.equalsIgnoreCase(u.email);
        return map("result", true, "verified", v,
                "result_text", b(v ? "Verified, set a new password" : "A reset link was sent to the forum email"));
    }

    private Map<String, Object> updatePassword(Object[] p) {
        Tid t = byToken(arg(p, 1));
        if (t == null || !valid(t, arg(p, 2), t.email)) return fail("Invalid token");
        User u = userByEmail(t.email);
        if (u == null) return fail("No forum account for " + t.email);
        if (arg(p, 0).isEmpty()) return fail("Empty password");
        u.pass = arg(p, 0);
        return map("result", true, "result_text", b("Password updated"));
    }

    // ---- ID service methods ----

    private Map<String, Object> tidSignIn(Object[] p) {
        String email = arg(p, 0), pass = arg(p, 1);
        Tid t = tids.get(lc(email));
        if (email.isEmpty() || pass.isEmpty() || t != null && !t.pass.equals(pass)) return fail("Wrong email or password");
        return issue(t != null ? t : addTid(email, pass, email.replaceAll("@.*", "")));
    }

    private Map<String, Object> tidCheck(Object[] p) {
        Tid t = tids.get(lc(arg(p, 0)));
        return map("result", true, "bound", t != null && t.confirmed, "has_name", t != null && !t.name.isEmpty(),
                "username", t == null ? "" : t.name);
    }

    private Map<String, Object> tidBind(Object[] p) {
        String email = arg(p, 0), name = arg(p, 1);
        if (email.isEmpty() || name.isEmpty()) return fail("Email and username are needed");
        Tid t = tids.get(lc(email));
        if (t == null) t = addTid(email, UUID.randomUUID().toString(), name);
        t.name = name;
        t.confirmed = true;
        return issue(t);
    }

    // ---- state and helpers ----

    private User addUser(String name, String pass, String email) {
        User u = new User();
        u.name = name; u.pass = pass; u.email = email; u.id = "" + nextUser++;
        users.put(lc(name), u);
        return u;
    }

    private Tid addTid(String email, String pass, String name) {
        Tid t = new Tid();
        t.email = email; t.pass = pass; t.name = name; t.id = "" + nextTid++;
        tids.put(lc(email), t);
        return t;
    }

    private User user(String name) { return users.get(lc(name)); }

    private User userByEmail(String email) {
        for (User u : users.values()) if (!email.isEmpty() && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    private Tid byToken(String token) {
        for (Tid t : tids.values()) if (!token.isEmpty() && token.equals(t.token)) return t;
        return null;
    }

    private boolean valid(Tid t, String challenge, String x) {
        return t != null && md5hex(forumId + "|" + t.id + "|" + x).equals(challenge);
    }

    private Map<String, Object> issue(Tid t) { t.token = UUID.randomUUID().toString(); return session(t); }

    private static Map<String, Object> session(Tid t) {
        return map("result", true, "token", t.token, "user_id", t.id, "email", t.email, "username", t.name,
                "display_name", t.name, "confirmed", t.confirmed);
    }

    private static Map<String, Object> loggedIn(User u) {
        return map("result", true, "result_text", b(""), "user_id", u.id, "login_name", b(u.name),
                "display_name", b(u.name), "email", b(u.email));
    }

    private static Map<String, Object> status(String code, String text) {
        Map<String, Object> m = fail(text); m.put("status", code); return m;
    }

    private static Map<String, Object> stale() { return fail("Unknown or stale token"); }
    private static Map<String, Object> fail(String text) { return map("result", false, "result_text", b(text)); }

    private static HashMap<String, Object> map(Object... kv) {
        HashMap<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String md5hex(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b(s))));
        } catch (GeneralSecurityException e) { throw new IllegalStateException(e); }
    }

    private static String[] parts(String v) { return (v + "||").split("\\|", -1); } // at least 3 parts

    private static String str(Object o) { // incoming text arrives as byte[] (UTF-8) or String
        return o instanceof byte[] ? new String((byte[]) o, UTF_8) : o == null || o instanceof Object[] || o instanceof Map ? "" : o.toString();
    }
    private static String arg(Object[] p, int i) { return i < p.length ? str(p[i]) : ""; }
    private static String lc(String s) { return s.toLowerCase(Locale.ROOT); }
    private static byte[] b(String s) { return s.getBytes(UTF_8); }
}
