package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * Plain stand-in for NiceVideoPlayer (a video player, not served): it keeps the source, shows the
 * controller, and reports whether it plays and whether it is in full screen; it decodes no video.
 */
public class NiceVideoPlayer extends FrameLayout {
    private String url;
    private boolean playing;
    private boolean fullScreen;

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setPlayerType(int type) {
    }

    /** Sets the source. */
    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
    }

    public void setController(TxVideoPlayerController controller) {
        controller.player = this;
        addView(controller);
    }

    public void start() {
        playing = url != null;
        NiceVideoPlayerManager.instance().current = this;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Whether it is in full screen. */
    public boolean isFullScreen() {
        return fullScreen;
    }

    public void enterFullScreen() {
        fullScreen = true;
    }

    /** Leaves full screen. */
    public void exitFullScreen() {
        fullScreen = false;
    }

    void release() {
        playing = false;
        fullScreen = false;
    }
}
