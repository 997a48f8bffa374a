package com.sk.weichat;

/**
 * The app's ad keys: each is the type of an ad action that {@link com.sk.weichat.helper.AdActionHelper}
 * reports to the server (the server gives points for some of them).
 */
public final class AppConstants {
    /** A click on the ad under an ad's detail page, for an ordinary ad and for an official one. */
    public static final int AD_CLICK_NORMAL = 1;
    public static final int AD_CLICK_OFFICIAL = 2;
    /** A click on the ad under an article. */
    public static final int AD_CLICK_ACTION = 3;
    /** A click on an ad between the videos: it earns points. */
    public static final String AD_CLICK_POINTS = "4";
    /** A click on a banner ad, as a clicked ad's type or as an action: one action. */
    public static final String AD_TYPE_BANNER = "5";
    public static final int AD_ACTION_BANNER_CLICK = 5;
    /** An ad inside a mini-game was watched. */
    public static final int AD_ACTION_GAME_AD = 6;
    /** A click on an ad in the lists of my ads, circle ads, news and the life circle. */
    public static final int TYPE_MY_AD = 7;
    public static final int TYPE_CIRCLE_AD = 8;
    public static final int TYPE_NEWS = 9;
    public static final int LIFE_CIRCLE_AD = 10;

    private AppConstants() {
    }
}
