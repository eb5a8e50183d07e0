package pictrue.qokghi.editor.view;

import android.app.Activity;
import android.content.SharedPreferences;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

/**
 * The first-run consent to the user agreement and privacy policy; an agreement is remembered.
 */
public class AgreementDialog {
    private static final String SP_NAME = "agreement";
    private static final String KEY_AGREED = "agreed";

    public interface AgreementListener {
        void onAgree();

        void onRefuse();
    }

    /**
     * @return whether the dialog was shown; when it was, the listener tells the choice
     */
    public static boolean showIfNeeded(Activity activity, AgreementListener listener) {
        SharedPreferences sp = activity.getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
        if (sp.getBoolean(KEY_AGREED, false)) {
            return false;
        }
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(activity);
        builder.setTitle("用户协议和隐私政策");
        builder.setMessage("请您阅读并同意《用户协议》和《隐私政策》后开始使用。");
        builder.addAction("不同意", (dialog, index) -> {
            dialog.dismiss();
            listener.onRefuse();
        });
        builder.addAction("同意", (dialog, index) -> {
            sp.edit().putBoolean(KEY_AGREED, true).apply();
            dialog.dismiss();
            listener.onAgree();
        });
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.show();
        return true;
    }
}
