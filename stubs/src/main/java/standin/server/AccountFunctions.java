/*
 * Stand-in server (see StandInServer): the account and community-lookup functions of API.md §3.1
 * and §3.2 — SMS codes, registration, login with a fresh token, passwords, the profile, the
 * community search and the hot list.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class AccountFunctions {

    private final StandInServer server;
    private final Random random = new Random();
    /** One-time operation codes by phone, minted by validateMobileCode. */
    private final Map<String, String> operationCodes = new HashMap<String, String>();

    AccountFunctions(StandInServer server) {
        this.server = server;
        server.functions.put("getcode", this::getCode);
        // Test-only route, kept in server.tests apart from the client functions. It answers the
        // code last minted for the phone, or null if none is pending.
        server.tests.put("/test/smscode", c -> server.smsCodes.get(c.body.getString("phone")));
        server.functions.put("validateMobileCode", this::validateMobileCode);
        server.functions.put("registersubmit_0.9", this::register);
        server.functions.put("login", this::login);
        server.functions.put("resetpsw", this::resetPassword);
        server.functions.put("changepsw", this::changePassword);
        server.functions.put("changepswphone", c -> {
            c.user.put("pswphone", c.body.getString("phone"));
            return null;
        });
        server.functions.put("queryuserinfo", c -> loginReply(c.user));
        server.functions.put("groupsearch", this::groupSearch);
        server.functions.put("community/getHotList", c -> {
            JSONArray hot = new JSONArray();
            for (Object o : server.seed("communities")) {
                JSONObject community = (JSONObject) o;
                if (community.getBooleanValue("hot")) {
                    hot.add(brief(community));
                }
            }
            return hot;
        });
    }

    JSONObject userByPhone(String phone) {
        for (JSONObject user : server.users.values()) {
            if (user.getString("phone").equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private Object getCode(StandInServer.Call c) {
        String phone = c.body.getString("phone");
        boolean known = userByPhone(phone) != null;
        if (c.body.getIntValue("type") == 2 && known) {
            throw new StandInServer.Refusal(1, "该手机号已注册");
        }
        if (c.body.getIntValue("type") == 1 && !known) {
            throw new StandInServer.Refusal(1, "该手机号尚未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        server.smsCodes.put(phone, code);
        // No SMS is sent. The code only goes to standard output, and a test reads it back through
        // /test/smscode.
        System.out.println("stand-in SMS to " + phone + ": " + code);
        return null;
    }

    private Object validateMobileCode(StandInServer.Call c) {
        String phone = c.body.getString("phone");
        String code = server.smsCodes.get(phone);
        if (code == null || !code.equals(c.body.getString("code"))) {
            throw new StandInServer.Refusal(1, "验证码错误");
        }
        server.smsCodes.remove(phone);
        String operationCode = UUID.randomUUID().toString();
        operationCodes.put(phone, operationCode);
        JSONObject data = new JSONObject();
        data.put("operationCode", operationCode);
        return data;
    }

    private void useOperationCode(String phone, String operationCode) {
        if (operationCode == null || !operationCode.equals(operationCodes.remove(phone))) {
            throw new StandInServer.Refusal(1, "操作码无效，请重新验证手机号");
        }
    }

    private Object register(StandInServer.Call c) {
        String phone = c.body.getString("phone");
        useOperationCode(phone, c.body.getString("operateCode"));
        if (userByPhone(phone) != null) {
            throw new StandInServer.Refusal(1, "该手机号已注册");
        }
        JSONObject user = new JSONObject();
        user.put("id", server.newId());
        user.put("phone", phone);
        user.put("pswphone", phone);
        user.put("password", c.body.getString("password").toLowerCase());
        user.put("nickname", "");
        user.put("sex", 1);
        user.put("balance", 0);
        user.put("oldTokens", new JSONArray());
        user.put("groups", new JSONArray());
        user.put("coupons", new JSONArray());
        user.put("addresses", new JSONArray());
        user.put("walletDetail", new JSONArray());
        user.put("invitePeoplePhone", c.body.getString("invitePeoplePhone"));
        server.users.put(user.getLong("id"), user);
        long groupId = c.body.getLongValue("groupId");
        if (groupId > 0 && server.seedById("communities", groupId) != null) {
            join(user, groupId);
        }
        JSONObject coupon = server.seed.getJSONObject("newUserCoupon");
        JSONObject reply = newToken(user);
        if (coupon != null) {
            JSONObject mine = (JSONObject) coupon.clone();
            mine.put("id", server.newId());
            mine.put("endTime", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
            mine.put("issuerIcon", server.url(coupon.getString("issuerIcon")));
            user.getJSONArray("coupons").add(mine);
            reply.put("coupon", mine);
        }
        return reply;
    }

    /** Adds a membership of the community; the user's first one becomes the front cell. */
    JSONObject join(JSONObject user, long groupId) {
        JSONArray groups = user.getJSONArray("groups");
        JSONObject joined = StandInServer.byId(groups, groupId);
        if (joined != null) {
            return joined;
        }
        JSONObject membership = new JSONObject();
        membership.put("id", groupId);
        membership.put("front", groups.isEmpty());
        membership.put("userGroups", new JSONArray());
        groups.add(membership);
        return membership;
    }

    private Object login(StandInServer.Call c) {
        JSONObject user = userByPhone(c.body.getString("phone"));
        String password = c.body.getString("password");
        if (user == null || password == null || !password.equalsIgnoreCase(user.getString("password"))) {
            throw new StandInServer.Refusal(1, "手机号或密码错误");
        }
        return newToken(user);
    }

    /** A new token replaces the old one, which now answers "logged in elsewhere". */
    private JSONObject newToken(JSONObject user) {
        if (user.getString("token") != null) {
            user.getJSONArray("oldTokens").add(user.getString("token"));
        }
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        return loginReply(user);
    }

    /** The user's profile with its token, memberships as full groups, balance and default address. */
    JSONObject loginReply(JSONObject user) {
        JSONObject reply = new JSONObject();
        for (String key : new String[]{"id", "phone", "avatar", "nickname", "realName", "pswphone", "interest",
                "sex", "birthday", "familyMember", "profession", "email", "sign", "address", "token", "balance",
                "defaultAddress"}) {
            if (user.get(key) != null) {
                reply.put(key, user.get(key));
            }
        }
        reply.put("isAuth", false);
        JSONArray groups = new JSONArray();
        for (Object o : user.getJSONArray("groups")) {
            groups.add(group((JSONObject) o));
        }
        reply.put("groups", groups);
        return reply;
    }

    /** A membership as the client's Group: the community's fields, front and the rooms. */
    JSONObject group(JSONObject membership) {
        JSONObject group = brief(server.seedById("communities", membership.getLongValue("id")));
        group.put("tel", server.seedById("communities", membership.getLongValue("id")).getString("tel"));
        group.put("englishName", server.seedById("communities", membership.getLongValue("id")).getString("englishName"));
        group.put("oc", true);
        group.put("front", membership.getBooleanValue("front"));
        group.put("userGroups", membership.getJSONArray("userGroups"));
        return group;
    }

    JSONObject brief(JSONObject community) {
        JSONObject brief = new JSONObject();
        brief.put("id", community.getLongValue("id"));
        brief.put("name", community.getString("name"));
        brief.put("address", community.getString("address"));
        brief.put("logo", server.url(community.getString("logo")));
        return brief;
    }

    private Object resetPassword(StandInServer.Call c) {
        JSONObject user = userByPhone(c.body.getString("phone"));
        useOperationCode(c.body.getString("phone"), c.body.getString("operationCode"));
        if (user == null) {
            throw new StandInServer.Refusal(1, "该手机号尚未注册");
        }
        user.put("password", c.body.getString("newpsw").toLowerCase());
        return null;
    }

    private Object changePassword(StandInServer.Call c) {
        if (!c.user.getString("password").equalsIgnoreCase(c.body.getString("oldpwd"))) {
            throw new StandInServer.Refusal(1, "原密码错误");
        }
        c.user.put("password", c.body.getString("newpwd").toLowerCase());
        return null;
    }

    private Object groupSearch(StandInServer.Call c) {
        String search = c.body.getString("search") == null ? "" : c.body.getString("search");
        JSONArray found = new JSONArray();
        for (Object o : server.seed("communities")) {
            JSONObject community = (JSONObject) o;
            if (community.getString("name").contains(search) || community.getString("address").contains(search)) {
                found.add(brief(community));
            }
        }
        return found;
    }
}
