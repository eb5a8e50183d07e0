package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** Stand-in for QMUI's arch QMUIFragment: the view comes from the no-argument onCreateView(). */
public abstract class QMUIFragment extends Fragment {

    protected abstract View onCreateView();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // Returns the view as is, whereas QMUIFragment wraps it in a SwipeBackLayout.
        return onCreateView();
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);
        onViewCreated(view);
    }

    protected void onViewCreated(View rootView) {
    }
}
