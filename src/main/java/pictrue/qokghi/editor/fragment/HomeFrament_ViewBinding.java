package pictrue.qokghi.editor.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c;

import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

/**
 * Assigns the menu0 field and sends taps on menu0 through menu3 to the single onClick method. That
 * method picks the action by view id.
 */
public class HomeFrament_ViewBinding implements Unbinder {

  public HomeFrament_ViewBinding(final HomeFrament target, View view) {
    // The menu0 view is looked up once here and reused, both for the field and for its click
    // listener.
    View view2 = c.b(view, R.id.menu0, "field 'menu0' and method 'onClick'");

    target.menu0 = (QMUIAlphaImageButton) c.a(view2, R.id.menu0, "field 'menu0'", QMUIAlphaImageButton.class);

    view2.setOnClickListener(new b() {
      public void a(View view) {
        target.onClick(view);
      }
    });
    c.b(view, R.id.menu1, "method 'onClick'").setOnClickListener(new b() {
      public void a(View view) {
        target.onClick(view);
      }
    });
    c.b(view, R.id.menu2, "method 'onClick'").setOnClickListener(new b() {
      public void a(View view) {
        target.onClick(view);
      }
    });
    c.b(view, R.id.menu3, "method 'onClick'").setOnClickListener(new b() {
      public void a(View view) {
        target.onClick(view);
      }
    });
    }
}
