package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * STAND-IN server part: the daily sign-in task and today's points. A sign-in is a gain in
 * PointsApi's records described as "sign"."describe" in seed.json; the streak counts the days in a
 * row with one, and its day in the "sign"."schedule" cycle gives the points. Days are local dates.
 */
class SignApi {
    static void register(StandInServer server) {
        JSONObject sign = server.seed.getJSONObject("sign");
        JSONArray schedule = sign.getJSONArray("schedule");
        String describe = sign.getString("describe");
        JSONArray records = server.seed.getJSONObject("points").getJSONArray("records");

        // A user's points of one operation and point type within a time range (s): [{"total": n}].
        server.route("point/query", call -> {
            long begin = Long.parseLong(call.param("createBeginTime"));
            long end = Long.parseLong(call.param("createEndTime"));
            long total = 0;
            for (JSONObject record : PointsApi.own(records, call.param("userId"))) {
                if (record.getString("operationType").equals(call.param("operationType"))
                        && record.getString("pointType").equals(call.param("pointType"))
                        && record.getLongValue("createTime") >= begin && record.getLongValue("createTime") <= end) {
                    total += record.getLongValue("point");
                }
            }
            JSONObject row = new JSONObject();
            row.put("total", total);
            JSONArray rows = new JSONArray();
            rows.add(row);
            return rows;
        });

        // The schedule, the caller's sign-in task, and one page of the caller's gains, newest first.
        server.route("sign/record/list", call -> {
            List<JSONObject> done = new ArrayList<>();
            for (JSONObject record : PointsApi.own(records, call.userId())) {
                if (record.getIntValue("operationType") == PointsApi.GAIN) {
                    done.add(record);
                }
            }
            int pageIndex = call.intParam("pageIndex", 1);
            int pageSize = call.intParam("pageSize", 20);
            int from = Math.min(done.size(), (pageIndex - 1) * pageSize);
            JSONObject page = new JSONObject();
            page.put("pageData", new JSONArray(new ArrayList<>(done.subList(from, Math.min(done.size(), from + pageSize)))));
            page.put("pageIndex", pageIndex);
            page.put("pageSize", pageSize);
            page.put("total", done.size());
            JSONArray days = new JSONArray();
            for (int i = 0; i < schedule.size(); i++) {
                JSONObject day = new JSONObject();
                day.put("point", schedule.getIntValue(i));
                days.add(day);
            }
            JSONObject data = new JSONObject();
            data.put("signScheduleList", days);
            data.put("userSignTaskRecord", task(records, call.userId(), describe, schedule.size()));
            data.put("allTaskList", page);
            return data;
        });

        // Signs in for today once: the streak's next day in the schedule gives the points.
        server.route("sign/add", call -> {
            JSONObject task = task(records, call.userId(), describe, schedule.size());
            LocalDate last = task == null ? null : day(task.getLongValue("lastTime"));
            if (LocalDate.now().equals(last)) {
                throw new StandInServer.Refused("今天已经签到过了");
            }
            int index = LocalDate.now().minusDays(1).equals(last) ? task.getIntValue("cycleCount") % schedule.size() : 0;
            PointsApi.addRecord(server, call.userId(), schedule.getIntValue(index), PointsApi.GAIN, describe);
            System.out.println("[server] user " + call.userId() + " signed in, +" + schedule.getIntValue(index) + " points");
            return null;
        });
    }

    /** The sign-in task: last time, sign-ins in all, the streak's day in the cycle; null before any. */
    private static JSONObject task(JSONArray records, String userId, String describe, int cycle) {
        TreeSet<LocalDate> days = new TreeSet<>();
        long lastTime = 0;
        for (JSONObject record : PointsApi.own(records, userId)) {
            if (describe.equals(record.getString("describe"))) {
                days.add(day(record.getLongValue("createTime")));
                lastTime = Math.max(lastTime, record.getLongValue("createTime"));
            }
        }
        if (days.isEmpty()) {
            return null;
        }
        int streak = 0;
        for (LocalDate d = days.last(); days.contains(d); d = d.minusDays(1)) {
            streak++;
        }
        JSONObject task = new JSONObject();
        task.put("taskId", 1);
        task.put("cycleCount", (streak - 1) % cycle + 1);
        task.put("doingCount", days.size());
        task.put("lastTime", lastTime);
        return task;
    }

    private static LocalDate day(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
