package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * STAND-IN server part: each user's wallet, a balance and consumption records (newest first).
 * Seed: "wallet" in seed.json, userId -> {balance, records: [[desc, money], ...]}; the records are
 * dated six hours apart back from now. Payment itself (top-up, withdraw) is not served here.
 */
public class WalletApi {
    private static final long HOURS_6 = 6 * 60 * 60;

    static void register(StandInServer server) {
        JSONObject wallets = server.seed.getJSONObject("wallet");
        long now = System.currentTimeMillis() / 1000;
        for (String userId : wallets.keySet()) {
            JSONArray seeded = wallets.getJSONObject(userId).getJSONArray("records");
            JSONArray records = new JSONArray();
            for (int i = 0; i < seeded.size(); i++) {
                records.add(record(seeded.getJSONArray(i).getString(0), seeded.getJSONArray(i).getDoubleValue(1), now - i * HOURS_6));
            }
            wallets.getJSONObject(userId).put("records", records);
        }

        server.route("user/balance", call -> {
            JSONObject data = new JSONObject();
            data.put("balance", wallet(server, call.userId()).getDoubleValue("balance"));
            return data;
        });

        // One page of the caller's records; pageIndex counts from 0.
        server.route("user/consume/list", call -> {
            JSONArray records = wallet(server, call.userId()).getJSONArray("records");
            int pageSize = call.intParam("pageSize", 20);
            int from = Math.min(records.size(), call.intParam("pageIndex", 0) * pageSize);
            JSONObject page = new JSONObject();
            page.put("pageData", new JSONArray(records.subList(from, Math.min(records.size(), from + pageSize))));
            page.put("total", records.size());
            return page;
        });
    }

    /** A user's wallet, made empty on first use. */
    private static JSONObject wallet(StandInServer server, String userId) {
        JSONObject wallets = server.seed.getJSONObject("wallet");
        if (!wallets.containsKey(userId)) {
            JSONObject wallet = new JSONObject();
            wallet.put("balance", 0d);
            wallet.put("records", new JSONArray());
            wallets.put(userId, wallet);
        }
        return wallets.getJSONObject(userId);
    }

    /** Adds a record as the newest and moves the balance by its amount (e.g. a withdrawal, negative). */
    public static void addRecord(StandInServer server, String userId, String desc, double money) {
        JSONObject wallet = wallet(server, userId);
        wallet.getJSONArray("records").add(0, record(desc, money, System.currentTimeMillis() / 1000));
        wallet.put("balance", wallet.getDoubleValue("balance") + money);
    }

    private static JSONObject record(String desc, double money, long time) {
        JSONObject record = new JSONObject();
        record.put("desc", desc);
        record.put("money", money);
        record.put("time", time);
        return record;
    }
}
