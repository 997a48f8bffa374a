/*
 * Gives an ImageGridAdapter twelve image resources in a three-column GridView. One resource is a
 * GIF and the rest point at one PNG. The test checks that only nine cells are created, that a PNG
 * cell ends on a bitmap drawable 150 pixels wide, and that the GIF cell ends on a GifDrawable.
 * Loads finish off the main thread, so the test polls the main looper for up to five seconds until
 * cells 1 and 8 both hold loaded drawables.
 */
package com.sk.weichat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.sk.weichat.R;
import com.sk.weichat.bean.circle.PublicMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageGridAdapterTest {

    @Test
    public void showsAtMostNineImagesAGifAsAnAnimation() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File png = new File(activity.getCacheDir(), "a.png"), gif = new File(activity.getCacheDir(), "b.gif");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The PNG is drawn with Android's Bitmap at 40 by 30, while the GIF is written at 4 by
            // 4 with the JVM's ImageIO.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "gif", gif);
        List<PublicMessage.Resource> images = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            images.add(new PublicMessage.Resource());
            // Only index 1 points at the GIF; every other resource shares the PNG's path.
            images.get(i).oUrl = (i == 1 ? gif : png).getPath();
        }
        GridView grid = new GridView(activity);
        grid.setNumColumns(3);
        activity.setContentView(grid);
        grid.setAdapter(new ImageGridAdapter(activity, images));
        shadowOf(Looper.getMainLooper()).idle();
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && !(shown(grid, 1) instanceof GlideDrawable && shown(grid, 8) instanceof GlideDrawable); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Twelve resources give only nine child views, so the adapter caps the grid at nine cells.
        assertEquals(9, grid.getChildCount());
        // The source PNG is 40 pixels wide, yet the shown bitmap must be 150 wide, so this check
        // depends on the size the adapter requests from the loader rather than the file's own
        // size.
        assertEquals(150, ((GlideBitmapDrawable) shown(grid, 0).getCurrent()).getBitmap().getWidth());
        assertTrue(shown(grid, 1) instanceof GifDrawable);
    }

    /** The picture a cell ends on (after its fade from the placeholder). */
    private static Drawable shown(GridView grid, int cell) {
        Drawable drawable = ((ImageView) grid.getChildAt(cell).findViewById(R.id.muc_normal)).getDrawable();
        // Layer 1 of a TransitionDrawable is the one faded in; any other drawable, including null
        // before loading, is returned as it is.
        return drawable instanceof TransitionDrawable ? ((TransitionDrawable) drawable).getDrawable(1) : drawable;
    }
}
