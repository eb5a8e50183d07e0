/*
 * Base for the app's activities: onCreate sets the status bar mode and a slide-in transition, then
 * runs initBeforeView, setContentView(getLayoutId()), ButterKnife binding and init in that order.
 * It keeps one loading dialog that each new show call replaces, and tips that close themselves
 * after a second. requestPermissions asks through XXPermissions and, on refusal, offers a retry or
 * a jump to system settings; onPermissionGranted is the success hook. onDestroy unregisters from
 * EventBus and cancels dialogs still held.
 */
package pictrue.qokghi.editor.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.gmnzpni.haugieo.ahao.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public abstract class BaseActivity extends QMUIActivity {
    /**
     * Both fields are this activity, set in onCreate before any subclass hook runs, and null until
     * then.
     */
    protected Context context;
    protected BaseActivity activity;
    /**
     * tipDialog holds the most recent tip. progressDialog holds the current loading dialog and
     * stays set after hideLoading until it is replaced or onDestroy clears it.
     */
    private QMUITipDialog tipDialog, progressDialog;

    /**
     * @return 布局Id
     */
    protected abstract int getLayoutId();

    /**
     * @return 是否是深色状态栏
     */
    protected boolean isDarkStatusBar() {
        return false;
    }

    /**
     * 初始化视图之前的操作；
     */
    protected void initBeforeView() {
    }

    /**
     * 初始化操作
     */
    protected abstract void init();

    /**
     * 封装一个带有进度条的加载框；
     *
     * @param tips 需要显示的提示内容
     */
    protected void showLoading(String tips) {
        // Dismissing first keeps only one loading dialog on screen, so a second showLoading
        // replaces the first instead of stacking on it.
        hideLoading();

        progressDialog = null;
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(tips);
        progressDialog = builder.create();
        progressDialog.show();
    }

    /**
     * Any current progress dialog is dismissed first. create(false) builds one the user cannot
     * cancel, so hideLoading must close it.
     */
    protected void showProgressDialogUncancelable(String tips) {
        hideLoading();

        progressDialog = null;
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(tips);
        progressDialog = builder.create(false);
        progressDialog.show();
    }

    /**
     * @param v   用于延时关闭提示的控件
     * @param tip 提示内容
     */
    protected void showInfoTip(View v, String tip) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(tip);
        // The local copy ties the delayed dismiss to this dialog, because tipDialog may point at a
        // newer tip by the time the delay runs.
        QMUITipDialog shown = tipDialog = builder.create();
        tipDialog.show();
        v.postDelayed(() -> dismissTipDialog(shown), 1000);
    }

    protected void showErrorTip(View v, String tip) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        builder.setTipWord(tip);
        QMUITipDialog shown = tipDialog = builder.create();
        tipDialog.show();
        v.postDelayed(() -> dismissTipDialog(shown), 1000);
    }

    protected void showSuccessTip(View v, String tip) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
        builder.setTipWord(tip);
        QMUITipDialog shown = tipDialog = builder.create();
        tipDialog.show();
        v.postDelayed(() -> dismissTipDialog(shown), 1000);
    }

    protected void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Closes the tip that the delay was posted for, so a newer tip keeps its own second.
     */
    private void dismissTipDialog(QMUITipDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Each call builds a new callback with its own hasRetried flag, so each request shows at most
     * one retry or settings dialog. Confirming a retry calls this method again with a fresh flag,
     * so the user can be asked repeatedly.
     */
    protected void requestPermissions(final String... permissions) {
        XXPermissions.with(this)
                .permission(permissions)
                .request(new OnPermissionCallback() {
                    boolean hasRetried = false;
                    @Override
                    public void onGranted(List<String> permissionList, boolean allGranted) {
                        // A partial grant (allGranted false) counts as failure, so
                        // onPermissionGranted runs only when every requested permission was
                        // granted.
                        if (allGranted) {
                            onPermissionGranted();
                        } else if (!hasRetried) {
                            // true:  全部权限申请通过
                            // false: 有权限被拒绝绝(只获取到部分授予的权限)
                            hasRetried = true; // 避免外部通过回调重复触发
                            showRequestFailedDialog(permissions);
                        }

                    }

                    @Override
                    public void onDenied(List<String> permissionList, boolean doNotAskAgain) {
                        // If onGranted already showed a dialog for a partial grant, this check
                        // keeps onDenied from showing a second one for the same request.
                        if (!hasRetried) {
                            // false: 不快速进入权限设置界面
                            // true:  快速进入权限设置界面
                            hasRetried = true; // 避免外部通过回调重复触发
                            // With doNotAskAgain the system prompt no longer appears, so only the
                            // settings screen can grant the permissions; otherwise another request
                            // is offered.
                            if (doNotAskAgain) {
                                showPermissionDisabledDialog(permissions);
                            } else {
                                showRequestFailedDialog(permissions);
                            }
                        }
                    }
                });
    }

    /**
     * 申请权限，并且获得回调，如果用户权限全部获取完成之后会自动回调；
     */
    protected void onPermissionGranted() {
        //该方法，需要子类根据需求重写；
    }

    /**
     * 权限获取失败会弹出弹框，进行二次提醒；
     */
    private void showRequestFailedDialog(final String... permissions) {
        // Built on the activity field, so onCreate must have run before this dialog is shown.
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(activity);
        builder.setMessage("相关权限获取失败，是否重新获取权限?");
        builder.addAction("取消", (dialog, index) -> dialog.dismiss());
        builder.addAction("确认", (dialog, index) -> onRationaleConfirmed(permissions, dialog, index));
        builder.show();
    }

    private void onRationaleConfirmed(String[] permissions, QMUIDialog dialog, int which) {
        //也就是user没有选择不再提示；
        dialog.dismiss();
        // Starts a whole new request for all the original permissions, not only the refused ones.
        requestPermissions(permissions);
    }

    /**
     * 用户勾选了不再提示时弹出，确认后跳转到系统权限设置界面
     */
    private void showPermissionDisabledDialog(final String... permissions) {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(activity);
        builder.setMessage("相关权限被禁止，是否跳转设置界面开启权限?");
        builder.addAction("取消", (dialog, index) -> dialog.dismiss());
        builder.addAction("确认", (dialog, index) -> onSettingsConfirmed(permissions, dialog, index));
        builder.show();
    }

    private void onSettingsConfirmed(String[] permissions, QMUIDialog dialog, int which) {
        dialog.dismiss();
        // Opens the system permission settings for these permissions; nothing here asks for them
        // again when that screen closes.
        XXPermissions.startPermissionActivity(this, permissions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isDarkStatusBar()) {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        }

        context = this;
        activity = this;

        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        // initBeforeView runs before the layout is set, so it cannot use views. init runs after
        // ButterKnife.bind, so bound view fields are filled by then.
        initBeforeView();
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        init();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the back animation replaces the default exit transition.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Dialogs still held are cancelled and cleared so they do not outlive the activity.
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1025 is routed to onSystemPermissionBack; other results go no further
        // than super here.
        if (requestCode == 1025) {
            onSystemPermissionBack();
        }
    }

    protected void onSystemPermissionBack() {
        // The default only prints a line; subclasses override it to react when a result with
        // request code 1025 arrives.
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }
}
