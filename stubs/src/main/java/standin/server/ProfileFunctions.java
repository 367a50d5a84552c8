/*
 * Stand-in server (see StandInServer): the profile functions of API.md §3.1 and §3.10 — editing the
 * profile, the avatar upload (stored and served), the exclusive services of the current community
 * (seeded from standin/profile.json) and their web pages behind the signed GET /api/website/forward
 * of API.md §4.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

class ProfileFunctions {

    /** The fields edituserinfo sends; the whole set replaces the stored one. */
    private static final String[] EDITABLE = {"realName", "nickname", "interest", "birthday", "familyMember",
            "profession", "email", "sign", "sex", "address"};

    private final StandInServer server;
    private final JSONObject seed = StandInServer.seedFile("profile");
    /** The key of the forward page's sign, MD5(timestamp + key + token) (the client's "YOUR_SIGN_KEY"). */
    private final String webKey = "YOUR_SIGN_KEY";

    ProfileFunctions(StandInServer server) {
        this.server = server;
        for (Object name : seed.getJSONArray("files")) {
            server.keepFile((String) name, StandInServer.placeholder((String) name));
        }
        for (Object o : seed.getJSONArray("services")) {
            final JSONObject service = (JSONObject) o;
            server.pages.put(service.getString("page"), exchange -> page(exchange, service));
        }
        server.functions.put("edituserinfo", this::editUserInfo);
        server.functions.put("uploaduserimg", this::uploadUserImg);
        server.functions.put("appModule/findAllOnline", this::services);
        server.pages.put("/api/website/forward", this::forward);
    }

    private Object editUserInfo(StandInServer.Call c) {
        JSONObject edited = c.body.getJSONObject("user");
        for (String key : EDITABLE) {
            if (edited.get(key) == null) {
                c.user.remove(key);
            } else {
                c.user.put(key, edited.get(key));
            }
        }
        return null;
    }

    /** Decodes the Base64 picture (with its line breaks), keeps it as a new file and makes it the avatar. */
    private Object uploadUserImg(StandInServer.Call c) {
        String avatar = c.body.getString("avatar");
        if (avatar == null || avatar.trim().isEmpty()) {
            throw new StandInServer.Refusal(33, "没有头像图片");
        }
        byte[] picture = Base64.getMimeDecoder().decode(avatar);
        String url = server.keepFile("avatar" + c.user.getLongValue("id") + "_" + server.newId() + ".jpg", picture);
        c.user.put("avatar", url);
        JSONObject data = new JSONObject();
        data.put("avatar", url);
        return data;
    }

    /** The services online in the current community: those without "communities", and those naming it. */
    private Object services(StandInServer.Call c) {
        JSONArray list = new JSONArray();
        for (Object o : seed.getJSONArray("services")) {
            JSONObject service = (JSONObject) o;
            JSONArray communities = service.getJSONArray("communities");
            if (communities != null && !communities.toJavaList(Long.class).contains(c.groupId)) {
                continue;
            }
            JSONObject item = new JSONObject();
            item.put("id", service.getLongValue("id"));
            item.put("name", service.getString("name"));
            item.put("iconUrl", server.url(service.getString("icon")));
            item.put("targetUrl", server.host + service.getString("page"));
            item.put("appType", service.getIntValue("appType"));
            item.put("hasGroup", service.getBooleanValue("hasGroup"));
            item.put("isHasGroup", service.getBooleanValue("hasGroup"));
            item.put("new", service.getBooleanValue("new"));
            item.put("isNew", service.getBooleanValue("new"));
            list.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return data;
    }

    /** Checks the page sign of the user and sends the web view on to target_url; a bad sign gets 403. */
    private void forward(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandInServer.query(exchange);
        String userId = query.get("userId");
        JSONObject user;
        synchronized (server) {
            user = userId == null ? null : server.users.get(Long.parseLong(userId));
        }
        String sign = query.get("sign");
        if (user == null || sign == null
                || !sign.equalsIgnoreCase(StandInServer.md5(query.get("timestamp") + webKey + user.getString("token")))) {
            html(exchange, 403, "登录已过期", "请重新登录后再打开");
            return;
        }
        exchange.getResponseHeaders().set("Location", query.get("target_url"));
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private void page(HttpExchange exchange, JSONObject service) throws IOException {
        html(exchange, 200, service.getString("name"), service.getString("text"));
    }

    private static void html(HttpExchange exchange, int status, String title, String text) throws IOException {
        String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p></body></html>";
        StandInServer.answer(exchange, status, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
