package com.sk.weichat.adapter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.sk.weichat.MainActivity;
import com.sk.weichat.bean.message.ChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChatOverviewAdapterTest {

    /**
     * Only the file path and the content are set, so the adapter's choice between these two
     * sources is the only thing the test varies.
     */
    private static ChatMessage image(String filePath, String content) {
        ChatMessage message = new ChatMessage();
        message.setFilePath(filePath);
        message.setContent(content);
        return message;
    }

    @Test
    public void showsTheKeptFileElseTheContentsAddress() throws Exception {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        // A 40 by 30 PNG is written to the cache dir so one source is a real file; "gone.png" is
        // never written, so its path points at nothing.
        File file = new File(activity.getCacheDir(), "kept.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String missing = new File(activity.getCacheDir(), "gone.png").getPath();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        ChatOverviewAdapter adapter = new ChatOverviewAdapter(activity, Arrays.asList(
                image(file.getPath(), "file://" + missing), image(missing, "file://" + file.getPath())));
        pager.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView first = (ImageView) pager.getChildAt(0), second = (ImageView) pager.getChildAt(1);
        // Loops every 20 ms for at most 5000 ms, idling the main looper each time, until both
        // pages have drawables. If time runs out, the null checks below fail.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && (first.getDrawable() == null || second.getDrawable() == null); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(first.getDrawable());
        assertNotNull(second.getDrawable());
        adapter.destroyItem(pager, 0, first);
        // Getting the same object back after destroyItem shows that the adapter keeps its page
        // views instead of inflating new ones.
        assertSame(first, adapter.instantiateItem(pager, 0));
    }
}
