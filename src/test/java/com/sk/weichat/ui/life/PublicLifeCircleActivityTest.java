/*
 * Drives PublicLifeCircleActivity against the server that AppHost.signIn starts and signs user
 * "10008" in to, then checks both the feed rows and the server's seed data. open starts the screen
 * for one user's posts; list picks whichever feed is visible, the recommended one or the mood one;
 * row looks a post up by message id in the adapter data and scrolls it into view, so text and
 * click also reach rows below the first screen. Every step that sends a request is followed by
 * AppHost.settle, so its reply is applied before the assertion reads the row or the seed.
 */
package com.sk.weichat.ui.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.AppHost;
import com.sk.weichat.R;
import com.sk.weichat.adapter.DynamicAdapter;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.circle.Dynamic;
import com.sk.weichat.db.AppDatabase;
import com.sk.weichat.preferences.UserPreferences;
import com.sk.weichat.ui.base.Config;
import com.sk.weichat.ui.circle.range.SendVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.CommentApi;
import server.PraiseApi;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PublicLifeCircleActivityTest {
    private StandInServer server;
    private PublicLifeCircleActivity activity;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own signed-in server, and tearDown stops it so the next test starts
        // from fresh seed data.
        server = AppHost.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(String userId) {
        // The userId extra chooses whose posts load: "10008" is the signed-in user, whose own rows
        // show delete and like controls, while "10009" is someone else, whose rows offer report
        // and recommend.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicLifeCircleActivity.class).putExtra("userId", userId);
        activity = Robolectric.buildActivity(PublicLifeCircleActivity.class, intent).setup().get();
        AppHost.settle();
    }

    private RecyclerView list() {
        RecyclerView recommend = activity.findViewById(R.id.recyclerView);
        // The recommended feed is hidden while the mood tab is selected, so every helper follows a
        // tab switch without being told.
        return recommend.getVisibility() == View.VISIBLE ? recommend : activity.findViewById(R.id.recyclerView_mood);
    }

    private List<Dynamic> rows() {
        // The adapter's data also holds rows with no post (msg is null), such as ad rows, so
        // positions here are not post indexes.
        return ((DynamicAdapter) list().getAdapter()).getData();
    }

    private void scrollTo(int position) {
        list().scrollToPosition(position);
        // Idling the main looper for a second lets the scroll lay out and run any page load it
        // started before settle waits on the request.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppHost.settle();
    }

    /** The row of a post, scrolled into view. */
    private View row(String messageId) {
        // rows() is read again on each pass, so a page appended by scrolling is seen; when no row
        // carries the id, null comes back, which the delete tests rely on.
        for (int i = 0; i < rows().size(); i++) {
            if (rows().get(i).msg != null && messageId.equals(rows().get(i).msg.getMessageId())) {
                scrollTo(i);
                // The holder exists only because scrollTo has just laid this position out.
                return list().findViewHolderForAdapterPosition(i).itemView;
            }
        }
        return null;
    }

    private String text(String messageId, int id) {
        return ((TextView) row(messageId).findViewById(id)).getText().toString();
    }

    private void click(String messageId, int id) {
        AppHost.click(row(messageId).findViewById(id));
        AppHost.settle();
    }

    private void inDialog(String text) {
        // Finds a view by its visible text anywhere in the latest dialog's window and clicks it,
        // for buttons that have no id in reach.
        AppHost.click(AppHost.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        AppHost.settle();
    }

    private void comment(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.comment_edt)).setText(text);
        inDialog("发送");
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private JSONObject circle() {
        // The seed's "circle" object holds the posts, collections and reports that assertions read
        // after a request.
        return server.seed.getJSONObject("circle");
    }

    @Test
    public void bothTabsShowTheOwnersPostsPageByPage() {
        open("10008");
        assertEquals("周末游记", text("r1", R.id.body_tv).split("\n")[0]);
        // The first page gives 13 rows, ad rows included; scrolling to the end below loads the
        // next page and brings the count to 17.
        assertEquals(13, rows().size());
        scrollTo(1);
        assertEquals("春季新品上市", AppHost.texts(list().findViewHolderForAdapterPosition(1).itemView).get(3));
        scrollTo(rows().size());
        assertEquals(17, rows().size());
        assertEquals("第一条推荐动态", text("r12", R.id.body_tv));

        // After the tab switch list() returns the mood feed, whose own paging is then checked the
        // same way.
        AppHost.click(AppHost.withText(activity.findViewById(R.id.tab), "心情"));
        AppHost.settle();
        assertEquals("心情 1", text("m1", R.id.body_tv));
        scrollTo(rows().size());
        assertEquals("心情 11", text("m11", R.id.body_tv));
    }

    @Test
    public void aFailedPageIsAskedForAgain() {
        open("10008");
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences(Config.SETTINGS, Context.MODE_PRIVATE);
        // Port 1 on the local host cannot be reached, so the page load started by the next scroll
        // fails and the footer shows its retry text.
        settings.edit().putString(Config.API_BASE, "http://127.0.0.1:1/").commit();
        scrollTo(rows().size());
        settings.edit().putString(Config.API_BASE, server.base()).commit();
        UserPreferences session = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        String token = session.getAccessToken();
        // The first retry goes out with the token replaced by "expired"; only after the real token
        // is put back does the second retry load the page, giving the same 17 rows as a normal
        // second page.
        session.save(session.getUser(), "expired");
        AppHost.click(AppHost.withText(list(), "加载失败，点击重试"));
        AppHost.settle();
        session.save(session.getUser(), token);
        AppHost.click(AppHost.withText(list(), "加载失败，点击重试"));
        AppHost.settle();
        assertEquals(17, rows().size());
    }

    @Test
    public void anOwnAdRowOpensItsAdAndCloses() {
        open("10008");
        scrollTo(1);
        // Position 1 is an ad row; tapping it starts a screen with id 1, and its close button
        // removes it so "r2" moves up into position 1.
        View ad = list().findViewHolderForAdapterPosition(1).itemView;
        ad.performClick();
        assertEquals(1L, started().getLongExtra("id", 0));
        ad.findViewById(R.id.close).performClick();
        assertEquals("r2", rows().get(1).getMessageId());
        scrollTo(4);
        // Tapping the row text at position 4 sends an ad action, recorded in the seed with type
        // 10.
        AppHost.click(AppHost.withText(list().findViewHolderForAdapterPosition(4).itemView, "广告"));
        AppHost.settle();
        assertEquals(10, server.seed.getJSONArray("adActions").getJSONObject(0).getIntValue("type"));
    }

    @Test
    public void aLongPressCopiesThePostsText() {
        open("10008");
        row("r3").findViewById(R.id.body_tv).performLongClick();
        // Item 0 of the long-press menu copies the body text to the clipboard.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("三道家常菜", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aLikeAndAnUnlikeChangeTheRowAndTheServer() {
        open("10008");
        click("r1", R.id.ll_like);
        assertEquals("1", text("r1", R.id.tv_like));
        assertEquals("小明", text("r1", R.id.multi_praise_tv));
        assertTrue(PraiseApi.isPraised(server, "r1", "10008"));
        // A second tap on the same button undoes the like, setting the count back to "0" and
        // clearing it on the server.
        click("r1", R.id.ll_like);
        assertEquals("0", text("r1", R.id.tv_like));
        assertEquals(0, PraiseApi.count(server, "r1"));
    }

    @Test
    public void aCommentIsListedAndCounted() {
        open("10008");
        // The comment button opens a dialog with comment_edt; comment() fills it and presses send.
        click("r1", R.id.ll_comment);
        comment("好玩");
        assertEquals("好玩", CommentApi.comments(server, "r1").getJSONObject(0).getString("body"));
        assertEquals("1", text("r1", R.id.tv_comment));
        assertTrue(AppHost.texts(row("r1").findViewById(R.id.comment_listView)).contains("好玩"));
        click("r10", R.id.ll_comment);
        comment("好看");
        assertEquals("1", text("r10", R.id.tv_comment));
    }

    @Test
    public void aReplyNamesTheCommentsAuthor() {
        open("10008");
        // Tapping an existing comment's text opens the same dialog set up to reply to that
        // comment's author, as the hint shows.
        AppHost.click(AppHost.withText(row("r9"), "加油"));
        assertEquals("回复：阿华", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.comment_edt)).getHint().toString());
        comment("谢谢");
        JSONObject reply = CommentApi.comments(server, "r9").getJSONObject(0);
        // The reply goes to the author of the tapped comment, "10009", and the count rises from
        // the one comment already seeded to 2.
        assertEquals("10009", reply.getString("toUserId"));
        assertEquals("2", text("r9", R.id.tv_comment));
        assertTrue(AppHost.texts(row("r9")).contains("回复阿华:谢谢"));
    }

    @Test
    public void aPostThatBansCommentsSaysSo() {
        open("10008");
        // The seed marks "r8" as closed to comments, so no dialog opens and only the toast
        // appears.
        click("r8", R.id.ll_comment);
        assertEquals("该动态已禁止评论", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCollectAndAnUncollectChangeTheRowAndTheServer() {
        open("10008");
        click("r1", R.id.ll_favorite);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text("r1", R.id.tv_favorite));
        assertEquals("r1", circle().getJSONArray("collections").getJSONObject(0).getString("collectMsgId"));
        click("r1", R.id.ll_favorite);
        assertEquals("0", text("r1", R.id.tv_favorite));
        // Uncollecting removes the entry from the server, leaving the collections array empty.
        assertTrue(circle().getJSONArray("collections").isEmpty());
    }

    @Test
    public void aDeletedPostLeavesTheListAndTheServer() {
        open("10008");
        click("r2", R.id.delete_tv);
        // Deleting asks for confirmation first; the row then disappears and the quoted id is gone
        // from the seed's posts.
        inDialog("确定");
        assertNull(row("r2"));
        assertFalse(circle().getJSONArray("posts").toJSONString().contains("\"r2\""));
    }

    @Test
    public void myCommentCanBeCopiedAndDeleted() {
        // The comment is put straight into the server's list before open, so it arrives with the
        // post as one of the signed-in user's own.
        CommentApi.comments(server, "r3").add(new JSONObject().fluentPut("commentId", "x").fluentPut("userId", "10008")
                .fluentPut("nickName", "小明").fluentPut("body", "补充一句"));
        open("10008");
        AppHost.click(AppHost.withText(row("r3"), "补充一句"));
        // Item 1 of the menu shown for one's own comment deletes it from the server and drops the
        // count to "0".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppHost.settle();
        assertTrue(CommentApi.comments(server, "r3").isEmpty());
        assertEquals("0", text("r3", R.id.tv_comment));
    }

    @Test
    public void commentsExpandPageAndCollapse() {
        JSONArray comments = CommentApi.comments(server, "r1");
        // 22 comments are seeded so that the list needs more than one expansion to show them all.
        for (int i = 0; i < 22; i++) {
            comments.add(new JSONObject().fluentPut("commentId", "c" + i).fluentPut("userId", "10009").fluentPut("body", "评论" + i));
        }
        open("10008");
        // Only 2 comments show at first; the first tap expands and leaves "加载更多" for loading more,
        // the second loads the rest including "评论21" and offers "收起评论" to collapse, and the third
        // collapses back to "全部评论".
        assertEquals(2, ((ListView) row("r1").findViewById(R.id.comment_listView)).getAdapter().getCount());
        click("r1", R.id.tv_load_more);
        assertEquals("加载更多", text("r1", R.id.tv_load_more));
        click("r1", R.id.tv_load_more);
        assertEquals("收起评论", text("r1", R.id.tv_load_more));
        assertTrue(AppHost.texts(row("r1")).contains("评论21"));
        click("r1", R.id.tv_load_more);
        assertEquals("全部评论", text("r1", R.id.tv_load_more));
    }

    @Test
    public void reportingTheAuthorSendsTheReason() {
        open("10009");
        click("o1", R.id.report_tv);
        // Picking the reason by its text in the dialog sends it to the server as reason "3"
        // against the post's author.
        inDialog("诈骗");
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        JSONObject report = circle().getJSONArray("reports").getJSONObject(0);
        assertEquals(Arrays.asList("10009", "3"), Arrays.asList(report.getString("toUserId"), report.getString("reason")));
    }

    @Test
    public void eachMediaKindOpensItsScreenOrPlays() {
        open("10008");
        // Each tap below starts a screen, and started() takes the latest one, so every assertion
        // reads the intent of the tap just before it.
        click("r1", R.id.open_tv);
        assertTrue(started().getStringExtra("text").endsWith("下次再见"));
        click("r2", R.id.one_cover);
        assertEquals("[http://img.example/c/1.jpg]", started().getStringArrayListExtra("images").toString());
        AppHost.click(((RecyclerView) row("r4").findViewById(R.id.cover_recycler_view)).getChildAt(2));
        assertEquals(2, started().getIntExtra("position", 0));
        click("r7", R.id.ll_file);
        assertEquals("MucFileDetails", started().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        click("r9", R.id.multi_praise_tv);
        assertEquals("r9", started().getStringExtra("messageId"));
        click("r9", R.id.avatar_img_l);
        assertEquals("10008", started().getStringExtra("userId"));
        // Registering a 5000 ms clip with ShadowMediaPlayer gives the voice row a length to show,
        // so the label reads "正在播放 5″" while it plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/c/song.amr"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        click("r5", R.id.voice_anim_view);
        assertEquals("正在播放 5″", text("r5", R.id.voice_anim_view));
        // Starting the video in "r6" stops the voice in "r5", whose label returns to "5″".
        AppHost.click(AppHost.withText(row("r6"), "播放"));
        assertTrue(AppHost.texts(row("r6")).contains("正在播放"));
        assertEquals("5″", text("r5", R.id.voice_anim_view));
    }

    @Test
    public void aPublishedVideoPostShowsInTheMoodTab() throws Exception {
        open("10008");
        AppHost.click(AppHost.withText(activity.findViewById(R.id.tab), "心情"));
        AppHost.settle();
        // The title's right button opens a popup whose send-video entry starts SendVideoActivity
        // for a result; that intent is kept to hand the result back later.
        activity.findViewById(R.id.iv_title_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_send_video).performClick();
        Intent send = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(SendVideoActivity.class, send).setup().get();
        screen.findViewById(R.id.pick_tv).performClick();
        // The picker started by the send screen is answered with an empty temporary .mp4 file.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(File.createTempFile("clip", ".mp4"))));
        ((EditText) screen.findViewById(R.id.text_tv)).setText("新视频");
        screen.findViewById(R.id.send_btn).performClick();
        AppHost.settle();
        // The send screen's result code and intent are passed back to the feed by hand, which is
        // what makes it reload and show the new post.
        shadowOf(activity).receiveResult(send, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppHost.settle();
        scrollTo(0);
        assertEquals("新视频", AppHost.texts(list()).get(1));
        // The new post sits first with message type 4, and one row has been saved in the local
        // chat_message table.
        assertEquals(4, rows().get(0).msg.getType());
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(AppDatabase.get(), "chat_message"));
    }

    @Test
    public void newLikesShowATipThatOpensThem() {
        ContentValues like = new ContentValues();
        like.put("owner_id", "10008");
        like.put("from_user_id", "10009");
        like.put("from_nick_name", "阿华");
        // A row in my_zan for owner "10008" is what the screen counts as a new like when it opens.
        AppDatabase.get().insert("my_zan", null, like);
        open("10008");
        assertEquals("1条新消息", ((TextView) activity.findViewById(R.id.tip_content)).getText().toString());
        activity.findViewById(R.id.tip_ll).performClick();
        Intent next = started();
        // The tip opens the likes screen with OpenALL false; once that screen has been built, a
        // fresh open no longer shows the tip.
        assertFalse(next.getBooleanExtra("OpenALL", true));
        Activity likes = Robolectric.buildActivity(com.sk.weichat.ui.circle.range.NewZanActivity.class, next).setup().get();
        assertEquals("阿华 赞了你的动态", ((TextView) likes.findViewById(R.id.text_tv)).getText().toString());
        open("10008");
        assertEquals(View.GONE, activity.findViewById(R.id.tip_ll).getVisibility());
    }

    @Test
    public void anAdministratorTakesAPostOffTheRecommendedTab() {
        // Role 5 is set both on the server's user and in the locally saved user, so the recommend
        // control appears and the request is accepted.
        server.users.get("10008").put("role", Arrays.asList(5));
        User me = UserPreferences.getInstance(RuntimeEnvironment.getApplication()).getUser();
        me.setRole(Arrays.asList(5));
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).setUser(me);
        open("10009");
        click("o1", R.id.recommend_tv);
        assertNull(row("o1"));
        // Taking "o1" off the recommended feed leaves 3 rows, and the seed post at index 23 now
        // has category 1.
        assertEquals(3, rows().size());
        assertEquals(1, circle().getJSONArray("posts").getJSONObject(23).getIntValue("category"));
    }

    @Test
    public void aPickedCoverIsUploadedAndKept() throws Exception {
        open("10008");
        // Tapping the cover starts a picker for a result, answered below with an 8 by 4 PNG
        // written to a temporary file.
        activity.findViewById(R.id.cover_img).performClick();
        File picture = File.createTempFile("cover", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // Settled twice so work started by the first pass, after the picked file is handled, also
        // finishes before the URL is read.
        AppHost.settle();
        AppHost.settle();
        String url = server.users.get("10008").getString("msgBackGroundUrl");
        assertTrue(url.endsWith(picture.getName()));
        // The new cover URL ends with the uploaded file's name and is stored both on the server
        // and in the local user.
        assertEquals(url, UserPreferences.getInstance(RuntimeEnvironment.getApplication()).getUser().getMsgBackGroundUrl());
    }
}
