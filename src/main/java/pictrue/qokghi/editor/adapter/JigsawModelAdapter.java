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
import com.xiaopo.flying.puzzle.SquarePuzzleView;

public class JigsawModelAdapter extends BaseCheckPositionAdapter<PuzzleLayout, BaseViewHolder> {

    public JigsawModelAdapter() {
        // Lists every layout from PuzzleUtils, with none selected at first.
        super(R.layout.item_jigsaw_model, PuzzleUtils.getAllPuzzleLayouts());
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, PuzzleLayout item) {
        QMUIFrameLayout qfl_item = (QMUIFrameLayout) helper.findView(R.id.qfl_item);
        qfl_item.setRadius(QMUIDisplayHelper.dp2px(getContext(), 5));
        PuzzleView photoView = (SquarePuzzleView) helper.getView(R.id.item_puzzle);
        photoView.setNeedDrawLine(true);
        photoView.setNeedDrawOuterLine(true);
        // The row is a preview only: touch is off, and inner and outer lines are drawn to show the
        // layout's grid.
        photoView.setTouchEnable(false);
        photoView.setPuzzleLayout(item);
        // The selected layout gets a #FFEC44 background; all others get white.
        qfl_item.setBackgroundColor(getItemPosition(item) == selectedPosition ? Color.parseColor("#FFEC44") : ContextCompat.getColor(getContext(), R.color.white));
        photoView.setLineColor(Color.BLACK);
    }

}
