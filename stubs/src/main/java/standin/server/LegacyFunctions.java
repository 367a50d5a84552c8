/*
 * Stand-in server (see StandInServer): what only the old tab shell's pages call and no other area
 * serves — the community photo album behind the old message page (albums, API.md §3.3). No client
 * function creates albums: they come from standin/legacy.json, their pictures served under /files/.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

class LegacyFunctions {

    /** Each community's album pictures {id, name, url}, by community id. */
    private final Map<Long, JSONArray> albums = new HashMap<Long, JSONArray>();

    LegacyFunctions(final StandInServer server) {
        for (Object o : StandInServer.seedFile("legacy").getJSONArray("albums")) {
            JSONObject album = (JSONObject) o;
            JSONArray pics = new JSONArray();
            for (Object p : album.getJSONArray("pics")) {
                JSONObject seed = (JSONObject) p;
                JSONObject pic = new JSONObject();
                pic.put("id", server.newId());
                pic.put("name", seed.getString("name"));
                pic.put("url", server.keepFile(seed.getString("file"), StandInServer.placeholder(seed.getString("file"))));
                pics.add(pic);
            }
            albums.put(album.getLong("cellId"), pics);
        }
        server.functions.put("albums", c -> {
            long cellId = c.body.getLongValue("primarykey");
            if (server.seedById("communities", cellId) == null) {
                throw new StandInServer.Refusal(1, "小区不存在");
            }
            JSONObject data = new JSONObject();
            data.put("albums", albums.containsKey(cellId) ? albums.get(cellId) : new JSONArray());
            return data;
        });
    }
}
