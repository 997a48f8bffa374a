/*
 * Holds one life-circle post in public fields: body, counts, author level, comments and likes.
 * getItemType lets a multi-type list pick a layout per post, and an SDK ad takes the post's row
 * whenever ad is set. Helpers read the first image, voice, video or file address from the body.
 * getCommnet and setCommnet go through count, which is created on demand. The nested Body,
 * Resource, Count and UserLevelInfo types hold the post's nested objects.
 */
package com.sk.weichat.bean.circle;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sk.weichat.bean.advertisement.Advertisement;

import java.util.List;

/**
 * A post of the life circle as the server describes it. type: 1 text, 2 images, 3 voice, 4 video,
 * 5 file; time in seconds; source 1 = forwarded. The comment and collect counts live in count, so
 * getCommnet/getCollect and count's own accessors read and change the same numbers.
 */
public class PublicMessage implements MultiItemEntity {
    public String messageId;
    public String userId;
    public String nickName;
    public String emojiId;
    public String fileName;
    public String fowardUserId;
    public String fowardNickname;
    public String fowardText;
    public int type;
    public long time;
    public int sex;
    public int source;
    public int isPraise;
    public int isCollect;
    public int praise;
    public int isAllowComment;
    public Body body;
    public Count count;
    public UserLevelInfo userLevelInfo;
    /**
     * comments and praises may be null as well as empty; the getters return the lists themselves,
     * so changing them changes the post.
     */
    public List<Comment> comments;
    public List<Praise> praises;
    /** An SDK ad shown in this post's place. */
    public TTNativeExpressAd ad;
    public boolean isShowAllComment;

    /** An ad row, else the post's kind (1-5), -1 for a kind the list can't show. */
    @Override
    public int getItemType() {
        // ad is checked first, so a post with an ad set is an ad row whatever its type.
        return ad != null ? Advertisement.OUT_AD : getCollectionType();
    }

    public int getCollectionType() {
        // Kinds outside 1 to 5 map to -1: type 3 gives 3, while type 0 or 7 gives -1.
        return type >= 1 && type <= 5 ? type : -1;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getEmojiId() {
        return emojiId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFowardUserId() {
        return fowardUserId;
    }

    public String getFowardNickname() {
        return fowardNickname;
    }

    public String getFowardText() {
        return fowardText;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public int getSex() {
        return sex;
    }

    public int getSource() {
        return source;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getIsAllowComment() {
        return isAllowComment;
    }

    public Body getBody() {
        return body;
    }

    public Count getCount() {
        return count;
    }

    public UserLevelInfo getUserLevelInfo() {
        return userLevelInfo;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public List<Praise> getPraises() {
        return praises;
    }

    public void setPraises(List<Praise> praises) {
        this.praises = praises;
    }

    public int getCommnet() {
        // Returns 0 while count is missing, so callers need no null check.
        return count == null ? 0 : count.comment;
    }

    public void setCommnet(int comment) {
        // Count is created on demand, so setting the number on a post that arrived without one
        // still sticks, and later reads see it.
        if (count == null) {
            count = new Count();
        }
        count.comment = comment;
    }

    public int getCollect() {
        // Like getCommnet, this reads 0 while count is null; the number itself changes through
        // Count's setter.
        return count == null ? 0 : count.collect;
    }

    public String getFirstImageOriginal() {
        return body == null ? null : first(body.images);
    }

    public String getFirstAudio() {
        return body == null ? null : first(body.audios);
    }

    public String getFirstVideo() {
        return body == null ? null : first(body.videos);
    }

    public String getFirstFile() {
        return body == null ? null : first(body.files);
    }

    /**
     * Only the first resource counts: the result is null when the list is null or empty, and
     * otherwise its oUrl, which may itself be null.
     */
    private static String first(List<Resource> resources) {
        return resources == null || resources.isEmpty() ? null : resources.get(0).oUrl;
    }

    /**
     * The post's content: its text and one resource list per kind, any of which may be null; the
     * first-address helpers guard against that.
     */
    public static class Body {
        public String text;
        public List<Resource> images;
        public List<Resource> audios;
        public List<Resource> videos;
        public List<Resource> files;

        public String getText() {
            return text;
        }

        public List<Resource> getImages() {
            return images;
        }

        public List<Resource> getAudios() {
            return audios;
        }

        public List<Resource> getVideos() {
            return videos;
        }

        public List<Resource> getFiles() {
            return files;
        }
    }

    /** One image, voice, video or file: its address, size in bytes, length in seconds. */
    public static class Resource {
        /**
         * The resource's address, which first() returns for the first entry of a list.
         */
        public String oUrl;
        public long size;
        public long length;

        public String getoUrl() {
            return oUrl;
        }

        public long getSize() {
            return size;
        }

        public long getLength() {
            return length;
        }
    }

    /**
     * A mutable holder: changes made through its setters show up in getCommnet and getCollect,
     * since those read this same instance.
     */
    public static class Count {
        public int comment;
        public int collect;

        public int getComment() {
            return comment;
        }

        public void setComment(int comment) {
            this.comment = comment;
        }

        public int getCollect() {
            return collect;
        }

        public void setCollect(int collect) {
            this.collect = collect;
        }
    }

    /**
     * The author's level, of which only the name is carried.
     */
    public static class UserLevelInfo {
        public String levelName;

        public String getLevelName() {
            return levelName;
        }
    }
}
