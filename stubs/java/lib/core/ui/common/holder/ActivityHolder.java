package lib.core.ui.common.holder;

import android.app.Activity;

/** Stand-in for the ui library's holder of the current main activity. */
public class ActivityHolder {
    public static Activity activity;
}
