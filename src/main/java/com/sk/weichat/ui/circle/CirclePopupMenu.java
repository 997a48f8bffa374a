package com.sk.weichat.ui.circle;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sk.weichat.R;

/**
 * The life circle's menu: publish a picture, voice, video or file post, or see the new likes; a
 * choice goes to the listener.
 */
public class CirclePopupMenu extends PopupWindow {

    public CirclePopupMenu(Activity activity, View.OnClickListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.c_circle_popup_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0));
        int[] items = {R.id.btn_send_picture, R.id.btn_send_voice, R.id.btn_send_video, R.id.btn_send_file, R.id.new_comment};
        for (int id : items) {
            getContentView().findViewById(id).setOnClickListener(listener);
        }
    }
}
