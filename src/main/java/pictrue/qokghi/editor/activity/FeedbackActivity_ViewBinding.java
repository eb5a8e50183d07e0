/*
 * Butter Knife binding for FeedbackActivity. It fills the top bar and both text fields from the
 * inflated view. Clicks on the qib_submit view go to onViewClick through a debouncing listener,
 * which drops repeat clicks that arrive too quickly.
 */
package pictrue.qokghi.editor.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;
    /**
     * Kept so unbind can remove the submit listener after the target fields are cleared.
     */
    private View submit;

    public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
        this.target = target;
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_advice, "field 'etContent'", EditText.class);
        target.etphonenum = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etphonenum'", EditText.class);
        View view;
        // The submit view is required even though the activity has no field for it, so a missing
        // id throws here.
        view = Utils.findRequiredView(source, R.id.qib_submit, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        submit = view;
    }

    @Override
    public void unbind() {
        target.topBar = null;
        target.etContent = null;
        target.etphonenum = null;
        target = null;
        submit.setOnClickListener(null);
        submit = null;
    }
}
