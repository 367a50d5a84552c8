/*
 * Stand-in server (see StandInServer): the discovery, shop, goods and favourite functions of API.md
 * §3.7 — ads and their hit counts, shop pages, goods with their comments, the user's favourite shops
 * and goods, search within a shop, shops by service type. Shops, goods, comments, service types and
 * ads are seeded from standin/shops.json; the order and butler functions read them through shop(),
 * goods() and the comments and bought fields.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ShopFunctions {

    private final StandInServer server;
    final JSONObject seed = StandInServer.seedFile("shops");
    /** Goods comments, oldest first (seeded, and added by the order evaluation). */
    final JSONArray comments = seed.getJSONArray("comments");
    /** Goods ids each user has ordered, by user id (the order functions add to it). */
    final Map<Long, Set<Long>> bought = new HashMap<Long, Set<Long>>();
    /** Favourite shop and goods ids by user id, the latest first. */
    private final Map<Long, List<Long>> favouriteShops = new HashMap<Long, List<Long>>();
    private final Map<Long, List<Long>> favouriteGoods = new HashMap<Long, List<Long>>();

    ShopFunctions(StandInServer server) {
        this.server = server;
        for (Object name : seed.getJSONArray("files")) {
            server.keepFile((String) name, StandInServer.placeholder((String) name));
        }
        server.functions.put("discovery/getAppads_V0.7", c -> ads(c.groupId));
        server.functions.put("discovery/getAppads", c -> ads(c.groupId));
        server.functions.put("discovery/list", this::discovery);
        server.functions.put("discovery/statisticalAppad", c -> {
            countHit(c.body.getLongValue("appadId"));
            return null;
        });
        server.tests.put("/test/adhits", c -> hits(c.body.getLongValue("id")));
        server.functions.put("shop/findShopsByService", this::shopsByService);
        server.functions.put("goods/findGoodsByShopId", this::goodsByShop);
        server.functions.put("goods/searchGoodsByShopId", this::searchGoods);
        server.functions.put("shop/getDetail", this::shopDetail);
        server.functions.put("goods/getDetail", this::goodsDetail);
        server.functions.put("goods/getGoodsComments", this::goodsComments);
        server.functions.put("shop/collectShop", c -> {
            shop(c.body.getLongValue("id"));
            collect(favouriteShops, c.user, c.body.getLongValue("id"), c.body.getBooleanValue("isCollect"));
            return null;
        });
        server.functions.put("goods/collectGoods", c -> {
            goods(c.body.getLongValue("id"));
            collect(favouriteGoods, c.user, c.body.getLongValue("id"), c.body.getBooleanValue("isCollect"));
            return null;
        });
        server.functions.put("shop/batchCancelCollectShop", c -> {
            favourites(favouriteShops, c.user).removeAll(c.body.getJSONArray("shopIds").toJavaList(Long.class));
            return null;
        });
        server.functions.put("goods/batchCancelCollectGoods", c -> {
            favourites(favouriteGoods, c.user).removeAll(c.body.getJSONArray("goodsIds").toJavaList(Long.class));
            return null;
        });
        server.functions.put("shop/getMyFavorites_1.0", this::myFavouriteShops);
        server.functions.put("goods/getMyFavorites", this::myFavouriteGoods);
    }

    /** The seeded shop, or a refusal. */
    JSONObject shop(long id) {
        return StandInServer.byId(seed.getJSONArray("shops"), id, "店铺不存在");
    }

    /** The seeded goods item, or a refusal. */
    JSONObject goods(long id) {
        return StandInServer.byId(seed.getJSONArray("goods"), id, "商品不存在");
    }

    private static List<Long> favourites(Map<Long, List<Long>> all, JSONObject user) {
        List<Long> ids = all.get(user.getLong("id"));
        if (ids == null) {
            ids = new ArrayList<Long>();
            all.put(user.getLong("id"), ids);
        }
        return ids;
    }

    private static void collect(Map<Long, List<Long>> all, JSONObject user, long id, boolean isCollect) {
        List<Long> ids = favourites(all, user);
        ids.remove(Long.valueOf(id));
        if (isCollect) {
            ids.add(0, id);
        }
    }

    private List<JSONObject> shopsIn(long communityId) {
        List<JSONObject> shops = new ArrayList<JSONObject>();
        for (Object o : seed.getJSONArray("shops")) {
            if (((JSONObject) o).getLongValue("communityId") == communityId) {
                shops.add((JSONObject) o);
            }
        }
        return shops;
    }

    private List<JSONObject> goodsOf(long shopId) {
        List<JSONObject> goods = new ArrayList<JSONObject>();
        for (Object o : seed.getJSONArray("goods")) {
            if (((JSONObject) o).getLongValue("shopId") == shopId) {
                goods.add((JSONObject) o);
            }
        }
        return goods;
    }

    private List<JSONObject> commentsOn(long goodsId) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : comments) {
            if (((JSONObject) o).getLongValue("goodsId") == goodsId) {
                found.add((JSONObject) o);
            }
        }
        return found;
    }

    /** The mean star of the comments, 0 when there are none. */
    private static float star(List<JSONObject> comments) {
        float sum = 0;
        for (JSONObject comment : comments) {
            sum += comment.getFloatValue("star");
        }
        return comments.isEmpty() ? 0 : sum / comments.size();
    }

    private float shopStar(long shopId) {
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (JSONObject goods : goodsOf(shopId)) {
            all.addAll(commentsOn(goods.getLongValue("id")));
        }
        return star(all);
    }

    private JSONArray ads(long communityId) {
        JSONArray ads = new JSONArray();
        for (Object o : seed.getJSONArray("ads")) {
            JSONObject ad = (JSONObject) o;
            if (ad.getLongValue("communityId") == communityId) {
                JSONObject reply = new JSONObject();
                for (String key : new String[]{"id", "type", "title", "shopId", "goodsId", "relatedId", "content"}) {
                    reply.put(key, ad.get(key));
                }
                reply.put("link", server.url(ad.getString("link")));
                JSONArray images = new JSONArray();
                if (ad.getJSONArray("contentImages") != null) {
                    for (Object name : ad.getJSONArray("contentImages")) {
                        images.add(server.url((String) name));
                    }
                }
                reply.put("contentImages", images);
                ads.add(reply);
            }
        }
        return ads;
    }

    private JSONObject ad(long id) {
        return StandInServer.byId(seed.getJSONArray("ads"), id, "宣传位不存在");
    }

    void countHit(long adId) {
        JSONObject ad = ad(adId);
        ad.put("hits", ad.getIntValue("hits") + 1);
    }

    /** How often the ad was opened (the test-only route /test/adhits). */
    int hits(long adId) {
        return ad(adId).getIntValue("hits");
    }

    private JSONObject simpleShop(JSONObject shop, JSONObject user) {
        JSONObject reply = new JSONObject();
        for (String key : new String[]{"id", "name", "lowestPrice", "freight"}) {
            reply.put(key, shop.get(key));
        }
        reply.put("logo", server.url(shop.getString("logo")));
        reply.put("bigImg", server.url(shop.getString("bigImg")));
        reply.put("isClosing", shop.getBooleanValue("isClosing"));
        reply.put("isSupportCoupon", shop.getBooleanValue("isSupportCoupon"));
        boolean collected = favourites(favouriteShops, user).contains(shop.getLong("id"));
        reply.put("isCollected", collected);
        reply.put("collected", collected);
        return reply;
    }

    private JSONObject shopItem(JSONObject shop) {
        JSONObject reply = new JSONObject();
        for (String key : new String[]{"id", "name", "introduction", "industry"}) {
            reply.put(key, shop.get(key));
        }
        reply.put("logo", server.url(shop.getString("logo")));
        reply.put("star", shopStar(shop.getLongValue("id")));
        return reply;
    }

    private JSONObject goodsItem(JSONObject goods) {
        JSONObject reply = new JSONObject();
        for (String key : new String[]{"id", "name", "price", "originalPrice", "state", "tags"}) {
            reply.put(key, goods.get(key));
        }
        reply.put("icon", server.url(goods.getString("icon")));
        return reply;
    }

    private Object discovery(StandInServer.Call c) {
        JSONArray services = new JSONArray();
        for (Object o : seed.getJSONArray("serviceTypes")) {
            JSONObject service = (JSONObject) ((JSONObject) o).clone();
            service.put("icon", server.url(service.getString("icon")));
            services.add(service);
        }
        JSONArray recommend = new JSONArray();
        JSONArray guessLike = new JSONArray();
        for (JSONObject shop : shopsIn(c.groupId)) {
            for (JSONObject goods : goodsOf(shop.getLongValue("id"))) {
                if (goods.getIntValue("state") == 1 && !shop.getBooleanValue("isClosing")) {
                    (goods.getBooleanValue("recommend") ? recommend : guessLike).add(goodsItem(goods));
                }
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("appads", ads(c.groupId));
        reply.put("serviceTypes", services);
        reply.put("recommendGoodsList", recommend);
        reply.put("guessLikeGoodsList", guessLike);
        return reply;
    }

    private Object shopsByService(StandInServer.Call c) {
        List<JSONObject> shops = new ArrayList<JSONObject>();
        for (JSONObject shop : shopsIn(c.groupId)) {
            if (shop.getJSONArray("serviceTypeIds").contains(c.body.getIntValue("serviceTypeId"))) {
                shops.add(shopItem(shop));
            }
        }
        return StandInServer.page(shops, c.body, 10, "list");
    }

    /** The shop's goods, the one an ad names first; an ad id counts as a hit on that ad. */
    private Object goodsByShop(StandInServer.Call c) {
        JSONObject shop = shop(c.body.getLongValue("shopId"));
        if (c.body.getString("appadId") != null) {
            countHit(c.body.getLongValue("appadId"));
        }
        List<JSONObject> goods = new ArrayList<JSONObject>();
        for (JSONObject item : goodsOf(shop.getLongValue("id"))) {
            if (item.getString("id").equals(c.body.getString("goodsId"))) {
                goods.add(0, goodsItem(item));
            } else {
                goods.add(goodsItem(item));
            }
        }
        JSONObject reply = StandInServer.page(goods, c.body, 10, "list");
        JSONObject pageInfo = new JSONObject();
        pageInfo.put("totalCount", reply.remove("totalCount"));
        pageInfo.put("pageNo", c.body.getIntValue("pageNo"));
        pageInfo.put("pageSize", c.body.getIntValue("pageSize"));
        reply.put("pageInfo", pageInfo);
        reply.put("shop", simpleShop(shop, c.user));
        return reply;
    }

    private Object searchGoods(StandInServer.Call c) {
        String key = c.body.getString("key");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject goods : goodsOf(shop(c.body.getLongValue("shopId")).getLongValue("id"))) {
            if (goods.getString("name").contains(key) || goods.getJSONArray("tags").contains(key)) {
                found.add(goodsItem(goods));
            }
        }
        return StandInServer.page(found, c.body, 10, "list");
    }

    private Object shopDetail(StandInServer.Call c) {
        JSONObject shop = shop(c.body.getLongValue("id"));
        JSONObject reply = simpleShop(shop, c.user);
        for (String key : new String[]{"introduction", "notice", "address", "openingTime", "closingTime", "tel"}) {
            reply.put(key, shop.get(key));
        }
        reply.put("closing", shop.getBooleanValue("isClosing"));
        reply.put("star", shopStar(shop.getLongValue("id")));
        reply.put("industryName", shop.getJSONObject("industry").getString("name"));
        reply.put("communityName", server.seedById("communities", shop.getLongValue("communityId")).getString("name"));
        return reply;
    }

    private Object goodsDetail(StandInServer.Call c) {
        JSONObject goods = goods(c.body.getLongValue("id"));
        JSONObject shop = shop(goods.getLongValue("shopId"));
        JSONObject reply = goodsItem(goods);
        for (String key : new String[]{"shopId", "salesByMonth", "afterSalesType", "introduction"}) {
            reply.put(key, goods.get(key));
        }
        reply.put("shop", simpleShop(shop, c.user));
        reply.put("shopLogo", server.url(shop.getString("logo")));
        reply.put("shopFreight", shop.get("freight"));
        reply.put("isSupportCoupon", goods.getBooleanValue("isSupportCoupon"));
        reply.put("supportCoupon", goods.getBooleanValue("isSupportCoupon"));
        List<JSONObject> said = commentsOn(goods.getLongValue("id"));
        reply.put("totalOfComments", said.size());
        reply.put("star", star(said));
        JSONArray images = new JSONArray();
        for (Object name : goods.getJSONArray("images")) {
            images.add(server.url((String) name));
        }
        reply.put("images", images);
        return reply;
    }

    /** The goods' comments, the latest first; anonymous ones without their user. */
    private Object goodsComments(StandInServer.Call c) {
        goods(c.body.getLongValue("id"));
        List<JSONObject> said = new ArrayList<JSONObject>();
        for (JSONObject comment : commentsOn(c.body.getLongValue("id"))) {
            JSONObject reply = new JSONObject();
            for (String key : new String[]{"id", "content", "createTime", "star"}) {
                reply.put(key, comment.get(key));
            }
            reply.put("bossReply", comment.getString("bossReply"));
            reply.put("boosReply", comment.getString("bossReply"));
            if (!comment.getBooleanValue("isAnonymous")) {
                JSONObject user = (JSONObject) comment.getJSONObject("user").clone();
                user.put("avatar", server.url(user.getString("avatar")));
                reply.put("user", user);
            }
            said.add(0, reply);
        }
        return StandInServer.page(said, c.body, 10, "list");
    }

    private Object myFavouriteShops(StandInServer.Call c) {
        List<JSONObject> shops = new ArrayList<JSONObject>();
        for (long id : favourites(favouriteShops, c.user)) {
            shops.add(shopItem(shop(id)));
        }
        return StandInServer.page(shops, c.body, 10, "list");
    }

    private Object myFavouriteGoods(StandInServer.Call c) {
        Set<Long> mine = bought.containsKey(c.user.getLong("id")) ? bought.get(c.user.getLong("id"))
                : new HashSet<Long>();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (long id : favourites(favouriteGoods, c.user)) {
            JSONObject goods = goods(id);
            JSONObject reply = new JSONObject();
            for (String key : new String[]{"id", "name", "introduction", "price"}) {
                reply.put(key, goods.get(key));
            }
            reply.put("icon", server.url(goods.getString("icon")));
            reply.put("salesCount", String.valueOf(goods.getIntValue("salesByMonth")));
            reply.put("shop", simpleShop(shop(goods.getLongValue("shopId")), c.user));
            reply.put("purchased", mine.contains(id));
            reply.put("isPurchased", mine.contains(id));
            reply.put("supportCoupon", goods.getBooleanValue("isSupportCoupon"));
            reply.put("isSupportCoupon", goods.getBooleanValue("isSupportCoupon"));
            list.add(reply);
        }
        return StandInServer.page(list, c.body, 10, "list");
    }
}
