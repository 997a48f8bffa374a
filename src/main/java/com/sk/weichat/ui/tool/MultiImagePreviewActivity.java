/*
 * Shows one image at a time from the "images" extra, starting at "position". Beside it are the
 * image's one-based number, the total and its address. Tapping the image moves to the next one and
 * wraps around at the end.
 */
package com.sk.weichat.ui.tool;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

import java.util.List;

/**
 * The images handed in ("images"), the plainest screen: the one at "position" and its number;
 * a tap shows the next.
 */
public class MultiImagePreviewActivity extends BaseActivity {
    private List<String> images;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_circle_show);
        initTitleBar(getString(R.string.image_preview));
        images = getIntent().getStringArrayListExtra("images");
        // The position must index into images, and the list must not be empty, because the tap
        // handler divides by its size.
        position = getIntent().getIntExtra("position", 0);
        ImageView image = findViewById(R.id.image_iv);
        image.setVisibility(View.VISIBLE);
        image.setOnClickListener(v -> {
            // Wraps to the first image: with 3 images, position 2 becomes 0.
            position = (position + 1) % images.size();
            show();
        });
        show();
    }

    private void show() {
        Glide.with(this).load(images.get(position)).placeholder(R.drawable.default_gray).into((ImageView) findViewById(R.id.image_iv));
        ((TextView) findViewById(R.id.text_tv)).setText(getString(R.string.image_preview_of, position + 1, images.size(), images.get(position)));
    }
}
