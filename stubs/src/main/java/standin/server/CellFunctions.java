/*
 * Stand-in server (see StandInServer): the cell functions of API.md §3.3 and linkGroup — the user's
 * memberships (kept on the user record as AccountFunctions keeps them), their rooms, the front cell,
 * user-proposed communities, and each community's phones and charters seeded from standin/cells.json.
 * Not here: "linkroom" and "albums", which no live screen calls.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;

class CellFunctions {

    private final StandInServer server;
    private final JSONObject seed = StandInServer.seedFile("cells");
    /** Communities users proposed through community/addCustomCommunity, waiting for review. */
    private final JSONArray proposals = new JSONArray();

    CellFunctions(StandInServer server) {
        this.server = server;
        server.functions.put("grouplist_v0.6", c -> groupList(c.user));
        server.functions.put("linkGroup", this::linkGroup);
        server.functions.put("setGroupFront", this::setGroupFront);
        server.functions.put("deleteGroup", c -> {
            remove(c.user, c.body.getLongValue("groupId"));
            return null;
        });
        server.functions.put("community/batchDelete", c -> {
            for (Object id : c.body.getJSONArray("ids")) {
                remove(c.user, ((Number) id).longValue());
            }
            return groupList(c.user);
        });
        server.functions.put("linkRoom", this::linkRoom);
        server.functions.put("delroom", this::delRoom);
        server.functions.put("community/addCustomCommunity", this::addCustomCommunity);
        server.functions.put("community/getPhones", c -> list(seedOf("phones", c.groupId, 0)));
        server.functions.put("queryassociation", c -> {
            JSONArray found = seedOf("associations", c.body.getLongValue("cellId"), c.body.getIntValue("type"));
            return found.isEmpty() ? null : found.get(0);
        });
    }

    /** The user's memberships as full groups, {list:[Group]}. */
    private JSONObject groupList(JSONObject user) {
        JSONArray groups = new JSONArray();
        for (Object o : user.getJSONArray("groups")) {
            groups.add(server.accounts.group((JSONObject) o));
        }
        return list(groups);
    }

    private static JSONObject list(JSONArray items) {
        JSONObject data = new JSONObject();
        data.put("list", items);
        return data;
    }

    /** Seeded records of a kind belonging to one community (and of one type when type > 0). */
    private JSONArray seedOf(String kind, long communityId, int type) {
        JSONArray found = new JSONArray();
        for (Object o : seed.getJSONArray(kind)) {
            JSONObject record = (JSONObject) o;
            if (record.getLongValue("community") == communityId && (type == 0 || record.getIntValue("type") == type)) {
                found.add(record);
            }
        }
        return found;
    }

    private JSONObject membership(JSONObject user, long groupId) {
        return StandInServer.byId(user.getJSONArray("groups"), groupId, "您还未绑定该小区");
    }

    private Object linkGroup(StandInServer.Call c) {
        long groupId = c.body.getLongValue("groupId");
        if (server.seedById("communities", groupId) == null) {
            throw new StandInServer.Refusal(1, "小区不存在");
        }
        return server.accounts.group(server.accounts.join(c.user, groupId));
    }

    private Object setGroupFront(StandInServer.Call c) {
        JSONObject front = membership(c.user, Long.parseLong(c.body.getString("groupId")));
        for (Object o : c.user.getJSONArray("groups")) {
            ((JSONObject) o).put("front", o == front);
        }
        return null;
    }

    /** Removes a membership with its rooms; when the front one goes, the first left becomes front. */
    private void remove(JSONObject user, long groupId) {
        JSONArray groups = user.getJSONArray("groups");
        groups.remove(membership(user, groupId));
        boolean hasFront = false;
        for (Object o : groups) {
            hasFront |= ((JSONObject) o).getBooleanValue("front");
        }
        if (!hasFront && !groups.isEmpty()) {
            groups.getJSONObject(0).put("front", true);
        }
    }

    private Object linkRoom(StandInServer.Call c) {
        JSONObject membership = membership(c.user, c.body.getLongValue("groupId"));
        for (Object o : c.body.getJSONArray("roomNo")) {
            JSONObject room = new JSONObject();
            room.put("id", server.newId());
            for (String key : new String[]{"buildingNo", "unitNo", "floorNo", "roomNo"}) {
                room.put(key, ((JSONObject) o).getString(key));
            }
            JSONObject userGroup = new JSONObject();
            userGroup.put("id", server.newId());
            userGroup.put("room", room);
            membership.getJSONArray("userGroups").add(userGroup);
        }
        return server.accounts.group(membership);
    }

    private Object delRoom(StandInServer.Call c) {
        long userGroupId = c.body.getLongValue("userGroupId");
        for (Object o : c.user.getJSONArray("groups")) {
            Iterator<Object> rooms = ((JSONObject) o).getJSONArray("userGroups").iterator();
            while (rooms.hasNext()) {
                if (((JSONObject) rooms.next()).getLongValue("id") == userGroupId) {
                    rooms.remove();
                    return groupList(c.user);
                }
            }
        }
        throw new StandInServer.Refusal(1, "房号不存在");
    }

    private Object addCustomCommunity(StandInServer.Call c) {
        String name = c.body.getString("communityName");
        String address = c.body.getString("address");
        if (name == null || name.trim().isEmpty() || address == null || address.trim().isEmpty()) {
            throw new StandInServer.Refusal(1, "请填写小区名称和地址");
        }
        JSONObject proposal = new JSONObject();
        proposal.put("communityName", name);
        proposal.put("address", address);
        proposal.put("userId", c.user.getLongValue("id"));
        proposals.add(proposal);
        return null;
    }
}
