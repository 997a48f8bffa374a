package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * STAND-IN server part: news ("news" in seed.json): the categories ("types": code, name), the news
 * items of each category ("items", newest first: newsId, tags = the category's code, title,
 * posterScreenName, publishDate in seconds, html), pages of them from pageIndex 1, an article by id,
 * and the latest news of a category: those that arrived since ("arriving"), handed out once and
 * then listed with the others. Seeded article comments join CommentApi's.
 */
class NewsApi {
    static void register(StandInServer server) {
        JSONObject news = server.seed.getJSONObject("news");
        JSONArray items = news.getJSONArray("items");
        server.seed.getJSONObject("comments").putAll(news.getJSONObject("comments"));
        server.route("news/type/list", call -> news.getJSONArray("types"));
        server.route("news/page", call -> {
            JSONArray tagged = tagged(items, call.param("tags"));
            int size = call.intParam("pageSize", 5);
            int from = Math.min(tagged.size(), (call.intParam("pageIndex", 1) - 1) * size);
            return page(new JSONArray(tagged.subList(from, Math.min(tagged.size(), from + size))));
        });
        server.route("news/tags", call -> {
            JSONArray arrived = tagged(news.getJSONArray("arriving"), call.param("tags"));
            news.getJSONArray("arriving").removeAll(arrived);
            items.addAll(0, arrived);
            return page(arrived);
        });
        server.route("news/detail/", call -> {
            for (int i = 0; i < items.size(); i++) {
                if (items.getJSONObject(i).getString("newsId").equals(call.param("id"))) {
                    return items.getJSONObject(i);
                }
            }
            throw new StandInServer.Refused("新闻不存在");
        });
    }

    private static JSONArray tagged(JSONArray items, String tag) {
        JSONArray tagged = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            if (items.getJSONObject(i).getString("tags").equals(tag)) {
                tagged.add(items.getJSONObject(i));
            }
        }
        return tagged;
    }

    private static JSONObject page(JSONArray pageData) {
        JSONObject page = new JSONObject();
        page.put("pageData", pageData);
        return page;
    }
}
