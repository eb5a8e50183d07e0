/*
 * Shows each colour from EditorState.getGraffitiColors() as a tinted swatch, with a marker on the
 * selected one; the first colour starts selected.
 */
package pictrue.qokghi.editor.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gmnzpni.haugieo.ahao.R;

import pictrue.qokghi.editor.util.EditorState;

public class GraffitiColorAdapter extends SingleSelectAdapter<Integer, BaseViewHolder> {

    public GraffitiColorAdapter() {
        super(R.layout.item_graffiti_color, EditorState.getGraffitiColors());
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        ImageView imageView = helper.getView(R.id.iv_item1);
        // The Integer item is the colour value itself, applied as a tint on the swatch image
        // rather than used as an image resource.
        imageView.setColorFilter(item);
        helper.setVisible(R.id.iv_item2, getItemPosition(item) == selectedPosition);
    }
}
