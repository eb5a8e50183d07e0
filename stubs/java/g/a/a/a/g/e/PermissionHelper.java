/*
 * Shows the rationale in a dialog; cancel reports denial, while confirm requests the permissions
 * through XXPermissions and reports a grant only when every one was granted.
 */
package g.a.a.a.g.e;

import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.List;

/**
 * Stand-in for the permission helper library: explains why, then requests the permissions and
 * reports whether all were granted.
 */
public final class PermissionHelper {

    public interface Callback {
        /** Denied or cancelled. */
        void onDenied();

        /** Granted. */
        void onGranted();
    }

    public static void request(FragmentActivity activity, String rationale, Callback callback, String... permissions) {
        new QMUIDialog.MessageDialogBuilder(activity)
                .setMessage(rationale)
                .addAction("取消", (dialog, index) -> {
                    dialog.dismiss();
                    callback.onDenied();
                })
                .addAction("确定", (dialog, index) -> {
                    dialog.dismiss();
                    XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> granted, boolean all) {
                            if (all) {
                                callback.onGranted();
                            }
                        }

                        @Override
                        public void onDenied(List<String> denied, boolean doNotAskAgain) {
                            callback.onDenied();
                        }
                    });
                })
                .show();
    }
}
