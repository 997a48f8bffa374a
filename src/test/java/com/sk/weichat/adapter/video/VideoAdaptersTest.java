/*
 * Covers three video list adapters built on a CoreManager session. VideoListAdapter opens the
 * player at a row and lets a user given role 6 delete a video. VideoAdapter likes a video.
 * VideoPlayerCopyAdapter sets up its player, records an ad click only once, and keeps a single ad
 * view when a row is refilled. Each test shows its adapter in a fresh RecyclerView through show,
 * reads rows by position, and checks both the views and the server's seed JSON.
 */
package com.sk.weichat.adapter.video;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.sk.weichat.AppHost;
import com.sk.weichat.R;
import com.sk.weichat.bean.video.VideoInfo;
import com.sk.weichat.ui.base.CoreManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.PraiseApi;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoAdaptersTest {
    private StandInServer server;
    private Activity activity;
    private CoreManager session;

    @Before
    public void setUp() throws Exception {
        server = AppHost.signIn();
        activity = Robolectric.setupActivity(Activity.class);
        session = new CoreManager(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling the main looper for a second lets the list lay out and bind its rows; row returns
        // a holder's view only for a bound position and would throw on null otherwise.
        ShadowLooper.idleMainLooper(1, SECONDS);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String shown(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Each video gets its id inside its address and content, a watch count of 12 and a praise
     * count of 1, so one like should make the count read "2".
     */
    private static List<VideoInfo> videos(String... msgIds) {
        List<VideoInfo> videos = new ArrayList<>();
        for (String msgId : msgIds) {
            VideoInfo video = new VideoInfo();
            video.msgId = msgId;
            video.videoUrl = "http://video.example/v/" + msgId + ".mp4";
            video.content = "视频" + msgId;
            video.watchCount = 12;
            video.praiseCount = 1;
            videos.add(video);
        }
        return videos;
    }

    private TTNativeExpressAd ad() {
        List<TTNativeExpressAd> ads = new ArrayList<>();
        // The ad is loaded from the SDK's express draw feed with a default AdSlot, and each loaded
        // ad is collected into the local list.
        TTAdSdk.createAdNative(activity).loadExpressDrawFeedAd(new AdSlot.Builder().build(), new TTAdNative.NativeExpressAdListener() {
            public void onError(int code, String message) {
            }

            public void onNativeExpressAdLoad(List<TTNativeExpressAd> loaded) {
                ads.addAll(loaded);
            }
        });
        AppHost.settle();
        // onError does nothing, so if no ad arrives by the time settle returns, ads.get(0) throws
        // IndexOutOfBoundsException.
        return ads.get(0);
    }

    @Test
    public void theGridOpensThePlayerAtARowAndAnAdminDeletesAVideo() {
        // Role 6 is set both on the server's user 10008 and on the session's own user, so the
        // client and the server agree before the delete is tried.
        server.users.get("10008").put("role", Arrays.asList(6));
        session.getSelf().setRole(Arrays.asList(6));
        VideoListAdapter adapter = new VideoListAdapter(session);
        // The data order is v2 then v1, so row 1 shows v1's text and watch count, and clicking it
        // must pass 1 as the "index" extra.
        adapter.setNewData(videos("v2", "v1"));
        RecyclerView list = show(adapter);
        assertEquals("视频v1", shown(row(list, 1), R.id.describe));
        assertEquals("12", shown(row(list, 1), R.id.read));

        row(list, 1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, opened.getIntExtra("index", -1));

        row(list, 0).findViewById(R.id.delete_short_video).performClick();
        AppHost.click(AppHost.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        AppHost.settle();
        // Deleting row 0 after pressing "确定" leaves one row in the adapter, and the seed's videos
        // array must then hold 2 entries.
        assertEquals(1, adapter.getItemCount());
        assertEquals(2, server.seed.getJSONArray("videos").size());
    }

    @Test
    public void theActionListLikesAVideo() {
        VideoAdapter adapter = new VideoAdapter(session);
        adapter.setNewData(videos("v1"));
        RecyclerView list = show(adapter);
        row(list, 0).findViewById(R.id.give_like).performClick();
        AppHost.settle();
        // The starting praise count of 1 plus this like gives "2" on the row, and the server must
        // record one praise for v1.
        assertEquals("2", shown(row(list, 0), R.id.give_like_num));
        assertEquals(1, PraiseApi.count(server, "v1"));
    }

    @Test
    public void thePlainPlayerListSetsUpItsVideoAndItsAdEarnsClickPointsOnce() {
        VideoPlayerCopyAdapter adapter = new VideoPlayerCopyAdapter(session);
        List<VideoInfo> items = videos("v1");
        // An otherwise empty VideoInfo that carries only outAd makes row 1 an ad row.
        items.add(new VideoInfo());
        items.get(1).outAd = ad();
        adapter.setNewData(items);
        RecyclerView list = show(adapter);
        // The player in row 0 must report state 0 right after its row is bound.
        assertEquals(0, ((PlayerCopyHolder) list.findViewHolderForAdapterPosition(0)).player.getCurrentState());

        list.scrollToPosition(1);
        ShadowLooper.idleMainLooper(1, SECONDS);
        // "广告" is clicked twice, but only one adActions entry may be stored, so a repeat click on
        // the same ad must not record again.
        for (int i = 0; i < 2; i++) {
            AppHost.click(AppHost.withText(row(list, 1), "广告"));
            AppHost.settle();
        }
        assertEquals(1, server.seed.getJSONArray("adActions").size());
    }

    @Test
    public void anAdRowRefilledWithAnotherAdHoldsOnlyOneAd() {
        VideoPlayerCopyAdapter adapter = new VideoPlayerCopyAdapter(session);
        VideoInfo first = new VideoInfo();
        first.outAd = ad();
        adapter.setNewData(new ArrayList<>(Arrays.asList(first)));
        RecyclerView list = show(adapter);
        VideoInfo second = new VideoInfo();
        second.outAd = ad();
        // Replacing the data with a second ad rebinds row 0, and its ad_lyt slot must then hold
        // exactly one child, not the old ad's view as well as the new one.
        adapter.setNewData(new ArrayList<>(Arrays.asList(second)));
        ShadowLooper.idleMainLooper(1, SECONDS);
        ViewGroup slot = row(list, 0).findViewById(R.id.ad_lyt);
        assertEquals(1, slot.getChildCount());
    }
}
