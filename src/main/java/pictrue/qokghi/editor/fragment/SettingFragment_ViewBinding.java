package pictrue.qokghi.editor.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c;

import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Assigns three fields and routes four click ids to viewClick. The tv_person field is bound to
 * R.id.tv_user, so the field name and the id differ.
 */
public class SettingFragment_ViewBinding implements Unbinder {

  public SettingFragment_ViewBinding(final SettingFragment target, View view) {
    target.topBar = (QMUITopBarLayout) c.c(view, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);

    target.tv_person = (TextView) c.c(view, R.id.tv_user, "field 'tv_person'", TextView.class);

    target.tvRecordNumber = (TextView) c.c(view, R.id.tvRecordNumber, "field 'tvRecordNumber'", TextView.class);
    
    // viewClick dispatches by view id, so any id registered here needs a matching case there.
    // Otherwise a tap on it does nothing.
    c.b(view, R.id.feedback, "method 'viewClick'").setOnClickListener(new b() {
      public void a(View view) {
        target.viewClick(view);
      }
    });
    c.b(view, R.id.policy, "method 'viewClick'").setOnClickListener(new b() {
      public void a(View view) {
        target.viewClick(view);
      }
    });
    c.b(view, R.id.layoutPrivacy, "method 'viewClick'").setOnClickListener(new b() {
      public void a(View view) {
        target.viewClick(view);
      }
    });
    c.b(view, R.id.about, "method 'viewClick'").setOnClickListener(new b() {
      public void a(View view) {
        target.viewClick(view);
      }
    });
    }
}
