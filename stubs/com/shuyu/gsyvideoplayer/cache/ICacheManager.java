// STAND-IN for GSYVideoPlayer's cache manager: caches a video while it plays or a given file.
package com.shuyu.gsyvideoplayer.cache;

import com.shuyu.gsyvideoplayer.c.e;
import com.shuyu.gsyvideoplayer.c.f;

import java.io.File;

public interface ICacheManager {
    void a(e callBack, boolean save);

    void a(File file, boolean save, f cacheListener);
}
