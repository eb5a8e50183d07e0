// Stand-in for the puzzle library's NumberSlantLayout (not served): quadrilateral areas split by slanted lines.
package com.xiaopo.flying.puzzle.layout.slant;

import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout;

public class NumberSlantLayout extends SlantPuzzleLayout {
    private final int theme;

    /**
     * Theme 0 of 3: a slanted line across, the top half split by a slanted line. Theme 0 of 4:
     * two slanted lines crossing at the centre. Anything else (theme 0 of 2 included): columns
     * divided by lines leaning the same way.
     */
    public NumberSlantLayout(int pieceCount, int theme) {
        if (pieceCount < 1) throw new IllegalArgumentException("pieceCount " + pieceCount);
        this.theme = theme;
        if (pieceCount == 3 && theme == 0) {
            // across: (0,.6)-(1,.4); top divider: (.6,0)-(.4,.52), ending on the line across
            addArea(0, 0, .6f, 0, .4f, .52f, 0, .6f);
            addArea(.6f, 0, 1, 0, 1, .4f, .4f, .52f);
            addArea(0, .6f, 1, .4f, 1, 1, 0, 1);
        } else if (pieceCount == 4 && theme == 0) {
            // across: (0,.4)-(1,.6); down: (.6,0)-(.4,1); they cross at (.5,.5)
            addArea(0, 0, .6f, 0, .5f, .5f, 0, .4f);
            addArea(.6f, 0, 1, 0, 1, .6f, .5f, .5f);
            addArea(.5f, .5f, 1, .6f, 1, 1, .4f, 1);
            addArea(0, .4f, .5f, .5f, .4f, 1, 0, 1);
        } else {
            float lean = .2f / pieceCount;
            for (int i = 0; i < pieceCount; i++) {
                addArea(top(i, pieceCount, lean), 0, top(i + 1, pieceCount, lean), 0,
                        top(i + 1, pieceCount, -lean), 1, top(i, pieceCount, -lean), 1);
            }
        }
    }

    private static float top(int line, int count, float lean) {
        return line == 0 ? 0 : line == count ? 1 : line / (float) count + lean;
    }

    public int getTheme() {
        return theme;
    }
}
