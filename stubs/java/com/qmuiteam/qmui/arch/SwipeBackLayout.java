package com.qmuiteam.qmui.arch;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for QMUI's arch SwipeBackLayout: the frame around an activity's content. */
public class SwipeBackLayout extends FrameLayout {
    private boolean enableSwipeBack = true;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void setEnableSwipeBack(boolean enable) {
        enableSwipeBack = enable;
    }
}
