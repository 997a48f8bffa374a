package com.sk.weichat.helper;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.ui.base.Config;
import com.sk.weichat.view.HeadView;

import java.util.Arrays;
import java.util.List;

/**
 * Shows users' avatars, which the server keeps under each user's id (a thumbnail and the original).
 */
public class AvatarLoader {
    private static final AvatarLoader INSTANCE = new AvatarLoader();
    private static final List<String> IMAGES = Arrays.asList("png", "jpg", "jpeg", "gif", "bmp", "webp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "avi", "mov", "mkv", "flv", "rmvb", "wmv");
    private static final List<String> AUDIOS = Arrays.asList("mp3", "wav", "amr", "aac", "m4a", "ogg");
    private static final List<String> DOCS = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt");
    private static final List<String> ARCHIVES = Arrays.asList("zip", "rar", "7z");

    public static AvatarLoader getInstance() {
        return INSTANCE;
    }

    /** The address of a user's avatar: its thumbnail or the original. */
    public static String getAvatarUrl(String userId, boolean thumb) {
        return Config.of(MyApplication.getContext()).avatarUrl + (thumb ? "t/" : "o/") + userId + ".jpg";
    }

    public void displayAvatar(String userId, ImageView imageView) {
        displayAvatar(userId, imageView, true);
    }

    /** Shows a user's avatar (the plain avatar until it has loaded, or if it can't be had). */
    public void displayAvatar(String userId, ImageView imageView, boolean thumb) {
        Glide.with(imageView.getContext())
                .load(getAvatarUrl(userId, thumb))
                .placeholder(R.drawable.avatar_normal)
                .error(R.drawable.avatar_normal)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Shows a group's avatar, which the server keeps under the group's id as it does a user's; it is
     * the same for every member, whoever selfId is.
     */
    public void displayRoomAvatar(String selfId, Friend room, HeadView headView) {
        displayAvatar(room.getUserId(), headView.getHeadView(), true);
    }

    /** Shows the image at the address. */
    public void displayImage(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /** Shows a frame of the local video as its thumbnail (none if it can't be had), and returns it. */
    public Bitmap displayVideoThumb(String videoPath, ImageView imageView) {
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        imageView.setImageBitmap(thumbnail);
        return thumbnail;
    }

    /** Shows the icon of a file's type, given its lower-case extension. */
    public void displayFileIcon(String extension, ImageView imageView) {
        int icon = IMAGES.contains(extension) ? R.drawable.c_file_image
                : VIDEOS.contains(extension) ? R.drawable.c_file_video
                : AUDIOS.contains(extension) ? R.drawable.c_file_audio
                : DOCS.contains(extension) ? R.drawable.c_file_doc
                : ARCHIVES.contains(extension) ? R.drawable.c_file_zip : R.drawable.c_file_other;
        imageView.setImageResource(icon);
    }
}
