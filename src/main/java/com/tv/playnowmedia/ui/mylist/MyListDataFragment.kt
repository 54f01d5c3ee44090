/*
 * Shows a list of RowData cards in a leanback vertical grid and hands focus and clicks to the
 * three callbacks given at construction. The list is held both in items and in mAdapter. Before
 * onCreate, setListItems only stores it and onCreate loads it; later calls replace the adapter's
 * contents. Positions come from items.indexOf, and the two refresh methods pass mAdapter to Utils
 * so cards are updated in place.
 */
package com.tv.playnowmedia.ui.mylist

import android.os.Bundle
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import com.tv.playnowmedia.network.models.newbase.videos.RowData
import com.tv.playnowmedia.presenter.CustomVerticalGridPresenter
import com.tv.playnowmedia.presenter.HomeBottomItemCardPresenter
import com.tv.playnowmedia.utils.Utils

/**
 * The My List grid, five cards a row. Selection and clicks go back with the item's index and the
 * count; onLastItemSelected runs when the focus reaches the last card.
 */
class MyListDataFragment(
    val onItemSelect: (selectedProgram: RowData, index: Int, totalCount: Int) -> Unit = { _, _, _ -> },
    val onItemClick: (selectedProgram: RowData, index: Int, totalCount: Int) -> Unit = { _, _, _ -> },
    val onLastItemSelected: () -> Unit = {}
) : VerticalGridSupportFragment(), OnItemViewSelectedListener, OnItemViewClickedListener {

    private val COLUMNS = 5
    private var items: List<RowData> = emptyList()
    // Null until onCreate, so setListItems and both refresh methods leave the grid alone when
    // called earlier.
    private var mAdapter: ArrayObjectAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gridPresenter = CustomVerticalGridPresenter(FocusHighlight.ZOOM_FACTOR_NONE, false).apply {
            numberOfColumns = COLUMNS
            shadowEnabled = false
        }
        // Loads whatever setListItems stored before the fragment was created; an empty list gives
        // an empty grid.
        mAdapter = ArrayObjectAdapter(HomeBottomItemCardPresenter(requireActivity(), true)).apply { addAll(0, items) }
        adapter = mAdapter
        setOnItemViewSelectedListener(this)
        setOnItemViewClickedListener(this)
    }

    fun setListItems(items: List<RowData>) {
        this.items = items
        // Clears first so that cards of the previous list are not left behind the new ones,
        // because addAll inserts at position 0.
        mAdapter?.clear()
        mAdapter?.addAll(0, items)
    }

    fun getListItems(): List<RowData>? = items

    override fun onItemSelected(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
        if (item !is RowData) return
        // indexOf matches by equals, so with duplicate items the first position is reported.
        // Example: with 12 items, focus on the twelfth gives index 11, which equals 12 - 1, so
        // onLastItemSelected runs right after onItemSelect.
        val index = items.indexOf(item)
        onItemSelect(item, index, items.size)
        if (index == items.size - 1) onLastItemSelected()
    }

    override fun onItemClicked(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
        if (item is RowData) onItemClick(item, items.indexOf(item), items.size)
    }

    fun refreshSingleDuration(videoID: String, videoDuration: Long) {
        mAdapter?.let { Utils.refreshItemsInGridForDurationStatus(videoID, videoDuration, it) }
    }

    fun refreshWholeProgressStatus() {
        mAdapter?.let { Utils.refreshVideoProgressDataInGrid(it) }
    }
}
