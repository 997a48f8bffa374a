/*
 * Stamps each seeded record with an id, pointType 1 and a createTime of now less its daysAgo days,
 * less its index in seconds, so among records with equal daysAgo an earlier one counts as newer.
 * It then registers routes that all read and append to that one records array. Every total comes
 * from sum(), which scans all records: owned() takes non-GAIN totals from GAIN totals, and the
 * level is the last "levels" entry whose min the user's gains reach. A ranking sums each user's
 * gains since 7 or 30 days before registration time, or since 0, and keeps positive totals,
 * highest first. exchange() refuses a point that is not positive or is above the balance, then
 * appends a SPEND record.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN server part: points records, experience (points owned, level, weekly / monthly / total
 * ranking) and exchanging points to an account. Seed: "points" in seed.json (records are given
 * with "daysAgo"). Points owned = gains (operationType 1) less spends (any other); a ranking counts
 * the gains within its period.
 */
public class PointsApi {
    public static final int GAIN = 1;
    public static final int SPEND = 2;
    private static final long DAY = 24 * 60 * 60;

    static void register(StandInServer server) {
        JSONObject points = server.seed.getJSONObject("points");
        JSONArray records = points.getJSONArray("records");
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < records.size(); i++) {
            JSONObject record = records.getJSONObject(i);
            record.put("id", i + 1);
            record.put("pointType", 1);
            record.put("createTime", now - record.getLongValue("daysAgo") * DAY - i);
        }

        // One page of the caller's records, newest first; pageIndex counts from 1.
        server.route("point/record/list", call -> {
            List<JSONObject> own = own(records, call.userId());
            int pageIndex = call.intParam("pageIndex", 1);
            int pageSize = call.intParam("pageSize", 20);
            JSONObject page = new JSONObject();
            int from = Math.min(own.size(), Math.max(0, (pageIndex - 1) * pageSize));
            page.put("pageData", new JSONArray(new ArrayList<>(own.subList(from, Math.min(own.size(), from + pageSize)))));
            page.put("pageIndex", pageIndex);
            page.put("pageSize", pageSize);
            page.put("total", own.size());
            page.put("pageCount", (own.size() + pageSize - 1) / pageSize);
            return page;
        });

        // A user's points, level name and level logo.
        server.route("experience/user/", call -> {
            long gained = sum(records, call.tail, GAIN, 0);
            String levelName = "";
            JSONArray levels = points.getJSONArray("levels");
            for (int i = 0; i < levels.size(); i++) {
                if (gained >= levels.getJSONObject(i).getLongValue("min")) {
                    levelName = levels.getJSONObject(i).getString("name");
                }
            }
            JSONObject info = new JSONObject();
            info.put("userId", call.tail);
            info.put("experiencePoints", owned(records, call.tail));
            info.put("levelName", levelName);
            info.put("levelLogoUrl", "");
            return info;
        });

        // Ranking by points gained: 0 this week (7 days), 1 this month (30 days), 2 in total.
        server.route("experience/rank/", call -> {
            long since = "0".equals(call.tail) ? now - 7 * DAY : "1".equals(call.tail) ? now - 30 * DAY : 0;
            Map<String, Long> gains = new HashMap<>();
            for (int i = 0; i < records.size(); i++) {
                String userId = records.getJSONObject(i).getString("userId");
                gains.put(userId, sum(records, userId, GAIN, since));
            }
            List<String> ranked = new ArrayList<>();
            for (Map.Entry<String, Long> entry : gains.entrySet()) {
                if (entry.getValue() > 0) {
                    ranked.add(entry.getKey());
                }
            }
            ranked.sort((a, b) -> Long.compare(gains.get(b), gains.get(a)));
            JSONArray rows = new JSONArray();
            for (String userId : ranked) {
                JSONObject row = new JSONObject();
                row.put("membershipUserId", "m" + userId);
                row.put("userId", userId);
                row.put("nickname", nickname(server, points, userId));
                row.put("experiencePoints", gains.get(userId));
                rows.add(row);
            }
            JSONObject data = new JSONObject();
            data.put("pageData", rows);
            data.put("total", rows.size());
            return data;
        });

        server.route("experience/exchange/scale", call -> {
            JSONObject data = new JSONObject();
            data.put("scale", points.getString("scale"));
            return data;
        });

        // Exchange to a typed account (a phone number).
        server.route("experience/exchange/phone", call -> {
            String phone = call.params.get("phone");
            if (phone == null || phone.isEmpty()) {
                throw new StandInServer.Refused("请输入兑换账号");
            }
            exchange(records, call, "兑换到账号 " + phone);
            return null;
        });

        // Exchange to the caller's bound HuanYu account.
        server.route("experience/exchange/currency", call -> {
            String account = call.user.getString("bindingAccount");
            if (account == null || account.isEmpty()) {
                throw new StandInServer.Refused("请先绑定环宇账号");
            }
            exchange(records, call, "兑换到环宇账号 " + account);
            return null;
        });
    }

    private static void exchange(JSONArray records, StandInServer.Call call, String describe) {
        long point = Long.parseLong(call.param("point"));
        if (point <= 0) {
            throw new StandInServer.Refused("兑换积分须大于0");
        }
        if (point > owned(records, call.userId())) {
            throw new StandInServer.Refused("积分不足");
        }
        addRecord(records, call.userId(), point, SPEND, describe);
        call.message = "兑换成功";
    }

    /** Adds a record (GAIN or SPEND) to a user's points; other server parts may call it too. */
    public static void addRecord(StandInServer server, String userId, long point, int operationType, String describe) {
        addRecord(server.seed.getJSONObject("points").getJSONArray("records"), userId, point, operationType, describe);
    }

    static void addRecord(JSONArray records, String userId, long point, int operationType, String describe) {
        JSONObject record = new JSONObject();
        record.put("id", records.size() + 1);
        record.put("userId", userId);
        record.put("point", point);
        record.put("operationType", operationType);
        record.put("pointType", 1);
        record.put("describe", describe);
        record.put("createTime", System.currentTimeMillis() / 1000);
        records.add(record);
    }

    /** A user's records, newest first; of one second, the one added last first. */
    static List<JSONObject> own(JSONArray records, String userId) {
        List<JSONObject> own = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            if (records.getJSONObject(i).getString("userId").equals(userId)) {
                own.add(records.getJSONObject(i));
            }
        }
        own.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("createTime"))
                .thenComparingLong(r -> r.getLongValue("id")).reversed());
        return own;
    }

    /** Points a user owns now: gains less spends. */
    public static long owned(StandInServer server, String userId) {
        return owned(server.seed.getJSONObject("points").getJSONArray("records"), userId);
    }

    static long owned(JSONArray records, String userId) {
        return sum(records, userId, GAIN, 0) - sum(records, userId, SPEND, 0);
    }

    /** A user's gains (GAIN) or spends (any other type) since a time in seconds. */
    private static long sum(JSONArray records, String userId, int kind, long since) {
        long total = 0;
        for (int i = 0; i < records.size(); i++) {
            JSONObject record = records.getJSONObject(i);
            boolean gain = record.getIntValue("operationType") == GAIN;
            if (record.getString("userId").equals(userId) && gain == (kind == GAIN) && record.getLongValue("createTime") >= since) {
                total += record.getLongValue("point");
            }
        }
        return total;
    }

    private static String nickname(StandInServer server, JSONObject points, String userId) {
        if (server.users.containsKey(userId)) {
            return server.users.get(userId).getString("nickName");
        }
        JSONArray members = points.getJSONArray("members");
        for (int i = 0; i < members.size(); i++) {
            if (members.getJSONObject(i).getString("userId").equals(userId)) {
                return members.getJSONObject(i).getString("nickname");
            }
        }
        return userId;
    }
}
