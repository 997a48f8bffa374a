package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * STAND-IN server part: ad actions (an ad viewed, read, watched or clicked). Each is recorded in
 * "adActions" with the points it earned, which go to PointsApi's records; "adActionPoints" in
 * seed.json says which action types earn points, how many, and what for.
 */
class AdApi {
    static void register(StandInServer server) {
        JSONArray actions = server.seed.getJSONArray("adActions");
        JSONObject earning = server.seed.getJSONObject("adActionPoints");
        server.route("advert/action", call -> {
            JSONObject earns = earning.getJSONObject(call.param("type"));
            JSONObject action = new JSONObject();
            action.put("userId", call.userId());
            action.put("type", Integer.parseInt(call.param("type")));
            action.put("adId", call.params.get("adId"));
            action.put("point", earns == null ? 0 : earns.getIntValue("point"));
            action.put("time", System.currentTimeMillis() / 1000);
            actions.add(action);
            if (earns != null) {
                PointsApi.addRecord(server, call.userId(), earns.getLongValue("point"), PointsApi.GAIN, earns.getString("describe"));
            }
            System.out.println("[server] ad action " + action.getIntValue("type") + " of user " + call.userId()
                    + " recorded, +" + action.getIntValue("point") + " points");
            return null;
        });
    }
}
