/*
 * Stand-in server (see StandInServer): the lottery and event functions of API.md §3.11 — lucky draws
 * (one draw a user, the outcome picked at random from what is left of the prize pool), flash sales
 * with their stock and their orders (order/createByActivity, §3.9, kept with OrderFunctions' orders,
 * whose cancel puts the goods back on sale), vote events (one vote a user, ranks by votes). Draws,
 * sales and votes are seeded from standin/events.json; a sale's goods are the shops' (ShopFunctions),
 * the delivery address the user's own ("addresses"). An ad id sent along counts as a hit on that ad.
 * The butler's answers name the running events through current().
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class EventFunctions {

    private final StandInServer server;
    final JSONObject seed = StandInServer.seedFile("events");
    private final Random random = new Random();
    /** Each user's draw result by draw id, then user id. */
    private final Map<Long, Map<Long, JSONObject>> drawn = new HashMap<Long, Map<Long, JSONObject>>();
    /** The entry each user voted for by vote event id, then user id. */
    private final Map<Long, Map<Long, Long>> voted = new HashMap<Long, Map<Long, Long>>();

    EventFunctions(StandInServer server) {
        this.server = server;
        for (Object name : seed.getJSONArray("files")) {
            server.keepFile((String) name, StandInServer.placeholder((String) name));
        }
        server.functions.put("lottery/getDraws", this::drawContent);
        server.functions.put("lottery/Draw", this::draw);
        server.functions.put("lottery/panicBuying", this::sale);
        server.functions.put("order/createByActivity", this::saleOrder);
        server.functions.put("lottery/getVoteLotteryInfo", this::voteInfo);
        server.functions.put("lottery/getVoteLotteryItems", this::voteItems);
        server.functions.put("lottery/VoteLotteryItem", this::vote);
    }

    /** The seeded event of the kind ("draws", "sales", "votes"), or a refusal. */
    JSONObject event(String kind, long id) {
        return StandInServer.byId(seed.getJSONArray(kind), id, "活动不存在");
    }

    private static boolean running(String kind, JSONObject event) {
        return kind.equals("draws") ? !event.getBooleanValue("isEnd") : event.getIntValue("state") == 2;
    }

    /**
     * The community's first running event whose title or summary holds the key (any, for a null
     * key) as the butler shows it: {id, title, summary, icon, type 4 draw | 5 sale | 6 vote}.
     */
    JSONObject current(long communityId, String key) {
        String[] kinds = {"draws", "sales", "votes"};
        for (int i = 0; i < kinds.length; i++) {
            for (Object o : seed.getJSONArray(kinds[i])) {
                JSONObject event = (JSONObject) o;
                String title = event.containsKey("title") ? event.getString("title") : event.getString("name");
                if (event.getLongValue("communityId") == communityId && running(kinds[i], event)
                        && (key == null || title.contains(key) || event.getString("summary").contains(key))) {
                    JSONObject reply = new JSONObject();
                    reply.put("id", event.getLongValue("id"));
                    reply.put("title", title);
                    reply.put("summary", event.getString("summary"));
                    reply.put("icon", server.url(event.getString("icon")));
                    reply.put("type", 4 + i);
                    return reply;
                }
            }
        }
        return null;
    }

    private static <T> Map<Long, T> of(Map<Long, Map<Long, T>> all, long id) {
        Map<Long, T> map = all.get(id);
        if (map == null) {
            map = new HashMap<Long, T>();
            all.put(id, map);
        }
        return map;
    }

    /** The draw, its winners (the latest first) and this user's part in it. */
    private Object drawContent(StandInServer.Call c) {
        JSONObject draw = event("draws", c.body.getLongValue("drawId"));
        if (c.body.getLongValue("appadId") > 0) {
            server.shops.countHit(c.body.getLongValue("appadId"));
        }
        JSONObject mine = of(drawn, draw.getLongValue("id")).get(c.user.getLong("id"));
        boolean end = draw.getBooleanValue("isEnd");
        JSONObject reply = new JSONObject();
        reply.put("id", draw.getLongValue("id"));
        reply.put("isEnd", end);
        reply.put("end", end);
        reply.put("isDraw", mine != null);
        reply.put("draw", mine != null);
        reply.put("isEnable", !end && mine == null);
        reply.put("enable", !end && mine == null);
        reply.put("drawContent", mine == null ? null : mine.getString("content"));
        reply.put("prize", draw.getString("prize"));
        reply.put("rules", draw.getString("rules"));
        reply.put("user", draw.getJSONArray("winners"));
        return reply;
    }

    /** One draw a user while the draw runs: a ticket from the prizes left and the blanks. */
    private Object draw(StandInServer.Call c) {
        JSONObject draw = event("draws", c.body.getLongValue("drawId"));
        Map<Long, JSONObject> results = of(drawn, draw.getLongValue("id"));
        if (draw.getBooleanValue("isEnd")) {
            throw new StandInServer.Refusal(1, "抽奖活动已结束");
        }
        if (results.containsKey(c.user.getLong("id"))) {
            throw new StandInServer.Refusal(1, "您已经抽过奖了");
        }
        int tickets = draw.getIntValue("blanks");
        for (Object o : draw.getJSONArray("prizes")) {
            tickets += ((JSONObject) o).getIntValue("count");
        }
        int ticket = tickets == 0 ? 0 : random.nextInt(tickets);
        JSONObject won = null;
        for (Object o : draw.getJSONArray("prizes")) {
            JSONObject prize = (JSONObject) o;
            if (ticket < prize.getIntValue("count")) {
                won = prize;
                break;
            }
            ticket -= prize.getIntValue("count");
        }
        JSONObject result = new JSONObject();
        result.put("id", c.user.getLong("id"));
        result.put("phone", c.user.getString("phone"));
        result.put("isWinner", won != null);
        result.put("winner", won != null);
        if (won != null) {
            won.put("count", won.getIntValue("count") - 1);
            result.put("content", won.getString("content"));
            JSONObject winner = new JSONObject();
            winner.put("id", c.user.getLong("id"));
            winner.put("phone", c.user.getString("phone"));
            winner.put("content", won.getString("content"));
            draw.getJSONArray("winners").add(0, winner);
        } else {
            result.put("content", draw.getString("blankContent"));
        }
        results.put(c.user.getLong("id"), result);
        return result;
    }

    /** A sale's goods with their sale price and stock left, the shop of each. */
    private Object sale(StandInServer.Call c) {
        JSONObject sale = event("sales", c.body.getLongValue("id"));
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (Object o : sale.getJSONArray("items")) {
            JSONObject item = (JSONObject) o;
            JSONObject goods = server.shops.goods(item.getLongValue("goodsId"));
            JSONObject shop = server.shops.shop(goods.getLongValue("shopId"));
            JSONObject reply = new JSONObject();
            reply.put("id", goods.getLongValue("id"));
            reply.put("name", goods.getString("name"));
            reply.put("icon", server.url(goods.getString("icon")));
            reply.put("price", item.get("price"));
            reply.put("originalPrice", goods.get("price"));
            reply.put("inStock", item.getIntValue("inStock"));
            reply.put("state", goods.getIntValue("state"));
            JSONObject brief = new JSONObject();
            brief.put("id", shop.getLongValue("id"));
            brief.put("name", shop.getString("name"));
            brief.put("logo", server.url(shop.getString("logo")));
            brief.put("freight", shop.get("freight"));
            reply.put("shop", brief);
            items.add(reply);
        }
        JSONObject reply = StandInServer.page(items, c.body, 10, "list");
        reply.put("title", sale.getString("title"));
        reply.put("state", sale.getIntValue("state"));
        return reply;
    }

    /** The sale's item of the goods, or a refusal. */
    JSONObject saleItem(JSONObject sale, long goodsId) {
        for (Object o : sale.getJSONArray("items")) {
            if (((JSONObject) o).getLongValue("goodsId") == goodsId) {
                return (JSONObject) o;
            }
        }
        throw new StandInServer.Refusal(1, "该商品不在抢购活动中");
    }

    /**
     * Orders the picked goods of a running sale at the sale's prices when the stock covers every
     * line: one unpaid order a shop (its freight added), kept with the order functions' orders; the
     * stock goes down by what was ordered. The reply is the first order's to pay.
     */
    private Object saleOrder(StandInServer.Call c) {
        JSONObject sale = event("sales", c.body.getLongValue("activityId"));
        if (sale.getIntValue("state") != 2) {
            throw new StandInServer.Refusal(1, sale.getIntValue("state") == 3 ? "抢购活动已结束" : "抢购活动尚未开始");
        }
        JSONObject address = OrderFunctions.address(c.user, c.body.getLongValue("addressId"));
        JSONArray shops = c.body.getJSONArray("shops");
        if (shops == null || shops.isEmpty()) {
            throw new StandInServer.Refusal(1, "请选择商品");
        }
        for (Object s : shops) {
            for (Object g : ((JSONObject) s).getJSONArray("goodsList")) {
                JSONObject line = (JSONObject) g;
                if (line.getIntValue("count") > saleItem(sale, line.getLongValue("id")).getIntValue("inStock")) {
                    throw new StandInServer.Refusal(1, server.shops.goods(line.getLongValue("id")).getString("name")
                            + " 库存不足");
                }
            }
        }
        JSONObject reply = null;
        for (Object s : shops) {
            JSONObject shop = server.shops.shop(((JSONObject) s).getLongValue("id"));
            JSONArray lines = new JSONArray();
            for (Object g : ((JSONObject) s).getJSONArray("goodsList")) {
                JSONObject asked = (JSONObject) g;
                JSONObject item = saleItem(sale, asked.getLongValue("id"));
                item.put("inStock", item.getIntValue("inStock") - asked.getIntValue("count"));
                lines.add(server.orders.line(server.shops.goods(asked.getLongValue("id")), item.getBigDecimal("price"),
                        asked.getIntValue("count")));
            }
            BigDecimal total = OrderFunctions.total(shop, lines);
            JSONObject order = new JSONObject();
            order.put("id", server.newId());
            order.put("number", "QG" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + order.getLong("id"));
            order.put("userId", c.user.getLongValue("id"));
            order.put("activityId", sale.getLongValue("id"));
            order.put("shopId", shop.getLongValue("id"));
            order.put("goodsList", lines);
            order.put("totalExpressPrice", shop.getBigDecimal("freight"));
            order.put("totalOrderPrice", total);
            order.put("couponAmount", BigDecimal.ZERO);
            order.put("userPayment", total);
            order.put("remark", ((JSONObject) s).getString("remark"));
            order.put("isAnonymous", c.body.getBooleanValue("isAnonymous"));
            order.put("isHideRoomNo", c.body.getBooleanValue("isHideRoomNo"));
            JSONObject placed = server.orders.place(order, address);
            if (reply == null) {
                reply = placed;
            }
        }
        return reply;
    }

    /** A cancelled flash-sale order's goods go back into the sale's stock. */
    void restock(JSONObject order) {
        JSONObject sale = event("sales", order.getLongValue("activityId"));
        for (Object o : order.getJSONArray("goodsList")) {
            JSONObject item = saleItem(sale, ((JSONObject) o).getLongValue("id"));
            item.put("inStock", item.getIntValue("inStock") + ((JSONObject) o).getIntValue("totals"));
        }
    }

    private Object voteInfo(StandInServer.Call c) {
        JSONObject vote = event("votes", c.body.getLongValue("voteLotteryId"));
        if (c.body.getLongValue("adId") > 0) {
            server.shops.countHit(c.body.getLongValue("adId"));
        }
        JSONObject reply = new JSONObject();
        for (String key : new String[]{"id", "name", "description", "startTime", "endTime", "state", "publishTime",
                "messageid"}) {
            reply.put(key, vote.get(key));
        }
        reply.put("voteImage", server.url(vote.getString("voteImage")));
        reply.put("voteResult", vote.getBooleanValue("voteResult"));
        reply.put("isVoteResult", vote.getBooleanValue("voteResult"));
        return reply;
    }

    /** The entries in an order of the user's own (type 1) or by rank (type 2); the top three get a medal. */
    private Object voteItems(StandInServer.Call c) {
        JSONObject vote = event("votes", c.body.getLongValue("voteLotteryId"));
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (Object o : vote.getJSONArray("items")) {
            JSONObject item = (JSONObject) o;
            int rank = 1;
            for (Object other : vote.getJSONArray("items")) {
                if (((JSONObject) other).getIntValue("votes") > item.getIntValue("votes")) {
                    rank++;
                }
            }
            JSONObject reply = new JSONObject();
            for (String key : new String[]{"id", "name", "description", "voteNumber", "votes"}) {
                reply.put(key, item.get(key));
            }
            reply.put("voteImage", server.url(item.getString("voteImage")));
            reply.put("rank", rank);
            if (rank <= seed.getJSONArray("medals").size()) {
                reply.put("icon", server.url(seed.getJSONArray("medals").getString(rank - 1)));
            }
            items.add(reply);
        }
        if (c.body.getIntValue("type") == 2) {
            items.sort((a, b) -> a.getIntValue("rank") - b.getIntValue("rank"));
        } else {
            // the same shuffle for the same user, so that the pages fit together
            Collections.shuffle(items, new Random(c.user.getLongValue("id")));
        }
        return StandInServer.page(items, c.body, 10, "list");
    }

    /** One vote a user while the voting runs. */
    private Object vote(StandInServer.Call c) {
        JSONObject vote = event("votes", c.body.getLongValue("voteLotteryId"));
        if (vote.getIntValue("state") != 2) {
            throw new StandInServer.Refusal(1, vote.getIntValue("state") == 1 ? "投票尚未开始" : "投票已经结束");
        }
        Map<Long, Long> votes = of(voted, vote.getLongValue("id"));
        if (votes.containsKey(c.user.getLong("id"))) {
            throw new StandInServer.Refusal(1, "您已经投过票了");
        }
        JSONObject item = StandInServer.byId(vote.getJSONArray("items"), c.body.getLongValue("voteLotteryItemId"),
                "投票项不存在");
        item.put("votes", item.getIntValue("votes") + 1);
        votes.put(c.user.getLong("id"), item.getLongValue("id"));
        return null;
    }
}
