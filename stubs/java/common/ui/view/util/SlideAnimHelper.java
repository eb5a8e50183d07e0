// Stand-in for the UI library's SlideAnimHelper (not served): slides a panel in or out with a translationY animation.
package common.ui.view.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public final class SlideAnimHelper {
    private static final Map<View, Animator> RUNNING = new WeakHashMap<>();

    private SlideAnimHelper() {
    }

    /** Slides the view in from the side the direction starts at; VISIBLE at the start when changeVisibility. */
    public static void slideIn(View view, long duration, Animator.AnimatorListener listener, boolean changeVisibility, SlideDirection direction) {
        slide(view, duration, listener, changeVisibility, direction, true);
    }

    /** Slides the view out towards the side the direction ends at; GONE at the end when changeVisibility. */
    public static void slideOut(View view, long duration, Animator.AnimatorListener listener, boolean changeVisibility, SlideDirection direction) {
        slide(view, duration, listener, changeVisibility, direction, false);
    }

    private static void slide(View view, long duration, Animator.AnimatorListener listener, boolean changeVisibility,
                              SlideDirection direction, boolean in) {
        Animator old = RUNNING.remove(view);
        if (old != null) old.cancel();
        float distance = distance(view);
        // Motion sign: TOP_TO_BOTTOM moves down (+y), BOTTOM_TO_TOP moves up (-y).
        float sign = direction == SlideDirection.TOP_TO_BOTTOM ? 1f : -1f;
        float from = in ? -sign * distance : 0f, to = in ? 0f : sign * distance;
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to);
        anim.setDuration(duration);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                RUNNING.remove(view);
                if (!in) {
                    if (changeVisibility) view.setVisibility(View.GONE);
                    view.setTranslationY(0f);
                }
            }
        });
        if (listener != null) anim.addListener(listener);
        if (in && changeVisibility) view.setVisibility(View.VISIBLE);
        view.setTranslationY(from);
        RUNNING.put(view, anim);
        anim.start();
    }

    private static float distance(View view) {
        if (view.getHeight() > 0) return view.getHeight();
        View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
        if (parent != null && parent.getHeight() > 0) return parent.getHeight();
        return view.getResources().getDisplayMetrics().heightPixels;
    }
}
