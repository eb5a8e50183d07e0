/*
 * A base for activities that react when an ad closes. showAd stores the subclass's class name in
 * the static currentAdOwner and calls onAdClosed at once. A later AdCloseEvent calls onAdClosed
 * again, only in an activity whose class name matches, and clears the owner. Each instance is
 * subscribed to EventBus from onCreate to onDestroy.
 */
package pictrue.qokghi.editor.ad;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pictrue.qokghi.editor.base.BaseActivity;

public abstract class AdActivity extends BaseActivity {

    /**
     * AdFragment also writes this field, so the latest caller of showAd or markAdShown is the one
     * a close event reaches.
     */
    public static String currentAdOwner = null;
    public static boolean adEnabled = true;
    public static long lastAdShowTime;
    public static long lastAdLoadTime;

    protected boolean dialogShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    protected void showAd() {
        currentAdOwner = this.getClass().getName();
        onAdClosed();
    }

    protected void onAdClosed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogEvent event) {
        if (dialogShowing) {
            dialogShowing = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        // Matching is by class name. With two live instances of one class, the first to receive
        // the event handles it and clears the owner.
        if (this.getClass().getName().equals(currentAdOwner)) {
            currentAdOwner = null;
            onAdClosed();
        }
    }
}
