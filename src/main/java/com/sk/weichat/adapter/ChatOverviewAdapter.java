/*
 * Pages through a list of chat messages and shows each one as a ZoomImageView. The view for a
 * position is created once, kept in viewCache, and reused whenever the pager instantiates that
 * position again. The image comes from the message's local file when that file exists, and
 * otherwise from its content, loaded through Glide. loadImage can later replace the image at a
 * position that is already cached.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.util.FileUtils;
import com.sk.weichat.view.ZoomImageView;

import java.io.File;
import java.util.List;

public class ChatOverviewAdapter extends PagerAdapter {

    private Context context;
    private List<ChatMessage> messages;
    // ImageView缓存
    private SparseArray<View> viewCache = new SparseArray<>();

    public ChatOverviewAdapter(Context context, List<ChatMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    /**
     * Needs the page at this position to have been instantiated already; otherwise viewCache holds
     * no view for it.
     */
    public void loadImage(String url, int position) {
        AvatarLoader.getInstance().displayImage(url, (ZoomImageView) viewCache.get(position));
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 从缓存中取出ImageView
        View view = viewCache.get(position);
        // 如果没有则创建新的ImageView并缓存
        if (view == null) {
            view = new ZoomImageView(context);
            viewCache.put(position, view);
        }
        // 得到对象后绑定数据并添加到容器中
        ChatMessage message = messages.get(position);
        // The local file is used only if the path is non-empty and the file exists; otherwise
        // content is passed to Glide as the image source.
        if (!TextUtils.isEmpty(message.getFilePath()) && FileUtils.fileExists(message.getFilePath())) {
            Glide.with(context).load(new File(message.getFilePath())).into((ZoomImageView) view);
        } else {
            Glide.with(context).load(message.getContent()).into((ZoomImageView) view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 根据position从缓存中取出当前ImageView,并从容器中删除
        View view = viewCache.get(position);
        // destroyItem only detaches the view from the container; it stays in viewCache, so the
        // same view is added back when the position returns.
        if (view == null) {
            super.destroyItem(container, position, object);
        } else {
            container.removeView(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so an identity check matches a page to its
        // view.
        return view == object;
    }
}
