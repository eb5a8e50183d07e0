/*
 * Binds PrivacyActivity's WebView and top bar by resource ID in the constructor and nulls both
 * fields and the target in unbind. The field names given here appear in the exception text when a
 * required view is missing.
 */
package pictrue.qokghi.editor.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class PrivacyActivity_ViewBinding implements Unbinder {
    private PrivacyActivity target;

    public PrivacyActivity_ViewBinding(PrivacyActivity target, View source) {
        this.target = target;
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
        target.webView = null;
        target.topBar = null;
        target = null;
    }

}
