package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * STAND-IN server part: likes of any message (a video, a circle post), kept by messageId in
 * seed["praises"] as the ids of the users who like it; a user likes a message at most once.
 */
public class PraiseApi {
    static void register(StandInServer server) {
        server.route("praise/add", call -> {
            JSONArray users = praises(server, call.param("messageId"));
            if (!users.contains(call.userId())) {
                users.add(call.userId());
            }
            return null;
        });
        server.route("praise/delete", call -> {
            praises(server, call.param("messageId")).remove(call.userId());
            return null;
        });
    }

    public static int count(StandInServer server, String messageId) {
        return praises(server, messageId).size();
    }

    public static boolean isPraised(StandInServer server, String messageId, String userId) {
        return praises(server, messageId).contains(userId);
    }

    static JSONArray praises(StandInServer server, String messageId) {
        JSONObject byMessage = server.seed.getJSONObject("praises");
        if (!byMessage.containsKey(messageId)) {
            byMessage.put(messageId, new JSONArray());
        }
        return byMessage.getJSONArray(messageId);
    }
}
