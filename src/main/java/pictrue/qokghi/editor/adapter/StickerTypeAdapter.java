/*
 * Shows sticker category icons from StickerModel.getStickerTypeModel(). The selected category
 * swaps its icon for its check icon.
 */
package pictrue.qokghi.editor.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gmnzpni.haugieo.ahao.R;

import pictrue.qokghi.editor.entity.StickerModel;

public class StickerTypeAdapter extends SingleSelectAdapter<StickerModel, BaseViewHolder> {
    public StickerTypeAdapter() {
        super(R.layout.item_sticker_type, StickerModel.getStickerTypeModel());
        // -1 leaves every category on its plain icon until one is picked.
        this.selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, StickerModel item) {
        helper.setImageResource(R.id.iv_item, getItemPosition(item) == selectedPosition ? item.getCheckIcon() : item.getIcon());
    }
}
