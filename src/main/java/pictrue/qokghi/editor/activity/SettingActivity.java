/*
 * A settings screen whose back button finishes it and whose three rows open feedback or
 * PrivacyActivity. The row clicks arrive in viewClick through SettingActivity_ViewBinding.
 */
package pictrue.qokghi.editor.activity;

import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import pictrue.qokghi.editor.ad.AdActivity;

public class SettingActivity extends AdActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void init() {
        topBar.setTitle("个人中心");
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * No ids are listed here, because the binding class chooses which views call this. An id that
     * matches no case is ignored. The policy row passes 1 to PrivacyActivity.start and the privacy
     * row passes 0.
     */
    @OnClick
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.feedback:
                startActivity(new Intent(activity, FeedbackActivity.class));
                break;
            case R.id.policy:
                PrivacyActivity.start(activity, 1);
                break;
            case R.id.layoutPrivacy:
                PrivacyActivity.start(activity, 0);
                break;
        }
    }
}
