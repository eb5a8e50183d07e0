// Stand-in for the puzzle library's SquarePuzzleView (not served): a PuzzleView measured square.
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.util.AttributeSet;

public class SquarePuzzleView extends PuzzleView {
    public SquarePuzzleView(Context context) {
        super(context);
    }

    public SquarePuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Both sides take the smaller of the bounded sizes; unbounded sides are ignored. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int size = Integer.MAX_VALUE;
        if (MeasureSpec.getMode(widthSpec) != MeasureSpec.UNSPECIFIED) size = MeasureSpec.getSize(widthSpec);
        if (MeasureSpec.getMode(heightSpec) != MeasureSpec.UNSPECIFIED) size = Math.min(size, MeasureSpec.getSize(heightSpec));
        if (size == Integer.MAX_VALUE) size = Math.max(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        setMeasuredDimension(size, size);
    }
}
