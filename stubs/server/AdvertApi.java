package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.function.Predicate;

/**
 * STAND-IN server part: the ads ("adverts" in seed.json), each with the fields of the app's
 * Advertisement: id, type (0 article, 1 video, 2 link), title, content (HTML, video or page
 * address), summary, mainImg (a JSON array of image addresses), outlink, publisher, status
 * (1 under review, 3 refused, 4 online, 5 offline), official, times in seconds. Answers an ad's
 * detail by id, pages of a publisher's ads (of one status) and of the online circle ads (official
 * or self-published), newest first; a published ad is added for its publisher with status 1
 * (under review), its cover as mainImg's one address.
 */
class AdvertApi {
    static void register(StandInServer server) {
        JSONArray adverts = server.seed.getJSONArray("adverts");
        server.route("advert/detail/", call -> {
            JSONObject advert = find(adverts, Long.parseLong(call.param("id")));
            if (advert == null) {
                throw new StandInServer.Refused("广告不存在");
            }
            return advert;
        });
        // A publisher's ads as the server lists them: each also says its type as advertType.
        server.route("advert/my/list", call -> {
            String status = call.params.getOrDefault("status", "");
            JSONObject page = page(call, adverts, ad -> ad.getString("publisherId").equals(call.param("publisherId"))
                    && (status.isEmpty() || status.equals(ad.getString("status"))));
            for (Object ad : page.getJSONArray("pageData")) {
                ((JSONObject) ad).put("advertType", ((JSONObject) ad).getIntValue("type"));
            }
            return page;
        });
        server.route("advert/circle/list", call -> page(call, adverts,
                ad -> ad.getIntValue("status") == 4 && ad.getIntValue("official") == call.intParam("official", 0)));
        server.route("advert/publish", call -> {
            JSONObject advert = new JSONObject();
            long id = 0;
            for (int i = 0; i < adverts.size(); i++) {
                id = Math.max(id, adverts.getJSONObject(i).getLongValue("id"));
            }
            advert.put("id", id + 1);
            advert.put("type", call.intParam("type", 0));
            advert.put("title", call.params.getOrDefault("title", ""));
            advert.put("summary", call.params.getOrDefault("summary", ""));
            advert.put("content", call.param("content"));
            String cover = call.params.get("mainImg");
            advert.put("mainImg", cover == null || cover.isEmpty() ? "" : JSONArray.toJSONString(Collections.singletonList(cover)));
            advert.put("outlink", call.params.getOrDefault("outlink", ""));
            advert.put("publisherId", Long.parseLong(call.userId()));
            advert.put("publisherName", call.params.getOrDefault("publisherName", call.user.getString("nickName")));
            advert.put("status", 1);
            advert.put("official", 0);
            advert.put("readCount", 0);
            advert.put("createTime", System.currentTimeMillis() / 1000);
            adverts.add(advert);
            System.out.println("[server] ad " + (id + 1) + " published, under review: " + advert.getString("summary"));
            return null;
        });
    }

    /** One page (pageIndex from 1, pageSize) of the ads that pass, newest first, as copies. */
    static JSONObject page(StandInServer.Call call, JSONArray adverts, Predicate<JSONObject> passes) {
        JSONArray found = new JSONArray();
        for (int i = adverts.size() - 1; i >= 0; i--) {
            if (passes.test(adverts.getJSONObject(i))) {
                found.add(adverts.getJSONObject(i).clone());
            }
        }
        int pageIndex = call.intParam("pageIndex", 1);
        int pageSize = call.intParam("pageSize", 20);
        int from = Math.min(found.size(), (pageIndex - 1) * pageSize);
        JSONObject page = new JSONObject();
        page.put("pageData", new JSONArray(found.subList(from, Math.min(found.size(), from + pageSize))));
        page.put("pageIndex", pageIndex);
        page.put("pageSize", pageSize);
        page.put("total", found.size());
        return page;
    }

    static JSONObject find(JSONArray adverts, long id) {
        for (int i = 0; i < adverts.size(); i++) {
            if (adverts.getJSONObject(i).getLongValue("id") == id) {
                return adverts.getJSONObject(i);
            }
        }
        return null;
    }
}
