/*
 * Stand-in server (see StandInServer): the message functions of API.md §3.5 and §3.12 — the message
 * tab's previews and ad banner, the inbox by catalog, notices with their votes, surveys and comments,
 * parcel and event pickup notices, the express companies and the express query. What no client
 * function creates (notices, parcels, events, ads) is seeded per cell from standin/messages.json;
 * each member of a cell gets its own copy in an inbox, read and deleted per user. The test-only
 * route /test/inbox delivers what an admin or the forum sends one user (feedback replies, forum
 * notices).
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;

class MessageFunctions {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private final StandInServer server;
    private final JSONObject seed = StandInServer.seedFile("messages");
    /** Seeded notices by id, shared by the members of their cell with their votes, surveys and comments. */
    private final Map<Long, JSONObject> notices = new LinkedHashMap<Long, JSONObject>();
    /** Each user's inbox items and the cells already delivered into it. */
    private final Map<Long, List<JSONObject>> inboxes = new HashMap<Long, List<JSONObject>>();
    private final Map<Long, Set<Long>> delivered = new HashMap<Long, Set<Long>>();

    MessageFunctions(StandInServer server) {
        this.server = server;
        for (Object name : seed.getJSONArray("files")) {
            server.keepFile((String) name, StandInServer.placeholder((String) name));
        }
        long now = System.currentTimeMillis();
        for (Object o : seed.getJSONArray("notices")) {
            JSONObject notice = copy((JSONObject) o);
            notice.put("id", server.newId());
            notice.put("sendtime", now - notice.getLongValue("minutesAgo") * MINUTE);
            JSONArray comments = new JSONArray();
            for (Object c : notice.getJSONArray("comments") == null ? new JSONArray() : notice.getJSONArray("comments")) {
                JSONObject comment = copy((JSONObject) c);
                comment.put("id", server.newId());
                comment.put("avatar", server.url(comment.getString("avatar")));
                comment.put("submittime", now - comment.getLongValue("minutesAgo") * MINUTE);
                comments.add(comment);
            }
            // newest first, as dealcomment adds them
            comments.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("submittime"),
                    ((JSONObject) a).getLongValue("submittime")));
            notice.put("comments", comments);
            if (notice.containsKey("vote")) {
                notice.put("vote", poll(notice.getJSONObject("vote"), now));
            }
            if (notice.containsKey("survey")) {
                JSONObject survey = poll(notice.getJSONObject("survey"), now);
                JSONArray questions = new JSONArray();
                for (Object q : survey.getJSONArray("questions")) {
                    JSONObject question = copy((JSONObject) q);
                    question.put("id", server.newId());
                    question.put("counts", new JSONArray(new ArrayList<Object>(question.getJSONArray("counts"))));
                    questions.add(question);
                }
                survey.put("questions", questions);
                notice.put("survey", survey);
            }
            notices.put(notice.getLong("id"), notice);
        }
        server.functions.put("query_message_preview", this::preview);
        server.functions.put("query_message_list_by_catalog", this::catalogList);
        server.functions.put("query_message", this::queryItem);
        server.functions.put("delpersonal", c -> {
            inbox(c.user).remove(item(c.user, c.body.getLongValue("id")));
            return null;
        });
        server.functions.put("querypersonallist", this::personalList);
        server.functions.put("querymessagelist", this::noticeList);
        server.functions.put("querymessage_v0.6", this::queryNotice);
        server.functions.put("deleteusermessage", c -> {
            inbox(c.user).removeAll(noticeItems(c.user, c.body.getLongValue("msgId")));
            return null;
        });
        server.functions.put("votemessage", this::vote);
        server.functions.put("submitsurvey", this::submitSurvey);
        server.functions.put("querycommentlist", this::commentList);
        server.functions.put("dealcomment", this::comment);
        server.functions.put("post/query_express_company", c -> {
            JSONObject data = new JSONObject();
            data.put("list", seed.getJSONArray("companies"));
            return data;
        });
        server.functions.put("post/query_express", this::queryExpress);
        server.tests.put("/test/inbox", this::send);
    }

    /** A copy to change (fastjson's JSONObject(Map) would share the map). */
    private static JSONObject copy(JSONObject o) {
        return new JSONObject(new LinkedHashMap<String, Object>(o));
    }

    /** A vote or survey as kept: its id, end time, participants and who answered what. */
    private JSONObject poll(JSONObject seeded, long now) {
        JSONObject poll = copy(seeded);
        poll.put("id", server.newId());
        poll.put("endTime", now + poll.getLongValue("endDays") * DAY);
        if (poll.containsKey("counts")) {
            poll.put("counts", new JSONArray(new ArrayList<Object>(poll.getJSONArray("counts"))));
            if (!poll.containsKey("members")) {
                int members = 0;
                for (Object count : poll.getJSONArray("counts")) {
                    members += (Integer) count;
                }
                poll.put("members", members);
            }
        }
        poll.put("answers", new JSONObject());
        return poll;
    }

    // ------------------------------------------------------------------ the inbox

    /** The user's inbox, newest first, after delivering what the cells the user belongs to hold. */
    private List<JSONObject> inbox(JSONObject user) {
        long userId = user.getLongValue("id");
        List<JSONObject> inbox = inboxes.get(userId);
        if (inbox == null) {
            inbox = new ArrayList<JSONObject>();
            inboxes.put(userId, inbox);
            delivered.put(userId, new HashSet<Long>());
        }
        for (Object o : user.getJSONArray("groups")) {
            long cell = ((JSONObject) o).getLongValue("id");
            if (delivered.get(userId).add(cell)) {
                deliver(user, cell, inbox);
            }
        }
        inbox.sort((a, b) -> Long.compare(b.getLongValue("sendTime"), a.getLongValue("sendTime")));
        return inbox;
    }

    private void deliver(JSONObject user, long cell, List<JSONObject> inbox) {
        long now = System.currentTimeMillis();
        for (JSONObject notice : notices.values()) {
            if (notice.getLongValue("cell") == cell) {
                JSONObject item = newItem(cell, notice.getIntValue("catalog"), 100, notice.getString("title"),
                        notice.getString("content"), notice.getLongValue("sendtime"));
                item.put("messageId", notice.getLong("id"));
                inbox.add(item);
            }
        }
        for (Object o : seed.getJSONArray("parcels")) {
            JSONObject seeded = (JSONObject) o;
            if (seeded.getLongValue("cell") != cell) {
                continue;
            }
            long postTime = now - seeded.getLongValue("hoursAgo") * HOUR;
            boolean taken = seeded.containsKey("pickedHoursAgo");
            String company = companyName(seeded.getString("posterCompany"));
            JSONObject item = newItem(cell, seeded.getIntValue("catalog"), 401, taken ? "快递已取件" : "快递到达通知",
                    taken ? "您的" + company + "包裹（" + seeded.getString("expressNo") + "）已取件"
                            : "您的" + company + "包裹（" + seeded.getString("expressNo") + "）已到" + seeded.getString("address")
                            + "，取件码 " + seeded.getString("fetchCode"), postTime);
            JSONObject parcel = copy(seeded);
            parcel.put("id", server.newId());
            parcel.put("postTime", postTime);
            parcel.put("pickupTime", taken ? now - seeded.getLongValue("pickedHoursAgo") * HOUR : 0L);
            parcel.put("state", taken ? 2 : 1);
            parcel.put("userId", user.getLongValue("id"));
            parcel.put("userPhone", user.getString("phone"));
            parcel.put("userRealName", user.getString("realName") == null ? "" : user.getString("realName"));
            item.put("parcel", parcel);
            item.put("expressState", taken ? 2 : 1);
            item.put("postTime", postTime);
            inbox.add(item);
        }
        for (Object o : seed.getJSONArray("events")) {
            JSONObject seeded = (JSONObject) o;
            if (seeded.getLongValue("cell") == cell) {
                JSONObject item = newItem(cell, seeded.getIntValue("catalog"), 500, seeded.getString("title"),
                        seeded.getString("content"), now - seeded.getLongValue("minutesAgo") * MINUTE);
                item.put("event", seeded);
                item.put("linkId", seeded.getIntValue("linkId"));
                inbox.add(item);
            }
        }
    }

    private JSONObject newItem(long cell, int catalog, int category, String title, String summary, long sendTime) {
        JSONObject item = new JSONObject();
        item.put("id", server.newId());
        item.put("cell", cell);
        item.put("catalog", catalog);
        item.put("category", category);
        item.put("title", title);
        item.put("summary", summary);
        item.put("sendTime", sendTime);
        item.put("readState", 0);
        return item;
    }

    private String companyName(String code) {
        for (Object o : seed.getJSONArray("companies")) {
            if (((JSONObject) o).getString("code").equals(code)) {
                return ((JSONObject) o).getString("name");
            }
        }
        return "";
    }

    private JSONObject item(JSONObject user, long id) {
        for (JSONObject item : inbox(user)) {
            if (item.getLongValue("id") == id) {
                return item;
            }
        }
        throw new StandInServer.Refusal(1, "消息不存在或已删除");
    }

    /** The user's items in the cell (all cells when none is given). */
    private List<JSONObject> inCell(JSONObject user, long cell) {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject item : inbox(user)) {
            if (cell <= 0 || item.getLongValue("cell") == cell) {
                items.add(item);
            }
        }
        return items;
    }

    private static int unread(List<JSONObject> items) {
        int unread = 0;
        for (JSONObject item : items) {
            unread += item.getIntValue("readState") == 0 ? 1 : 0;
        }
        return unread;
    }

    private Object preview(StandInServer.Call c) {
        String cellId = c.body.getString("cellId");
        Map<Integer, JSONObject> rows = new TreeMap<Integer, JSONObject>();
        for (JSONObject item : inCell(c.user, cellId == null || cellId.isEmpty() ? c.groupId : Long.parseLong(cellId))) {
            JSONObject row = rows.get(item.getIntValue("catalog"));
            if (row == null) {
                row = new JSONObject();
                row.put("id", item.getLongValue("id"));
                row.put("catalog", item.getIntValue("catalog"));
                row.put("title", item.getString("title"));
                row.put("sendtime", item.getLongValue("sendTime"));
                row.put("unreadNum", 0);
                row.put("unTakeNum", 0);
                rows.put(item.getIntValue("catalog"), row);
            }
            row.put("unreadNum", row.getIntValue("unreadNum") + (item.getIntValue("readState") == 0 ? 1 : 0));
            row.put("unTakeNum", row.getIntValue("unTakeNum") + (item.getIntValue("expressState") == 1 ? 1 : 0));
        }
        JSONObject data = new JSONObject();
        data.put("list", new JSONArray(new ArrayList<Object>(rows.values())));
        return data;
    }

    private Object catalogList(StandInServer.Call c) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject item : inCell(c.user, c.groupId)) {
            if (item.getIntValue("catalog") == c.body.getIntValue("catalog")) {
                rows.add(catalogItem(item));
            }
        }
        return StandInServer.page(rows, c.body, 20, "list");
    }

    /** An item as an inbox row (CatalogItem, API.md §2). */
    private JSONObject catalogItem(JSONObject item) {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"id", "category", "catalog", "title", "summary", "sendTime", "readState",
                "expressState", "postTime"}) {
            row.put(key, item.get(key));
        }
        JSONObject notice = notices.get(item.getLong("messageId"));
        if (notice != null) {
            row.put("msgType", notice.getIntValue("msgType"));
            row.put("generalOptions", notice.getIntValue("generalOptions"));
            row.put("importance", notice.getIntValue("importance"));
            row.put("imgs", pics(notice));
        }
        row.put("relatedId", item.getString("linkId"));
        row.put("groupId", item.getLongValue("cell"));
        return row;
    }

    /** The item's detail (API.md #53), read from now on. */
    private Object queryItem(StandInServer.Call c) {
        JSONObject item = item(c.user, c.body.getLongValue("id"));
        item.put("readState", 1);
        JSONObject data = new JSONObject();
        data.put("id", item.getLongValue("id"));
        data.put("category", item.getIntValue("category"));
        data.put("catalog", item.getIntValue("catalog"));
        data.put("title", item.getString("title"));
        data.put("readState", 1);
        data.put("sendTime", item.getLongValue("sendTime"));
        data.put("sendtime", item.getLongValue("sendTime"));
        data.put("createTime", item.getLongValue("sendTime"));
        data.put("type", item.getIntValue("category"));
        data.put("groupId", item.getLongValue("cell"));
        data.put("organ", organ(item.getIntValue("catalog")));
        data.put("companyId", 0);
        data.put("linkId", item.getLongValue("linkId"));
        if (item.containsKey("parcel")) {
            data.put("qr", express(item.getJSONObject("parcel")));
        } else if (item.containsKey("event")) {
            JSONObject event = item.getJSONObject("event");
            JSONObject activity = new JSONObject();
            for (String key : new String[]{"title", "content", "address", "fetchCode"}) {
                activity.put(key, event.getString(key));
            }
            activity.put("state", event.containsKey("state") ? event.getIntValue("state") : 1);
            activity.put("qrCode", qrCode(event.getString("fetchCode")));
            data.put("activity", activity);
        } else if (item.containsKey("messageId")) {
            data.put("message", noticeView(c.user, notices.get(item.getLong("messageId")), 1));
        }
        data.put("feedback", item.get("feedback"));
        data.put("bbs", item.get("bbs"));
        return data;
    }

    /** A parcel as the client's Express: every key ExpressBo.parse requires, the QR made from the pickup code. */
    private JSONObject express(JSONObject parcel) {
        JSONObject express = new JSONObject();
        express.put("id", parcel.getLongValue("id"));
        express.put("groupId", parcel.getIntValue("cell"));
        express.put("posterId", 0);
        express.put("posterPay", 0);
        express.put("boxType", 0);
        express.put("userPay", 0);
        express.put("lockerBoxSn", "");
        express.put("lockerSn", "");
        express.put("encryptCode", "");
        express.put("updateTime", Math.max(parcel.getLongValue("postTime"), parcel.getLongValue("pickupTime")));
        for (String key : new String[]{"expressNo", "posterPhone", "postTime", "userId", "userRealName", "pickupTime",
                "state", "fetchCode", "address", "posterCompany", "posterRealName"}) {
            express.put(key, parcel.get(key));
        }
        express.put("qrCode", qrCode(parcel.getString("fetchCode")));
        return express;
    }

    /**
     * The pickup code drawn as a Base64 PNG: each byte of the code is a row of eight black or white
     * squares, inside a white border (a plain picture of the code, not a QR symbol).
     */
    static String qrCode(String code) {
        byte[] bytes = code.getBytes(StandardCharsets.UTF_8);
        int cell = 12;
        BufferedImage image = new BufferedImage((8 + 2) * cell, (bytes.length + 2) * cell, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int row = y / cell - 1;
                int bit = x / cell - 1;
                boolean dark = row >= 0 && row < bytes.length && bit >= 0 && bit < 8 && (bytes[row] >> (7 - bit) & 1) == 1;
                image.setRGB(x, y, dark ? 0x000000 : 0xffffff);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int organ(int catalog) {
        return catalog == 2 ? 1 : catalog == 3 ? 3 : 0;
    }

    private Object personalList(StandInServer.Call c) {
        List<JSONObject> items = inCell(c.user, c.body.getLongValue("cellId"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject item : items) {
            JSONObject row = catalogItem(item);
            row.put("createTime", item.getLongValue("sendTime"));
            row.put("type", item.getIntValue("category"));
            row.put("organ", organ(item.getIntValue("catalog")));
            row.put("companyId", 0);
            row.put("cellImg", server.url(server.seedById("communities", item.getLongValue("cell")).getString("logo")));
            if (item.containsKey("messageId")) {
                row.put("message", noticeView(c.user, notices.get(item.getLong("messageId")), item.getIntValue("readState")));
            }
            rows.add(row);
        }
        JSONObject data = StandInServer.page(rows, c.body, 20, "list");
        data.put("unreadNum", unread(items));
        return data;
    }

    // ------------------------------------------------------------------ notices

    /** The user's inbox items of a notice (an inbox item id is taken for its notice too). */
    private List<JSONObject> noticeItems(JSONObject user, long msgId) {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject item : inbox(user)) {
            if (item.getLongValue("messageId") == msgId) {
                items.add(item);
            }
        }
        if (items.isEmpty()) {
            throw new StandInServer.Refusal(1, "消息不存在或已删除");
        }
        return items;
    }

    private JSONObject notice(JSONObject user, long msgId) {
        for (JSONObject item : inbox(user)) {
            if (item.getLongValue("id") == msgId && item.containsKey("messageId")) {
                return notices.get(item.getLong("messageId"));
            }
        }
        return notices.get(noticeItems(user, msgId).get(0).getLong("messageId"));
    }

    private JSONArray pics(JSONObject notice) {
        JSONArray pics = new JSONArray();
        JSONArray names = notice.getJSONArray("imgs");
        for (int i = 0; names != null && i < names.size(); i++) {
            JSONObject pic = new JSONObject();
            pic.put("id", i + 1);
            pic.put("name", names.getString(i));
            pic.put("url", server.url(names.getString(i)));
            pics.add(pic);
        }
        return pics;
    }

    /** A notice as the client's Message, with the vote or survey as this user sees it. */
    private JSONObject noticeView(JSONObject user, JSONObject notice, int readState) {
        JSONObject message = new JSONObject();
        for (String key : new String[]{"id", "msgType", "generalOptions", "title", "content", "sendtime", "remark",
                "details", "importance", "organ"}) {
            message.put(key, notice.get(key));
        }
        String content = notice.getString("content");
        message.put("summary", content.length() > 40 ? content.substring(0, 40) : content);
        message.put("groupId", notice.getLongValue("cell"));
        message.put("companyId", 0);
        message.put("readState", readState);
        message.put("imgs", pics(notice));
        String userId = user.getString("id");
        if (notice.containsKey("vote")) {
            JSONObject vote = notice.getJSONObject("vote");
            JSONObject view = pollView(vote, notice);
            view.put("type", vote.getIntValue("type"));
            view.put("isVoted", vote.getJSONObject("answers").containsKey(userId));
            view.put("voted", view.get("isVoted"));
            view.put("answer", vote.getJSONObject("answers").getString(userId));
            view.put("pages", pages(vote));
            message.put("vote", view);
        }
        if (notice.containsKey("survey")) {
            JSONObject survey = notice.getJSONObject("survey");
            JSONObject mine = survey.getJSONObject("answers").getJSONObject(userId);
            JSONObject view = pollView(survey, notice);
            view.put("isSubmit", mine != null);
            view.put("submit", mine != null);
            JSONArray questions = new JSONArray();
            for (int i = 0; i < survey.getJSONArray("questions").size(); i++) {
                JSONObject question = survey.getJSONArray("questions").getJSONObject(i);
                JSONObject q = new JSONObject();
                q.put("id", question.getLongValue("id"));
                q.put("type", question.getIntValue("type"));
                q.put("index", i);
                q.put("title", question.getString("title"));
                q.put("description", "");
                q.put("required", true);
                q.put("actives", survey.getIntValue("members"));
                q.put("answer", mine == null ? null : mine.getString(question.getString("id")));
                q.put("pages", pages(question));
                questions.add(q);
            }
            view.put("questionCount", questions.size());
            view.put("questions", questions);
            message.put("survey", view);
        }
        return message;
    }

    private static JSONObject pollView(JSONObject poll, JSONObject notice) {
        JSONObject view = new JSONObject();
        view.put("id", poll.getLongValue("id"));
        view.put("messageId", notice.getLongValue("id"));
        view.put("endTime", poll.getLongValue("endTime"));
        view.put("state", poll.getLongValue("endTime") < System.currentTimeMillis() ? 2 : 1);
        view.put("members", poll.getIntValue("members"));
        // the percentages are of the participants
        view.put("actives", poll.getIntValue("members"));
        return view;
    }

    /** The options as MsgPage: index (sent back in answers), text and count. */
    private static JSONArray pages(JSONObject poll) {
        JSONArray pages = new JSONArray();
        for (int i = 0; i < poll.getJSONArray("options").size(); i++) {
            JSONObject page = new JSONObject();
            page.put("index", i);
            page.put("text", poll.getJSONArray("options").getString(i));
            page.put("count", poll.getJSONArray("counts").getIntValue(i));
            page.put("fixed", false);
            pages.add(page);
        }
        return pages;
    }

    private Object noticeList(StandInServer.Call c) {
        List<JSONObject> items = new ArrayList<JSONObject>();
        List<JSONObject> messages = new ArrayList<JSONObject>();
        for (JSONObject item : inCell(c.user, c.body.getLongValue("cellId"))) {
            if (item.containsKey("messageId")) {
                items.add(item);
                messages.add(noticeView(c.user, notices.get(item.getLong("messageId")), item.getIntValue("readState")));
            }
        }
        JSONObject data = StandInServer.page(messages, c.body, 20, "msgList");
        data.put("unreadNum", unread(items));
        return data;
    }

    private Object queryNotice(StandInServer.Call c) {
        JSONObject notice = notice(c.user, c.body.getLongValue("msgId"));
        for (JSONObject item : noticeItems(c.user, notice.getLongValue("id"))) {
            item.put("readState", 1);
        }
        return noticeView(c.user, notice, 1);
    }

    private void checkOpen(JSONObject poll, String ended) {
        if (poll.getLongValue("endTime") < System.currentTimeMillis()) {
            throw new StandInServer.Refusal(1, ended);
        }
    }

    /** The chosen option indexes of "0,2", each an option of the poll, one only unless type 2. */
    private static List<Integer> choices(String answers, JSONObject poll) {
        List<Integer> choices = new ArrayList<Integer>();
        for (String part : (answers == null ? "" : answers).split(",")) {
            try {
                int index = Integer.parseInt(part.trim());
                if (index >= 0 && index < poll.getJSONArray("options").size() && !choices.contains(index)) {
                    choices.add(index);
                    continue;
                }
            } catch (NumberFormatException e) {
                // refused below
            }
            throw new StandInServer.Refusal(33, "选项有误");
        }
        if (choices.size() > 1 && poll.getIntValue("type") != 2) {
            throw new StandInServer.Refusal(33, "只能选择一项");
        }
        return choices;
    }

    private static void count(JSONObject poll, List<Integer> choices) {
        for (int index : choices) {
            poll.getJSONArray("counts").set(index, poll.getJSONArray("counts").getIntValue(index) + 1);
        }
    }

    private Object vote(StandInServer.Call c) {
        JSONObject notice = notice(c.user, c.body.getLongValue("msgId"));
        JSONObject vote = notice.getJSONObject("vote");
        if (vote == null) {
            throw new StandInServer.Refusal(33, "该消息没有投票");
        }
        if (vote.getJSONObject("answers").containsKey(c.user.getString("id"))) {
            throw new StandInServer.Refusal(1, "您已经投过票了");
        }
        checkOpen(vote, "投票已结束");
        List<Integer> choices = choices(c.body.getString("answers"), vote);
        count(vote, choices);
        vote.put("members", vote.getIntValue("members") + 1);
        vote.getJSONObject("answers").put(c.user.getString("id"), join(choices));
        return noticeView(c.user, notice, 1).getJSONObject("vote");
    }

    private static String join(List<Integer> choices) {
        StringBuilder joined = new StringBuilder();
        for (int index : choices) {
            joined.append(joined.length() == 0 ? "" : ",").append(index);
        }
        return joined.toString();
    }

    private Object submitSurvey(StandInServer.Call c) {
        JSONObject notice = notice(c.user, c.body.getLongValue("msgId"));
        JSONObject survey = notice.getJSONObject("survey");
        if (survey == null) {
            throw new StandInServer.Refusal(33, "该消息没有调查");
        }
        if (survey.getJSONObject("answers").containsKey(c.user.getString("id"))) {
            throw new StandInServer.Refusal(1, "您已经提交过该调查了");
        }
        checkOpen(survey, "调查已结束");
        Map<String, String> given = new HashMap<String, String>();
        JSONArray answers = c.body.getJSONArray("answers");
        for (int i = 0; answers != null && i < answers.size(); i++) {
            given.put(answers.getJSONObject(i).getString("q"), answers.getJSONObject(i).getString("o"));
        }
        Map<JSONObject, List<Integer>> chosen = new LinkedHashMap<JSONObject, List<Integer>>();
        for (Object o : survey.getJSONArray("questions")) {
            JSONObject question = (JSONObject) o;
            if (given.get(question.getString("id")) == null) {
                throw new StandInServer.Refusal(33, "请回答全部问题");
            }
            chosen.put(question, choices(given.get(question.getString("id")), question));
        }
        JSONObject mine = new JSONObject();
        for (Map.Entry<JSONObject, List<Integer>> entry : chosen.entrySet()) {
            count(entry.getKey(), entry.getValue());
            mine.put(entry.getKey().getString("id"), join(entry.getValue()));
        }
        survey.put("members", survey.getIntValue("members") + 1);
        survey.getJSONObject("answers").put(c.user.getString("id"), mine);
        return noticeView(c.user, notice, 1).getJSONObject("survey");
    }

    private Object commentList(StandInServer.Call c) {
        return StandInServer.page(notice(c.user, c.body.getLongValue("msgId")).getJSONArray("comments"), c.body, 20,
                "list");
    }

    private Object comment(StandInServer.Call c) {
        String content = c.body.getString("content");
        if (content == null || content.trim().isEmpty()) {
            throw new StandInServer.Refusal(33, "评论内容不能为空");
        }
        JSONObject comment = new JSONObject();
        comment.put("id", server.newId());
        comment.put("userId", c.user.getLongValue("id"));
        comment.put("nickname", c.user.getString("nickname"));
        comment.put("avatar", c.user.getString("avatar"));
        comment.put("content", content);
        comment.put("submittime", System.currentTimeMillis());
        notice(c.user, c.body.getLongValue("msgId")).getJSONArray("comments").add(0, comment);
        return null;
    }

    private Object queryExpress(StandInServer.Call c) {
        for (JSONObject item : inbox(c.user)) {
            JSONObject parcel = item.getJSONObject("parcel");
            if (parcel != null && parcel.getString("expressNo").equals(c.body.getString("expressNo"))) {
                JSONObject data = new JSONObject();
                for (String key : new String[]{"expressNo", "posterPhone", "posterRealName", "posterCompany", "address",
                        "userPhone", "userRealName", "state", "postTime", "pickupTime"}) {
                    data.put(key, parcel.get(key));
                }
                data.put("posterid", "");
                return data;
            }
        }
        throw new StandInServer.Refusal(1, "没有找到该运单");
    }

    /**
     * Test-only: what an admin or the forum sends one user, e.g. a reply to the user's feedback
     * (category 200, with feedback) or a forum notice (301–304, with bbs and linkId). Body: the
     * user's phone and the item; it lands in the user's front cell, unread, under catalog 1 unless
     * another is given.
     */
    private Object send(StandInServer.Call c) {
        JSONObject user = null;
        for (JSONObject u : server.users.values()) {
            if (u.getString("phone").equals(c.body.getString("phone"))) {
                user = u;
            }
        }
        if (user == null) {
            throw new StandInServer.Refusal(1, "no such user");
        }
        long cell = 0;
        for (Object o : user.getJSONArray("groups")) {
            if (cell == 0 || ((JSONObject) o).getBooleanValue("front")) {
                cell = ((JSONObject) o).getLongValue("id");
            }
        }
        JSONObject item = newItem(cell, c.body.containsKey("catalog") ? c.body.getIntValue("catalog") : 1,
                c.body.getIntValue("category"), c.body.getString("title"), c.body.getString("summary"),
                System.currentTimeMillis());
        for (String key : new String[]{"feedback", "bbs", "linkId"}) {
            if (c.body.containsKey(key)) {
                item.put(key, c.body.get(key));
            }
        }
        inbox(user).add(item);
        return item;
    }
}
