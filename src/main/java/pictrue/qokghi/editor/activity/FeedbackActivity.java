/*
 * Feedback form with an advice field and a phone field. The submit click only goes on when both
 * fields hold text; it then shows a success tip, empties the advice field and closes the screen.
 */
package pictrue.qokghi.editor.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import pictrue.qokghi.editor.base.BaseActivity;

public class FeedbackActivity extends BaseActivity {

	@BindView(R.id.topbar)
	QMUITopBarLayout topBar;

	@BindView(R.id.et_advice)
	EditText etContent;

	@BindView(R.id.et_phone)
	EditText etphonenum;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_feedback;
	}

	private void onBackClick(View view) {
		finish();
	}

	@Override
	protected void init() {
		topBar.setTitle("建议反馈");
		topBar.addLeftBackImageButton().setOnClickListener(view -> onBackClick(view));
	}

	@OnClick
	public void onViewClick(View view) {
		// If either field is empty, even when the other is filled, the prompt shows and the screen
		// stays open.
		if (TextUtils.isEmpty(etphonenum.getText())
				|| TextUtils.isEmpty(etContent.getText())) {
			showInfoTip(etContent, "请先填写意见或者联系方式");
			return;
		}
		showSuccessTip(etContent, "提交成功");
		etContent.setText("");
		finish();
	}
}
