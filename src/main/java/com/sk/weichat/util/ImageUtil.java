package com.sk.weichat.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Picking an image from the device's gallery, the picked image's file, and new media files.
 */
public class ImageUtil {
    public static final int MEDIA_TYPE_IMAGE = 1;

    /** Opens the gallery; the picked image's address comes back to onActivityResult under requestCode. */
    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /** The file path of a picked image's address; empty when it has none. */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] column = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, column, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        }
        return "";
    }

    public static String getImagePath(Context context, Uri uri) {
        return getPath(context, uri);
    }

    /** A new file named by the time in the app's pictures (type 1, .jpg) or movies folder (.mp4). */
    public static File createMediaFile(Context context, int type) {
        boolean image = type == MEDIA_TYPE_IMAGE;
        File dir = context.getExternalFilesDir(image ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ROOT).format(new Date());
        return new File(dir, image ? "IMG_" + time + ".jpg" : "VID_" + time + ".mp4");
    }
}
