package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * STAND-IN server part: the user's account and the HuanYu accounts bound to it. A user's HuanYu
 * accounts are those registered with the user's telephone or bound to the user; the one bound last
 * is the user's bindingAccount.
 */
class AccountApi {
    static void register(StandInServer server) {
        JSONArray huanyu = server.seed.getJSONArray("huanyuAccounts");
        for (int i = 0; i < huanyu.size(); i++) {
            JSONObject owner = server.users.get(huanyu.getJSONObject(i).getString("bindingUserId"));
            if (owner != null && owner.getString("bindingAccount").isEmpty()) {
                owner.put("bindingAccount", huanyu.getJSONObject(i).getString("account"));
            }
        }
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
            call.user.put("bindingAccount", account.getString("account"));
            return null;
        });
        // One page (pageIndex from 1) of the caller's HuanYu accounts; pageData is their list.
        server.route("user/thirdAccount/list", call -> {
            JSONArray own = new JSONArray();
            for (int i = 0; i < huanyu.size(); i++) {
                JSONObject account = huanyu.getJSONObject(i);
                if (call.user.getString("telephone").equals(account.getString("telephone"))
                        || call.userId().equals(account.getString("bindingUserId"))) {
                    own.add(shown(account));
                }
            }
            int pageIndex = call.intParam("pageIndex", 1);
            int pageSize = call.intParam("pageSize", 20);
            int from = Math.min(own.size(), Math.max(0, (pageIndex - 1) * pageSize));
            JSONObject page = new JSONObject();
            page.put("pageData", new JSONArray(own.subList(from, Math.min(own.size(), from + pageSize))));
            page.put("pageIndex", pageIndex);
            page.put("total", own.size());
            return page;
        });
        // Binds one of the caller's listed accounts to the caller.
        server.route("user/bindAccount", call -> {
            JSONObject account = find(huanyu, call.param("bindingAccount"));
            if (account == null) {
                throw new StandInServer.Refused("账号不存在");
            }
            String owner = account.getString("bindingUserId");
            if (!owner.isEmpty() && !owner.equals(call.userId())) {
                throw new StandInServer.Refused("该账号已被其他用户绑定");
            }
            account.put("bindingUserId", call.userId());
            call.user.put("bindingAccount", account.getString("account"));
            return null;
        });
        // One account's advert quota.
        server.route("user/thirdAccount/info", call -> {
            JSONObject account = find(huanyu, call.param("account"));
            if (account == null) {
                throw new StandInServer.Refused("账号不存在");
            }
            return shown(account);
        });
    }

    /** An account as the server shows it: without the password. */
    static JSONObject shown(JSONObject account) {
        JSONObject shown = (JSONObject) account.clone();
        shown.remove("password");
        return shown;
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
