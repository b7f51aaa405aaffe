// A stand-in for the SDK's own login servers and for the outside sign-in services
// (QQ/Alipay/Taobao tokens are accepted as given, nothing is checked with anyone).
// All state is kept in memory, per server instance. It is not the real thing.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * In-memory HTTP server answering the SDK's form-encoded POST requests with
 * {@code {"code": int, "msg": text, "data": {...}}}; code 1 is success.
 */
public final class SdkServer {
    private static final int OK = 1, UNKNOWN = 2, NEED_CAPTCHA = 12, ERROR = 99;
    private static final int BAD_PARAM = 101, LOGIN_FAILED = 102, EXISTS = 103;
    private static final int PLAIN = 0, QQ = 301, CHANNEL_A = 501, CHANNEL_B = 502;
    private static final int MAX_WRONG = 3;
    private static final String[] OUTSIDE_NAMES = {"QQ用户", "支付宝用户", "淘宝用户"};
    private static final String ALNUM = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    /** Seven-segment patterns for 0-9, bit 0 = top bar (a) ... bit 6 = middle bar (g). */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A plain, channel (501/502) or outside (301-303) user. */
    private static final class User {
        final int type;
        final long ucid;
        final String account;       // name, or the outside id for 301-303
        String password;
        String nickname;
        boolean randomPassword;
        int wrongPasswords;
        User bound;                 // for a QQ user: the plain account made by ucid.initAccount
        final Set<String> tickets = new HashSet<>();
        final List<Map<String, Object>> feedback = new ArrayList<>();

        User(int type, long ucid, String account, String password, String nickname) {
            this.type = type;
            this.ucid = ucid;
            this.account = account;
            this.password = password;
            this.nickname = nickname;
        }

        boolean outside() {
            return type >= QQ && type < CHANNEL_A;
        }
    }

    /** A refused request: its code and user-facing message. */
    private static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Set<String> alphaGames = new HashSet<>();
    private final Set<String> closedGames = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    // All below guarded by "this".
    private final Map<String, User> users = new HashMap<>();     // key(type, account) -> user
    private final Map<String, User> sessions = new HashMap<>();  // sid -> user
    private final Map<String, User> tokens = new HashMap<>();    // channel token -> user
    private final Map<Integer, String> captchas = new HashMap<>(); // index -> code, until used
    private long nextUcid = 100001;
    private int nextCaptcha = 1;
    private long nextFeedback = 1;

    private SdkServer(int port, String[] settings) throws IOException {
        for (String setting : settings) {
            int eq = setting.indexOf('=');
            String name = eq < 0 ? setting : setting.substring(0, eq);
            Set<String> target = name.equals("alpha") ? alphaGames : name.equals("closed") ? closedGames : null;
            if (target == null) {
                throw new IllegalArgumentException("unknown setting: " + setting);
            }
            for (String id : setting.substring(eq + 1).split(",")) {
                if (!id.isBlank()) {
                    target.add(id.trim());
                }
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "SdkServer");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port); settings like "alpha=7,8", "closed=9". */
    public static SdkServer start(int port, String... settings) {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        try {
            return new SdkServer(port, settings);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("usage: java stubs/SdkServer.java PORT [alpha=ID,ID...] [closed=ID,ID...]");
            System.exit(2);
        }
        SdkServer server = start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("SdkServer listening on " + server.getUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        int code = OK;
        String msg = "成功";
        Object data;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new Fail(UNKNOWN, "请使用POST请求");
            }
            Map<String, String> p = parseForm(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            synchronized (this) {
                data = dispatch(p.getOrDefault("service", ""), p);
            }
        } catch (Fail f) {
            code = f.code;
            msg = f.getMessage();
            data = Map.of();
        } catch (RuntimeException | IOException e) {
            code = ERROR;
            msg = "服务器内部错误";
            data = Map.of();
        }
        byte[] body = ("{\"code\":" + code + ",\"msg\":" + json(msg) + ",\"data\":" + json(data) + "}").getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> dispatch(String service, Map<String, String> p) throws Fail {
        switch (service) {
            case "account.register": return register(p);
            case "ucid.login": return ucidLogin(p);
            case "account.login": return channelLogin(p);
            case "ucid.updatePassword": return updatePassword(p);
            case "ucid.initAccount": return initAccount(p);
            case "ucid.captcha": return captcha();
            case "account.sogouFeedbackSubmit": return feedbackSubmit(p);
            case "account.sogouFeedbackList": return map("feedbackList", new ArrayList<>(tokenUser(p).feedback));
            default: throw new Fail(UNKNOWN, "未知的服务");
        }
    }

    // ---- services ----

    private Map<String, Object> register(Map<String, String> p) throws Fail {
        int type = accountType(p);
        if (type != PLAIN && type != CHANNEL_A && type != CHANNEL_B) {
            throw new Fail(BAD_PARAM, "账号类型错误");
        }
        String account = get(p, "account");
        String password = get(p, "password");
        boolean quick = account.isEmpty() && password.isEmpty();
        if (quick) {
            do {
                account = "uc" + (10000000 + random.nextInt(90000000));
            } while (users.containsKey(key(type, account)));
            password = randomString(8);
        } else if (account.isEmpty() || password.isEmpty()) {
            throw new Fail(BAD_PARAM, "账号和密码不能为空");
        } else if (users.containsKey(key(type, account))) {
            throw new Fail(EXISTS, "账号已存在");
        }
        User user = addUser(type, nextUcid++, account, password, account);
        user.randomPassword = quick;
        return map("account", account, "password", password, "ucid", user.ucid);
    }

    private Map<String, Object> ucidLogin(Map<String, String> p) throws Fail {
        int type = accountType(p);
        if (type >= QQ && type < QQ + OUTSIDE_NAMES.length) {
            String token = get(p, "token");
            String uid = get(p, "thirdPartyUid");
            if (token.isEmpty()) {
                // no token: a ticket issued to this user (held by the plain account bound to it, if any)
                User user = users.get(key(type, uid));
                User holder = user == null || user.bound == null ? user : user.bound;
                if (holder == null || !holder.tickets.contains(get(p, "ticket"))) {
                    throw new Fail(LOGIN_FAILED, "授权失败，请重新授权");
                }
                return session(user, p);
            }
            String id = uid.isEmpty() ? token : uid;
            User user = users.get(key(type, id));
            if (user == null) {
                user = addUser(type, nextUcid++, id, "", "");
                user.nickname = OUTSIDE_NAMES[type - QQ] + user.ucid;
            }
            return session(user, p);
        }
        return session(authenticate(PLAIN, p), p);
    }

    private Map<String, Object> channelLogin(Map<String, String> p) throws Fail {
        int type = accountType(p);
        if (type != CHANNEL_A && type != CHANNEL_B) {
            throw new Fail(BAD_PARAM, "账号类型错误");
        }
        User user = authenticate(type, p);
        Map<String, Object> data = session(user, p);
        String token = randomString(32);
        tokens.put(token, user);
        data.put("token", token);
        return data;
    }

    private Map<String, Object> updatePassword(Map<String, String> p) throws Fail {
        User user = sessionUser(p);
        User target = user.outside() ? user.bound : user;
        if (target == null) {
            throw new Fail(BAD_PARAM, "请先设置账号");
        }
        String password = get(p, "password");
        if (password.isEmpty()) {
            throw new Fail(BAD_PARAM, "密码不能为空");
        }
        target.password = password;
        target.randomPassword = false;
        return map("account", target.account);
    }

    private Map<String, Object> initAccount(Map<String, String> p) throws Fail {
        User user = sessionUser(p);
        if (user.type != QQ) {
            throw new Fail(BAD_PARAM, "该账号无需设置");
        }
        if (user.bound != null) {
            throw new Fail(EXISTS, "已设置过账号");
        }
        String account = get(p, "account");
        String password = get(p, "password");
        if (account.isEmpty() || password.isEmpty()) {
            throw new Fail(BAD_PARAM, "账号和密码不能为空");
        }
        if (users.containsKey(key(PLAIN, account))) {
            throw new Fail(EXISTS, "账号已存在");
        }
        // The plain account is the same person: it shares the QQ user's ucid and nickname.
        user.bound = addUser(PLAIN, user.ucid, account, password, user.nickname);
        return map("account", account, "nickname", user.nickname, "ucid", user.ucid);
    }

    private Map<String, Object> captcha() {
        String code = String.format("%04d", random.nextInt(10000));
        int index = nextCaptcha++;
        captchas.put(index, code);
        return map("index", index, "image", Base64.getEncoder().encodeToString(drawCaptcha(code)));
    }

    private Map<String, Object> feedbackSubmit(Map<String, String> p) throws Fail {
        User user = tokenUser(p);
        String content = get(p, "content");
        if (content.isBlank()) {
            throw new Fail(BAD_PARAM, "反馈内容不能为空");
        }
        long id = nextFeedback++;
        user.feedback.add(map("id", id, "content", content, "contact", get(p, "contact"),
                "time", LocalDateTime.now().format(TIME), "reply", ""));
        return map("id", id);
    }

    // ---- helpers ----

    /** A password or ticket login of a plain (0) or channel (501/502) account. */
    private User authenticate(int type, Map<String, String> p) throws Fail {
        User user = users.get(key(type, get(p, "account")));
        String ticket = get(p, "ticket");
        if (!ticket.isEmpty()) {
            if (user == null || !user.tickets.contains(ticket)) {
                throw new Fail(LOGIN_FAILED, "登录已失效，请重新登录");
            }
            return user;
        }
        if (user == null) {
            throw new Fail(LOGIN_FAILED, "账号或密码错误");
        }
        if (user.wrongPasswords >= MAX_WRONG) {
            String index = get(p, "captchaIndex").trim();
            if (index.isEmpty()) {
                throw new Fail(NEED_CAPTCHA, "请输入验证码");
            }
            String code = index.matches("\\d{1,9}") ? captchas.remove(Integer.parseInt(index)) : null;
            if (code == null || !code.equalsIgnoreCase(get(p, "captcha").trim())) {
                throw new Fail(NEED_CAPTCHA, "验证码错误");
            }
        }
        if (!user.password.equals(get(p, "password"))) {
            if (user.wrongPasswords < MAX_WRONG) {
                user.wrongPasswords++;
            }
            throw new Fail(LOGIN_FAILED, "账号或密码错误");
        }
        user.wrongPasswords = 0;
        return user;
    }

    /** Opens a session for a logged-in user: fresh sid and ticket. */
    private Map<String, Object> session(User user, Map<String, String> p) {
        String sid = randomString(32);
        sessions.put(sid, user);
        User holder = user.outside() ? user.bound : user;   // who owns a password and tickets
        String ticket = randomString(32);
        (holder != null ? holder : user).tickets.add(ticket);
        String gameId = get(p, "gameId").trim();
        return map("sid", sid, "ucid", user.ucid, "account", holder == null ? "" : holder.account,
                "nickname", user.nickname, "ticket", ticket,
                "isRandomPassword", holder != null && holder.randomPassword,
                "needInit", user.type == QQ && user.bound == null,
                "isAlpha", alphaGames.contains(gameId), "isOpen", !closedGames.contains(gameId));
    }

    private User sessionUser(Map<String, String> p) throws Fail {
        return known(sessions.get(get(p, "sid")), "未登录");
    }

    private User tokenUser(Map<String, String> p) throws Fail {
        return known(tokens.get(get(p, "token")), "请先登录");
    }

    private static User known(User user, String msg) throws Fail {
        if (user == null) {
            throw new Fail(BAD_PARAM, msg);
        }
        return user;
    }

    private User addUser(int type, long ucid, String account, String password, String nickname) {
        User user = new User(type, ucid, account, password, nickname);
        users.put(key(type, account), user);
        return user;
    }

    private static String key(int type, String account) {
        return type + ":" + account;
    }

    private static int accountType(Map<String, String> p) throws Fail {
        String type = get(p, "accountType").trim();
        if (type.isEmpty()) {
            return PLAIN;
        }
        if (!type.matches("\\d{1,9}")) {
            throw new Fail(BAD_PARAM, "账号类型错误");
        }
        return Integer.parseInt(type);
    }

    private static String get(Map<String, String> p, String name) {
        return p.getOrDefault(name, "");
    }

    private String randomString(int length) {
        StringBuilder s = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            s.append(ALNUM.charAt(random.nextInt(ALNUM.length())));
        }
        return s.toString();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
                p.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return p;
    }

    private static String json(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        if (value instanceof Map<?, ?> m) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            m.forEach((k, v) -> j.add(json(String.valueOf(k)) + ":" + json(v)));
            return j.toString();
        }
        if (value instanceof Collection<?> c) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            c.forEach(v -> j.add(json(v)));
            return j.toString();
        }
        StringBuilder s = new StringBuilder("\"");
        for (char ch : value.toString().toCharArray()) {
            switch (ch) {
                case '"' -> s.append("\\\"");
                case '\\' -> s.append("\\\\");
                case '\n' -> s.append("\\n");
                case '\r' -> s.append("\\r");
                case '\t' -> s.append("\\t");
                default -> s.append(ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
            }
        }
        return s.append('"').toString();
    }

    /** Draws the digits as seven-segment bars (no fonts needed) over a little noise. */
    private byte[] drawCaptcha(String code) {
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF4F4F4));
        g.fillRect(0, 0, 80, 30);
        for (int i = 0; i < 40; i++) {
            g.setColor(new Color(random.nextInt(0x1000000) | 0x808080));
            g.fillRect(random.nextInt(80), random.nextInt(30), 2, 2);
        }
        int w = 10, h = 20, t = 2;
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(random.nextInt(0x60), random.nextInt(0x60), random.nextInt(0x90)));
            int x = 8 + i * 18 + random.nextInt(3), y = 4 + random.nextInt(3);
            int[][] bars = {{x, y, w, t}, {x + w - t, y, t, h / 2}, {x + w - t, y + h / 2, t, h / 2},
                    {x, y + h - t, w, t}, {x, y + h / 2, t, h / 2}, {x, y, t, h / 2}, {x, y + h / 2 - 1, w, t}};
            int bits = SEGMENTS[code.charAt(i) - '0'];
            for (int s = 0; s < bars.length; s++) {
                if ((bits >> s & 1) != 0) {
                    g.fillRect(bars[s][0], bars[s][1], bars[s][2], bars[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
