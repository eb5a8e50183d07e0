/*
 * An entry screen that forwards to LauncherActivity. When AgreementDialog is shown, agreeing opens
 * the launcher and refusing only closes this screen.
 */
package pictrue.qokghi.editor.activity;

import android.content.Intent;

import com.gmnzpni.haugieo.ahao.R;

import pictrue.qokghi.editor.base.BaseActivity;
import pictrue.qokghi.editor.view.AgreementDialog;

public class StartActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_ui;
    }

    @Override
    protected void init() {
        boolean dialogShown = AgreementDialog.showIfNeeded(this, new AgreementDialog.AgreementListener() {
            @Override
            public void onAgree() {
                startActivity(new Intent(activity, LauncherActivity.class));
                finish();
            }

            @Override
            public void onRefuse() {
                finish();
            }
        });
        // A false return from showIfNeeded is read as no dialog shown, so the launcher opens here
        // without waiting for onAgree.
        if (!dialogShown) {
            startActivity(new Intent(this, LauncherActivity.class));
            finish();
        }
    }
}
