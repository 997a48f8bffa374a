package com.sk.weichat.helper;

import com.sk.weichat.ui.base.BaseActivity2;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonResultCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Reports what the user did with an ad (viewed, read, watched, clicked) to the server, which gives
 * the points that an action earns. The types are {@link com.sk.weichat.AppConstants}' ad keys and
 * the three below. Each callback runs only when the server took the report.
 */
public final class AdActionHelper {
    /** An ad's detail page was viewed for 5 s. */
    private static final int AD_VIEW = 11;
    /** A link ad was read for 15 s. */
    private static final int AD_READ = 12;
    /** An ad video was watched for 5 s. */
    private static final int AD_VIDEO = 13;

    private AdActionHelper() {
    }

    /** Sends one ad action: its type and, where there is one, the ad's id. */
    private static void send(BaseActivity2 session, int type, String adId, Runnable onSuccess) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", session.getSelfStatus().accessToken);
        params.put("type", String.valueOf(type));
        params.put("adId", adId);
        HttpRequestBuilder.post()
                .url(session.getConfig().adActionUrl)
                .params(params)
                .build()
                .execute(new JsonResultCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (result.isSuccess()) {
                            onSuccess.run();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }

    public static void reportAction(BaseActivity2 session, int action, Runnable onSuccess) {
        send(session, action, null, onSuccess);
    }

    public static void reportClick(BaseActivity2 session, int action, Runnable onSuccess) {
        reportAction(session, action, onSuccess);
    }

    public static void handle(BaseActivity2 session, int type, Runnable onSuccess) {
        reportAction(session, type, onSuccess);
    }

    public static void perform(BaseActivity2 session, Integer action, Runnable onSuccess) {
        reportAction(session, action, onSuccess);
    }

    public static void handleAdClick(BaseActivity2 session, Integer adType, Runnable onSuccess) {
        reportAction(session, adType, onSuccess);
    }

    public static void addPoints(BaseActivity2 session, Integer action, Runnable onSuccess) {
        reportAction(session, action, onSuccess);
    }

    public static void addAdClickPoints(BaseActivity2 session, String action, Runnable onSuccess) {
        reportAction(session, Integer.parseInt(action), onSuccess);
    }

    public static void reportView(BaseActivity2 session, String adId, Runnable onSuccess) {
        send(session, AD_VIEW, adId, onSuccess);
    }

    public static void reportAdRead(BaseActivity2 session, String advertId, Runnable onSuccess) {
        send(session, AD_READ, advertId, onSuccess);
    }

    /** The ad video videoId was watched. */
    public static void addPoints(BaseActivity2 session, String videoId, Runnable onSuccess) {
        send(session, AD_VIDEO, videoId, onSuccess);
    }
}
