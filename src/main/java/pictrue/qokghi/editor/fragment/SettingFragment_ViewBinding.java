/*
 * Connects SettingFragment's layout to its code. The constructor fills the fragment's three view
 * fields and routes clicks on four rows to viewClick through debouncing listeners. The row views
 * are kept so that unbind can remove their listeners.
 */
package pictrue.qokghi.editor.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;
  private View feedback;
  private View policy;
  private View layoutPrivacy;
  private View about;

  public SettingFragment_ViewBinding(final SettingFragment target, View view) {
    this.target = target;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    target.topBar = (QMUITopBarLayout) Utils.findRequiredViewAsType(view, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);

    target.tv_person = (TextView) Utils.findRequiredViewAsType(view, R.id.tv_user, "field 'tv_person'", TextView.class);

    target.tvRecordNumber = (TextView) Utils.findRequiredViewAsType(view, R.id.tvRecordNumber, "field 'tvRecordNumber'", TextView.class);
    
    (feedback = Utils.findRequiredView(view, R.id.feedback, "method 'viewClick'")).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View view) {
        target.viewClick(view);
      }
    });
    (policy = Utils.findRequiredView(view, R.id.policy, "method 'viewClick'")).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View view) {
        target.viewClick(view);
      }
    });
    (layoutPrivacy = Utils.findRequiredView(view, R.id.layoutPrivacy, "method 'viewClick'")).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View view) {
        target.viewClick(view);
      }
    });
    (about = Utils.findRequiredView(view, R.id.about, "method 'viewClick'")).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View view) {
        target.viewClick(view);
      }
    });
    }

  @Override
  public void unbind() {
    target.topBar = null;
    target.tv_person = null;
    target.tvRecordNumber = null;
    target = null;
    feedback.setOnClickListener(null);
    feedback = null;
    policy.setOnClickListener(null);
    policy = null;
    layoutPrivacy.setOnClickListener(null);
    layoutPrivacy = null;
    about.setOnClickListener(null);
    about = null;
  }
}
