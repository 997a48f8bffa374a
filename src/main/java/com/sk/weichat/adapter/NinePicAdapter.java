/*
 * Shows a message's image resources as rounded thumbnails, and tapping one opens a multi-image
 * preview that starts at that image. The adapter keeps its own copy of the resources: setResources
 * replaces it and addResources appends to it. The context for image loading and for starting the
 * preview is taken from the parent in createPicViewHolder, so a holder must be created before any
 * bind or preview.
 */
package com.sk.weichat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sk.weichat.R;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.ui.tool.MultiImagePreviewActivity;
import com.sk.weichat.util.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class NinePicAdapter extends RecyclerView.Adapter{

    /**
     * Owned by the adapter; setResources copies into it rather than keeping the caller's list.
     */
    private ArrayList<PublicMessage.Resource> resources = new ArrayList<>();

    private Context context;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((PicViewHolder) holder, position);
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPicViewHolder(parent, viewType);
    }

    @SuppressLint("InflateParams")
    @NonNull
    public PicViewHolder createPicViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new PicViewHolder(LayoutInflater.from(context).inflate(R.layout.c_nine_pic_item, parent, false));
    }

    public void bindHolder(@NonNull PicViewHolder holder, int position) {
        PublicMessage.Resource resource = resources.get(position);
        ImageLoadUtil.displayRoundImage(context, resource.getoUrl(), holder.cover, 5);

        // Captures the bind-time position, which is the image's index in resources and becomes the
        // preview's start index.
        holder.cover.setOnClickListener(view -> openPreview(resources, position));
    }

    @Override
    public int getItemCount() {
        return resources.size();
    }

    public void setResources(List<PublicMessage.Resource> resources) {
        this.resources.clear();
        this.resources.addAll(resources);
        notifyDataSetChanged();
    }

    public void addResources(List<PublicMessage.Resource> resources) {
        this.resources.addAll(resources);
        notifyDataSetChanged();
    }

    /**
     * Passes the original URL of every resource, not only the tapped one, so the preview holds the
     * whole set, along with the start position and change_selected set to false.
     */
    private void openPreview(ArrayList<PublicMessage.Resource> cuResources, int position) {
        ArrayList<String> previewUrl = new ArrayList<>();
        for (int i = 0; i < cuResources.size(); i++) {
            previewUrl.add(cuResources.get(i).getoUrl());
        }
        Intent intent = new Intent(context, MultiImagePreviewActivity.class);
        intent.putExtra("images", previewUrl);
        intent.putExtra("position", position);
        intent.putExtra("change_selected", false);
        context.startActivity(intent);
    }

    class PicViewHolder extends RecyclerView.ViewHolder {

        ImageView cover;

        PicViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
        }
    }
}
