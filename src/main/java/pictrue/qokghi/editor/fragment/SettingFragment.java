/*
 * Settings screen. initViews sets the title, shows a random user label and shows the channel name
 * when AdConfig has one. viewClick uses the tapped view's id to open the about screen, the
 * feedback screen, or the privacy screen in one of two modes.
 */
package pictrue.qokghi.editor.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Random;

import pictrue.qokghi.editor.activity.AboutActivity;
import pictrue.qokghi.editor.activity.FeedbackActivity;
import pictrue.qokghi.editor.activity.PrivacyActivity;
import pictrue.qokghi.editor.ad.AdConfig;
import pictrue.qokghi.editor.base.BaseFragment;

public class SettingFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.tvRecordNumber)
    TextView tvRecordNumber;
    @BindView(R.id.tv_user)
    TextView tv_person;

    
    /**
     * Returns a value from `from` (inclusive) to `to` (exclusive). For example, (0, 1000) gives
     * 0..999. Random.nextInt throws IllegalArgumentException when to <= from.
     */
    public static int randomInt(int from, int to){
        Random rand = new Random();
        return rand.nextInt(to - from) + from;
    }
    

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }

    
    private void initListeners() {
    }

    @Override
    protected void initViews() {
        topBar.setTitle("我的");
        // A new number is drawn each time initViews runs and is not saved, so the label can change
        // between visits.
        tv_person.setText("用户" + randomInt(0,1000));
        initListeners();
        // isEmpty is true for both null and "", and in either case the layout's own text stays.
        if (!TextUtils.isEmpty(AdConfig.channelName)){
            tvRecordNumber.setText(AdConfig.channelName);
        }
    }
    @OnClick
    public void viewClick(View v) {
        // Ids outside the four cases are ignored. PrivacyActivity receives 0 for layoutPrivacy and
        // 1 for policy.
        switch (v.getId()) {
            case R.id.about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                return;
            case R.id.layoutPrivacy:
                PrivacyActivity.start(getContext(), 0);
                return;
            case R.id.feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                return;
            case R.id.policy:
                PrivacyActivity.start(getContext(), 1);
                return;
        }

    }

}
