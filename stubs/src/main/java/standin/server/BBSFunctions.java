/*
 * Stand-in server (see StandInServer): the neighbourhood forum of API.md §3.4 — topics with their
 * first post, reply floors, comments on a floor, the multipart image upload (bbsuploadimg), likes,
 * bookmarks and the unread counts. The property office's sticky topics come from standin/bbs.json.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class BBSFunctions {

    /** The salt of the upload token (the client's UploadFileBus). */
    private final String uploadSalt = "UPLOAD_TOKEN_SALT_PLACEHOLDER";

    private final StandInServer server;
    private final Map<Long, JSONObject> topics = new LinkedHashMap<Long, JSONObject>();
    private final Map<Long, JSONObject> posts = new LinkedHashMap<Long, JSONObject>();
    private final Map<Long, JSONObject> comments = new LinkedHashMap<Long, JSONObject>();
    private final Map<Long, JSONObject> images = new HashMap<Long, JSONObject>();
    /** Bookmarked topic ids by user id, in the order they were added. */
    private final Map<Long, Set<Long>> bookmarks = new HashMap<Long, Set<Long>>();
    /** Ids of the users who like a topic, by topic id. */
    private final Map<Long, Set<Long>> likes = new HashMap<Long, Set<Long>>();

    BBSFunctions(StandInServer server) {
        this.server = server;
        for (Object o : StandInServer.seedFile("bbs").getJSONArray("topics")) {
            JSONObject seed = (JSONObject) o;
            JSONObject topic = newTopic(seed.getLongValue("cellId"), 0, seed.getString("subject"), seed.getString("text"),
                    new JSONArray());
            topic.put("topicType", seed.getIntValue("topicType"));
            topic.put("goods", seed.getBooleanValue("goods"));
            topic.put("userRealname", seed.getString("userRealname"));
        }
        server.functions.put("bbspost", this::post);
        server.functions.put("bbsreply", this::reply);
        server.functions.put("bbstopiclist", c -> topicList(c, sortedTopics(c.body.getLongValue("cellId"), 0)));
        server.functions.put("bbsmytopiclist", c -> topicList(c, sortedTopics(c.body.getLongValue("cellId"),
                c.user.getLongValue("id"))));
        server.functions.put("bbsbookmarklist", this::bookmarkList);
        server.functions.put("bbspostlist", this::postList);
        server.functions.put("bbscommentlist", this::commentList);
        server.functions.put("bbspostdetail", this::postDetail);
        server.functions.put("bbsmypostlist", this::myPostList);
        server.functions.put("bbsdobookmark", c -> {
            toggle(bookmarks, c.user.getLongValue("id"), topicOfPost(c.body.getLongValue("postId")).getLongValue("id"),
                    c.body.getIntValue("type"));
            return null;
        });
        server.functions.put("bbsdolike", c -> {
            toggle(likes, topicOfPost(c.body.getLongValue("postId")).getLongValue("id"), c.user.getLongValue("id"),
                    c.body.getIntValue("type"));
            return null;
        });
        server.functions.put("querycounts", this::queryCounts);
    }

    /** Adds (type 1) or removes (type 0) a value of the set kept under the key. */
    private static void toggle(Map<Long, Set<Long>> sets, long key, long value, int type) {
        Set<Long> set = sets.get(key);
        if (set == null) {
            set = new LinkedHashSet<Long>();
            sets.put(key, set);
        }
        if (type == 1) {
            set.add(value);
        } else {
            set.remove(value);
        }
    }

    private JSONObject newTopic(long cellId, long userId, String subject, String text, JSONArray imgs) {
        long now = System.currentTimeMillis();
        JSONObject topic = new JSONObject();
        topic.put("id", server.newId());
        topic.put("cellId", cellId);
        topic.put("subject", subject);
        topic.put("userId", userId);
        topic.put("topicType", 0);
        topic.put("publishTime", now);
        topic.put("lastPostTime", now);
        topics.put(topic.getLong("id"), topic);
        JSONObject first = newPost(topic, true, userId, text, imgs);
        topic.put("postId", first.getLongValue("id"));
        return topic;
    }

    private JSONObject newPost(JSONObject topic, boolean isTopic, long userId, String text, JSONArray imgs) {
        JSONObject post = new JSONObject();
        post.put("id", server.newId());
        post.put("topicId", topic.getLongValue("id"));
        post.put("topic", isTopic);
        post.put("userId", userId);
        post.put("text", text);
        post.put("imgs", imgs);
        post.put("createTime", System.currentTimeMillis());
        post.put("lastReplyTime", 0L);
        posts.put(post.getLong("id"), post);
        return post;
    }

    /** The uploaded images named by the request's uploadimgs [{id}] (null or absent: none). */
    private JSONArray uploadedImages(JSONObject body) {
        JSONArray ids = new JSONArray();
        JSONArray sent = body.getJSONArray("uploadimgs");
        for (int i = 0; sent != null && i < sent.size(); i++) {
            long id = sent.getJSONObject(i).getLongValue("id");
            if (!images.containsKey(id)) {
                throw new StandInServer.Refusal(33, "图片不存在，请重新上传");
            }
            ids.add(id);
        }
        return ids;
    }

    private static void checkAuthor(JSONObject post, StandInServer.Call c) {
        if (post.getLongValue("userId") != c.user.getLongValue("id")) {
            throw new StandInServer.Refusal(1, "只能编辑自己发表的内容");
        }
    }

    private Object post(StandInServer.Call c) {
        String subject = c.body.getString("subject");
        String text = c.body.getString("text") == null ? "" : c.body.getString("text");
        if (subject == null || subject.trim().isEmpty()) {
            throw new StandInServer.Refusal(33, "请填写标题");
        }
        if (subject.length() > 100) {
            throw new StandInServer.Refusal(33, "标题不能超过100个字");
        }
        JSONArray imgs = uploadedImages(c.body);
        JSONObject topic;
        JSONObject first;
        long postId = c.body.getLongValue("postId");
        if (postId > 0) {
            // 编辑主题：只有作者可以；不带图片时保留原有图片
            first = posts.get(postId);
            if (first == null || !first.getBooleanValue("topic")) {
                throw new StandInServer.Refusal(1, "帖子不存在");
            }
            checkAuthor(first, c);
            topic = topics.get(first.getLongValue("topicId"));
            topic.put("subject", subject);
            first.put("text", text);
            if (!imgs.isEmpty()) {
                first.put("imgs", imgs);
            }
        } else {
            long cellId = c.body.getLongValue("cellId");
            if (!member(c.user, cellId)) {
                throw new StandInServer.Refusal(1, "您还不是该小区的住户");
            }
            topic = newTopic(cellId, c.user.getLongValue("id"), subject, text, imgs);
            first = posts.get(topic.getLongValue("postId"));
        }
        JSONObject reply = new JSONObject();
        reply.put("topicId", topic.getLongValue("id"));
        reply.put("postId", first.getLongValue("id"));
        return reply;
    }

    private static boolean member(JSONObject user, long cellId) {
        return StandInServer.byId(user.getJSONArray("groups"), cellId) != null;
    }

    private Object reply(StandInServer.Call c) {
        JSONObject topic = topics.get(c.body.getLongValue("topicId"));
        if (topic == null) {
            throw new StandInServer.Refusal(1, "帖子不存在");
        }
        String text = c.body.getString("text") == null ? "" : c.body.getString("text");
        JSONArray imgs = uploadedImages(c.body);
        if (text.trim().isEmpty() && imgs.isEmpty()) {
            throw new StandInServer.Refusal(33, "请填写回复内容");
        }
        long now = System.currentTimeMillis();
        long id;
        long postId = c.body.getLongValue("postId");
        long replyPostId = c.body.getLongValue("replyPostId");
        if (postId > 0) {
            // 编辑回帖：只有作者可以
            JSONObject post = posts.get(postId);
            if (post == null || post.getLongValue("topicId") != topic.getLongValue("id")) {
                throw new StandInServer.Refusal(1, "回复不存在");
            }
            checkAuthor(post, c);
            post.put("text", text);
            if (!imgs.isEmpty()) {
                post.put("imgs", imgs);
            }
            id = postId;
        } else if (replyPostId > 0) {
            // 评论楼层，或回复楼层下的一条评论
            JSONObject post = posts.get(replyPostId);
            long replyCommentId = c.body.getLongValue("replyCommentId");
            if (post == null || post.getLongValue("topicId") != topic.getLongValue("id")
                    || replyCommentId > 0 && (!comments.containsKey(replyCommentId)
                    || comments.get(replyCommentId).getLongValue("postId") != replyPostId)) {
                throw new StandInServer.Refusal(1, "回复的内容不存在");
            }
            JSONObject comment = new JSONObject();
            id = server.newId();
            comment.put("id", id);
            comment.put("postId", replyPostId);
            comment.put("topicId", topic.getLongValue("id"));
            comment.put("replyCommentId", replyCommentId);
            comment.put("userId", c.user.getLongValue("id"));
            comment.put("text", text);
            comment.put("imgs", imgs);
            comment.put("createTime", now);
            comments.put(id, comment);
            post.put("lastReplyTime", now);
            topic.put("lastPostTime", now);
        } else {
            id = newPost(topic, false, c.user.getLongValue("id"), text, imgs).getLongValue("id");
            topic.put("lastPostTime", now);
        }
        JSONObject reply = new JSONObject();
        reply.put("postId", id);
        return reply;
    }

    /** The cell's topics (only the user's when userId > 0): sticky first, then by last activity. */
    private List<JSONObject> sortedTopics(long cellId, long userId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject topic : topics.values()) {
            if (topic.getLongValue("cellId") == cellId && (userId == 0 || topic.getLongValue("userId") == userId)) {
                list.add(topic);
            }
        }
        list.sort(Comparator.comparing((JSONObject t) -> t.getIntValue("topicType") != 1)
                .thenComparing(t -> -t.getLongValue("lastPostTime"))
                .thenComparing(t -> -t.getLongValue("id")));
        return list;
    }

    private JSONObject pageReply(List<?> all, StandInServer.Call c, String key) {
        JSONObject reply = StandInServer.page(all, c.body, 20, key);
        reply.put("pageNo", c.body.getIntValue("pageNo"));
        reply.put("pageSize", c.body.getIntValue("pageSize"));
        reply.put("allowPost", 1);
        return reply;
    }

    private Object topicList(StandInServer.Call c, List<JSONObject> all) {
        JSONArray list = new JSONArray();
        for (JSONObject topic : all) {
            list.add(topicJson(topic, c.user));
        }
        return pageReply(list, c, "topics");
    }

    private Object bookmarkList(StandInServer.Call c) {
        List<JSONObject> all = new ArrayList<JSONObject>();
        Set<Long> mine = bookmarks.get(c.user.getLongValue("id"));
        if (mine != null) {
            for (Long id : mine) {
                if (topics.get(id).getLongValue("cellId") == c.body.getLongValue("cellId")) {
                    all.add(0, topics.get(id));
                }
            }
        }
        return topicList(c, all);
    }

    private JSONObject topicOfPost(long postId) {
        JSONObject post = posts.get(postId);
        if (post == null || !post.getBooleanValue("topic")) {
            throw new StandInServer.Refusal(1, "帖子不存在");
        }
        return topics.get(post.getLongValue("topicId"));
    }

    private Object postList(StandInServer.Call c) {
        JSONObject topic = topics.get(c.body.getLongValue("topicId"));
        if (topic == null) {
            throw new StandInServer.Refusal(1, "帖子不存在");
        }
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (JSONObject post : posts.values()) {
            if (post.getLongValue("topicId") == topic.getLongValue("id")) {
                all.add(post);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject post : all) {
            list.add(postJson(post));
        }
        JSONObject reply = pageReply(list, c, "posts");
        Set<Long> likers = likes.get(topic.getLongValue("id"));
        boolean liked = likers != null && likers.contains(c.user.getLongValue("id"));
        reply.put("isLike", liked);
        reply.put("like", liked);
        reply.put("likeCount", likers == null ? 0 : likers.size());
        return reply;
    }

    private List<JSONObject> commentsOf(long postId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject comment : comments.values()) {
            if (comment.getLongValue("postId") == postId) {
                list.add(comment);
            }
        }
        return list;
    }

    private Object commentList(StandInServer.Call c) {
        List<JSONObject> all = commentsOf(c.body.getLongValue("postId"));
        JSONArray list = new JSONArray();
        for (JSONObject comment : all) {
            list.add(commentJson(comment));
        }
        return StandInServer.page(list, c.body, 20, "comments");
    }

    private Object postDetail(StandInServer.Call c) {
        long topicId = c.body.getLongValue("topicId");
        JSONObject post = topicId > 0 && topics.containsKey(topicId)
                ? posts.get(topics.get(topicId).getLongValue("postId")) : posts.get(c.body.getLongValue("postId"));
        if (post == null) {
            throw new StandInServer.Refusal(31, "帖子已删除");
        }
        JSONObject reply = new JSONObject();
        reply.put("post", postJson(post));
        return reply;
    }

    /** The user's floors and comments in the cell, newest activity first, each with what it answers. */
    private Object myPostList(StandInServer.Call c) {
        long me = c.user.getLongValue("id");
        long cellId = c.body.getLongValue("cellId");
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (JSONObject post : posts.values()) {
            JSONObject topic = topics.get(post.getLongValue("topicId"));
            if (post.getLongValue("userId") == me && !post.getBooleanValue("topic")
                    && topic.getLongValue("cellId") == cellId) {
                JSONObject item = postJson(post);
                item.put("quote", quote(topic.getLongValue("postId"), true, topic.getLongValue("id"),
                        topic.getString("subject")));
                all.add(item);
            }
        }
        for (JSONObject comment : comments.values()) {
            JSONObject topic = topics.get(comment.getLongValue("topicId"));
            if (comment.getLongValue("userId") == me && topic.getLongValue("cellId") == cellId) {
                JSONObject post = posts.get(comment.getLongValue("postId"));
                JSONObject item = commentJson(comment);
                item.put("topic", false);
                item.put("topicId", topic.getLongValue("id"));
                item.put("userId", me);
                item.put("cellId", cellId);
                long lastReply = 0;
                for (JSONObject answer : comments.values()) {
                    if (answer.getLongValue("replyCommentId") == comment.getLongValue("id")) {
                        lastReply = answer.getLongValue("createTime");
                    }
                }
                item.put("lastReplyTime", lastReply);
                item.put("quote", quote(post.getLongValue("id"), false, topic.getLongValue("id"), post.getString("text")));
                all.add(item);
            }
        }
        all.sort(Comparator.comparing((JSONObject p) -> -Math.max(p.getLongValue("lastReplyTime"),
                p.getLongValue("createTime"))).thenComparing(p -> -p.getLongValue("id")));
        return pageReply(all, c, "posts");
    }

    private static JSONObject quote(long id, boolean topic, long topicId, String text) {
        JSONObject quote = new JSONObject();
        quote.put("id", id);
        quote.put("topic", topic);
        quote.put("topicId", topicId);
        quote.put("postText", text);
        return quote;
    }

    private Object queryCounts(StandInServer.Call c) {
        long me = c.user.getLongValue("id");
        JSONArray result = new JSONArray();
        for (Object o : c.body.getJSONArray("q")) {
            JSONObject q = (JSONObject) o;
            int count = 0;
            if (q.getIntValue("type") == 1) {
                count = bookmarks.containsKey(me) ? bookmarks.get(me).size() : 0;
            } else if (q.getIntValue("type") == 2) {
                // 上次看过论坛之后，小区里别人发的新主题
                JSONObject param = JSON.parseObject(q.getString("param"));
                for (JSONObject topic : topics.values()) {
                    if (topic.getLongValue("cellId") == param.getLongValue("cellId") && topic.getLongValue("userId") != me
                            && topic.getLongValue("publishTime") > param.getLongValue("lastQueryTime")) {
                        count++;
                    }
                }
            }
            JSONObject item = new JSONObject();
            item.put("type", q.getIntValue("type"));
            item.put("count", count);
            result.add(item);
        }
        JSONObject reply = new JSONObject();
        reply.put("result", result);
        return reply;
    }

    /** Fills the author's shown name, avatar and location (the topic's community). */
    private void author(JSONObject target, long userId, long cellId, String seededName) {
        JSONObject user = server.users.get(userId);
        String name = seededName;
        if (user != null) {
            name = notBlank(user.getString("nickname")) ? user.getString("nickname")
                    : notBlank(user.getString("realName")) ? user.getString("realName")
                    : user.getString("phone").replaceAll("(\\d{3})\\d{4}(\\d*)", "$1****$2");
            target.put("userAvatar", user.getString("avatar"));
        }
        target.put("userRealname", name);
        JSONObject community = server.seedById("communities", cellId);
        target.put("userLocation", community == null ? "" : community.getString("name"));
    }

    private static boolean notBlank(String text) {
        return text != null && !text.trim().isEmpty();
    }

    private JSONArray pics(JSONArray ids) {
        JSONArray pics = new JSONArray();
        for (Object id : ids) {
            pics.add(images.get(((Number) id).longValue()));
        }
        return pics;
    }

    private JSONObject topicJson(JSONObject topic, JSONObject viewer) {
        JSONObject first = posts.get(topic.getLongValue("postId"));
        JSONObject json = new JSONObject();
        json.put("id", topic.getLongValue("id"));
        json.put("allowPost", 1);
        json.put("forumId", 1);
        json.put("cellId", topic.getLongValue("cellId"));
        json.put("topicSubject", topic.getString("subject"));
        json.put("topicContent", first.getString("text"));
        json.put("summary", first.getString("text"));
        json.put("userId", topic.getLongValue("userId"));
        author(json, topic.getLongValue("userId"), topic.getLongValue("cellId"), topic.getString("userRealname"));
        json.put("publishTime", topic.getLongValue("publishTime"));
        json.put("lastPostTime", topic.getLongValue("lastPostTime"));
        json.put("state", 1);
        json.put("topicType", topic.getIntValue("topicType"));
        json.put("goods", topic.getBooleanValue("goods"));
        Set<Long> mine = bookmarks.get(viewer.getLongValue("id"));
        boolean bookmarked = mine != null && mine.contains(topic.getLongValue("id"));
        json.put("isBookmark", bookmarked);
        json.put("bookmark", bookmarked);
        json.put("imgs", pics(first.getJSONArray("imgs")));
        json.put("attach", !first.getJSONArray("imgs").isEmpty());
        json.put("postId", topic.getLongValue("postId"));
        return json;
    }

    private JSONObject postJson(JSONObject post) {
        JSONObject topic = topics.get(post.getLongValue("topicId"));
        boolean isTopic = post.getBooleanValue("topic");
        JSONObject json = new JSONObject();
        json.put("id", post.getLongValue("id"));
        json.put("topic", isTopic);
        json.put("topicId", topic.getLongValue("id"));
        json.put("postSubject", isTopic ? topic.getString("subject") : "");
        json.put("topicSubject", topic.getString("subject"));
        json.put("postText", post.getString("text"));
        json.put("userId", post.getLongValue("userId"));
        author(json, post.getLongValue("userId"), topic.getLongValue("cellId"), topic.getString("userRealname"));
        json.put("createTime", post.getLongValue("createTime"));
        json.put("lastReplyTime", isTopic ? topic.getLongValue("lastPostTime") : post.getLongValue("lastReplyTime"));
        json.put("state", 1);
        List<JSONObject> all = commentsOf(post.getLongValue("id"));
        JSONArray recent = new JSONArray();
        for (JSONObject comment : all.subList(Math.max(0, all.size() - 2), all.size())) {
            recent.add(commentJson(comment));
        }
        json.put("commentsCount", all.size());
        json.put("comments", recent);
        json.put("imgs", pics(post.getJSONArray("imgs")));
        json.put("attach", !post.getJSONArray("imgs").isEmpty());
        json.put("goods", topic.getBooleanValue("goods"));
        json.put("cellId", topic.getLongValue("cellId"));
        json.put("topicType", topic.getIntValue("topicType"));
        json.put("forumId", 1);
        return json;
    }

    private JSONObject commentJson(JSONObject comment) {
        JSONObject json = new JSONObject();
        json.put("id", comment.getLongValue("id"));
        json.put("postText", comment.getString("text"));
        json.put("createTime", comment.getLongValue("createTime"));
        author(json, comment.getLongValue("userId"), topics.get(comment.getLongValue("topicId")).getLongValue("cellId"),
                null);
        json.put("imgs", pics(comment.getJSONArray("imgs")));
        json.put("attach", !comment.getJSONArray("imgs").isEmpty());
        return json;
    }

    /**
     * bbsuploadimg: one multipart part "file", not signed with headers but with the query's
     * token = MD5(file name + timestamp + salt). Keeps the bytes and answers {img:{id,url}}.
     */
    String upload(Map<String, String> query, byte[] body, String contentType) {
        JSONObject reply = new JSONObject();
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = contentType == null || !contentType.contains("boundary=") ? null
                : contentType.substring(contentType.indexOf("boundary=") + 9).trim();
        int nameAt = raw.indexOf("filename=\"");
        int dataAt = raw.indexOf("\r\n\r\n");
        int endAt = boundary == null ? -1 : raw.lastIndexOf("\r\n--" + boundary);
        String fileName = nameAt < 0 ? null : raw.substring(nameAt + 10, raw.indexOf('"', nameAt + 10));
        if (fileName == null || dataAt < 0 || endAt < dataAt) {
            reply.put("code", 33);
            reply.put("msg", "没有收到图片");
        } else if (query.get("token") == null || !query.get("token").equalsIgnoreCase(
                StandInServer.md5(fileName + query.get("timestamp") + uploadSalt))) {
            reply.put("code", 3);
            reply.put("msg", "上传令牌无效");
        } else {
            byte[] data = java.util.Arrays.copyOfRange(body, dataAt + 4, endAt);
            synchronized (server) {
                JSONObject image = new JSONObject();
                image.put("id", server.newId());
                image.put("name", fileName);
                image.put("url", server.keepFile("bbs" + image.getLongValue("id")
                        + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ""), data));
                images.put(image.getLong("id"), image);
                reply.put("code", 0);
                reply.put("msg", "");
                JSONObject img = new JSONObject();
                img.put("img", image);
                reply.put("data", img);
            }
        }
        return JSON.toJSONString(reply);
    }
}
