/*
 * Stand-in for the app's server (which can't be had): a small HTTP server on loopback that does the
 * work of ../shared/API.md in memory, seeded from standin/seed.json with what no client function
 * creates. Replies use the envelope {code, msg, data}; signed functions are checked against the
 * user's current token. Outside work it can't do is plain: SMS codes are logged and readable through
 * the test-only route /test/smscode {phone}, payments stay unpaid unless a test confirms them
 * (/test/confirmrecharge {number} for a wallet recharge).
 * /test/adhits {id} tells how often an ad was opened; /test/orderstate {number, state} moves a
 * paid order on as the shop does.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class StandInServer {

    /** The port the app's api_host names (src/main/res/values/ids.xml). */
    public static final int PORT = 18080;

    /** Functions sent without userId, timestamp and sign (the client's BaseBus.EXCEPTFUNCTION). */
    static final Set<String> EXEMPT = new HashSet<String>(Arrays.asList("login", "findpsw", "checkcode",
            "getcode", "authuser", "registerauth", "resetpsw", "registersubmit_0.9", "groupsearch",
            "roomsearch", "validateMobileCode", "getMyOrderList", "community/getHotList"));

    /** A function of the API: the body and the caller in, the reply's data out. */
    public interface Function {
        Object call(Call call);
    }

    /** One request: its body, the signed-in user (null for exempt functions) and the current cell. */
    public static class Call {
        public final JSONObject body;
        public final JSONObject user;
        public final long groupId;

        Call(JSONObject body, JSONObject user, long groupId) {
            this.body = body;
            this.user = user;
            this.groupId = groupId;
        }
    }

    /** A refusal with the code and message the client shows. */
    public static class Refusal extends RuntimeException {
        final int code;

        public Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static StandInServer running;

    final String host;
    final String secret = "YOUR_SIGN_SECRET";
    final Map<String, Function> functions = new HashMap<String, Function>();
    /** Plain pages outside the JSON API (e.g. /api/website/forward), by path. */
    final Map<String, HttpHandler> pages = new HashMap<String, HttpHandler>();
    /** Test-only routes by path (/test/...): a JSON body in, the data out as JSON. */
    final Map<String, Function> tests = new HashMap<String, Function>();
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final AtomicLong ids = new AtomicLong(1000);
    final JSONObject seed;
    final BBSFunctions bbs;
    final AccountFunctions accounts;
    private final HttpServer http;

    /** Users by id; each keeps its password hash, current token and the tokens it replaced. */
    final Map<Long, JSONObject> users = new LinkedHashMap<Long, JSONObject>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    /** Shops, goods, comments and favourites (read by the order and butler functions too). */
    final ShopFunctions shops;
    /** Draws, flash sales and vote events (the butler's answers name them). */
    final EventFunctions events;
    /** Delivery addresses, wallet and coupons (the order functions move the balance and use coupons). */
    final WalletFunctions wallet;
    /** Orders; the test route moves them on as the shop does. */
    final OrderFunctions orders;

    StandInServer(int port) throws IOException {
        host = "http://127.0.0.1:" + port;
        seed = seedFile("seed");
        for (Object name : seed("files")) {
            keepFile((String) name, placeholder((String) name));
        }
        accounts = new AccountFunctions(this);
        new CellFunctions(this);
        bbs = new BBSFunctions(this);
        shops = new ShopFunctions(this);
        events = new EventFunctions(this);
        new ButlerFunctions(this);
        wallet = new WalletFunctions(this);
        new ProfileFunctions(this);
        orders = new OrderFunctions(this);
        new MessageFunctions(this);
        new StartFunctions(this);
        new LegacyFunctions(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /**
     * Starts the server on PORT once for this process (tests and the start share it). A Robolectric
     * sandbox of another graphics mode loads this class again; it finds PORT served and talks to
     * that server.
     */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            try {
                running = new StandInServer(PORT);
            } catch (java.net.BindException served) {
                return null;
            }
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server on http://127.0.0.1:" + PORT + "/api");
    }

    long newId() {
        return ids.incrementAndGet();
    }

    /** Keeps a file and returns the absolute URL it is served at. */
    String keepFile(String name, byte[] data) {
        synchronized (files) {
            files.put(name, data);
        }
        return url(name);
    }

    /** The absolute URL a kept file is served at. */
    String url(String name) {
        return host + "/files/" + name;
    }

    /**
     * One page of a list in the replies' form {totalCount, key: […]} (API.md §1.6): pageNo counts
     * from 1, pageSize is the request's or else the area's own.
     */
    static JSONObject page(List<?> items, JSONObject body, int defaultSize, String key) {
        int pageSize = body.getIntValue("pageSize") > 0 ? body.getIntValue("pageSize") : defaultSize;
        int from = Math.min(items.size(), (Math.max(1, body.getIntValue("pageNo")) - 1) * pageSize);
        JSONObject reply = new JSONObject();
        reply.put("totalCount", items.size());
        reply.put(key, new JSONArray(new ArrayList<Object>(items.subList(from, Math.min(items.size(), from + pageSize)))));
        return reply;
    }

    /** A plain one-colour PNG for a seeded picture, its colour taken from its name. */
    static byte[] placeholder(String name) {
        try {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(96, 96,
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
            for (int y = 0; y < 96; y++) {
                for (int x = 0; x < 96; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        byte[] body = read(exchange.getRequestBody());
        try {
            HttpHandler page = pages.get(path);
            if (page != null) {
                page.handle(exchange);
            } else if (path.equals("/api/bbsuploadimg")) {
                answer(exchange, 200, "application/json;charset=utf-8", bbs.upload(query(exchange), body,
                        exchange.getRequestHeaders().getFirst("Content-Type")).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/")) {
                answer(exchange, 200, "application/json;charset=utf-8",
                        api(path.substring(5), body, exchange).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                byte[] data;
                synchronized (files) {
                    data = files.get(path.substring(7));
                }
                answer(exchange, data == null ? 404 : 200, "application/octet-stream", data == null ? new byte[0] : data);
            } else if (tests.containsKey(path)) {
                Object data;
                synchronized (this) {
                    data = tests.get(path).call(new Call(JSON.parseObject(new String(body, StandardCharsets.UTF_8)), null, 0));
                }
                answer(exchange, 200, "application/json;charset=utf-8", JSON.toJSONString(data).getBytes(StandardCharsets.UTF_8));
            } else {
                answer(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    static void answer(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    /** Runs one function and wraps its data or refusal in the envelope. */
    private String api(String function, byte[] body, HttpExchange exchange) {
        JSONObject reply = new JSONObject();
        try {
            Function f = functions.get(function);
            if (f == null) {
                throw new Refusal(1, "未知接口: " + function);
            }
            String text = new String(body, StandardCharsets.UTF_8);
            JSONObject json = text.trim().isEmpty() ? new JSONObject() : JSON.parseObject(text);
            String group = exchange.getRequestHeaders().getFirst("group_id");
            Object data;
            synchronized (this) {
                JSONObject user = EXEMPT.contains(function) ? null : signedUser(exchange, body.length);
                data = f.call(new Call(json, user, group == null ? 0 : Long.parseLong(group)));
            }
            reply.put("code", 0);
            reply.put("msg", "");
            if (data != null) {
                reply.put("data", data);
            }
        } catch (Refusal r) {
            reply.put("code", r.code);
            reply.put("msg", r.getMessage());
        }
        return JSON.toJSONString(reply);
    }

    /** The user whose current token signs this request (API.md §1.3), or a refusal. */
    private JSONObject signedUser(HttpExchange exchange, int bodyLength) {
        String userId = exchange.getRequestHeaders().getFirst("userId");
        String timestamp = exchange.getRequestHeaders().getFirst("timestamp");
        String sign = exchange.getRequestHeaders().getFirst("sign");
        if (userId == null || timestamp == null || sign == null) {
            throw new Refusal(40, "请先登录");
        }
        JSONObject user = users.get(Long.parseLong(userId));
        if (user == null) {
            throw new Refusal(3, "登录已过期，请重新登录");
        }
        String prefix = String.valueOf(bodyLength) + timestamp + secret;
        if (sign.equalsIgnoreCase(md5(prefix + user.getString("token")))) {
            return user;
        }
        List<Object> old = user.getJSONArray("oldTokens");
        for (Object token : old) {
            if (sign.equalsIgnoreCase(md5(prefix + token))) {
                throw new Refusal(-1, "您的账号已在其他设备登录");
            }
        }
        throw new Refusal(3, "登录已过期，请重新登录");
    }

    /** An area's own seed file, standin/<name>.json (what no client function of that area creates). */
    static JSONObject seedFile(String name) {
        try {
            return JSON.parseObject(new String(read(StandInServer.class.getResourceAsStream("/standin/" + name + ".json")),
                    StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Seeded records of one kind, e.g. seed("communities"). */
    JSONArray seed(String kind) {
        return seed.getJSONArray(kind);
    }

    JSONObject seedById(String kind, long id) {
        return byId(seed(kind), id);
    }

    /** The item of that id in the list, or null. */
    static JSONObject byId(JSONArray list, long id) {
        for (Object o : list) {
            if (((JSONObject) o).getLongValue("id") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The item of that id in the list, or a refusal with the message. */
    static JSONObject byId(JSONArray list, long id, String refusal) {
        JSONObject item = byId(list, id);
        if (item == null) {
            throw new Refusal(1, refusal);
        }
        return item;
    }
}
