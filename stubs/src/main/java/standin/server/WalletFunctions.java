/*
 * Stand-in server (see StandInServer): the delivery-address, wallet and coupon functions of API.md
 * §3.8 and §3.10. All of it lives on the user record, where the login reply and the order functions
 * read it: "addresses" (at most one isDefault, mirrored in "defaultAddress"), "balance" and its
 * movements "walletDetail", and "coupons". A recharge stays unpaid until a test confirms its payment
 * (/test/confirmrecharge {number}); /test/grantcoupon {phone, code} issues a seeded coupon as
 * the operator would.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class WalletFunctions {

    private final StandInServer server;
    private final JSONObject seed = StandInServer.seedFile("wallet");
    /** Recharge orders by number: userId, money, paid. */
    private final Map<String, JSONObject> recharges = new HashMap<String, JSONObject>();

    WalletFunctions(StandInServer server) {
        this.server = server;
        server.functions.put("user/getDispatchAddress", c -> c.user.getJSONArray("addresses"));
        server.functions.put("user/saveDispatchAddress_1.0", this::saveAddress);
        server.functions.put("user/defaultDispatchAddress", c -> {
            makeDefault(c.user, address(c.user, c.body.getLongValue("id")));
            return null;
        });
        server.functions.put("user/deleteDispatchAddress", c -> {
            delete(c.user, address(c.user, c.body.getLongValue("id")));
            return null;
        });
        server.functions.put("user/BatchDeleteDispatchAddress", c -> {
            JSONArray ids = c.body.getJSONArray("ids");
            for (int i = 0; ids != null && i < ids.size(); i++) {
                // ids no longer among the user's addresses (deleted before) are passed over
                JSONObject address = StandInServer.byId(c.user.getJSONArray("addresses"), ids.getLongValue(i));
                if (address != null) {
                    delete(c.user, address);
                }
            }
            return c.user.getJSONArray("addresses");
        });
        server.functions.put("wallet/getBalance", c -> {
            JSONObject data = new JSONObject();
            data.put("money", c.user.getBigDecimal("balance"));
            return data;
        });
        server.functions.put("wallet/getDetail", this::detail);
        server.functions.put("wallet/recharge", this::recharge);
        server.functions.put("coupon/getMyCoupons", this::coupons);
        server.functions.put("coupon/getInstructions", c -> seed.getJSONArray("couponInstructions"));
        server.tests.put("/test/confirmrecharge", c -> confirmRecharge(c.body.getString("number")));
        server.tests.put("/test/grantcoupon", c -> grantCoupon(c.body.getString("phone"), c.body.getString("code")));
    }

    private JSONObject address(JSONObject user, long id) {
        return StandInServer.byId(user.getJSONArray("addresses"), id, "配送地址不存在");
    }

    /** Adds (no id) or edits an address; a new address becomes the default when the user has none. */
    private Object saveAddress(StandInServer.Call c) {
        JSONObject body = c.body;
        JSONArray addresses = c.user.getJSONArray("addresses");
        JSONObject address;
        if (body.getLongValue("id") > 0) {
            // an edit sends its own id as groupId too, so the cell is known by name only
            address = address(c.user, body.getLongValue("id"));
        } else {
            address = new JSONObject();
            address.put("id", server.newId());
            address.put("groupId", body.getLongValue("groupId"));
            address.put("isDefault", false);
            address.put("room", new JSONObject());
            address.getJSONObject("room").put("id", server.newId());
            addresses.add(address);
        }
        for (String key : new String[]{"username", "phone", "groupName", "address", "detailedAddress"}) {
            address.put(key, body.getString(key));
        }
        JSONObject room = body.getJSONObject("room");
        if (room != null) {
            for (String key : new String[]{"buildingNo", "unitNo", "floorNo", "roomNo"}) {
                address.getJSONObject("room").put(key, room.getString(key));
            }
        }
        if (body.getBooleanValue("isDefault") || c.user.get("defaultAddress") == null) {
            makeDefault(c.user, address);
        }
        return address;
    }

    private void makeDefault(JSONObject user, JSONObject address) {
        for (Object o : user.getJSONArray("addresses")) {
            ((JSONObject) o).put("isDefault", o == address);
        }
        user.put("defaultAddress", address);
    }

    /** Deleting the default leaves the user without one, as the app's address list expects. */
    private void delete(JSONObject user, JSONObject address) {
        user.getJSONArray("addresses").remove(address);
        if (address.getBooleanValue("isDefault")) {
            user.remove("defaultAddress");
        }
    }

    /** The movements of one month ("yyyy-MM", newest first) and the balance. */
    private Object detail(StandInServer.Call c) {
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
        String date = c.body.getString("date") == null ? month.format(new Date()) : c.body.getString("date");
        JSONArray found = new JSONArray();
        for (Object o : c.user.getJSONArray("walletDetail")) {
            if (month.format(new Date(((JSONObject) o).getLongValue("createTime"))).equals(date)) {
                found.add(0, o);
            }
        }
        JSONObject data = StandInServer.page(found, c.body, 20, "list");
        data.put("balance", c.user.getBigDecimal("balance"));
        return data;
    }

    /** Moves the balance by the amount (negative to pay) and records the movement of that type. */
    JSONObject move(JSONObject user, int orderType, BigDecimal amount, String tradeState) {
        user.put("balance", user.getBigDecimal("balance").add(amount).setScale(2));
        JSONObject entry = new JSONObject();
        entry.put("id", server.newId());
        entry.put("orderType", orderType);
        entry.put("orderTypeName", seed.getJSONObject("orderTypeNames").getString(String.valueOf(orderType)));
        entry.put("payValue", amount.abs());
        entry.put("createTime", System.currentTimeMillis());
        entry.put("tradeState", tradeState);
        user.getJSONArray("walletDetail").add(entry);
        return entry;
    }

    /** A recharge order for the amount; its payment is outside work, so it stays unpaid here. */
    private Object recharge(StandInServer.Call c) {
        BigDecimal money;
        try {
            money = new BigDecimal(c.body.getString("money"));
        } catch (RuntimeException e) {
            money = BigDecimal.ZERO;
        }
        if (money.signum() <= 0) {
            throw new StandInServer.Refusal(1, "请输入正确的充值金额");
        }
        JSONObject order = new JSONObject();
        order.put("number", "CZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + server.newId());
        order.put("userId", c.user.getLongValue("id"));
        order.put("money", money);
        order.put("paid", false);
        recharges.put(order.getString("number"), order);
        JSONObject data = new JSONObject();
        data.put("number", order.getString("number"));
        return data;
    }

    /** Test route: the payment of the recharge is confirmed; the balance grows once. Null if unknown. */
    BigDecimal confirmRecharge(String number) {
        JSONObject order = recharges.get(number);
        if (order == null || order.getBooleanValue("paid")) {
            return null;
        }
        order.put("paid", true);
        JSONObject user = server.users.get(order.getLongValue("userId"));
        move(user, 3, order.getBigDecimal("money"), "充值成功");
        return user.getBigDecimal("balance");
    }

    /** Test route: the operator issues the seeded coupon of that code to the user, valid for its days. */
    JSONObject grantCoupon(String phone, String code) {
        JSONObject user = null;
        for (JSONObject u : server.users.values()) {
            if (u.getString("phone").equals(phone)) {
                user = u;
            }
        }
        for (Object o : seed.getJSONArray("coupons")) {
            JSONObject coupon = (JSONObject) ((JSONObject) o).clone();
            if (user != null && coupon.getString("couponCode").equals(code)) {
                coupon.put("id", server.newId());
                coupon.put("endTime", System.currentTimeMillis() + coupon.getLongValue("days") * 24 * 3600 * 1000);
                coupon.remove("days");
                coupon.put("usedStatus", 1);
                coupon.put("issuerIcon", server.url(coupon.getString("issuerIcon")));
                user.getJSONArray("coupons").add(coupon);
                return coupon;
            }
        }
        return null;
    }

    /** Type 1: unused and not expired; type 2: used (2) or expired (3). */
    private Object coupons(StandInServer.Call c) {
        long now = System.currentTimeMillis();
        JSONArray found = new JSONArray();
        for (Object o : c.user.getJSONArray("coupons")) {
            JSONObject coupon = (JSONObject) ((JSONObject) o).clone();
            if (coupon.getIntValue("usedStatus") == 1 && coupon.getLongValue("endTime") < now) {
                coupon.put("usedStatus", 3);
            }
            if ((coupon.getIntValue("usedStatus") == 1) == (c.body.getIntValue("type") == 1)) {
                found.add(coupon);
            }
        }
        return StandInServer.page(found, c.body, 20, "list");
    }
}
