package pictrue.qokghi.editor.adapter;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzleUtils;
import com.xiaopo.flying.puzzle.PuzzleView;

/**
 * Lists every layout from PuzzleUtils as a small preview and highlights the chosen one. Each row
 * holds a read-only PuzzleView inside a frame with 5dp rounded corners. The frame is yellow for
 * the row at selectedPosition and white otherwise.
 */
public class JigsawModelAdapter extends BaseCheckPositionAdapter<PuzzleLayout, BaseViewHolder> {

    public JigsawModelAdapter() {
        super(R.layout.item_jigsaw_model, PuzzleUtils.getAllPuzzleLayouts());
        // Starting at -1 means no row is highlighted until a selection is made.
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, PuzzleLayout item) {
        QMUIFrameLayout itemFrame = helper.findView(R.id.qfl_item);
        itemFrame.setRadius(QMUIDisplayHelper.dp2px(getContext(), 5));
        PuzzleView puzzleView = helper.getView(R.id.item_puzzle);
        puzzleView.setNeedDrawLine(true);
        puzzleView.setNeedDrawOuterLine(true);
        // The previews ignore touches, so the user cannot drag pieces inside a row.
        puzzleView.setTouchEnable(false);
        puzzleView.setPuzzleLayout(item);
        // The row index comes from getItemPosition, which uses the item rather than the holder.
        itemFrame.setBackgroundColor(getItemPosition(item) == selectedPosition ? Color.parseColor("#FFEC44") : ContextCompat.getColor(getContext(), R.color.white));
        puzzleView.setLineColor(Color.BLACK);
    }

}
