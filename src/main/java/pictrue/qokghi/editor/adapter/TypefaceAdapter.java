/*
 * Shows typeface samples: each text view is drawn in its own Typeface, over a background that
 * marks the selected one.
 */
package pictrue.qokghi.editor.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gmnzpni.haugieo.ahao.R;

public class TypefaceAdapter extends SingleSelectAdapter<Typeface, BaseViewHolder> {
    public TypefaceAdapter() {
        // The adapter starts with no items, so selection index 0 only points at a row once a list
        // of typefaces is supplied.
        super(R.layout.item_typeface);
        this.selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder holder, Typeface item) {
        TextView tv = holder.getView(R.id.tv_item);
        tv.setTypeface(item);
        tv.setBackgroundResource(getItemPosition(item) == selectedPosition ? R.mipmap.ic_txt_typeface_sel : R.mipmap.ic_txt_typeface_nor);
    }
}
