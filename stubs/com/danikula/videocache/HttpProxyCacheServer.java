// STAND-IN for AndroidVideoCache's HttpProxyCacheServer (not served by any registry): a video
// cache that plays a video through a local proxy while saving it. Here nothing is cached: the
// proxy address of a video is the video's own address.
package com.danikula.videocache;

public class HttpProxyCacheServer {

    public String getProxyUrl(String url) {
        return url;
    }
}
