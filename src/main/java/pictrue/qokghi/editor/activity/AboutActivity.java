/*
 * About screen with a title, a back button that finishes the activity, and a fixed version string
 * prefixed with V, for example V1.2.8.
 */
package pictrue.qokghi.editor.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import pictrue.qokghi.editor.base.BaseActivity;

public class AboutActivity extends BaseActivity {

	@BindView(R.id.topBar)
	QMUITopBarLayout topBar;

	@BindView(R.id.tvVersion)
	TextView version;

	@Override
	protected int getLayoutId() {
		return R.layout.about_ui;
	}

	private void onBackClick(View view) {
		finish();
	}

	@Override
	protected void init() {
		topBar.setTitle("关于我们");
		// Clicking the back button finishes this screen.
		topBar.addLeftBackImageButton().setOnClickListener(view -> onBackClick(view));
		// The version is a literal here, not read from the package, so it has to be edited by
		// hand.
		version.setText("V" + "1.2.8");
	}
}
