package pictrue.qokghi.editor.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gmnzpni.haugieo.ahao.R;

/**
 * Binds each Integer in the list as a drawable resource id into the iv_item ImageView of its row.
 */
public class StickerAdapter1 extends BaseQuickAdapter<Integer, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_item, item);
    }

    protected StickerAdapter1() {
        super(0);
    }
}
