// Stand-in for the puzzle library's SlantPuzzleLayout (not served): marks layouts with at least one slanted line.
package com.xiaopo.flying.puzzle.slant;

import com.xiaopo.flying.puzzle.PuzzleLayout;

public abstract class SlantPuzzleLayout extends PuzzleLayout {
}
