/*
 * Stand-in server (see StandInServer): the butler functions of API.md §3.6 — the butler home, the
 * chat (a keyword search over the community's goods and running events, answered in the butler's
 * own words), the comment tags — and goods/findByServiceType (§3.7), the goods behind the chat's
 * service panel. Butlers with their words and the comment tags are seeded from standin/butler.json;
 * shops, goods and service types are the shops' (ShopFunctions), events the EventFunctions'.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class ButlerFunctions {

    /** The chat shows this many answers of a question; "more" pages on after them. */
    private static final int SHOWN_IN_CHAT = 3;

    private final StandInServer server;
    private final JSONObject seed = StandInServer.seedFile("butler");

    ButlerFunctions(StandInServer server) {
        this.server = server;
        for (Object name : seed.getJSONArray("files")) {
            server.keepFile((String) name, StandInServer.placeholder((String) name));
        }
        server.functions.put("butler/getIndexData", this::home);
        server.functions.put("butler/search_0.9", this::search);
        server.functions.put("butler/getCommentTags", c -> seed.getJSONArray("commentTags"));
        server.functions.put("goods/findByServiceType", this::goodsOfService);
    }

    /** The community's butler, or a refusal. */
    private JSONObject butler(long communityId) {
        for (Object o : seed.getJSONArray("butlers")) {
            if (((JSONObject) o).getLongValue("communityId") == communityId) {
                return (JSONObject) o;
            }
        }
        throw new StandInServer.Refusal(1, "本小区暂无管家");
    }

    private Object home(StandInServer.Call c) {
        JSONObject butler = butler(c.groupId);
        JSONObject words = new JSONObject();
        words.put("headImg", server.url(butler.getString("icon")));
        words.put("wordsContent", butler.getJSONObject("words").getString("greeting"));
        JSONObject reply = new JSONObject();
        reply.put("butlerWords", words);
        reply.put("appadUrl", server.url(butler.getString("background")));
        return reply;
    }

    /** The goods on sale in the community's open shops, the best sellers first. */
    private List<JSONObject> goodsOnSale(long communityId) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : server.shops.seed.getJSONArray("goods")) {
            JSONObject goods = (JSONObject) o;
            JSONObject shop = server.shops.shop(goods.getLongValue("shopId"));
            if (shop.getLongValue("communityId") == communityId && !shop.getBooleanValue("isClosing")
                    && goods.getIntValue("state") == 1) {
                found.add(goods);
            }
        }
        found.sort((a, b) -> b.getIntValue("salesByMonth") - a.getIntValue("salesByMonth"));
        return found;
    }

    private String serviceName(long id) {
        JSONObject type = StandInServer.byId(server.shops.seed.getJSONArray("serviceTypes"), id);
        return type == null ? "" : type.getString("name");
    }

    /** A goods item as the chat and the service list show it: with its shop's logo. */
    private JSONObject answer(JSONObject goods) {
        JSONObject reply = new JSONObject();
        for (String key : new String[]{"id", "name", "price", "originalPrice"}) {
            reply.put(key, goods.get(key));
        }
        reply.put("icon", server.url(goods.getString("icon")));
        reply.put("shopImg", server.url(server.shops.shop(goods.getLongValue("shopId")).getString("logo")));
        reply.put("salesCount", goods.getIntValue("salesByMonth"));
        return reply;
    }

    /**
     * The butler's answer: the recommendation (the community's best sellers and a running event)
     * or the goods whose name, tags, shop or service type hold the question and an event that names
     * it, in the butler's words for what was found. Page 1 is what the chat shows; page n (n > 1)
     * is the n-1th page after those.
     */
    private Object search(StandInServer.Call c) {
        JSONObject butler = butler(c.groupId);
        JSONObject words = butler.getJSONObject("words");
        String key = c.body.getString("key");
        List<JSONObject> goods = new ArrayList<JSONObject>();
        JSONObject event;
        String said;
        if (c.body.getBooleanValue("isGetRecommend")) {
            for (JSONObject item : goodsOnSale(c.groupId)) {
                goods.add(answer(item));
            }
            event = server.events.current(c.groupId, null);
            said = words.getString("recommend");
        } else {
            for (JSONObject item : goodsOnSale(c.groupId)) {
                if (item.getString("name").contains(key) || item.getJSONArray("tags").contains(key)
                        || server.shops.shop(item.getLongValue("shopId")).getString("name").contains(key)
                        || serviceName(item.getLongValue("serviceTypeId")).contains(key)) {
                    goods.add(answer(item));
                }
            }
            event = server.events.current(c.groupId, key);
            said = words.getString(!goods.isEmpty() ? "found" : event != null ? "event" : "none");
        }
        int pageNo = Math.max(1, c.body.getIntValue("pageNo"));
        JSONObject paging = new JSONObject();
        paging.put("pageNo", pageNo - 1);
        paging.put("pageSize", pageNo == 1 ? SHOWN_IN_CHAT : c.body.getIntValue("pageSize"));
        int shown = pageNo == 1 ? 0 : Math.min(SHOWN_IN_CHAT, goods.size());
        JSONObject answerer = new JSONObject();
        answerer.put("id", butler.getLongValue("id"));
        answerer.put("icon", server.url(butler.getString("icon")));
        answerer.put("key", said);
        JSONObject reply = StandInServer.page(goods.subList(shown, goods.size()), paging, 10, "list");
        reply.put("butler", answerer);
        reply.put("totalCount", goods.size());
        reply.put("pageNo", pageNo);
        reply.put("butlerMoreWords", words.getString("more"));
        reply.put("activities", event);
        if (c.body.getBooleanValue("needServiceType")) {
            reply.put("serviceTypes", services(c.groupId));
        }
        return reply;
    }

    /** The service types some shop of the community offers. */
    private JSONArray services(long communityId) {
        JSONArray services = new JSONArray();
        for (Object o : server.shops.seed.getJSONArray("serviceTypes")) {
            JSONObject service = (JSONObject) o;
            for (Object s : server.shops.seed.getJSONArray("shops")) {
                JSONObject shop = (JSONObject) s;
                if (shop.getLongValue("communityId") == communityId
                        && shop.getJSONArray("serviceTypeIds").contains(service.getIntValue("id"))) {
                    JSONObject reply = (JSONObject) service.clone();
                    reply.put("icon", server.url(service.getString("icon")));
                    services.add(reply);
                    break;
                }
            }
        }
        return services;
    }

    private Object goodsOfService(StandInServer.Call c) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject goods : goodsOnSale(c.groupId)) {
            if (goods.getLongValue("serviceTypeId") == c.body.getLongValue("serviceTypeId")) {
                found.add(answer(goods));
            }
        }
        return StandInServer.page(found, c.body, 10, "list");
    }
}
