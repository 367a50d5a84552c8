/*
 * Stand-in server (see StandInServer): the order functions of API.md §3.9 with wallet/pay/0.7. An
 * order is made from the shop's goods (ShopFunctions)
 * at the server's prices, takes one of the user's coupons (WalletFunctions keeps them on the user)
 * and is paid from the wallet balance. The delivery staff of each community and the state names
 * are seeded from standin/orders.json. Nothing a client calls moves a paid order
 * on as the shop does: the test-only route /test/orderstate {number, state} does.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OrderFunctions {

    private final StandInServer server;
    private final JSONObject seed = StandInServer.seedFile("orders");
    /** Orders by number, oldest first. */
    private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();

    OrderFunctions(StandInServer server) {
        this.server = server;
        for (Object name : seed.getJSONArray("files")) {
            server.keepFile((String) name, StandInServer.placeholder((String) name));
        }
        server.functions.put("order/getRecommendInfo", this::recommend);
        server.functions.put("order/findButlersInCommunity", c -> {
            JSONArray staff = new JSONArray();
            for (JSONObject one : staffIn(c.groupId)) {
                staff.add(staffInfo(one));
            }
            return staff;
        });
        server.functions.put("order/create_1.0", this::create);
        server.functions.put("order/getPayDetail", c -> payDetail(order(c.user, c.body.getString("orderNo"))));
        server.functions.put("wallet/pay/0.7", this::walletPay);
        server.functions.put("order/getMyOrderList_1.0", this::myOrders);
        server.functions.put("order/getMyOrderList", this::myOrders);
        server.functions.put("order/getDetail_1.0", c -> detail(order(c.user, c.body.getString("orderNo"))));
        server.functions.put("order/cancel", this::cancel);
        server.functions.put("order/confirm", this::confirm);
        server.functions.put("order/evaluate", this::evaluateOld);
        server.functions.put("order/evaluate_1.0", this::evaluate);
        server.functions.put("order/getDeliverStaffDetail", c -> {
            order(c.user, c.body.getString("orderNo"));
            return staffInfo(staff(c.body.getLongValue("deliverId")));
        });
        server.functions.put("order/getStatesMap", c -> seed.getJSONObject("stateNames"));
        server.tests.put("/test/orderstate", c -> moveOn(c.body.getString("number"), c.body.getIntValue("state")));
    }

    private List<JSONObject> staffIn(long communityId) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : seed.getJSONArray("staff")) {
            if (((JSONObject) o).getLongValue("communityId") == communityId) {
                found.add((JSONObject) o);
            }
        }
        return found;
    }

    private JSONObject staff(long id) {
        return StandInServer.byId(seed.getJSONArray("staff"), id, "管家不存在");
    }

    /** Busy while one of its orders is taken and not yet done. */
    private boolean busy(long staffId) {
        for (JSONObject order : orders.values()) {
            int state = order.getIntValue("state");
            if (order.getLongValue("deliverId") == staffId && state >= 3 && state <= 6) {
                return true;
            }
        }
        return false;
    }

    /** The star is the rounded mean of the butler comments, 5 before any. */
    private int star(long staffId) {
        int sum = 0;
        int count = 0;
        for (JSONObject order : orders.values()) {
            JSONObject comment = order.getJSONObject("butlerComment");
            if (comment != null && order.getLongValue("deliverId") == staffId) {
                sum += comment.getIntValue("star");
                count++;
            }
        }
        return count == 0 ? 5 : Math.round((float) sum / count);
    }

    private JSONObject staffInfo(JSONObject staff) {
        JSONObject info = new JSONObject();
        long id = staff.getLongValue("id");
        info.put("id", id);
        info.put("number", id);
        info.put("name", staff.getString("name"));
        info.put("icon", server.url(staff.getString("icon")));
        info.put("gender", staff.getIntValue("gender"));
        info.put("phone", staff.getString("phone"));
        info.put("star", star(id));
        info.put("state", busy(id) ? 2 : 1);
        return info;
    }

    /** The user's order, or a refusal. */
    private JSONObject order(JSONObject user, String number) {
        JSONObject order = number == null ? null : orders.get(number);
        if (order == null || order.getLongValue("userId") != user.getLongValue("id")) {
            throw new StandInServer.Refusal(1, "订单不存在");
        }
        return order;
    }

    private void log(JSONObject order, String action) {
        JSONObject entry = new JSONObject();
        entry.put("showAction", action);
        entry.put("createTime", System.currentTimeMillis());
        order.getJSONArray("orderLogs").add(0, entry);
    }

    private void moveTo(JSONObject order, int state, String action) {
        order.put("state", state);
        log(order, action);
    }

    /** The shop's goods lines at the server's prices: [{id, name, icon, introduction, price, totals}]. */
    private JSONArray lines(JSONObject shop, JSONArray asked, String idKey) {
        JSONArray lines = new JSONArray();
        for (int i = 0; asked != null && i < asked.size(); i++) {
            JSONObject one = asked.getJSONObject(i);
            JSONObject goods = server.shops.goods(one.getLongValue(idKey));
            if (goods.getLongValue("shopId") != shop.getLongValue("id") || goods.getIntValue("state") != 1) {
                throw new StandInServer.Refusal(1, goods.getString("name") + " 已下架");
            }
            if (one.getIntValue("count") > 0) {
                lines.add(line(goods, goods.getBigDecimal("price"), one.getIntValue("count")));
            }
        }
        if (lines.isEmpty()) {
            throw new StandInServer.Refusal(1, "请选择商品");
        }
        return lines;
    }

    /** An order's line of the goods at that price. */
    JSONObject line(JSONObject goods, BigDecimal price, int count) {
        JSONObject line = new JSONObject();
        line.put("id", goods.getLongValue("id"));
        line.put("name", goods.getString("name"));
        line.put("icon", server.url(goods.getString("icon")));
        line.put("introduction", goods.getString("introduction"));
        line.put("price", price);
        line.put("totals", count);
        return line;
    }

    /** Goods total plus the shop's freight. */
    static BigDecimal total(JSONObject shop, JSONArray lines) {
        BigDecimal total = shop.getBigDecimal("freight");
        for (Object o : lines) {
            JSONObject line = (JSONObject) o;
            total = total.add(line.getBigDecimal("price").multiply(BigDecimal.valueOf(line.getIntValue("totals"))));
        }
        return total.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /** Whether the user's coupon can be used now on that order total of the shop's goods. */
    private static boolean usable(JSONObject coupon, JSONObject shop, JSONArray lines, BigDecimal total) {
        if (coupon.getIntValue("usedStatus") != 1 || coupon.getLongValue("endTime") < System.currentTimeMillis()
                || !shop.getBooleanValue("isSupportCoupon")
                || coupon.getBigDecimal("consumeQuotaLimit").compareTo(total) > 0) {
            return false;
        }
        switch (coupon.getIntValue("serviceRestrictions")) {
            case 2:
                return shop.getString("name").equals(coupon.getString("shopName"));
            case 3:
                for (Object o : lines) {
                    if (((JSONObject) o).getString("name").equals(coupon.getString("goodsName"))) {
                        return true;
                    }
                }
                return false;
            default:
                return true;
        }
    }

    /** The usable coupon of the largest amount, or null. */
    private static JSONObject bestCoupon(JSONObject user, JSONObject shop, JSONArray lines, BigDecimal total) {
        JSONObject best = null;
        for (Object o : user.getJSONArray("coupons")) {
            JSONObject coupon = (JSONObject) o;
            if (usable(coupon, shop, lines, total) && (best == null
                    || coupon.getBigDecimal("couponAmount").compareTo(best.getBigDecimal("couponAmount")) > 0)) {
                best = coupon;
            }
        }
        return best;
    }

    private static BigDecimal payment(BigDecimal total, JSONObject coupon) {
        return coupon == null ? total : total.subtract(coupon.getBigDecimal("couponAmount")).max(BigDecimal.ZERO)
                .setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    private Object recommend(StandInServer.Call c) {
        JSONObject shop = server.shops.shop(c.body.getLongValue("shopId"));
        JSONArray lines = lines(shop, c.body.getJSONArray("goodsList"), "id");
        BigDecimal total = total(shop, lines);
        JSONObject coupon = bestCoupon(c.user, shop, lines, total);
        JSONObject reply = new JSONObject();
        if (coupon != null) {
            JSONObject offered = new JSONObject();
            offered.put("couponCode", coupon.getString("couponCode"));
            offered.put("couponAmount", coupon.getBigDecimal("couponAmount"));
            reply.put("coupon", offered);
        }
        if (c.body.getBooleanValue("isGetRecommendButler")) {
            // a free one first; when all are busy, the first still takes the order
            for (JSONObject staff : staffIn(c.groupId)) {
                if (!reply.containsKey("butler") || !busy(staff.getLongValue("id"))
                        && reply.getJSONObject("butler").getIntValue("state") == 2) {
                    reply.put("butler", staffInfo(staff));
                }
            }
        }
        reply.put("userPayment", payment(total, coupon));
        return reply;
    }

    /** The user's own delivery address of that id, or a refusal. */
    static JSONObject address(JSONObject user, long addressId) {
        return StandInServer.byId(user.getJSONArray("addresses"), addressId, "请选择配送地址");
    }

    private Object create(StandInServer.Call c) {
        JSONObject address = address(c.user, c.body.getLongValue("addressId"));
        JSONObject shop = server.shops.shop(c.body.getLongValue("shopId"));
        if (shop.getBooleanValue("isClosing")) {
            throw new StandInServer.Refusal(1, "店铺已打烊");
        }
        JSONArray lines = lines(shop, c.body.getJSONArray("goodsList"), "goodsId");
        BigDecimal total = total(shop, lines);
        JSONObject coupon = null;
        JSONObject asked = c.body.getJSONObject("coupon");
        if (asked != null) {
            for (Object o : c.user.getJSONArray("coupons")) {
                JSONObject mine = (JSONObject) o;
                if (mine.getString("couponCode").equals(asked.getString("couponCode"))
                        && usable(mine, shop, lines, total)) {
                    coupon = mine;
                    break;
                }
            }
            if (coupon == null) {
                throw new StandInServer.Refusal(1, "优惠券不可用");
            }
            coupon.put("usedStatus", 2);
        }
        if (c.body.containsKey("deliverId")) {
            staff(c.body.getLongValue("deliverId"));
        }
        JSONObject order = new JSONObject();
        order.put("id", server.newId());
        order.put("number", "DD" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + order.getLong("id"));
        order.put("userId", c.user.getLongValue("id"));
        order.put("shopId", shop.getLongValue("id"));
        order.put("deliverId", c.body.getLong("deliverId"));
        order.put("goodsList", lines);
        order.put("totalExpressPrice", shop.getBigDecimal("freight"));
        order.put("totalOrderPrice", total);
        order.put("couponId", coupon == null ? null : coupon.getLong("id"));
        order.put("couponCode", coupon == null ? null : coupon.getString("couponCode"));
        order.put("couponAmount", coupon == null ? BigDecimal.ZERO : coupon.getBigDecimal("couponAmount"));
        order.put("userPayment", payment(total, coupon));
        order.put("remark", c.body.getString("remark"));
        order.put("isAnonymous", c.body.getBooleanValue("isAnonymous"));
        order.put("isHideRoomNo", c.body.getBooleanValue("isHideRoomNo"));
        return place(order, address);
    }

    /** Keeps a new order unpaid, with the address as it is now and its first log entry; its pay details. */
    JSONObject place(JSONObject order, JSONObject address) {
        JSONObject snapshot = new JSONObject();
        for (String key : new String[]{"username", "phone", "address", "detailedAddress"}) {
            snapshot.put(key, address.getString(key));
        }
        order.put("address", snapshot);
        order.put("createTime", System.currentTimeMillis());
        order.put("payBy", "0");
        order.put("orderLogs", new JSONArray());
        moveTo(order, 0, "订单已提交，等待支付");
        orders.put(order.getString("number"), order);
        return payDetail(order);
    }

    private JSONObject payDetail(JSONObject order) {
        JSONObject shop = server.shops.shop(order.getLongValue("shopId"));
        JSONObject address = order.getJSONObject("address");
        JSONObject reply = new JSONObject();
        reply.put("id", order.getLongValue("id"));
        reply.put("number", order.getString("number"));
        reply.put("name", shop.getString("name"));
        reply.put("icon", server.url(shop.getString("logo")));
        reply.put("totalPrice", order.getBigDecimal("totalOrderPrice"));
        reply.put("userPayment", order.getBigDecimal("userPayment"));
        reply.put("consignee", address.getString("username"));
        reply.put("shippingAddress", address.getString("address") + address.getString("detailedAddress"));
        return reply;
    }

    /** The password is checked against the login password hash (there is no separate pay password). */
    private Object walletPay(StandInServer.Call c) {
        JSONObject order = order(c.user, c.body.getString("orderNo"));
        if (order.getIntValue("state") != 0) {
            throw new StandInServer.Refusal(1, "订单已支付或已关闭");
        }
        if (!c.user.getString("password").equalsIgnoreCase(c.body.getString("password"))) {
            throw new StandInServer.Refusal(1, "支付密码错误");
        }
        BigDecimal amount = order.getBigDecimal("userPayment");
        if (c.user.getBigDecimal("balance").compareTo(amount) < 0) {
            throw new StandInServer.Refusal(1, "钱包余额不足");
        }
        server.wallet.move(c.user, 4, amount.negate(), "支付成功");
        order.put("payBy", "2");
        moveTo(order, 3, "订单已支付，等待商家接单");
        for (Object o : order.getJSONArray("goodsList")) {
            server.shops.bought.computeIfAbsent(c.user.getLong("id"), k -> new java.util.HashSet<Long>())
                    .add(((JSONObject) o).getLong("id"));
        }
        return null;
    }

    private JSONObject shopOf(JSONObject order) {
        JSONObject shop = server.shops.shop(order.getLongValue("shopId"));
        JSONObject reply = new JSONObject();
        reply.put("id", shop.getLongValue("id"));
        reply.put("name", shop.getString("name"));
        reply.put("logo", server.url(shop.getString("logo")));
        reply.put("tel", shop.getString("tel"));
        reply.put("goodsList", order.getJSONArray("goodsList"));
        return reply;
    }

    /** listType 1: in progress (states 0–7); 2: finished (8, 9, 10); none: all. The latest first. */
    private Object myOrders(StandInServer.Call c) {
        int listType = c.body.getIntValue("listType");
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject order : orders.values()) {
            int state = order.getIntValue("state");
            if (order.getLongValue("userId") == c.user.getLongValue("id")
                    && (listType == 0 || (listType == 1) == (state <= 7))) {
                JSONObject row = new JSONObject();
                for (String key : new String[]{"id", "number", "state", "createTime", "totalOrderPrice",
                        "totalExpressPrice"}) {
                    row.put(key, order.get(key));
                }
                row.put("stateName", seed.getJSONObject("stateNames").getString(String.valueOf(state)));
                int count = 0;
                for (Object o : order.getJSONArray("goodsList")) {
                    count += ((JSONObject) o).getIntValue("totals");
                }
                row.put("count", count);
                row.put("deliverId", order.getLong("deliverId") == null ? null : order.getString("deliverId"));
                row.put("shop", shopOf(order));
                mine.add(0, row);
            }
        }
        return StandInServer.page(mine, c.body, 10, "list");
    }

    private Object detail(JSONObject order) {
        JSONObject reply = new JSONObject();
        JSONObject info = new JSONObject();
        for (String key : new String[]{"number", "state", "couponCode", "couponAmount", "cancelReason",
                "createTime", "payBy", "remark", "totalOrderPrice", "totalExpressPrice", "userPayment"}) {
            info.put(key, order.get(key));
        }
        int count = 0;
        for (Object o : order.getJSONArray("goodsList")) {
            count += ((JSONObject) o).getIntValue("totals");
        }
        info.put("count", count);
        reply.put("order", info);
        reply.put("address", order.getJSONObject("address"));
        reply.put("orderLogs", order.getJSONArray("orderLogs"));
        reply.put("shop", shopOf(order));
        reply.put("comment", order.getJSONObject("comment"));
        reply.put("butlerComment", order.getJSONObject("butlerComment"));
        if (order.getLong("deliverId") != null) {
            reply.put("deliveryStaff", staffInfo(staff(order.getLongValue("deliverId"))));
        }
        return reply;
    }

    /** Only an unpaid order; its coupon can be used again, a flash sale's goods go back on sale. */
    private Object cancel(StandInServer.Call c) {
        JSONObject order = order(c.user, c.body.getString("orderNo"));
        if (order.getIntValue("state") != 0) {
            throw new StandInServer.Refusal(1, "订单已支付，不能取消");
        }
        for (Object o : c.user.getJSONArray("coupons")) {
            if (((JSONObject) o).getLong("id").equals(order.getLong("couponId"))) {
                ((JSONObject) o).put("usedStatus", 1);
            }
        }
        if (order.containsKey("activityId")) {
            server.events.restock(order);
        }
        order.put("cancelReason", "用户取消订单");
        moveTo(order, 10, "订单已取消");
        return null;
    }

    private Object confirm(StandInServer.Call c) {
        JSONObject order = order(c.user, c.body.getString("orderNo"));
        int state = order.getIntValue("state");
        if (state < 3 || state > 6) {
            throw new StandInServer.Refusal(1, "订单当前不能确认");
        }
        moveTo(order, 7, "用户已确认服务完成");
        return order.getLong("deliverId") == null ? null : staffInfo(staff(order.getLongValue("deliverId")));
    }

    private JSONObject toEvaluate(StandInServer.Call c) {
        JSONObject order = order(c.user, c.body.getString("orderNo"));
        if (order.getIntValue("state") != 7) {
            throw new StandInServer.Refusal(1, "订单当前不能评价");
        }
        return order;
    }

    /** A goods comment of the order, fed to the goods' comments; its line in the order, or a refusal. */
    private JSONObject comment(JSONObject user, JSONObject order, long goodsId, int star, String content,
            boolean isAnonymous) {
        JSONObject line = StandInServer.byId(order.getJSONArray("goodsList"), goodsId, "订单中没有该商品");
        JSONObject comment = new JSONObject();
        comment.put("id", server.newId());
        comment.put("goodsId", goodsId);
        comment.put("content", content);
        comment.put("createTime", System.currentTimeMillis());
        comment.put("star", star);
        comment.put("isAnonymous", isAnonymous);
        JSONObject who = new JSONObject();
        who.put("nickname", user.getString("nickname"));
        who.put("avatar", user.getString("avatar"));
        who.put("address", order.getJSONObject("address").getString("address"));
        who.put("gender", user.getIntValue("sex"));
        comment.put("user", who);
        server.shops.comments.add(comment);
        JSONObject shown = new JSONObject();
        shown.put("goodsId", goodsId);
        shown.put("name", line.getString("name"));
        shown.put("star", star);
        shown.put("content", content);
        return shown;
    }

    private void evaluated(JSONObject order, JSONArray goodsComments) {
        JSONObject comment = new JSONObject();
        comment.put("goodsComments", goodsComments);
        order.put("comment", comment);
        moveTo(order, 8, "用户已评价");
    }

    private Object evaluate(StandInServer.Call c) {
        JSONObject order = toEvaluate(c);
        JSONArray shown = new JSONArray();
        JSONArray goods = c.body.getJSONArray("goodsComments");
        for (int i = 0; goods != null && i < goods.size(); i++) {
            JSONObject one = goods.getJSONObject(i);
            shown.add(comment(c.user, order, one.getLongValue("id"), one.getIntValue("star"),
                    one.getString("content"), one.getBooleanValue("isAnonymous")));
        }
        JSONObject butler = c.body.getJSONObject("butler");
        if (butler != null && order.getLong("deliverId") != null) {
            JSONObject staff = staff(order.getLongValue("deliverId"));
            JSONObject comment = new JSONObject();
            comment.put("name", staff.getString("name"));
            comment.put("star", butler.getIntValue("star"));
            comment.put("content", butler.getString("content"));
            comment.put("isAnonymous", butler.getBooleanValue("isAnonymous"));
            comment.put("tagIds", butler.getJSONArray("tagIds"));
            order.put("butlerComment", comment);
        }
        evaluated(order, shown);
        return null;
    }

    /** The old evaluation: the shop's star and each goods' star, without texts. */
    private Object evaluateOld(StandInServer.Call c) {
        JSONObject order = toEvaluate(c);
        JSONArray shown = new JSONArray();
        JSONArray goods = c.body.getJSONArray("goodsList");
        for (int i = 0; goods != null && i < goods.size(); i++) {
            JSONObject one = goods.getJSONObject(i);
            shown.add(comment(c.user, order, one.getLongValue("goodsId"), one.getIntValue("star"),
                    c.body.getString("content"), false));
        }
        order.put("shopStar", c.body.getFloatValue("shopStar"));
        evaluated(order, shown);
        return null;
    }

    /** Test route: the shop's side moves the order on (3 → 4/5/6); its state after, or null if unknown. */
    Integer moveOn(String number, int state) {
        JSONObject order = orders.get(number);
        if (order == null || order.getIntValue("state") < 3 || order.getIntValue("state") >= state || state > 6) {
            return null;
        }
        moveTo(order, state, "订单" + seed.getJSONObject("stateNames").getString(String.valueOf(state)));
        return state;
    }
}
