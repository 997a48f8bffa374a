package com.sk.weichat.bean;

/**
 * A video file on the device, as the video picker hands it back: its media id, path and size in bytes.
 */
public class VideoFile {
    private int _id;
    private String filePath;
    private long fileLength;

    public int get_id() {
        return _id;
    }

    public void set_id(int id) {
        _id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }
}
