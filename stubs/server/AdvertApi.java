package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * STAND-IN server part: the ads ("adverts" in seed.json), each with the fields of the app's
 * Advertisement: id, type (0 article, 1 video, 2 link), title, content (HTML, video or page
 * address), summary, mainImg (a JSON array of image addresses), outlink, publisher, status
 * (4 online), official, times in seconds. Answers an ad's detail by id.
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
