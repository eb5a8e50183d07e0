/*
 * Shows the frame drawables from EditorState.getFrames() and marks the selected one, starting with
 * position 1 selected.
 */
package pictrue.qokghi.editor.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gmnzpni.haugieo.ahao.R;

import pictrue.qokghi.editor.util.EditorState;

public class FrameAdapter extends SingleSelectAdapter<Integer, BaseViewHolder> {

    public FrameAdapter() {
        super(R.layout.item_frame, EditorState.getFrames());
        selectedPosition = 1;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_item1, item);
        int position = getItemPosition(item);
        // Position 0 never shows the marker, even when it is the selected position.
        helper.setVisible(R.id.iv_item2, position != 0 && position == selectedPosition);
    }
}
