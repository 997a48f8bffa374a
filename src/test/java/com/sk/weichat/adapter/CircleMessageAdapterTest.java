/*
 * Exercises CircleMessageAdapter rows in a RecyclerView against the server returned by
 * AppHost.signIn. The tests cover likes, collections, comment paging, deleting posts, collections
 * and comments, reporting, copying text, and opening media screens. Each test seeds rows through
 * show, which copies posts out of the server's "circle" seed, then clicks views and checks both
 * the row texts and the seed JSON. The helpers call AppHost.settle after each action and fetch
 * rows again by position, because a RecyclerView rebind can give a position a different view.
 * server.stop in tearDown pairs with signIn in setUp.
 */
package com.sk.weichat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.AppHost;
import com.sk.weichat.R;
import com.sk.weichat.bean.circle.Comment;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.ui.base.BaseActivity2;
import com.sk.weichat.ui.mucfile.bean.MucFileBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.CommentApi;
import server.PraiseApi;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CircleMessageAdapterTest {
    private StandInServer server;
    private Activity activity;
    private CircleMessageAdapter adapter;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = AppHost.signIn();
        activity = Robolectric.setupActivity(Activity.class);
        adapter = new CircleMessageAdapter(new BaseActivity2(activity), false, activity);
        // The callback's three methods do nothing, so the tests see only what the adapter itself
        // changes in its rows and on the server.
        adapter.setCallback(new CircleMessageAdapter.MessageListener() {
            public void onMessageUpdated(PublicMessage publicMessage) {
            }

            public void onShowAllChanged(int position, boolean showAll) {
            }

            public void onRecommend(boolean isRecommend, String messageId, String userId) {
            }
        });
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The server stand-in's posts of these ids, with their authors' names and counts, as a caller hands them over. */
    private List<PublicMessage> show(String... messageIds) {
        List<PublicMessage> posts = new ArrayList<>();
        // Posts are picked by scanning the whole seed array for matching messageIds, so the result
        // follows seed order, not argument order, and unknown ids are skipped.
        for (Object post : circle().getJSONArray("posts")) {
            if (Arrays.asList(messageIds).contains(((JSONObject) post).getString("messageId"))) {
                // Converting to a JSON string and back builds a separate PublicMessage, so later
                // changes to a row's object do not touch the seed JSON.
                PublicMessage message = JSON.parseObject(JSON.toJSONString(post), PublicMessage.class);
                // The nickname comes from server.users by the post's userId; a userId missing from
                // users would make getString fail with a NullPointerException.
                message.nickName = server.users.get(message.userId).getString("nickName");
                message.count = new PublicMessage.Count();
                posts.add(message);
            }
        }
        // setNewData replaces all rows, and settle runs before returning so the rows are bound
        // when a test reads them.
        adapter.setNewData(posts);
        AppHost.settle();
        return posts;
    }

    private View row(int position) {
        // Scrolling to the position and idling for a second binds the holder; for an unbound
        // position findViewHolderForAdapterPosition returns null and itemView would throw.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private void click(int position, int id) {
        AppHost.click(row(position).findViewById(id));
        AppHost.settle();
    }

    private void inDialog(String text) {
        // The button is found by its text inside the latest dialog's decor view, so the dialog
        // being answered must be the most recent one shown.
        AppHost.click(AppHost.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        AppHost.settle();
    }

    private Intent started() {
        // Each call pops one intent from the shadow's queue, so calls must come in the same order
        // the screens were started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private JSONObject circle() {
        return server.seed.getJSONObject("circle");
    }

    @Test
    public void aLikeAndAnUnlikeChangeTheRowAndTheServer() {
        show("r1");
        click(0, R.id.ll_like);
        // One like moves the row's count from the post's fresh Count to "1", shows the liker's
        // name, and records a praise for r1 by user 10008; a second like must undo both on the row
        // and on the server.
        assertEquals("1", text(0, R.id.tv_like));
        assertEquals("小明", text(0, R.id.multi_praise_tv));
        assertTrue(PraiseApi.isPraised(server, "r1", "10008"));
        click(0, R.id.ll_like);
        assertEquals("0", text(0, R.id.tv_like));
        assertEquals(0, PraiseApi.count(server, "r1"));
    }

    @Test
    public void aCollectAndAnUncollectChangeTheRowAndTheServer() {
        show("r3");
        click(0, R.id.ll_favorite);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(0, R.id.tv_favorite));
        JSONObject collected = circle().getJSONArray("collections").getJSONObject(0);
        // The stored collection carries the post id, type "2" and the post's three image addresses
        // joined by commas, as the favorite click sends them.
        assertEquals(Arrays.asList("r3", "2", "http://img.example/c/2.jpg,http://img.example/c/3.jpg,http://img.example/c/4.jpg"),
                Arrays.asList(collected.getString("collectMsgId"), collected.getString("type"), collected.getString("msg")));
        click(0, R.id.ll_favorite);
        assertEquals("0", text(0, R.id.tv_favorite));
        // Uncollecting must empty the collections array, not just reset the row's count.
        assertTrue(circle().getJSONArray("collections").isEmpty());
    }

    @Test
    public void commentsExpandPageAndCollapse() {
        JSONArray comments = CommentApi.comments(server, "r1");
        // The server gets 22 comments, but the post is given only the first 20 with a total of 22.
        // The three clicks then trace the paging: the first click leaves "加载更多"; the second
        // fetches the last two, so "评论21" appears and the label reads "收起评论"; the third collapses
        // back to "全部评论".
        for (int i = 0; i < 22; i++) {
            comments.add(new JSONObject().fluentPut("commentId", "c" + i).fluentPut("userId", "10009").fluentPut("body", "评论" + i));
        }
        PublicMessage post = show("r1").get(0);
        post.comments = JSON.parseArray(JSON.toJSONString(comments.subList(0, 20)), Comment.class);
        post.setCommnet(22);
        adapter.notifyDataSetChanged();
        // With 20 comments loaded, the collapsed row still lists only 2 before any load-more
        // click.
        assertEquals(2, ((ListView) row(0).findViewById(R.id.comment_listView)).getAdapter().getCount());
        click(0, R.id.tv_load_more);
        assertEquals("加载更多", text(0, R.id.tv_load_more));
        click(0, R.id.tv_load_more);
        assertEquals("收起评论", text(0, R.id.tv_load_more));
        assertTrue(AppHost.texts(row(0)).contains("评论21"));
        click(0, R.id.tv_load_more);
        assertEquals("全部评论", text(0, R.id.tv_load_more));
    }

    @Test
    public void myDeletedPostLeavesTheListAndTheServer() {
        show("r2", "r3");
        // Row 0 is r2 and row 1 is r3, matching the order show builds from the seed. The delete
        // only takes effect after "确定" is pressed in its confirmation dialog.
        click(0, R.id.delete_tv);
        inDialog("确定");
        assertEquals("r3", adapter.getData().get(0).getMessageId());
        assertEquals(1, adapter.getItemCount());
        // Searching for the quoted id in the serialized posts checks that r2 is gone from the
        // server's seed.
        assertFalse(circle().getJSONArray("posts").toJSONString().contains("\"r2\""));
    }

    @Test
    public void inACollectionListDeleteRemovesTheCollection() {
        // A collection entry with emojiId e1 is seeded, and the shown post gets the same emojiId.
        // In mode 1, deleting the row must remove that entry from the server as well as from the
        // list.
        circle().getJSONArray("collections").add(new JSONObject().fluentPut("emojiId", "e1").fluentPut("userId", "10008").fluentPut("collectMsgId", "o1"));
        // setMode is called before show, so the rows are bound in collection mode from the start.
        adapter.setMode(1);
        show("o1").get(0).emojiId = "e1";
        click(0, R.id.delete_tv);
        inDialog("确定");
        assertEquals(0, adapter.getItemCount());
        assertTrue(circle().getJSONArray("collections").isEmpty());
    }

    @Test
    public void myCommentIsDeleted() {
        // The comment is added on the server and also given to the post, with a comment total of
        // 1, so the row and the server start out agreeing.
        CommentApi.comments(server, "r3").add(new JSONObject().fluentPut("commentId", "x").fluentPut("userId", "10008").fluentPut("body", "补充一句"));
        PublicMessage post = show("r3").get(0);
        post.comments = JSON.parseArray(CommentApi.comments(server, "r3").toJSONString(), Comment.class);
        post.setCommnet(1);
        adapter.notifyDataSetChanged();
        AppHost.click(AppHost.withText(row(0), "补充一句"));
        // Clicking the comment's text opens a list dialog, and item 1 is chosen. Afterwards the
        // server list must be empty, the row's count must read "0", and the text must be gone from
        // the row.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppHost.settle();
        assertTrue(CommentApi.comments(server, "r3").isEmpty());
        assertEquals("0", text(0, R.id.tv_comment));
        assertFalse(AppHost.texts(row(0)).contains("补充一句"));
    }

    @Test
    public void reportingTheAuthorSendsTheReason() {
        show("o1");
        click(0, R.id.report_tv);
        // Picking "诈骗" must toast "举报成功" and store a report naming author 10009 with reason "3";
        // only the first report in the array is read.
        inDialog("诈骗");
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        JSONObject report = circle().getJSONArray("reports").getJSONObject(0);
        assertEquals(Arrays.asList("10009", "3"), Arrays.asList(report.getString("toUserId"), report.getString("reason")));
    }

    @Test
    public void aLongPressCopiesThePostsText() {
        show("r3");
        row(0).findViewById(R.id.body_tv).performLongClick();
        // Item 0 of the long-press dialog copies the body text, which the clipboard's first item
        // must then match.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("三道家常菜", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void mediaRowsOpenTheirScreens() {
        // Row indexes 0 to 3 assume the seed lists r1, r2, r4 and r7 in that order; each click
        // below pops its own intent from started.
        show("r1", "r2", "r4", "r7");
        click(0, R.id.open_tv);
        assertTrue(started().getStringExtra("text").endsWith("下次再见"));
        click(1, R.id.one_cover);
        assertEquals("[http://img.example/c/1.jpg]", started().getStringArrayListExtra("images").toString());
        // Clicking the third cover cell must open the viewer at position 2; because the default
        // passed to getIntExtra is 0, a missing extra would fail the check.
        AppHost.click(((RecyclerView) row(2).findViewById(R.id.cover_recycler_view)).getChildAt(2));
        assertEquals(2, started().getIntExtra("position", 0));
        click(3, R.id.ll_file);
        // The file row's intent must carry a MucFileBean as "data", and the test checks its name.
        assertEquals("旅行计划.pdf", ((MucFileBean) started().getSerializableExtra("data")).getName());
    }
}
