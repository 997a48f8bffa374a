// STAND-IN for GSYVideoPlayer's cache callback (short name c.e), a parameter type only.
package com.shuyu.gsyvideoplayer.c;

public interface e {
}
