package com.zero.magicshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Stand-in for MagicShow's countdown: counts the seconds down on screen, then calls its listener. */
public class CountdownView extends TextView {
    private Runnable listener;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSecond(String second) {
        setText(second);
    }

    public void setListener(Runnable listener) {
        this.listener = listener;
    }

    /** Starts counting down from the given seconds, one a second. */
    public void start(int seconds) {
        setText(String.valueOf(seconds));
        postDelayed(() -> {
            if (seconds > 1) {
                start(seconds - 1);
            } else if (listener != null) {
                listener.run();
            }
        }, 1000);
    }
}
