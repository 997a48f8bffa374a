// STAND-IN for GSYVideoPlayer's cache manager: caches a video while it plays or a given file.
package com.shuyu.gsyvideoplayer.cache;

import com.shuyu.gsyvideoplayer.listener.GSYVideoShotListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoShotSaveListener;

import java.io.File;

public interface ICacheManager {
    void a(GSYVideoShotListener callBack, boolean save);

    void a(File file, boolean save, GSYVideoShotSaveListener cacheListener);
}
