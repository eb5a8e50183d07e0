// Stand-in for the puzzle library's NumberStraightLayout (not served): rectangular areas; theme 0 is a grid.
package com.xiaopo.flying.puzzle.layout.straight;

import com.xiaopo.flying.puzzle.PuzzleLayout;

public class NumberStraightLayout extends PuzzleLayout {
    private final int theme;

    /**
     * Theme 1 of 2 stacks the pieces; of 3 puts one tall piece left of two; of 4 puts one tall
     * piece left of three. Theme 0, and any other combination, is a row-by-row grid whose last
     * row spreads its pieces over the full width.
     */
    public NumberStraightLayout(int pieceCount, int theme) {
        if (pieceCount < 1) throw new IllegalArgumentException("pieceCount " + pieceCount);
        this.theme = theme;
        if (pieceCount == 2 && theme == 1) {
            addRect(0, 0, 1, .5f);
            addRect(0, .5f, 1, 1);
        } else if ((pieceCount == 3 || pieceCount == 4) && theme == 1) {
            addRect(0, 0, .5f, 1);
            int right = pieceCount - 1;
            for (int i = 0; i < right; i++) addRect(.5f, i / (float) right, 1, (i + 1) / (float) right);
        } else {
            int cols = (int) Math.ceil(Math.sqrt(pieceCount)), rows = (pieceCount + cols - 1) / cols;
            for (int i = 0; i < pieceCount; i++) {
                int r = i / cols, c = i % cols, inRow = r == rows - 1 ? pieceCount - r * cols : cols;
                addRect(c / (float) inRow, r / (float) rows, (c + 1) / (float) inRow, (r + 1) / (float) rows);
            }
        }
    }

    public int getTheme() {
        return theme;
    }
}
