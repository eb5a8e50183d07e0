/*
 * Connects HomeFrament's layout to its code. The constructor resolves the four menu buttons from
 * the inflated view, stores menu0 in the fragment, and routes every tap to the fragment's onClick
 * through debouncing listeners. The views are kept so that unbind can detach the listeners and
 * clear the references.
 */
package pictrue.qokghi.editor.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

public class HomeFrament_ViewBinding implements Unbinder {
  private HomeFrament target;
  /**
   * Held only so that unbind can detach its listener; menu1 to menu3 serve the same purpose.
   */
  private View menu0Click;
  private View menu1;
  private View menu2;
  private View menu3;

  public HomeFrament_ViewBinding(final HomeFrament target, View view) {
    this.target = target;
    // findRequiredView throws if the id is missing from the layout. The description string is used
    // in that error message.
    View view2 = Utils.findRequiredView(view, R.id.menu0, "field 'menu0' and method 'onClick'");

    target.menu0 = (QMUIAlphaImageButton) Utils.castView(view2, R.id.menu0, "field 'menu0'", QMUIAlphaImageButton.class);

    menu0Click = view2;
    // A debouncing listener drops a tap that arrives before the previous one has reset, so a quick
    // double tap calls onClick only once.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    (menu1 = Utils.findRequiredView(view, R.id.menu1, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    (menu2 = Utils.findRequiredView(view, R.id.menu2, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    (menu3 = Utils.findRequiredView(view, R.id.menu3, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    }

  @Override
  public void unbind() {
    target.menu0 = null;
    target = null;
    menu0Click.setOnClickListener(null);
    menu0Click = null;
    menu1.setOnClickListener(null);
    menu1 = null;
    menu2.setOnClickListener(null);
    menu2 = null;
    menu3.setOnClickListener(null);
    menu3 = null;
  }
}
