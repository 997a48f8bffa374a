/*
 * Lists the device's videos from the media store, newest added first, in a single-choice list, and
 * returns the tapped one to the caller. Reading waits for the storage permission: load runs at
 * once if it is already granted, otherwise after the user grants it, and never if it is refused,
 * which leaves the empty view showing. videos and the list's rows are filled in the same loop, so
 * row i describes videos.get(i). A tap sets RESULT_OK with a one-element JSON array and finishes.
 */
package com.sk.weichat.ui.me;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.R;
import com.sk.weichat.bean.VideoFile;
import com.sk.weichat.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device's video files, newest first. A tap returns the picked one as extra "video_list", a
 * JSON array of VideoFile; extra "select_id" marks the one picked before.
 */
public class LocalVideoActivity extends BaseActivity {
    /**
     * Kept in the same order as the adapter's rows, because the click handler indexes it by list
     * position.
     */
    private final List<VideoFile> videos = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_local_video);
        initTitleBar(getString(R.string.local_video));
        list = findViewById(R.id.list);
        list.setEmptyView(findViewById(R.id.empty));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("video_list", JSON.toJSONString(Collections.singletonList(videos.get(position)))));
            finish();
        });
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            load();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, matching the single permission requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            load();
        }
    }

    private void load() {
        List<String> rows = new ArrayList<>();
        // Id of the video picked before; 0 when the extra is absent, so then no row is checked
        // unless a video's id is 0.
        int selectId = getIntent().getIntExtra("select_id", 0);
        String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DISPLAY_NAME};
        // Column indices 0 to 3 below follow this projection's order. A null cursor skips the loop
        // and leaves the list empty.
        try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                VideoFile video = new VideoFile();
                video.set_id(cursor.getInt(0));
                video.setFilePath(cursor.getString(1));
                video.setFileLength(cursor.getLong(2));
                videos.add(video);
                // Row text: display name, two spaces, then the size formatted for the device
                // locale.
                rows.add(cursor.getString(3) + "  " + Formatter.formatFileSize(this, video.getFileLength()));
            }
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, rows));
        // Checks the row whose id equals select_id.
        for (int i = 0; i < videos.size(); i++) {
            list.setItemChecked(i, videos.get(i).get_id() == selectId);
        }
    }
}
