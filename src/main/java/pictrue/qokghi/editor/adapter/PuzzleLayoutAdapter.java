/*
 * Renders each layout from PuzzleUtils.getAllPuzzleLayouts() as a small preview tile for picking a
 * jigsaw layout. The picked tile sits on a yellow background and the rest on white; nothing is
 * picked at first.
 */
package pictrue.qokghi.editor.adapter;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzleUtils;
import com.xiaopo.flying.puzzle.SquarePuzzleView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class PuzzleLayoutAdapter extends SingleSelectAdapter<PuzzleLayout, BaseViewHolder> {
    public PuzzleLayoutAdapter() {
        super(R.layout.item_jigsaw_model, PuzzleUtils.getAllPuzzleLayouts());
        this.selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, PuzzleLayout item) {
        QMUIFrameLayout itemFrame = helper.findView(R.id.qfl_item);
        // The 5 dp corner radius is converted to pixels for the device's screen density on every
        // bind.
        itemFrame.setRadius(QMUIDisplayHelper.dp2px(getContext(), 5));

        final SquarePuzzleView puzzleView = helper.getView(R.id.item_puzzle);
        puzzleView.setNeedDrawLine(true);
        puzzleView.setNeedDrawOuterLine(true);
        // Touch is turned off, so the preview cannot be changed from inside the list and serves
        // only as a picture of the layout with its lines drawn in black.
        puzzleView.setTouchEnable(false);
        puzzleView.setPuzzleLayout(item);
        itemFrame.setBackgroundColor(getItemPosition(item) == selectedPosition ? Color.parseColor("#FFEC44") : ContextCompat.getColor(getContext(), R.color.white));
        puzzleView.setLineColor(Color.BLACK);
    }
}
