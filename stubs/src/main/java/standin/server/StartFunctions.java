/*
 * Stand-in server (see StandInServer): the start-up and settings functions of API.md — the push
 * binding (registerbaidupush), the poll for new messages (querynewmessage), the upgrade check
 * (checkupdate, with the APK it names served under /files/) and feedback. The app versions are
 * seeded from standin/start.json. Test-only routes: /test/pushbinding and /test/feedbacks
 * ({phone}) read what a user's device registered and what the user sent.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

class StartFunctions {

    private final StandInServer server;
    private final JSONObject seed = StandInServer.seedFile("start");

    StartFunctions(StandInServer server) {
        this.server = server;
        for (Object o : seed.getJSONArray("versions")) {
            JSONObject version = (JSONObject) o;
            try {
                byte[] apk = StandInServer.read(StandInServer.class.getResourceAsStream("/standin/" + version.getString("file")));
                version.put("version_size", apk.length);
                version.put("version_path", server.keepFile(version.getString("file"), apk));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        server.functions.put("registerbaidupush", c -> {
            c.user.put("baiduUserId", c.body.getString("baiduUserId"));
            c.user.put("baiduChannelId", c.body.getString("baiduChannelId"));
            return null;
        });
        server.functions.put("checkupdate", this::checkUpdate);
        server.functions.put("feedback", this::feedback);
        server.functions.put("querynewmessage", this::newMessages);
        server.tests.put("/test/pushbinding", c -> {
            JSONObject user = userByPhone(c.body.getString("phone"));
            JSONObject binding = new JSONObject();
            binding.put("baiduUserId", user.getString("baiduUserId"));
            binding.put("baiduChannelId", user.getString("baiduChannelId"));
            return binding;
        });
        server.tests.put("/test/feedbacks", c -> userByPhone(c.body.getString("phone")).getJSONArray("feedbacks"));
    }

    private JSONObject userByPhone(String phone) {
        for (JSONObject user : server.users.values()) {
            if (user.getString("phone").equals(phone)) {
                return user;
            }
        }
        throw new StandInServer.Refusal(1, "该手机号尚未注册");
    }

    /** The latest version when it is newer than the client's; no data means "no update". */
    private Object checkUpdate(StandInServer.Call c) {
        JSONObject latest = null;
        for (Object o : seed.getJSONArray("versions")) {
            JSONObject version = (JSONObject) o;
            if (latest == null || version.getIntValue("vcode") > latest.getIntValue("vcode")) {
                latest = version;
            }
        }
        if (latest == null || latest.getIntValue("vcode") <= c.body.getIntValue("current_version")) {
            return null;
        }
        JSONObject data = new JSONObject();
        for (String key : new String[]{"version_name", "version_path", "version_content", "version_size",
                "version_submittime", "version_mode"}) {
            data.put(key, latest.get(key));
        }
        return data;
    }

    /** Keeps the feedback on the user: about the app (1), or to a cell's property (2) or owners (3). */
    private Object feedback(StandInServer.Call c) {
        String content = c.body.getString("content");
        int type = c.body.getIntValue("type");
        if (content == null || content.trim().isEmpty() || type < 1 || type > 3) {
            throw new StandInServer.Refusal(33, "反馈内容不能为空");
        }
        JSONObject feedback = new JSONObject();
        feedback.put("id", server.newId());
        feedback.put("content", content);
        feedback.put("type", type);
        feedback.put("groupId", c.body.getLongValue("groupId"));
        feedback.put("createTime", System.currentTimeMillis());
        if (c.user.getJSONArray("feedbacks") == null) {
            c.user.put("feedbacks", new JSONArray());
        }
        c.user.getJSONArray("feedbacks").add(feedback);
        return null;
    }

    /** The unread items of the user's inbox in the cell, as the inbox (querypersonallist) counts them. */
    private Object newMessages(StandInServer.Call c) {
        JSONObject query = new JSONObject();
        query.put("cellId", c.body.getLongValue("cellId"));
        query.put("pageNo", 1);
        query.put("pageSize", 1);
        JSONObject inbox = (JSONObject) server.functions.get("querypersonallist")
                .call(new StandInServer.Call(query, c.user, c.groupId));
        JSONObject data = new JSONObject();
        data.put("newNum", inbox.getIntValue("unreadNum"));
        return data;
    }
}
