// STAND-IN for GSYVideoPlayer's cache listener (short name c.f), a parameter type only.
package com.shuyu.gsyvideoplayer.c;

public interface f {
}
