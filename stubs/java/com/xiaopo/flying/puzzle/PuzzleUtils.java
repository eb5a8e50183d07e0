// Stand-in for the puzzle library's PuzzleUtils (not served): the offered layouts and lookup by type/size/theme.
package com.xiaopo.flying.puzzle;

import com.xiaopo.flying.puzzle.layout.slant.NumberSlantLayout;
import com.xiaopo.flying.puzzle.layout.straight.NumberStraightLayout;

import java.util.ArrayList;
import java.util.List;

public final class PuzzleUtils {
    /** {type (0 slant, 1 straight), piece count, theme}, in list order. */
    private static final int[][] OFFERED = {
            {1, 2, 0}, {1, 2, 1}, {0, 2, 0}, {1, 3, 0}, {1, 3, 1}, {0, 3, 0},
            {1, 4, 0}, {1, 4, 1}, {0, 4, 0}, {1, 6, 0}, {1, 9, 0}};

    private PuzzleUtils() {
    }

    /** A new, modifiable list of new layouts. */
    public static List<PuzzleLayout> getAllPuzzleLayouts() {
        List<PuzzleLayout> list = new ArrayList<>();
        for (int[] e : OFFERED) list.add(getPuzzleLayout(e[0], e[1], e[2]));
        return list;
    }

    public static PuzzleLayout getPuzzleLayout(int type, int pieceSize, int themeId) {
        return type == 0 ? new NumberSlantLayout(pieceSize, themeId) : new NumberStraightLayout(pieceSize, themeId);
    }
}
