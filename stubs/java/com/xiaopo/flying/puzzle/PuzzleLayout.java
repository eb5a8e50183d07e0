// Stand-in for the puzzle library's PuzzleLayout (not served): areas are convex polygons in the unit square.
package com.xiaopo.flying.puzzle;

import java.util.ArrayList;
import java.util.List;

public abstract class PuzzleLayout {
    private final List<float[]> areas = new ArrayList<>();

    /** Adds an area as x,y pairs in 0..1, listed in order around the polygon. */
    protected final void addArea(float... xy) {
        areas.add(xy.clone());
    }

    protected final void addRect(float left, float top, float right, float bottom) {
        addArea(left, top, right, top, right, bottom, left, bottom);
    }

    public int getAreaCount() {
        return areas.size();
    }

    /** A copy of area i as x,y pairs in the unit square. */
    public float[] getArea(int index) {
        return areas.get(index).clone();
    }
}
