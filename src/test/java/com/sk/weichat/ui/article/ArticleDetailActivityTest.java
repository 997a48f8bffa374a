/*
 * Robolectric tests for ArticleDetailActivity, which shows article n1 in a web view with a paged
 * comment list and an ad below. open builds the screen, settles the article and comment requests
 * and loads the web view. comments reads the texts shown in the comment list, and onServer reads
 * the server's live comment array for n1, so tests can add comments there before opening. send
 * types into the comment box and taps send. longPress holds a row, lifts it and picks an item from
 * the dialog that opens.
 */
package com.sk.weichat.ui.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.AppConstants;
import com.sk.weichat.AppHost;
import com.sk.weichat.R;
import com.sk.weichat.adapter.ArticleCommentAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.CommentApi;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class ArticleDetailActivityTest {
    private StandInServer server;
    private ArticleDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppHost.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("id", "n1");
        activity = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        AppHost.settle();
        AppHost.loadPages(activity.getWindow().getDecorView());
    }

    private List<String> comments() {
        return AppHost.texts(activity.findViewById(R.id.comment_rcv));
    }

    private JSONArray onServer() {
        return CommentApi.comments(server, "n1");
    }

    private void send(String text) {
        ((EditText) activity.findViewById(R.id.comment_edt)).setText(text);
        activity.findViewById(R.id.comment_send).performClick();
        AppHost.settle();
    }

    /** A finger held on the row, then lifted; then a pick from the menu that opens. */
    private void longPress(String text, String pick) {
        View row = AppHost.withText(activity.findViewById(R.id.comment_rcv), text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        // Holding for 1000 ms on the main looper's clock, between down and up, lasts past the
        // long-press timeout, so the row's long-press handling runs.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 2, 2, 0));
        AppHost.settle();
        // The menu is read from the latest dialog, so the pick must be one of its item texts.
        AppHost.click(AppHost.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), pick));
        AppHost.settle();
    }

    @Test
    public void showsTheArticleAndItsComments() {
        open();
        assertEquals("本市举办科技周", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("科技日报", ((TextView) activity.findViewById(R.id.author)).getText().toString());
        assertTrue(AppHost.texts(activity.findViewById(R.id.web)).get(0).contains("科技周在会展中心开幕"));
        // Each comment's texts are read in order: the author name at index 0 and the body at index
        // 1.
        assertEquals("阿华", comments().get(0));
        assertEquals("科技周值得一去", comments().get(1));
    }

    @Test
    public void theNextPageOfCommentsLoads() {
        for (int i = 0; i < 20; i++) {
            JSONObject comment = new JSONObject();
            comment.put("commentId", "x" + i);
            comment.put("userId", "10009");
            comment.put("nickName", "阿华");
            comment.put("body", "第" + i + "条");
            // Inserting at 0 puts the 20 new comments ahead of the one seeded comment, so the
            // server has 21.
            onServer().add(0, comment);
        }
        open();
        RecyclerView list = activity.findViewById(R.id.comment_rcv);
        // All 21 are loaded and the end text is shown. The adapter's data is counted, so footer
        // rows are excluded.
        assertEquals(21, ((ArticleCommentAdapter) list.getAdapter()).getData().size());
        assertTrue(comments().contains("没有更多数据了"));
    }

    @Test
    public void aCommentAndAReplyAppearInTheListAndOnTheServer() {
        open();
        send("我也去");
        // Tapping a comment starts a reply to its author, and the box's hint changes to name that
        // author.
        AppHost.click(AppHost.withText(activity.findViewById(R.id.comment_rcv), "科技周值得一去"));
        assertEquals("回复：阿华", ((EditText) activity.findViewById(R.id.comment_edt)).getHint().toString());
        send("周末见");
        // The reply shows with a prefix naming the author and is listed first. The earlier comment
        // moves down to index 4.
        assertEquals("回复阿华:周末见", comments().get(1));
        assertEquals("我也去", comments().get(4));
        // The server keeps the newest comment at 0. The reply carries toUserId 10009, the author
        // of the replied-to comment.
        assertEquals("周末见", onServer().getJSONObject(0).getString("body"));
        assertEquals("10009", onServer().getJSONObject(0).getString("toUserId"));
        assertEquals("我也去", onServer().getJSONObject(1).getString("body"));
    }

    @Test
    public void deletingMyCommentRemovesIt() {
        open();
        send("我也去");
        longPress("我也去", "删除");
        assertEquals("科技周值得一去", comments().get(1));
        // Deleting the user's own comment leaves only the seeded one, both on screen and on the
        // server.
        assertEquals(1, onServer().size());
    }

    @Test
    public void copyPutsTheCommentOnTheClipboardAndStartsNoReply() {
        open();
        longPress("科技周值得一去", "复制");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("科技周值得一去", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copy must not start a reply, so the hint keeps its default text.
        assertEquals("评论", ((EditText) activity.findViewById(R.id.comment_edt)).getHint().toString());
    }

    @Test
    public void leavingBeforeTheArticleArrivesShowsNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("id", "n1");
        // The test checks that no toast appears after settling, so a late reply to a destroyed
        // screen shows nothing.
        synchronized (server) { // the server answers once the screen has gone
            Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().destroy();
        }
        AppHost.settle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aLinkThatNoAppOpensKeepsTheArticle() {
        // Starting an activity that nothing resolves throws here, and the article must stay shown
        // afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        open();
        AppHost.followLink(activity.getWindow().getDecorView(), "weixin://dl/home");
        assertTrue(AppHost.texts(activity.findViewById(R.id.web)).get(0).contains("科技周在会展中心开幕"));
    }

    @Test
    public void theAdBelowReportsOneClick() {
        open();
        for (int i = 0; i < 2; i++) {
            AppHost.click(AppHost.withText(activity.findViewById(R.id.ad_lyt), "广告"));
            AppHost.settle();
        }
        // Two taps on the ad are reported once, with the AD_CLICK_ACTION type.
        JSONArray actions = server.seed.getJSONArray("adActions");
        assertEquals(1, actions.size());
        assertEquals(AppConstants.AD_CLICK_ACTION, actions.getJSONObject(0).getIntValue("type"));
    }
}
