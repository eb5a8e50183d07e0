/*
 * Shows a three-column grid of puzzle layouts and, once one is selected and the top bar's right
 * button is tapped, opens an image picker that demands exactly as many images as the layout has
 * areas. The layout's piece count, slant-or-straight type and theme are written into local
 * variables that the picker callback captures. When the picker returns with isPicker set, those
 * values and the picked data go to JigsawActivity and this screen closes. The grid adapter is
 * created inside a post on the recycler, after init returns.
 */
package pictrue.qokghi.editor.activity

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.gmnzpni.haugieo.ahao.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.xiaopo.flying.puzzle.PuzzleLayout
import com.xiaopo.flying.puzzle.layout.slant.NumberSlantLayout
import com.xiaopo.flying.puzzle.layout.straight.NumberStraightLayout
import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout
import pictrue.qokghi.editor.ViewIds
import pictrue.qokghi.editor.ad.AdActivity
import pictrue.qokghi.editor.adapter.PuzzleLayoutAdapter

class JigsawModelActivity : AdActivity() {

    override fun init() {
        (getCachedView(ViewIds.topBar) as QMUITopBarLayout).setTitle("拼图")
        (getCachedView(ViewIds.topBar) as QMUITopBarLayout).addLeftBackImageButton().setOnClickListener { onBackClick(it) }

        // Written by the Next handler just before each launch, so the result callback reads the
        // values of the most recent launch; -1 means not yet chosen.
        var puzzlePieceSize = -1
        var puzzleType = -1
        var puzzleThemeId = -1
        val pickerLauncher = registerForActivityResult(MediaPickerContract()) { result ->
            if (!result.isPicker) return@registerForActivityResult
            JigsawActivity.Companion.start(this, puzzleType, puzzlePieceSize, puzzleThemeId, result.data)
            finish()
        }

        (getCachedView(ViewIds.topBar) as QMUITopBarLayout).addRightTextButton("下一步", R.id.top_bar_right_text).setOnClickListener {
            // currentItem is null until a grid item has been selected, which leads to the tip
            // below.
            val puzzleLayout: PuzzleLayout? = mAdapter.currentItem
            if (null == puzzleLayout) {
                showErrorTip(getCachedView(ViewIds.topBar) as QMUITopBarLayout, "请先选择模板")
                return@setOnClickListener
            }
            // only numbered layouts carry a theme; otherwise the previous value is kept
            puzzleThemeId = when (puzzleLayout) {
                is NumberStraightLayout -> puzzleLayout.theme
                is NumberSlantLayout -> puzzleLayout.theme
                else -> puzzleThemeId
            }
            // For example, a SlantPuzzleLayout gives 0 and any other layout gives 1.
            puzzleType = if (puzzleLayout is SlantPuzzleLayout) 0 else 1
            // With an areaCount of 4, min and max both become 4, so the picker asks for exactly
            // four images.
            puzzlePieceSize = puzzleLayout.areaCount
            pickerLauncher.launch(
                MediaPickerParameter()
                    .image()
                    .min(puzzlePieceSize)
                    .max(puzzlePieceSize)
            )
        }

        (getCachedView(ViewIds.modelRecycler) as RecyclerView).post { setupRecycler() }
    }

    /**
     * Assigned in setupRecycler and read by the Next handler and by grid taps.
     */
    private lateinit var mAdapter: PuzzleLayoutAdapter

    private fun onBackClick(v: View) {
        finish()
    }

    /**
     * Change animations are turned off so a changed selection redraws without the item cross-fade.
     */
    private fun setupRecycler() {
        mAdapter = PuzzleLayoutAdapter()
        mAdapter.setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }
        (getCachedView(ViewIds.modelRecycler) as RecyclerView).layoutManager = GridLayoutManager(this, 3)

        ((getCachedView(ViewIds.modelRecycler) as RecyclerView).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
        (getCachedView(ViewIds.modelRecycler) as RecyclerView).adapter = mAdapter
    }

    /**
     * Only records the selection in the adapter; the Next handler reads the chosen layout back
     * from the adapter.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        mAdapter.setSelectedPosition(position)
    }

    override fun getLayoutId() = R.layout.activity_jigsaw_model

    /**
     * Maps a view id to the view already found for it.
     */
    val viewCache = mutableMapOf<Int, View>()


    /**
     * Checks viewCache first and calls findViewById only on a miss; a found view is stored, while
     * a null result is not cached and is looked up again on the next call.
     */
    fun getCachedView(id: Int): View? = viewCache[id] ?: findViewById<View>(id)?.also {
        viewCache[id] = it
    }
}
