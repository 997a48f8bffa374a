package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * STAND-IN server part: the short videos (seed["videos"], newest first, each a message: msgId),
 * paged from pageIndex 0 with the likes (PraiseApi) and comments (CommentApi) they have. The share
 * address counts a share (GET) or a view (POST, sent as a video starts playing). An administrator
 * (role 5 or 6) deletes a video's message.
 */
class VideoApi {
    static void register(StandInServer server) {
        JSONArray videos = server.seed.getJSONArray("videos");
        server.route("video/list", call -> {
            int size = call.intParam("pageSize", 10);
            int from = Math.min(videos.size(), call.intParam("pageIndex", 0) * size);
            JSONArray page = new JSONArray();
            for (Object item : videos.subList(from, Math.min(videos.size(), from + size))) {
                JSONObject video = (JSONObject) ((JSONObject) item).clone();
                String msgId = video.getString("msgId");
                video.put("praiseCount", PraiseApi.count(server, msgId));
                video.put("isPraise", PraiseApi.isPraised(server, msgId, call.userId()) ? 1 : 0);
                video.put("commentCount", CommentApi.comments(server, msgId).size());
                page.add(video);
            }
            return page;
        });
        server.route("video/share", call -> {
            String counter = call.method.equals("POST") ? "watchCount" : "shareCount";
            JSONObject video = find(videos, call.param("messageId"));
            video.put(counter, video.getIntValue(counter) + 1);
            System.out.println("[server] video " + video.getString("msgId") + " " + counter + " " + video.getIntValue(counter));
            return null;
        });
        server.route("msg/delete", call -> {
            if (CircleApi.delete(server, call)) {
                return null;
            }
            List<Object> role = call.user.getJSONArray("role");
            if (!role.contains(5) && !role.contains(6)) {
                throw new StandInServer.Refused("没有权限");
            }
            videos.remove(find(videos, call.param("messageId")));
            return null;
        });
    }

    private static JSONObject find(JSONArray videos, String msgId) {
        for (int i = 0; i < videos.size(); i++) {
            if (videos.getJSONObject(i).getString("msgId").equals(msgId)) {
                return videos.getJSONObject(i);
            }
        }
        throw new StandInServer.Refused("视频不存在");
    }
}
