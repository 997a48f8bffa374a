/*
 * Robolectric tests for the ad-publishing screens. PublishAdActivity is the first step of the
 * rich-text ad: title and body, with images inserted into the body. PublishAdEndActivity is the
 * second step: cover, summary, preview and publish. PublishExternalAdActivity publishes a link ad.
 * pickImage and type are package-level helpers that PublishVideoAdActivityTest also uses. Each
 * published ad is read back as the last entry of the server's adverts array, and each upload is
 * read back as a URL under the server's base address.
 */
package com.sk.weichat.ui.acoutom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quadania.player.RichEditor;
import com.sk.weichat.AppHost;
import com.sk.weichat.R;
import com.sk.weichat.bean.advertisement.AdvertisementDetail;
import com.sk.weichat.ui.article.AdDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.StandInServer;

/** The rich-text ad in two steps, the link ad and what both share (checks, cover, leaving). */
@RunWith(RobolectricTestRunner.class)
public class PublishAdTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The gallery hands the screen a picked image, which it then uploads. */
    static void pickImage(Activity activity) throws Exception {
        // Writes an 8×4 PNG to a temp file, so the screen gets a real image to decode and upload.
        // The file name starts with "pic", which the URL checks below match on.
        File file = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the intent the screen last started for a result. A click that opens the gallery
        // must come just before this call; otherwise there is no started intent to answer.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Settling lets the upload finish, so the uploaded URL is in place when the caller checks
        // it.
        AppHost.settle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The newest advert is expected at the end of the array, so this reads the ad the test just
     * published.
     */
    private JSONObject lastAd() {
        JSONArray adverts = server.seed.getJSONArray("adverts");
        return adverts.getJSONObject(adverts.size() - 1);
    }

    @Test
    public void insertedImageIsTheUploadedOne() throws Exception {
        PublishAdActivity activity = Robolectric.setupActivity(PublishAdActivity.class);
        RichEditor editor = activity.findViewById(R.id.content);
        editor.setText("看图");
        // Position 2 is just after the two typed characters, so the image goes after the text. The
        // expected HTML wraps the img tag in line breaks.
        editor.setSelection(2);
        AppHost.click(AppHost.withText(activity.findViewById(R.id.control), "插入图片"));
        pickImage(activity);
        // The upload URL is expected under upload/file/0/, the first file uploaded in this test,
        // with the temp file's random middle matched by ".*".
        assertTrue(editor.getHtml(), editor.getHtml().matches("看图<br><img src=\"" + server.base() + "upload/file/0/pic.*\\.png\" alt=\"\"><br>"));
    }

    @Test
    public void nextNeedsTitleAndBody() {
        PublishAdActivity activity = Robolectric.setupActivity(PublishAdActivity.class);
        type(activity, R.id.title, "春季特卖");
        activity.findViewById(R.id.tv_title_right).performClick();
        // A title alone is refused with the incomplete-content toast, and nothing is started.
        assertEquals("请填写完整内容", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.content, "全场<五折>");
        activity.findViewById(R.id.tv_title_right).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishAdEndActivity.class.getName(), next.getComponent().getClassName());
        // The body is passed on HTML-escaped, so the angle brackets typed in the body arrive as
        // &lt; and &gt;.
        assertEquals("全场&lt;五折&gt;", next.getStringExtra("content"));
    }

    @Test
    public void leavingWithInputAsksToConfirm() {
        PublishAdActivity activity = Robolectric.setupActivity(PublishAdActivity.class);
        type(activity, R.id.title, "春季特卖");
        activity.onBackPressed();
        // Back with unsaved input shows a dialog instead of finishing. Only the dialog's confirm
        // button finishes the screen.
        assertTrue(!activity.isFinishing() && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds the second step directly, with the title and content extras the first step would pass
     * on.
     */
    private PublishAdEndActivity end() {
        Intent intent = new Intent().putExtra("title", "春季特卖").putExtra("content", "全场五折");
        return Robolectric.buildActivity(PublishAdEndActivity.class, intent).setup().get();
    }

    @Test
    public void previewShowsTheAd() {
        PublishAdEndActivity activity = end();
        activity.findViewById(R.id.tv_title_right_left).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        AdvertisementDetail info = (AdvertisementDetail) preview.getSerializableExtra("info");
        assertEquals(AdDetailActivity.class.getName(), preview.getComponent().getClassName());
        // The preview hands AdDetailActivity an AdvertisementDetail. Its publisher name is
        // expected to be the signed-in user's name.
        assertEquals("春季特卖 全场五折 小明", info.getTitle() + " " + info.getContent() + " " + info.getPublisherName());
    }

    @Test
    public void publishesTheArticleAdForReviewAndClosesBothSteps() throws Exception {
        // The first step is opened as well, so the test can check that publishing from the second
        // step closes it too.
        PublishAdActivity first = Robolectric.setupActivity(PublishAdActivity.class);
        PublishAdEndActivity activity = end();
        activity.findViewById(R.id.tv_title_right).performClick();
        // Publishing without a cover is refused with the cover toast before any request is made.
        assertEquals("请上传封面图片", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.cover).performClick();
        pickImage(activity);
        type(activity, R.id.summary, "八折起");
        activity.findViewById(R.id.tv_title_right).performClick();
        AppHost.settle();
        JSONObject ad = lastAd();
        // A rich-text ad is stored with type 0 and status 1. The link ad below is stored with type
        // 2, and its status is also 1.
        assertEquals("0 春季特卖 八折起 1", ad.get("type") + " " + ad.get("title") + " " + ad.get("summary") + " " + ad.get("status"));
        // The stored content holds the body inside a body element, not the bare text.
        assertTrue(ad.getString("content").contains("<body>全场五折</body>"));
        // mainImg is stored as a JSON array string holding the one uploaded cover URL.
        assertTrue(ad.getString("mainImg").matches("\\[\"" + server.base() + "upload/file/0/pic.*\\.png\"]"));
        assertTrue(activity.isFinishing() && first.isFinishing());
    }

    @Test
    public void publishesTheLinkAdForReview() throws Exception {
        PublishExternalAdActivity activity = Robolectric.setupActivity(PublishExternalAdActivity.class);
        type(activity, R.id.ad_link, "http://shop.example/sale");
        activity.findViewById(R.id.publish).performClick();
        // A link without a summary is refused first. The cover is checked only once both fields
        // are filled.
        assertEquals("请填写完整内容", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.ad_summary, "周末特卖");
        activity.findViewById(R.id.publish).performClick();
        assertEquals("请上传封面图片", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.cover).performClick();
        pickImage(activity);
        activity.findViewById(R.id.publish).performClick();
        AppHost.settle();
        JSONObject ad = lastAd();
        // For the link ad, the content field holds the link itself.
        assertEquals("2 周末特卖 http://shop.example/sale 1", ad.get("type") + " " + ad.get("summary") + " " + ad.get("content") + " " + ad.get("status"));
        assertTrue(ad.getString("mainImg").contains(server.base() + "upload/file/0/pic"));
        assertTrue(activity.isFinishing());
    }
}
