/*
 * Shows all of Filters.filters, including the first entry, as icon-and-name tiles whose background
 * marks the selected one; position 0 is selected from the start.
 */
package pictrue.qokghi.editor.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gmnzpni.haugieo.ahao.R;

import lib.media.core.filter.helper.FilterUtils;
import lib.media.core.filter.helper.Filters;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

import java.util.Arrays;

public class FilterAdapter extends SingleSelectAdapter<MagicFilterType, BaseViewHolder> {
    public FilterAdapter() {
        super(R.layout.item_filter, Arrays.asList(Filters.filters));
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, MagicFilterType item) {
        helper.setImageResource(R.id.iv_item, FilterUtils.getIconRes(item));
        helper.setText(R.id.tv_item, FilterUtils.getName(item));
        // Only the background changes with selection: ic_filter_item_bg1 for the selected tile and
        // ic_filter_item_bg for all others.
        helper.setBackgroundResource(R.id.fl_item, getItemPosition(item) == selectedPosition ? R.mipmap.ic_filter_item_bg1 : R.mipmap.ic_filter_item_bg);
    }
}
