/*
 * Binds LauncherActivity's splash container and record-number text view by resource ID when
 * constructed, and clears both fields and the target reference in unbind.
 */
package pictrue.qokghi.editor.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gmnzpni.haugieo.ahao.R;

public class LauncherActivity_ViewBinding implements Unbinder {
    private LauncherActivity target;

    public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws, naming the field, if the ID is absent from the layout or
        // the view has another type.
        target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
        target.tvRecordNumber = Utils.findRequiredViewAsType(source, R.id.tvRecordNumber, "field 'tvRecordNumber'", TextView.class);
    }

    @Override
    public void unbind() {
        target.mSplashContainer = null;
        target.tvRecordNumber = null;
        target = null;
    }

}
