/*
 * Drives the my-ads screen and the circle ads list against the server's seed data. It checks the
 * quota tip, the status tabs, paging at the list's end, reused rows, removal of an express ad, row
 * taps and publishing. open keeps the screen in current for the helpers, and tab selects a tab by
 * its title and returns the list of the page the pager now shows. rows reads titles straight from
 * the adapter data, so it covers rows that are not laid out, while AppHost.texts reads views. In
 * every test, addAds runs before open, ahead of the screen's first load.
 */
package com.sk.weichat.ui.acoutom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.sk.weichat.AppHost;
import com.sk.weichat.R;
import com.sk.weichat.adapter.AdListAdapter;
import com.sk.weichat.adapter.BaseTabAdapter;
import com.sk.weichat.bean.advertisement.Advertisement;
import com.sk.weichat.ui.article.AdDetailActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.video.VideoListPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import server.StandInServer;

/** My ads (quota, status tabs, paging, rows, publishing) and the circle ads' two tabs. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementTest {
    private StandInServer server;
    /**
     * The screen opened last; tab and opened read from it.
     */
    private Activity current;

    @Before
    public void setUp() throws Exception {
        server = AppHost.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(Class<? extends Activity> screen) {
        current = Robolectric.setupActivity(screen);
        AppHost.settle();
    }

    /** Selects a tab by its title as a person taps it, and gives its list. */
    private RecyclerView tab(String title) {
        AppHost.click(AppHost.withText(current.findViewById(R.id.tab), title));
        AppHost.settle();
        ViewPager pager = current.findViewById(R.id.pager);
        // The list is looked up inside the fragment at the pager's current item, so it belongs to
        // the tab just tapped and not to the tab shown before.
        return ((BaseTabAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.recyclerView);
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Ads with an empty title, such as the one published with only a summary below, are listed
        // by their summary.
        for (Advertisement ad : ((AdListAdapter) list.getAdapter()).getData()) rows.add(ad.title.isEmpty() ? ad.summary : ad.title);
        return rows;
    }

    /** Scrolls the row with this title into view and taps it. */
    private static void clickRow(RecyclerView list, String title) {
        // Scrolling first gives the far row a view before withText looks for it.
        list.scrollToPosition(rows(list).indexOf(title));
        AppHost.settle();
        AppHost.click(AppHost.withText(list, title));
    }

    private static void scrollToEnd(RecyclerView list) {
        // Three rounds let a page load started by one scroll add rows that the next scroll
        // reaches; the paging tests expect the list to have grown by the end.
        for (int i = 0; i < 3; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            AppHost.settle();
        }
    }

    private void addAds(int count, String publisherId, int official) {
        for (int i = 0; i < count; i++) {
            // Each ad is inserted at index 0, so later ones come earlier in the seed array. Ids
            // start at 100, titles run 旧0, 旧1 and so on, and every ad has status 4 and the same
            // create time. The server's order decides what the list shows.
            server.seed.getJSONArray("adverts").add(0, JSONObject.parseObject("{id: " + (100 + i) + ", type: 0, title: '旧" + i
                    + "', publisherId: " + publisherId + ", status: 4, official: " + official + ", createTime: 1700000000}"));
        }
    }

    private String opened() {
        return shadowOf(current).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void quotaTextShowsTheStandInsNumbers() {
        open(com.sk.weichat.ui.acoutom.Advertisement.class);
        // The numbers come from the server's quota reply and are not counted from the rows.
        assertEquals("已使用广告位 4 个，剩余 10 个可用", ((TextView) current.findViewById(R.id.tips)).getText().toString());
    }

    @Test
    public void eachTabShowsItsStatus() {
        open(com.sk.weichat.ui.acoutom.Advertisement.class);
        assertEquals("[高价回收手机, 小区跳蚤市场, 旧书转让, 周末去哪儿]", rows(tab("全部")).toString());
        // The first laid-out row's second text is its status label.
        assertEquals("未通过", AppHost.texts(tab("全部").getChildAt(0)).get(1));
        assertEquals("[小区跳蚤市场]", rows(tab("审核中")).toString());
        assertEquals("[周末去哪儿]", rows(tab("上架")).toString());
        assertEquals("[旧书转让]", rows(tab("下架")).toString());
        assertEquals("[高价回收手机]", rows(tab("未通过")).toString());
    }

    @Test
    public void theListsEndBringsTheNextPage() {
        // Twenty added ads fill the first page exactly, as its count of 20 shows, so the four
        // seeded ads arrive with the second request and bring the total to 24.
        addAds(20, "10008", 0);
        open(com.sk.weichat.ui.acoutom.Advertisement.class);
        RecyclerView list = tab("全部");
        assertEquals(20, rows(list).size());
        scrollToEnd(list);
        assertEquals(24, rows(list).size());
        assertEquals("旧19", rows(list).get(23));
    }

    @Test
    public void aFailedNextPageOffersARetry() {
        addAds(20, "10008", 0);
        open(com.sk.weichat.ui.acoutom.Advertisement.class);
        RecyclerView list = tab("全部");
        // Stopping the server after the first page makes the next page request fail, and the list
        // shows that as a footer you can tap to retry.
        server.stop();
        scrollToEnd(list);
        assertTrue(AppHost.texts(list).contains("加载失败，点击重试"));
    }

    @Test
    public void aReusedRowShowsNoOtherAdsPublisher() {
        // Sixteen added ads join the seeded ones, one of which shows another publisher's name.
        // Twelve half-screen scrolls recycle the row views, and no row titled as an added ad may
        // carry that name.
        addAds(16, "10008", 0);
        open(com.sk.weichat.ui.acoutom.Advertisement.class);
        RecyclerView list = tab("全部");
        for (int step = 0; step < 12; step++) {
            list.scrollBy(0, list.getHeight() / 2);
            AppHost.settle();
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = AppHost.texts(list.getChildAt(i));
                if (texts.get(0).matches("旧\\d+")) assertFalse(texts.toString(), texts.contains("小明"));
            }
        }
    }

    /** The row above goes, and before the list lays out again (as while the SDK's reasons show) a dislike is picked on an express ad. */
    @Test
    public void aDislikedExpressAdRemovesItsOwnRow() {
        open(com.sk.weichat.ui.acoutom.Advertisement.class);
        RecyclerView list = tab("全部");
        List<TTNativeExpressAd> loaded = new ArrayList<>();
        // Loads one express ad through the ad SDK at a width of 300; the listener keeps it so that
        // it can be inserted as the row at position 1.
        TTAdSdk.createAdNative(current).loadNativeExpressAd(new AdSlot.Builder().setAdCount(1).setExpressViewAcceptedSize(300, 0).build(), new TTAdNative.NativeExpressAdListener() {
            public void onError(int code, String message) {
            }

            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                loaded.addAll(ads);
            }
        });
        AppHost.settle();
        Advertisement express = new Advertisement();
        express.outAd = loaded.get(0);
        ((AdListAdapter) list.getAdapter()).addData(1, express);
        AppHost.settle();
        // The view is held before the first row is removed, so the second click still reaches the
        // express row after the removal shifts positions.
        android.view.View adRow = list.findViewHolderForAdapterPosition(1).itemView;
        AppHost.click(AppHost.withText(list.getChildAt(0), "×"));
        AppHost.click(AppHost.withText(adRow, "×"));
        // Both the express ad and the closed first row are gone, and the other three seeded rows
        // keep their order.
        assertFalse(((AdListAdapter) list.getAdapter()).getData().contains(express));
        assertEquals("[小区跳蚤市场, 旧书转让, 周末去哪儿]", rows(list).toString());
    }

    @Test
    public void eachKindOfAdOpensItsScreenAndCloseRemovesARow() {
        open(com.sk.weichat.ui.acoutom.Advertisement.class);
        RecyclerView list = tab("全部");
        clickRow(list, "小区跳蚤市场");
        Intent video = shadowOf(current).getNextStartedActivity();
        // The video ad opens the player with its id 5 as a long extra, the external ad starts the
        // read screen with its url and id as strings, and the plain ad opens the detail screen
        // with id 4.
        assertEquals(VideoListPlayerActivity.class.getName() + " 5", video.getComponent().getClassName() + " " + video.getLongExtra("video_id", 0));
        clickRow(list, "周末去哪儿");
        Intent read = shadowOf(current).getNextStartedActivity();
        assertEquals("http://travel.example/weekend 3", read.getStringExtra("url") + " " + read.getStringExtra("advert_id"));
        clickRow(list, "旧书转让");
        Intent detail = shadowOf(current).getNextStartedActivity();
        assertEquals(AdDetailActivity.class.getName() + " 4", detail.getComponent().getClassName() + " " + detail.getLongExtra("id", 0));
        // Scrolls back to the top so that the first row, the one being closed, is laid out.
        list.scrollToPosition(0);
        AppHost.settle();
        AppHost.click(AppHost.withText(list.getChildAt(0), "×"));
        assertEquals("[小区跳蚤市场, 旧书转让, 周末去哪儿]", rows(list).toString());
    }

    @Test
    public void theAddButtonsChoiceOpensEachPublishScreen() {
        open(com.sk.weichat.ui.acoutom.Advertisement.class);
        Class<?>[] screens = {PublishAdActivity.class, PublishExternalAdActivity.class, PublishVideoAdActivity.class};
        String[] choices = {"图文广告", "外链广告", "视频广告"};
        for (int i = 0; i < 3; i++) {
            // Each round opens the choice dialog again, and the latest dialog is the one just
            // shown.
            current.findViewById(R.id.iv_title_right).performClick();
            AppHost.click(AppHost.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choices[i]));
            // opened consumes one started intent per round, so each round checks only its own
            // screen.
            assertEquals(screens[i].getName(), opened());
        }
    }

    @Test
    public void aPublishedAdShowsInMyAdsUnderReview() throws Exception {
        // Publishes outside the UI with a new client and the session's token, then opens the
        // screen so its first load finds the new ad under review, ahead of the seeded one.
        CoreManager session = new CoreManager(RuntimeEnvironment.getApplication());
        Request publish = new Request.Builder().url(session.getConfig().publishAdUrl).post(new FormBody.Builder()
                .add("access_token", session.getSelfStatus().accessToken).add("type", "2").add("summary", "周末特卖")
                .add("content", "http://shop.example/sale").add("mainImg", "http://img.example/c.png").build()).build();
        new OkHttpClient().newCall(publish).execute().close();
        open(com.sk.weichat.ui.acoutom.Advertisement.class);
        assertEquals("[周末特卖, 小区跳蚤市场]", rows(tab("审核中")).toString());
    }

    @Test
    public void circleAdsShowOfficialAndSelfPublishedOnesInTwoTabs() {
        open(CircleAdListActivity.class);
        assertEquals("[一分钟看懂理财]", rows(tab("官方推荐")).toString());
        RecyclerView own = tab("自我推荐");
        assertEquals("[周末去哪儿, 春季新品上市]", rows(own).toString());
        TabLayout tabs = current.findViewById(R.id.tab);
        // Only the selected tab's icon is enabled, so after the second tab is chosen the first one
        // reads false.
        assertEquals("false true", tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_iv).isEnabled() + " "
                + tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_iv).isEnabled());
        AppHost.click(AppHost.withText(own, "春季新品上市"));
        assertEquals(AdDetailActivity.class.getName(), opened());
    }

    @Test
    public void circleAdsPageOnAtTheListsEnd() {
        // Ten official ads from another user join the one seeded official ad, and paging at the
        // end brings the list to 11 rows.
        addAds(10, "10009", 1);
        open(CircleAdListActivity.class);
        RecyclerView list = tab("官方推荐");
        scrollToEnd(list);
        assertEquals(11, rows(list).size());
        clickRow(list, "一分钟看懂理财");
        assertEquals(VideoListPlayerActivity.class.getName(), opened());
    }
}
