/*
 * Lists every filter in Filters.filters except the first, for the camera screen. Each row shows
 * the filter's icon and name, and the single selected entry gets a check mark; SingleSelectAdapter
 * keeps the selection.
 */
package pictrue.qokghi.editor.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gmnzpni.haugieo.ahao.R;

import lib.media.core.filter.helper.FilterUtils;
import lib.media.core.filter.helper.Filters;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

import java.util.Arrays;

public class CameraFilterAdapter extends SingleSelectAdapter<MagicFilterType, BaseViewHolder> {

    public CameraFilterAdapter() {
        this(-1);
    }

    public CameraFilterAdapter(int position) {
        // Positions are shifted by one against Filters.filters, so adapter position 0 is
        // Filters.filters[1]. The default constructor passes -1, which leaves nothing marked.
        super(R.layout.item_camera_filter, Arrays.asList(Filters.filters).subList(1, Filters.filters.length));
        selectedPosition = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, MagicFilterType item) {
        helper.setImageResource(R.id.iv_item1, FilterUtils.getIconRes(item));
        helper.setText(R.id.tv_item, FilterUtils.getName(item));
        helper.setVisible(R.id.iv_item2, selectedPosition == getItemPosition(item));
    }
}
