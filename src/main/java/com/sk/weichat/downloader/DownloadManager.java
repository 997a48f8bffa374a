package com.sk.weichat.downloader;

import java.io.File;

/**
 * Where downloaded media are kept: the folder set by init (per user), made when it is set.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private File dir;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void init(String dir) {
        this.dir = new File(dir);
        this.dir.mkdirs();
    }

    /** The downloaded copy of a file of this name, or null when there is none. */
    public File getDownloaded(String name) {
        File file = dir == null ? null : new File(dir, name);
        return file != null && file.isFile() ? file : null;
    }
}
