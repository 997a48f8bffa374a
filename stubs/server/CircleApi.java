package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * STAND-IN server part: the life circle (seed["circle"]). posts: each user's posts, newest first,
 * each in category 2 (recommended) or 1 (mood), with its body as the app reads it (text; images,
 * audios, videos, files: oUrl, size, length) and the comments and likes it starts with (kept by
 * CommentApi and PraiseApi). A user's circle is paged from pageIndex 0, or after the messageId
 * given; the recommended tab's first page shows the ad seed["circle"]["advert"] second. Also: the
 * new post (msg/add, a mood post), collections (collection/add, collection/msg/delete,
 * collection/delete), a post's deletion (by its author or an administrator, through VideoApi's
 * msg/delete), reports, an administrator's recommend toggle, the circle's cover.
 */
public class CircleApi {
    static void register(StandInServer server) {
        JSONObject circle = server.seed.getJSONObject("circle");
        JSONArray posts = circle.getJSONArray("posts");
        JSONArray collections = circle.getJSONArray("collections");
        for (int i = 0; i < posts.size(); i++) {
            JSONObject post = posts.getJSONObject(i);
            JSONArray comments = (JSONArray) post.remove("comments");
            if (comments != null) {
                CommentApi.comments(server, post.getString("messageId")).addAll(comments);
            }
            JSONArray praises = (JSONArray) post.remove("praises");
            if (praises != null) {
                PraiseApi.praises(server, post.getString("messageId")).addAll(praises);
            }
        }
        server.route("circle/list", call -> {
            JSONArray own = new JSONArray();
            for (int i = 0; i < posts.size(); i++) {
                JSONObject post = posts.getJSONObject(i);
                if (post.getString("userId").equals(call.param("userId")) && post.getString("category").equals(call.param("category"))) {
                    own.add(post);
                }
            }
            int size = call.intParam("pageSize", 10);
            int from = Math.min(own.size(), call.intParam("pageIndex", 0) * size);
            for (int i = 0; i < own.size() && call.params.containsKey("messageId"); i++) {
                if (own.getJSONObject(i).getString("messageId").equals(call.params.get("messageId"))) {
                    from = i + 1;
                }
            }
            JSONArray page = new JSONArray();
            for (Object post : own.subList(from, Math.min(own.size(), from + size))) {
                page.add(new JSONObject().fluentPut("type", 0).fluentPut("msg", shown(server, (JSONObject) post, call.userId(), collections)));
            }
            JSONObject advert = AdvertApi.find(server.seed.getJSONArray("adverts"), circle.getLongValue("advert"));
            if (from == 0 && call.param("category").equals("2") && !page.isEmpty() && advert != null) {
                page.add(1, new JSONObject().fluentPut("type", 1).fluentPut("advert", advert));
            }
            return page;
        });
        server.route("msg/add", call -> {
            int type = call.intParam("type", 1);
            JSONObject body = new JSONObject().fluentPut("text", call.params.getOrDefault("text", ""));
            if (type > 1) {
                JSONObject resource = new JSONObject().fluentPut("oUrl", call.param("url")).fluentPut("size", call.intParam("size", 0));
                body.put(new String[]{"images", "audios", "videos", "files"}[type - 2], new JSONArray().fluentAdd(resource));
            }
            JSONObject post = new JSONObject().fluentPut("messageId", "p" + System.nanoTime()).fluentPut("userId", call.userId())
                    .fluentPut("category", 1).fluentPut("type", type).fluentPut("time", System.currentTimeMillis() / 1000)
                    .fluentPut("fileName", call.params.get("fileName")).fluentPut("body", body);
            posts.add(0, post);
            System.out.println("[server] post " + post.getString("messageId") + " published (type " + type + ")");
            return post.getString("messageId");
        });
        server.route("collection/add", call -> {
            String emojiId = null;
            for (Object item : JSON.parseArray(call.param("emoji"))) {
                JSONObject entry = (JSONObject) item;
                emojiId = "e" + System.nanoTime();
                collections.add(entry.fluentPut("emojiId", emojiId).fluentPut("userId", call.userId()));
            }
            return emojiId;
        });
        server.route("collection/msg/delete", call -> {
            collections.removeIf(c -> mine(c, call) && ((JSONObject) c).getString("collectMsgId").equals(call.param("messageId")));
            return null;
        });
        server.route("collection/delete", call -> {
            if (!collections.removeIf(c -> mine(c, call) && ((JSONObject) c).getString("emojiId").equals(call.param("emojiId")))) {
                throw new StandInServer.Refused("收藏不存在");
            }
            return null;
        });
        server.route("user/report", call -> {
            circle.getJSONArray("reports").add(new JSONObject().fluentPut("userId", call.userId())
                    .fluentPut("toUserId", call.param("toUserId")).fluentPut("reason", call.param("reason")));
            System.out.println("[server] user " + call.param("toUserId") + " reported, reason " + call.param("reason"));
            return null;
        });
        server.route("circle/recommend/delete", call -> recategorize(call, posts, 1));
        server.route("circle/mood/delete", call -> recategorize(call, posts, 2));
        server.route("user/msgBackground/update", call -> {
            call.user.put("msgBackGroundUrl", call.param("msgBackGroundUrl"));
            return null;
        });
    }

    /** A post as the list shows it to the caller: with its likes, comments and collections. */
    private static JSONObject shown(StandInServer server, JSONObject post, String caller, JSONArray collections) {
        JSONObject shown = (JSONObject) post.clone();
        String messageId = post.getString("messageId");
        JSONObject author = server.users.get(post.getString("userId"));
        shown.put("nickName", author == null ? post.getString("userId") : author.getString("nickName"));
        JSONArray praises = new JSONArray();
        for (Object userId : PraiseApi.praises(server, messageId)) {
            JSONObject user = server.users.get(userId);
            praises.add(new JSONObject().fluentPut("userId", userId).fluentPut("nickName", user == null ? userId : user.getString("nickName")));
        }
        shown.put("praises", praises);
        shown.put("praise", praises.size());
        shown.put("isPraise", PraiseApi.isPraised(server, messageId, caller) ? 1 : 0);
        JSONArray comments = CommentApi.comments(server, messageId);
        shown.put("comments", new JSONArray(comments.subList(0, Math.min(20, comments.size()))));
        int collected = 0;
        for (Object c : collections) {
            if (((JSONObject) c).getString("collectMsgId").equals(messageId)) {
                collected++;
                shown.put("isCollect", mine(c, caller) ? 1 : shown.getIntValue("isCollect"));
            }
        }
        shown.put("count", new JSONObject().fluentPut("comment", comments.size()).fluentPut("collect", collected));
        return shown;
    }

    private static boolean mine(Object collection, StandInServer.Call call) {
        return mine(collection, call.userId());
    }

    private static boolean mine(Object collection, String userId) {
        return ((JSONObject) collection).getString("userId").equals(userId);
    }

    private static Object recategorize(StandInServer.Call call, JSONArray posts, int category) {
        if (!isAdmin(call)) {
            throw new StandInServer.Refused("没有权限");
        }
        find(posts, call.param("msgId")).put("category", category);
        return null;
    }

    private static boolean isAdmin(StandInServer.Call call) {
        List<Object> role = call.user.getJSONArray("role");
        return role.contains(5) || role.contains(6);
    }

    private static JSONObject find(JSONArray posts, String messageId) {
        for (int i = 0; i < posts.size(); i++) {
            if (posts.getJSONObject(i).getString("messageId").equals(messageId)) {
                return posts.getJSONObject(i);
            }
        }
        throw new StandInServer.Refused("动态不存在");
    }

    /** The author of a circle post, or null when the message is not one. */
    static String author(StandInServer server, String messageId) {
        JSONArray posts = server.seed.getJSONObject("circle").getJSONArray("posts");
        for (int i = 0; i < posts.size(); i++) {
            if (posts.getJSONObject(i).getString("messageId").equals(messageId)) {
                return posts.getJSONObject(i).getString("userId");
            }
        }
        return null;
    }

    /** Deletes a circle post (its author or an administrator may); false when the message is not one. */
    static boolean delete(StandInServer server, StandInServer.Call call) {
        String author = author(server, call.param("messageId"));
        if (author == null) {
            return false;
        }
        if (!author.equals(call.userId()) && !isAdmin(call)) {
            throw new StandInServer.Refused("没有权限");
        }
        JSONArray posts = server.seed.getJSONObject("circle").getJSONArray("posts");
        posts.remove(find(posts, call.param("messageId")));
        System.out.println("[server] post " + call.param("messageId") + " deleted");
        return true;
    }
}
