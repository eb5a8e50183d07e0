/*
 * Checks each adapter outside any screen. bindFirst attaches the adapter to a bare RecyclerView
 * and loads one item. It then creates and binds the holder for position 0 by hand, since no layout
 * pass runs to do it.
 */
package pictrue.qokghi.editor.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gmnzpni.haugieo.ahao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The home and special effects adapters, which no screen uses yet, bind their first row. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private static <T> BaseViewHolder bindFirst(BaseQuickAdapter<T, BaseViewHolder> adapter, T item) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        adapter.setList(Collections.singletonList(item));
        // The view type comes from the adapter, so an adapter with several types still gets the
        // matching holder.
        BaseViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return holder;
    }

    @Test
    public void eachBindsItsFirstRow() {
        // Binding a file URL that does not exist must not throw; the view that is looked up is not
        // checked.
        bindFirst(new HomeAdapter(), "file:///missing.png").getView(R.id.img);
        BaseViewHolder effect = bindFirst(new SpecialEffectsAdapter(), R.mipmap.ic_launcher);
        assertEquals("nothing is selected yet", View.INVISIBLE, effect.getView(R.id.iv_item2).getVisibility());
    }
}
