/*
 * Butter Knife binding that sets ArticleDetailActivity's top bar, web view and banner frame from
 * the inflated view. Each view is required, so a missing id throws during binding. unbind nulls
 * those three fields and the target. The top bar is looked up by R.id.topbar, the lowercase id
 * this layout uses.
 */
package pictrue.qokghi.editor.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import pictrue.qokghi.editor.view.ProgressWebView;

public class ArticleDetailActivity_ViewBinding implements Unbinder {
    private ArticleDetailActivity target;

    public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target, View source) {
        this.target = target;
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", ProgressWebView.class);
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        target.topBar = null;
        target.webView = null;
        target.bannerView = null;
        target = null;
    }
}
