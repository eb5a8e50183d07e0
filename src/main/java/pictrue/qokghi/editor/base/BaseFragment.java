/*
 * Base for the app's fragments: onCreateView inflates getLayoutId(), binds views with ButterKnife
 * and calls initViews each time a view is built, while initData runs only after the first view.
 * Results with request code 1025 go to onSystemPermissionBack. onDestroy unregisters from EventBus
 * and cancels any dialogs still held.
 */
package pictrue.qokghi.editor.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends QMUIFragment {
    protected Context context;
    protected FragmentActivity activity;
    private QMUITipDialog loadingDialog;
    private QMUITipDialog tipDialog;
    /**
     * Kept on the fragment, not the view, so initData runs once per fragment instance even when
     * onCreateView runs again.
     */
    private boolean firstLoad = true;

    @Override
    protected View onCreateView() {
        activity = getActivity();
        context = getContext();
        // With a null parent, the root view's layout_ attributes from the XML are not applied.
        View view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        // initViews runs after binding, so bound view fields are already filled.
        initViews();
        return view;
    }

    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected void initViews() {

    }

    /**
     * 首次创建视图后调用一次
     */
    protected void initData() {

    }

    @Override
    protected void onViewCreated(View base) {
        super.onViewCreated(base);
        if (firstLoad) {
            initData();
            firstLoad = false;
        }
    }

    protected void onSystemPermissionBack() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1025) {
            onSystemPermissionBack();
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
    }
}
