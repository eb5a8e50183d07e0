package com.xiao.nicevideoplayer;

/** Plain stand-in for NiceVideoPlayer's manager: it holds the playing player and releases it. */
public final class f_2 {
    private static final f_2 INSTANCE = new f_2();
    NiceVideoPlayer current;

    /** The manager. */
    public static f_2 a() {
        return INSTANCE;
    }

    /** Releases the current player. */
    public void b() {
        if (current != null) {
            current.release();
            current = null;
        }
    }
}
