/*
 * Butter Knife binding for MainActivity. The constructor looks up the pager, both tab buttons, the
 * banner frame and the camera button in the inflated view, and stores them in the activity's
 * fields. Clicks on tab1, tab2 and the camera button go to MainActivity.onClick through debouncing
 * listeners. unbind reverses this by clearing the activity fields and removing the three click
 * listeners.
 */
package pictrue.qokghi.editor;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIViewPager;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;
    /**
     * The clickable views are kept here as well as on the target, so unbind can still detach their
     * listeners after the target fields are nulled.
     */
    private View tab1;
    private View tab2;
    private View camera;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", QMUIViewPager.class);
        View view;
        // findRequiredView throws with the quoted description if the id is missing from the
        // layout, so a layout change that drops this view fails here, at bind time.
        view = Utils.findRequiredView(source, R.id.tab1, "field 'tab1' and method 'onClick'");
        tab1 = view;
        target.tab1 = Utils.castView(view, R.id.tab1, "field 'tab1'", QMUIAlphaImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab2, "field 'tab2' and method 'onClick'");
        tab2 = view;
        target.tab2 = Utils.castView(view, R.id.tab2, "field 'tab2'", QMUIAlphaImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.qib_camera, "method 'onClick'");
        camera = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        target.viewPager = null;
        target.tab1 = null;
        target.tab2 = null;
        target.bannerView = null;
        target = null;
        tab1.setOnClickListener(null);
        tab1 = null;
        tab2.setOnClickListener(null);
        tab2 = null;
        camera.setOnClickListener(null);
        camera = null;
    }
}
