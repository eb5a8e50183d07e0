package pictrue.qokghi.editor.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gmnzpni.haugieo.ahao.R;

/**
 * Shows each effect's drawable id in iv_item1 and uses iv_item2 as a mark on the row equal to
 * selectedResId.
 */
public class SpecialEffectsAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    private Integer selectedResId;

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_item1, item);
        // Integer.equals compares the values, not the boxed objects; a null selectedResId hides
        // every mark.
        helper.setVisible(R.id.iv_item2, item.equals(selectedResId));
    }

    protected SpecialEffectsAdapter() {
        super(R.layout.item_special_effects);
    }
}
