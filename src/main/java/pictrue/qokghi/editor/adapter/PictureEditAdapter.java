/*
 * Shows the edit tools from PictureEditModel.loadData() as icon buttons. No tool is selected at
 * first; the selected tool shows its selected icon while all others show their normal icon.
 */
package pictrue.qokghi.editor.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import pictrue.qokghi.editor.entity.PictureEditModel;

public class PictureEditAdapter extends SingleSelectAdapter<PictureEditModel, BaseViewHolder> {

    public PictureEditAdapter() {
        super(R.layout.item_picture_edit, PictureEditModel.loadData());
        // -1 means no tool is selected, so every button starts on its normal icon.
        this.selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, PictureEditModel item) {
        QMUIAlphaImageButton imageButton = helper.getView(R.id.qib_item);
        imageButton.setImageResource(getItemPosition(item) == selectedPosition ? item.getSelRes() : item.getNorRes());
    }
}
