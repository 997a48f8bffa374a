/*
 * Plays VideoListPlayerActivity against a signed-in server, where the play_rcv rows are videos
 * and, further down, ad rows. Helpers act on adapter positions, swipeUp moves the feed one item,
 * and video looks up a seed entry to check counts the server recorded. Player states are compared
 * as the numbers ListSimpleVideoPlayer.getCurrentState returns: 2 once a video is playing, 5 after
 * a tap on a playing video.
 */
package com.sk.weichat.ui.video;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quadania.player.video.ListSimpleVideoPlayer;
import com.sk.weichat.AppHost;
import com.sk.weichat.R;
import com.sk.weichat.bean.video.VideoInfo;
import com.sk.weichat.event.VideoDataEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import server.CommentApi;
import server.PraiseApi;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoListPlayerActivityTest {
    private StandInServer server;
    private VideoListPlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppHost.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(Intent intent) {
        // setClass sets the component, so callers pass only the extras that choose what plays.
        intent.setClass(RuntimeEnvironment.getApplication(), VideoListPlayerActivity.class);
        activity = Robolectric.buildActivity(VideoListPlayerActivity.class, intent).setup().get();
        AppHost.settle();
    }

    private View row(int position) {
        return ((RecyclerView) activity.findViewById(R.id.play_rcv)).findViewHolderForAdapterPosition(position).itemView;
    }

    private String shown(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private void click(int position, int id) {
        row(position).findViewById(id).performClick();
        AppHost.settle();
    }

    private void clickInDialog(String text) {
        AppHost.click(AppHost.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        AppHost.settle();
    }

    private void swipeUp() {
        // A swipe in direction -1 moves to the next item; idling a second lets the snap finish and
        // playback start before settle waits on the view request.
        AppHost.swipe(activity.getWindow().getDecorView(), -1);
        ShadowLooper.idleMainLooper(1, SECONDS);
        AppHost.settle();
    }

    /**
     * Linear search of the seed's videos by msgId; null when none matches.
     */
    private JSONObject video(String msgId) {
        JSONArray videos = server.seed.getJSONArray("videos");
        for (int i = 0; i < videos.size(); i++) {
            if (videos.getJSONObject(i).getString("msgId").equals(msgId)) return videos.getJSONObject(i);
        }
        return null;
    }

    @Test
    public void theFeedShowsTheServersVideos() {
        open(new Intent());
        // Row 0 is "v3", which the like and comment tests rely on as well.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.play_rcv)).getAdapter().getItemCount());
        assertEquals("@阿华", shown(0, R.id.name));
        assertEquals("周末的海边", shown(0, R.id.content));
        assertEquals("1", shown(0, R.id.give_like_num));
        assertEquals("2", shown(0, R.id.share_num));
        // After a second of play, row 0's player is playing and the server has counted its view,
        // raising "v3" to 36.
        ShadowLooper.idleMainLooper(1, SECONDS);
        AppHost.settle();
        assertEquals(2, ((ListSimpleVideoPlayer) row(0).findViewById(R.id.player)).getCurrentState());
        assertEquals(36, video("v3").getIntValue("watchCount"));
    }

    @Test
    public void aLikeAndAnUnlikeChangeTheCountHereAndOnTheServer() {
        open(new Intent());
        // The count goes from the seeded 1 to 2 and, on a second tap, back to 1 on screen and on
        // the server.
        click(0, R.id.give_like);
        assertEquals("2", shown(0, R.id.give_like_num));
        assertTrue(PraiseApi.isPraised(server, "v3", "10008"));
        click(0, R.id.give_like);
        assertEquals("1", shown(0, R.id.give_like_num));
        assertEquals(1, PraiseApi.count(server, "v3"));
    }

    @Test
    public void aCommentAndAReplyCountAndADeleteUncounts() {
        open(new Intent());
        click(0, R.id.comment);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) sheet.findViewById(R.id.comment_edit)).setText("真好看");
        clickInDialog("发送");
        // Tapping the new comment's text turns the next send into a reply to it.
        clickInDialog("真好看");
        ((TextView) sheet.findViewById(R.id.comment_edit)).setText("谢谢");
        clickInDialog("发送");
        // This is the server's live array, so its size also reflects the delete done later without
        // fetching it again.
        JSONArray comments = CommentApi.comments(server, "v3");
        assertEquals(2, comments.size());
        // The entry at index 0 is addressed to "小明", the signed-in user, who wrote the first
        // comment.
        assertEquals("小明", comments.getJSONObject(0).getString("toNickname"));
        assertEquals("2", shown(0, R.id.comment_num));

        RecyclerView list = sheet.findViewById(R.id.comment_rcv);
        // A long press on the second entry of the sheet's list, confirmed in the dialog, deletes
        // one comment: the server keeps 1 and both counters show 1.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        clickInDialog("确定");
        assertEquals(1, comments.size());
        assertEquals("1", shown(0, R.id.comment_num));
        assertTrue(AppHost.texts(sheet).contains("1条评论"));
    }

    @Test
    public void aSwipePlaysTheNextVideoAndRecordsAViewAndATapPausesIt() {
        open(new Intent());
        // The swipe moves to "v2", which starts playing and gets one more view on the server, 13
        // in all.
        swipeUp();
        assertEquals(13, video("v2").getIntValue("watchCount"));
        ListSimpleVideoPlayer player = row(1).findViewById(R.id.player);
        assertEquals(2, player.getCurrentState());
        // A tap on the touch layer of the playing video moves its player to state 5 once the main
        // looper has run.
        AppHost.click(player.findViewById(R.id.touch_view));
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals(5, player.getCurrentState());
    }

    @Test
    public void aDrawAdBetweenTheVideosEarnsItsClickPointsOnce() {
        open(new Intent());
        // Three swipes reach position 3, where a draw ad row sits between the videos.
        swipeUp();
        swipeUp();
        swipeUp();
        // The ad is clicked twice, but the server gets one action, of type 4.
        for (int i = 0; i < 2; i++) {
            AppHost.click(AppHost.withText(row(3), "广告"));
            AppHost.settle();
        }
        assertEquals(1, server.seed.getJSONArray("adActions").size());
        assertEquals(4, server.seed.getJSONArray("adActions").getJSONObject(0).getIntValue("type"));
    }

    @Test
    public void anAdVideoEarnsItsPointsOnceAfterFiveSeconds() {
        // video_id 2 opens an ad video directly; no action is sent after 4 seconds, and one with
        // adId "2" arrives after 10 more.
        open(new Intent().putExtra("video_id", 2L));
        assertEquals("短视频", shown(0, R.id.content));
        ShadowLooper.idleMainLooper(4, SECONDS);
        AppHost.settle();
        assertEquals(0, server.seed.getJSONArray("adActions").size());
        ShadowLooper.idleMainLooper(10, SECONDS);
        AppHost.settle();
        JSONArray actions = server.seed.getJSONArray("adActions");
        assertEquals(1, actions.size());
        assertEquals("2", actions.getJSONObject(0).getString("adId"));
    }

    @Test
    public void aShareSaysItWasNotSentAndIsCounted() {
        open(new Intent());
        click(0, R.id.share);
        clickInDialog("微信好友");
        // The chosen target cannot be used, so the toast says nothing was sent, yet the share
        // count still rises from 2 to 3 on screen and on the server.
        assertEquals("微信分享不可用，未发送", ShadowToast.getTextOfLatestToast());
        assertEquals("3", shown(0, R.id.share_num));
        assertEquals(3, video("v3").getIntValue("shareCount"));
    }

    /** Stands for the screen that opens the player with its list and takes it back. */
    public static class ListOwner {
        /**
         * Collects every VideoDataEvent posted on the bus, including the one onAsked posts itself.
         */
        final List<VideoDataEvent> received = new ArrayList<>();

        @Subscribe
        public void onAsked(String action) {
            VideoDataEvent event = new VideoDataEvent();
            event.type = 1;
            event.videoInfoList = new ArrayList<>();
            for (String content : new String[]{"甲", "乙"}) {
                VideoInfo video = new VideoInfo();
                video.msgId = "v1";
                video.videoUrl = "http://video.example/v/1.mp4";
                video.content = content;
                event.videoInfoList.add(video);
            }
            EventBus.getDefault().post(event);
        }

        @Subscribe
        public void onHandedBack(VideoDataEvent event) {
            received.add(event);
        }
    }

    @Test
    public void aCallersListPlaysFromItsIndexAndIsHandedBack() {
        // The owner is registered before open, so the player's request for a list is answered
        // while it starts.
        ListOwner owner = new ListOwner();
        EventBus.getDefault().register(owner);
        // is_simple_intent makes the player ask for the caller's list instead of the server's
        // feed, and index 1 starts playback at the second video, "乙".
        open(new Intent().putExtra("is_simple_intent", true).putExtra("index", 1));
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals("乙", shown(1, R.id.content));
        assertEquals(2, ((ListSimpleVideoPlayer) row(1).findViewById(R.id.player)).getCurrentState());
        // Going back posts the list back as a type 0 event; the last event received is taken
        // because the first one is the type 1 list the owner sent.
        activity.onBackPressed();
        EventBus.getDefault().unregister(owner);
        VideoDataEvent back = owner.received.get(owner.received.size() - 1);
        assertEquals(0, back.type);
        assertEquals(2, back.videoInfoList.size());
    }
}
