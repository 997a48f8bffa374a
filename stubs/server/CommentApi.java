/*
 * Registers three routes on the server, each of which goes through comments(). That method creates
 * an empty array for a messageId it hasn't seen, even on a list request, so list, add and delete
 * share one live array per message, and add inserts at index 0.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * STAND-IN server part: comments of any message (an article, a video, a circle post), kept by
 * messageId in seed["comments"], newest first, pages of pageSize from pageIndex 0.
 */
public class CommentApi {
    static void register(StandInServer server) {
        server.route("comment/list", call -> {
            JSONArray all = comments(server, call.param("messageId"));
            int size = call.intParam("pageSize", 20);
            int from = Math.min(all.size(), call.intParam("pageIndex", 0) * size);
            return new JSONArray(all.subList(from, Math.min(all.size(), from + size)));
        });
        server.route("comment/add", call -> {
            JSONObject comment = new JSONObject();
            comment.put("commentId", "c" + System.nanoTime());
            comment.put("userId", call.userId());
            comment.put("nickName", call.user.getString("nickName"));
            comment.put("body", call.param("body"));
            comment.put("toUserId", call.params.get("toUserId"));
            comment.put("toNickname", call.params.get("toNickname"));
            comment.put("toBody", call.params.get("toBody"));
            comment.put("time", System.currentTimeMillis() / 1000);
            comments(server, call.param("messageId")).add(0, comment);
            return comment.getString("commentId");
        });
        server.route("comment/delete", call -> {
            JSONArray all = comments(server, call.param("messageId"));
            for (int i = 0; i < all.size(); i++) {
                JSONObject comment = all.getJSONObject(i);
                if (comment.getString("commentId").equals(call.param("commentId"))) {
                    if (!comment.getString("userId").equals(call.userId()) && !call.userId().equals(CircleApi.author(server, call.param("messageId")))) {
                        throw new StandInServer.Refused("只能删除自己的评论");
                    }
                    all.remove(i);
                    return null;
                }
            }
            throw new StandInServer.Refused("评论不存在");
        });
    }

    /** The comments of a message, newest first; the list requests change. */
    public static JSONArray comments(StandInServer server, String messageId) {
        JSONObject byMessage = server.seed.getJSONObject("comments");
        if (!byMessage.containsKey(messageId)) {
            byMessage.put(messageId, new JSONArray());
        }
        return byMessage.getJSONArray(messageId);
    }
}
