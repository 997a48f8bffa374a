/*
 * Robolectric tests for PublishVideoAdActivity. Before each test a short temp clip is registered
 * with AppHost as a device video, so the app's video list can show it. pickVideo opens that list
 * from the screen, taps the clip and hands the list's result back to the screen. Publishing is
 * then checked against the server's last advert, and each missing input is checked against the
 * toast it raises.
 */
package com.sk.weichat.ui.acoutom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.AppHost;
import com.sk.weichat.R;
import com.sk.weichat.ui.me.LocalVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PublishVideoAdActivityTest {
    private File clip;
    private String video;
    private StandInServer server;
    private PublishVideoAdActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppHost.signIn();
        clip = File.createTempFile("clip", ".mp4");
        // Eight bytes are written, which is why the list row is expected to read the clip name
        // followed by "  8 B".
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Only the file name is kept, because the uploaded URL ends in that name.
        video = new File(AppHost.addVideo(clip)).getName();
        activity = Robolectric.setupActivity(PublishVideoAdActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Picks the device's video in the app's video list. */
    private void pickVideo() {
        activity.findViewById(R.id.video_iv).performClick();
        android.content.Intent pick = shadowOf(activity).getNextStartedActivity();
        // The list is built from the exact intent the screen started, so it runs with whatever
        // extras the screen passed.
        LocalVideoActivity list = Robolectric.buildActivity(LocalVideoActivity.class, pick).setup().get();
        AppHost.click(AppHost.withText(list.findViewById(R.id.list), clip.getName() + "  8 B"));
        // The list's result code and intent are fed back as the answer to the screen's own
        // request.
        shadowOf(activity).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void publishesTheVideoAdForReview() {
        PublishAdTest.type(activity, R.id.ad_summary, "一分钟了解新品");
        PublishAdTest.type(activity, R.id.ad_link, "http://shop.example/new");
        pickVideo();
        activity.findViewById(R.id.publish).performClick();
        AppHost.settle();
        JSONArray adverts = server.seed.getJSONArray("adverts");
        JSONObject ad = adverts.getJSONObject(adverts.size() - 1);
        // A video ad is stored with type 0 replaced by 1, its link in outlink rather than content,
        // and status 1.
        assertEquals("1 一分钟了解新品 http://shop.example/new 1", ad.get("type") + " " + ad.get("summary") + " " + ad.get("outlink") + " " + ad.get("status"));
        // The video is expected to be the first upload, index 0.
        assertEquals(server.base() + "upload/file/0/" + video, ad.getString("content"));
        // A second upload, a jpg named IMG_ under index 1, is expected as the cover even though
        // the test picks no cover image.
        assertTrue(ad.getString("mainImg").matches("\\[\"" + server.base() + "upload/file/1/IMG_.*\\.jpg\"]"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachMissingPartShowsItsTip() {
        activity.findViewById(R.id.publish).performClick();
        assertEquals("请填写完整内容", ShadowToast.getTextOfLatestToast());
        PublishAdTest.type(activity, R.id.ad_summary, "一分钟了解新品");
        PublishAdTest.type(activity, R.id.ad_link, "http://shop.example/new");
        activity.findViewById(R.id.publish).performClick();
        // With the text filled in but no video chosen, the video toast comes next.
        assertEquals("请选择视频", ShadowToast.getTextOfLatestToast());
        pickVideo();
        // Turning on the add-cover switch makes a cover required. Publishing then stops at the
        // cover toast.
        activity.findViewById(R.id.add_cover_switch).performClick();
        activity.findViewById(R.id.publish).performClick();
        assertEquals("请上传封面图片", ShadowToast.getTextOfLatestToast());
    }
}
