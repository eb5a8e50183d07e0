package com.xiao.nicevideoplayer;

/** Plain stand-in for NiceVideoPlayer's manager: it holds the playing player and releases it. */
public final class NiceVideoPlayerManager {
    private static final NiceVideoPlayerManager INSTANCE = new NiceVideoPlayerManager();
    NiceVideoPlayer current;

    /** The manager. */
    public static NiceVideoPlayerManager instance() {
        return INSTANCE;
    }

    /** Releases the current player. */
    public void releaseNiceVideoPlayer() {
        if (current != null) {
            current.release();
            current = null;
        }
    }
}
