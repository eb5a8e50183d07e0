/*
 * Tracks one selected row for a BaseQuickAdapter list and redraws rows when it moves.
 * setSelectedPosition changes the index and refreshes the old and new rows; the getters read the
 * same index back, giving null when it is out of range.
 */
package pictrue.qokghi.editor.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseCheckPositionAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    protected int selectedPosition;

    public BaseCheckPositionAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseCheckPositionAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public T getSelectedItem() {
        if (selectedPosition < 0 || selectedPosition >= getItemCount()) {
            return null;
        }
        return getItem(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public T getCurrentItem() {
        if (selectedPosition < 0 || selectedPosition >= getItemCount()) {
            return null;
        }
        return getItem(selectedPosition);
    }

    public boolean setSelectedPosition(int position) {
        if (selectedPosition == position) return false;
        // Only positions past the end are rejected. A negative position such as -1 is accepted,
        // and the getters then treat it as no selection.
        if (position > getItemCount() - 1) return false;
        int lastIndex = selectedPosition;
        selectedPosition = position;
        // Both rows are refreshed so the old row drops its highlight and the new one gains it. For
        // example, moving from 2 to 5 redraws rows 2 and 5 and returns true, and a second call
        // with 5 returns false.
        notifyItemChanged(lastIndex);
        notifyItemChanged(selectedPosition);
        return true;
    }

    public boolean setSelectedItem(T item) {
        // An item not found in the list gives -1 from getItemPosition, which then goes through the
        // same checks as any other position.
        return setSelectedPosition(getItemPosition(item));
    }
}
