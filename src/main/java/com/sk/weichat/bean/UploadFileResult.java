package com.sk.weichat.bean;

import java.util.List;

/**
 * The upload server's answer: how many files were sent and stored, and each stored file's
 * address, by kind.
 */
public class UploadFileResult {
    public int resultCode;
    public String resultMsg;
    public int total;
    public int success;
    public Data data;

    public int getSuccess() {
        return success;
    }

    public int getTotal() {
        return total;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        public List<Sources> images;
        public List<Sources> videos;

        public List<Sources> getImages() {
            return images;
        }

        public List<Sources> getVideos() {
            return videos;
        }
    }

    /** One stored file: its address; size in bytes and length as the app knows them. */
    public static class Sources {
        public String originalUrl;
        public long size;
        public long length;

        public String getOriginalUrl() {
            return originalUrl;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setLength(long length) {
            this.length = length;
        }
    }
}
