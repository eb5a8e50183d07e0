// Stand-in for the puzzle library's PuzzlePiece (not served): one area's picture and its rotation/flips.
package com.xiaopo.flying.puzzle;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class PuzzlePiece {
    final int index;
    /** Rotation and flips about the picture's centre, applied after the centre-crop scale. */
    final Matrix transform = new Matrix();
    Bitmap bitmap;

    PuzzlePiece(int index) {
        this.index = index;
    }

    void set(Bitmap picture) {
        bitmap = picture;
        transform.reset();
    }
}
