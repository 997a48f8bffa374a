package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * STAND-IN server part: the user's account and the HuanYu accounts bound to it.
 */
class AccountApi {
    static void register(StandInServer server) {
        JSONArray huanyu = server.seed.getJSONArray("huanyuAccounts");
        // A HuanYu account is bound to the caller when its account and password match.
        server.route("user/bindHuanyu", call -> {
            JSONObject account = find(huanyu, call.param("huayuAccount"));
            if (account == null || !account.getString("password").equals(call.param("password"))) {
                throw new StandInServer.Refused("账号或密码错误");
            }
            String owner = account.getString("bindingUserId");
            if (!owner.isEmpty() && !owner.equals(call.userId())) {
                throw new StandInServer.Refused("该账号已被其他用户绑定");
            }
            account.put("bindingUserId", call.userId());
            return null;
        });
    }

    static JSONObject find(JSONArray accounts, String account) {
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.getJSONObject(i).getString("account").equals(account)) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }
}
