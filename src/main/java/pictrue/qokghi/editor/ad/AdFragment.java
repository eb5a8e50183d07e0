/*
 * The fragment counterpart of AdActivity, sharing its static currentAdOwner. markAdShown claims
 * ownership by class name and calls onAdClosed at once. A matching AdCloseEvent calls onAdClosed
 * again and clears the owner. The EventBus subscription runs from onCreate to onDestroy.
 */
package pictrue.qokghi.editor.ad;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pictrue.qokghi.editor.base.BaseFragment;

public abstract class AdFragment extends BaseFragment {

    private boolean dialogShowing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    protected void markAdShown() {
        AdActivity.currentAdOwner = this.getClass().getName();
        onAdClosed();
    }

    protected void onAdClosed() {
    }

    @Override
    public void onDestroy() {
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
        // Since activities write the same field, an activity's showAd after markAdShown takes the
        // close event away from this fragment.
        if (this.getClass().getName().equals(AdActivity.currentAdOwner)) {
            AdActivity.currentAdOwner = null;
            onAdClosed();
        }
    }
}
