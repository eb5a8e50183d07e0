/*
 * Collects Glide bitmap loads for the jigsaw screen into one shared list. Once the list holds as
 * many bitmaps as the puzzle layout has areas, it hides the loading indicator and hands the whole
 * list to the puzzle view.
 */
package pictrue.qokghi.editor.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gmnzpni.haugieo.ahao.R;
import com.xiaopo.flying.puzzle.SquarePuzzleView;

import java.util.ArrayList;

import pictrue.qokghi.editor.ViewIds;

final class BitmapLoadTarget extends CustomTarget<Bitmap> {

    /**
     * Shared by every target from one loadBitmaps call; its size is the only progress counter.
     */
    final ArrayList<Bitmap> list;
    final JigsawActivity activity;

    BitmapLoadTarget(ArrayList<Bitmap> list, JigsawActivity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }

    @Override
    public void onResourceReady(
            final Bitmap resource,
            final Transition<? super Bitmap> transition
    ) {
        list.add(resource);

        // Pieces are added in the order loads finish, which may differ from the order of the
        // picked media.
        if (list.size() == JigsawActivity.accessPuzzleLayout(activity).getAreaCount()) {
            JigsawActivity.accessHideLoading(activity);
            ((SquarePuzzleView) activity.findCachedView(ViewIds.puzzleView))
                    .addPieces(list);
        }
    }

    @Override
    public void onLoadFailed(final Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        // A failed load still adds an error image so the count can reach the area count; e.g. 4
        // areas with one failure end with 3 photos and 1 error image.
        list.add(
                BitmapFactory.decodeResource(
                        activity.getResources(),
                        R.mipmap.ic_picture_error)
        );

        if (list.size() == JigsawActivity.accessPuzzleLayout(activity).getAreaCount()) {
            JigsawActivity.accessHideLoading(activity);
            ((SquarePuzzleView) activity.findCachedView(ViewIds.puzzleView))
                    .addPieces(list);
        }
    }
}
