package com.qmuiteam.qmui.arch;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for QMUI's arch module activity base (QMUIActivity), which is not served: the content
 * sits in a SwipeBackLayout and the back press goes through doOnBackPressed().
 */
public class QMUIActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        SwipeBackLayout layout = new SwipeBackLayout(this);
        layout.addView(view);
        super.setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    protected void doOnBackPressed() {
        super.onBackPressed();
    }
}
