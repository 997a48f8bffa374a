/*
 * Builds one line per like from the cached list for the signed-in user, shows them, then marks
 * that user's likes as read.
 */
package com.sk.weichat.ui.circle.range;

import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.MyZan;
import com.sk.weichat.db.dao.ZanCache;
import com.sk.weichat.ui.base.BaseActivity;

import java.util.List;

/**
 * The likes the signed-in user's posts got, the plainest screen: the new ones, or all of them
 * ("OpenALL"); they are seen then.
 */
public class NewZanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_circle_show);
        initTitleBar(getString(R.string.new_zan));
        // Needs a signed-in user, because getSelf() returns null otherwise.
        String me = coreManager.getSelf().getUserId();
        List<MyZan> likes = getIntent().getBooleanExtra("OpenALL", false)
                ? ZanCache.getInstance().getZanList(me) : ZanCache.getInstance().getNewZanList(me);
        // Each line ends in "\n" and the final trim drops the last one; no likes gives an empty
        // screen.
        StringBuilder text = new StringBuilder();
        for (MyZan like : likes) {
            text.append(getString(R.string.zan_line, like.getFromNickName())).append('\n');
        }
        ((TextView) findViewById(R.id.text_tv)).setText(text.toString().trim());
        // Marked only after the list was read, so the new likes show once before becoming read.
        ZanCache.getInstance().markRead(me);
    }
}
