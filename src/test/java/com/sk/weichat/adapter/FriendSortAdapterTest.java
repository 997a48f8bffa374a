/*
 * Checks FriendSortAdapter's rows and clicks. A letter header appears only on the first row of
 * each letter group, a remark name is shown in place of the nickname, and a room row shows its
 * group avatar. A person's row opens ChatActivity, while a row with room flag 1 opens
 * MucChatActivity with the room's id and name. Rows are built directly with getView, and each
 * click is read back as the next intent started from MainActivity's shadow.
 */
package com.sk.weichat.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sk.weichat.AppHost;
import com.sk.weichat.MainActivity;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.sortlist.SortModel;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.message.MucChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FriendSortAdapterTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Wraps a Friend with an id, a nickname and a room flag in a SortModel under the given letter,
     * which the adapter reads for its headers.
     */
    private static SortModel<Friend> friend(String letter, String userId, String nickName, int roomFlag) {
        Friend friend = new Friend();
        friend.setUserId(userId);
        friend.setNickName(nickName);
        friend.setRoomFlag(roomFlag);
        return new SortModel<>(friend, letter);
    }

    @Test
    public void groupsFriendsByLetterAndOpensTheirChats() {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        List<SortModel<Friend>> friends = Arrays.asList(friend("A", "10005", "Alice", 0),
                friend("A", "10006", "Andy", 0), friend("B", "room1", "读书会", 1));
        // Only the first friend gets a remark name, so that row must show the remark while the
        // others show their nicknames.
        friends.get(0).getBean().setRemarkName("阿丽");
        FriendSortAdapter adapter = new FriendSortAdapter(activity, friends);
        View[] rows = new View[3];
        // convertView is null and each row gets a new FrameLayout parent, so every row is inflated
        // fresh and none reuses another row's views.
        for (int i = 0; i < 3; i++) rows[i] = adapter.getView(i, null, new FrameLayout(activity));

        assertEquals("A", ((TextView) rows[0].findViewById(R.id.catagory_title)).getText().toString());
        assertEquals("阿丽", ((TextView) rows[0].findViewById(R.id.nick_name_tv)).getText().toString());
        // Row 1 shares letter A with row 0, so its header is hidden; row 2 starts group B and
        // shows "B".
        assertEquals(View.GONE, rows[1].findViewById(R.id.catagory_title).getVisibility());
        assertEquals("B", ((TextView) rows[2].findViewById(R.id.catagory_title)).getText().toString());
        assertEquals(View.VISIBLE, rows[2].findViewById(R.id.avatar_imgS).getVisibility());

        rows[1].findViewById(R.id.item).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent is used to build a real ChatActivity, so the test checks the title it
        // actually shows, not only the target class.
        TextView title = Robolectric.buildActivity(ChatActivity.class, chat).setup().get().findViewById(R.id.tv_title_center);
        assertEquals("Andy", title.getText().toString());
        rows[2].findViewById(R.id.item).performClick();
        Intent muc = shadowOf(activity).getNextStartedActivity();
        assertEquals(MucChatActivity.class.getName(), muc.getComponent().getClassName());
        // The room's id and name must reach MucChatActivity as the "userId" and "nickName" extras.
        assertEquals("room1", muc.getStringExtra("userId"));
        assertEquals("读书会", muc.getStringExtra("nickName"));
    }
}
