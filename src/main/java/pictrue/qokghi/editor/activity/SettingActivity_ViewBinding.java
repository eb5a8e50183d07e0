/*
 * Wires SettingActivity to its layout. The constructor sets the top bar field and sends clicks on
 * three rows to viewClick, and unbind detaches all of it.
 */
package pictrue.qokghi.editor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;
    private View view2;
    private View view3;
    private View view4;

    /**
     * Every lookup is required, so a layout that lacks any of the four ids fails here instead of
     * at first use. The row views are kept so unbind can remove their listeners.
     */
    public SettingActivity_ViewBinding(SettingActivity settingActivity, View view) {
        target = settingActivity;
        settingActivity.topBar = Utils.findRequiredViewAsType(view, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        view2 = Utils.findRequiredView(view, R.id.feedback, "method 'viewClick'");
        // DebouncingOnClickListener ignores clicks that arrive before the next frame, so a quick
        // double tap starts one screen.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                settingActivity.viewClick(view2);
            }
        });
        view3 = Utils.findRequiredView(view, R.id.policy, "method 'viewClick'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                settingActivity.viewClick(view2);
            }
        });
        view4 = Utils.findRequiredView(view, R.id.layoutPrivacy, "method 'viewClick'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                settingActivity.viewClick(view2);
            }
        });
    }

    @Override
    public void unbind() {
        target.topBar = null;
        target = null;
        view2.setOnClickListener(null);
        view2 = null;
        view3.setOnClickListener(null);
        view3 = null;
        view4.setOnClickListener(null);
        view4 = null;
    }
}
