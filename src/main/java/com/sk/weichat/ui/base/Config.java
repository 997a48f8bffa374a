/*
 * Holds the server addresses as public strings, each made in the constructor by appending a fixed
 * path to one base address. of() reads the base from the "settings" preferences, falling back to
 * the api_base string resource, adds a trailing "/" if missing, and copies the image-code flag
 * into both of its fields. A new Config is built on each call, so a changed setting takes effect
 * at the next of(). Alias fields are assigned the same string once; since the fields are not
 * final, changing one later leaves its aliases as they were.
 */
package com.sk.weichat.ui.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.sk.weichat.R;

/**
 * The server's addresses, all built from one base address: the setting "api_base" (default:
 * the string resource api_base). Where the code names one address in several ways, the names
 * hold the same address.
 */
public class Config {
    /**
     * Name of the preferences file read by of(); API_BASE and IMAGE_CODE_DISABLED are keys in it.
     */
    public static final String SETTINGS = "settings";
    public static final String API_BASE = "api_base";
    public static final String IMAGE_CODE_DISABLED = "image_code_disabled";

    // account
    public String bindHuanyuUrl;
    public String thirdAccountListUrl;
    public String bindingAccountUrl;
    public String THIRD_ACCOUNT_INFO;
    public String changePasswordUrl;
    public String changePhoneUrl;
    public String imageCodeUrl;
    public String sendAuthCodeUrl;
    /** One setting under the two names the code reads. */
    public boolean disableImageCode;
    /**
     * Also set only in of(); a Config built directly leaves both false.
     */
    public boolean imageCodeDisabled;
    // points, sign-in, ranking
    public String pointQueryUrl;
    public String pointRecordListUrl;
    public String signTaskListUrl;
    public String userSignUrl;
    public String EXPERIENCE_USER_INFO;
    public String EXPERIENCE_RANK_LIST;
    public String EXPERIENCE_EXCHANGE_SCALE;
    public String EXPERIENCE_EXCHANGE_PHONE;
    public String EXPERIENCE_EXCHANGE_CURRENCY;
    /** Avatars: then "t/" (thumbnail) or "o/" (original), the user's id and ".jpg". */
    public String avatarUrl;
    // ads
    public String adDetailUrl;
    public String advertisementDetailUrl;
    public String MY_AD_LIST;
    public String CIRCLE_AD_LIST;
    public String publishAdUrl;
    public String uploadUrl;
    /** Reports an ad action (AdActionHelper). */
    public String adActionUrl;
    // news and articles
    public String NEWS_TYPE_URL;
    public String NEWS_PAGE_LIST;
    public String NEWS_BY_TAGS;
    public String newsDetailUrl;
    public String commentListUrl;
    public String MSG_COMMENT_LIST;
    public String commentSendUrl;
    public String commentAddUrl;
    public String addCommentUrl;
    public String commentDeleteUrl;
    public String MSG_COMMENT_DELETE;
    // videos
    public String videoListUrl;
    public String videoShareUrl;
    public String deleteMsgUrl;
    // life circle
    public String circleListUrl;
    public String updateMsgBackgroundUrl;
    public String deleteRecommendUrl;
    public String deleteMoodUrl;
    public String praiseAddUrl;
    public String MSG_PRAISE_ADD;
    public String praiseDeleteUrl;
    public String praiseCancelUrl;
    public String MSG_PRAISE_DELETE;
    public String collectionAddUrl;
    public String COLLECTION_ADD;
    public String collectionCancelUrl;
    public String MSG_COLLECT_DELETE;
    public String emojiDeleteUrl;
    public String COLLECTION_DELETE;
    public String messageDeleteUrl;
    public String MSG_DELETE;
    public String reportUrl;
    public String USER_REPORT;
    /**
     * Default true; neither the constructor nor of() changes it.
     */
    public boolean showBackButton = true;
    /** Publishes a post (the send screens). */
    public String msgAddUrl;
    // wallet
    public String balanceUrl;
    public String consumeRecordUrl;

    /**
     * The base must already end with "/": "api/v1/" yields "api/v1/user/balance", while "api/v1"
     * would yield "api/v1user/balance". of() ensures the slash, and direct callers must too.
     */
    public Config(String base) {
        bindHuanyuUrl = base + "user/bindHuanyu";
        thirdAccountListUrl = base + "user/thirdAccount/list";
        bindingAccountUrl = base + "user/bindAccount";
        THIRD_ACCOUNT_INFO = base + "user/thirdAccount/info";
        changePasswordUrl = base + "user/password/update";
        changePhoneUrl = base + "user/phone/update";
        imageCodeUrl = base + "getImgCode";
        sendAuthCodeUrl = base + "basic/randcode/sendSms";

        pointQueryUrl = base + "point/query";
        pointRecordListUrl = base + "point/record/list";
        signTaskListUrl = base + "sign/record/list";
        userSignUrl = base + "sign/add";
        // These two end in "/", so anything appended becomes a further path segment.
        EXPERIENCE_USER_INFO = base + "experience/user/";
        EXPERIENCE_RANK_LIST = base + "experience/rank/";
        EXPERIENCE_EXCHANGE_SCALE = base + "experience/exchange/scale";
        EXPERIENCE_EXCHANGE_PHONE = base + "experience/exchange/phone";
        EXPERIENCE_EXCHANGE_CURRENCY = base + "experience/exchange/currency";
        // With base "api/v1/" and user id 1000, a thumbnail is "api/v1/avatar/t/1000.jpg".
        avatarUrl = base + "avatar/";

        adDetailUrl = base + "advert/detail/";
        // Alias: the same string as adDetailUrl.
        advertisementDetailUrl = adDetailUrl;
        MY_AD_LIST = base + "advert/my/list";
        CIRCLE_AD_LIST = base + "advert/circle/list";
        publishAdUrl = base + "advert/publish";
        // Upload servlet that the send screens pass to MultipartUploader; it is relative to the
        // same base.
        uploadUrl = base + "upload/UploadServlet";
        adActionUrl = base + "advert/action";

        NEWS_TYPE_URL = base + "news/type/list";
        NEWS_PAGE_LIST = base + "news/page";
        NEWS_BY_TAGS = base + "news/tags";
        newsDetailUrl = base + "news/detail/";
        commentListUrl = base + "comment/list";
        // From here on, each upper-case or second name is an alias assigned the address just
        // built: the comment list, the comment add (three names) and the comment delete.
        MSG_COMMENT_LIST = commentListUrl;
        commentSendUrl = base + "comment/add";
        commentAddUrl = commentSendUrl;
        addCommentUrl = commentSendUrl;
        commentDeleteUrl = base + "comment/delete";
        MSG_COMMENT_DELETE = commentDeleteUrl;

        videoListUrl = base + "video/list";
        videoShareUrl = base + "video/share";
        deleteMsgUrl = base + "msg/delete";

        circleListUrl = base + "circle/list";
        updateMsgBackgroundUrl = base + "user/msgBackground/update";
        // These two end in "?msgId=", so the post id is appended as the query value.
        deleteRecommendUrl = base + "circle/recommend/delete?msgId=";
        deleteMoodUrl = base + "circle/mood/delete?msgId=";
        praiseAddUrl = base + "praise/add";
        MSG_PRAISE_ADD = praiseAddUrl;
        praiseDeleteUrl = base + "praise/delete";
        // Three names for praise/delete; the collection and message deletions below follow the
        // same pattern.
        praiseCancelUrl = praiseDeleteUrl;
        MSG_PRAISE_DELETE = praiseDeleteUrl;
        collectionAddUrl = base + "collection/add";
        COLLECTION_ADD = collectionAddUrl;
        collectionCancelUrl = base + "collection/msg/delete";
        MSG_COLLECT_DELETE = collectionCancelUrl;
        // emojiDeleteUrl and COLLECTION_DELETE point to collection/delete, which is distinct from
        // collectionCancelUrl's collection/msg/delete.
        emojiDeleteUrl = base + "collection/delete";
        COLLECTION_DELETE = emojiDeleteUrl;
        // Both alias deleteMsgUrl, which is built in the videos group.
        messageDeleteUrl = deleteMsgUrl;
        MSG_DELETE = deleteMsgUrl;
        reportUrl = base + "user/report";
        USER_REPORT = reportUrl;
        msgAddUrl = base + "msg/add";

        balanceUrl = base + "user/balance";
        consumeRecordUrl = base + "user/consume/list";
    }

    /** The configuration for the base address set on this device. */
    public static Config of(Context context) {
        // Read on every call, so the result follows the current settings.
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        String base = settings.getString(API_BASE, context.getString(R.string.api_base));
        // For example, a stored "api/v1" becomes "api/v1/", while "api/v1/" is kept as is.
        Config config = new Config(base.endsWith("/") ? base : base + "/");
        // An absent key means false, so image codes stay enabled.
        config.disableImageCode = settings.getBoolean(IMAGE_CODE_DISABLED, false);
        config.imageCodeDisabled = config.disableImageCode;
        return config;
    }
}
