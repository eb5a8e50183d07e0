package com.qmuiteam.qmui.arch;

import android.app.Application;

/** Stand-in for QMUI's arch QMUISwipeBackActivityManager. */
public class QMUISwipeBackActivityManager {
    private static Application application;

    public static void init(Application app) {
        // Only stores the app; QMUI registers activity lifecycle callbacks here.
        application = app;
    }
}
