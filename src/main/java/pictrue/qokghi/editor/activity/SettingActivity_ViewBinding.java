package pictrue.qokghi.editor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c;

import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Each of the three listeners forwards to viewClick, which switches on the view id. A view added
 * here also needs a matching case there.
 */
public class SettingActivity_ViewBinding implements Unbinder {
    public SettingActivity_ViewBinding(SettingActivity settingActivity, View view) {
        // The quoted strings only describe the target field or method. They do not change what is
        // bound.
        settingActivity.topBar = c.c(view, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        View view2 = c.b(view, R.id.feedback, "method 'viewClick'");
        view2.setOnClickListener(new b() {
            @Override
            public void a(View view2) {
                settingActivity.viewClick(view2);
            }
        });
        View view3 = c.b(view, R.id.policy, "method 'viewClick'");
        view3.setOnClickListener(new b() {
            @Override
            public void a(View view2) {
                settingActivity.viewClick(view2);
            }
        });
        View view4 = c.b(view, R.id.layoutPrivacy, "method 'viewClick'");
        view4.setOnClickListener(new b() {
            @Override
            public void a(View view2) {
                settingActivity.viewClick(view2);
            }
        });
    }
}
