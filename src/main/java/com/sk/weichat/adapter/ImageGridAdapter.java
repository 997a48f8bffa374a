/*
 * Fills a grid with thumbnails of a message's image resources, showing at most the first nine.
 * Each cell inflates row_mu_normal once and keeps its SquareCenterImageView in a holder stored as
 * the row's tag. Glide then loads the resource's getoUrl() into that view, as an animated GIF or
 * as a resized still image.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sk.weichat.R;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.view.SquareCenterImageView;

import java.util.List;

/**
 * 九宫格图片适配器
 *
 */
public class ImageGridAdapter extends BaseAdapter {
    private Context context;
    private List<PublicMessage.Resource> resources;

    /**
     * Package-private, so only code in this package can create the adapter.
     */
    ImageGridAdapter(Context context, List<PublicMessage.Resource> resourceList) {
        this.context = context;
        this.resources = resourceList;
    }

    @Override
    public int getCount() {
        // Caps the count at 9, so a list of 12 resources shows only the first nine and the rest
        // are never bound.
        if (resources.size() >= 9) {
            return 9;
        } else {
            return resources.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v;
        ViewHolder viewHolder;
        // A recycled cell reuses the holder stored in its tag instead of inflating and looking up
        // the view again.
        if (view == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.row_mu_normal, viewGroup, false);
            viewHolder.imageView = (SquareCenterImageView) v.findViewById(R.id.muc_normal);
            v.setTag(viewHolder);
        } else {
            v = view;
            viewHolder = (ViewHolder) v.getTag();
        }
        // The ".gif" suffix check is case-sensitive. Matching URLs take the asGif() branch with SOURCE
        // disk caching, and all others go through override(150, 150).
        if (resources.get(i).getoUrl().endsWith(".gif")) {
            Glide.with(context)
                    .load(resources.get(i).getoUrl())
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_gray)
                    .error(R.drawable.image_download_fail_icon)
                    .into(viewHolder.imageView);
        } else {
            Glide.with(context)
                    .load(resources.get(i).getoUrl())
                    .override(150, 150)
                    .placeholder(R.drawable.default_gray)
                    .error(R.drawable.image_download_fail_icon)
                    .into(viewHolder.imageView);
        }

        return v;
    }

    /**
     * Holds the one image view of each cell; it is attached to the row with setTag.
     */
    static class ViewHolder {
        SquareCenterImageView imageView;
    }
}
