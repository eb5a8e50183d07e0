/*
 * Base for the list adapters here that keep at most one selected row. It stores the selected index
 * and answers lookups of the selected item. On a change it refreshes only the old and new rows,
 * and subclasses redraw them from selectedPosition in convert.
 */
package pictrue.qokghi.editor.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class SingleSelectAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    /**
     * Index of the selected row, or a negative value such as -1 for none; each subclass sets the
     * starting value in its constructor.
     */
    protected int selectedPosition;

    public SingleSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    public SingleSelectAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public T getSelectedItem() {
        // Out-of-range indices, including -1, return null instead of reaching getItem.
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
        // A position past the last row is refused, but negative positions pass, so
        // setSelectedPosition(-1) clears the selection.
        if (position > getItemCount() - 1) return false;
        int oldPosition = selectedPosition;
        selectedPosition = position;
        // Both rows are notified so the old one drops its highlight and the new one gains it;
        // moving from 2 to 5 rebinds rows 2 and 5.
        notifyItemChanged(oldPosition);
        notifyItemChanged(selectedPosition);
        return true;
    }

    public boolean setSelectedItem(T item) {
        return setSelectedPosition(getItemPosition(item));
    }
}
