/*
 * Collects category rows one call at a time and reports focus and clicks back through the
 * constructor's callbacks. Each showNewData call appends a ListRow of video cards with a trailing
 * SeeMoreModel card, and stores the category's total at the same index in totalRowsOfCategory.
 * positionsOf relies on that pairing to turn a row and an item into row index, item index and
 * total. onDataLoading is true from onCreate until a row arrives. The refresh methods rebind
 * existing cards through Utils instead of rebuilding rows.
 */
package com.tv.playnowmedia.ui.home

import android.os.Bundle
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import com.tv.playnowmedia.network.models.newbase.videos.CategoryVideoData
import com.tv.playnowmedia.network.models.newbase.videos.RowData
import com.tv.playnowmedia.network.models.seemore.SeeMoreModel
import com.tv.playnowmedia.presenter.HomeBottomItemCardPresenter
import com.tv.playnowmedia.utils.Utils

/**
 * The category rows under the featured carousel, one per category in arrival order, each ending
 * with a see-more card. Positions given back: row index, index in the row, the category's total.
 */
class NewHomeBottomListFragment(
    val onItemSelect: (videoInfoData: RowData, rowPosition: Int, rowItemPosition: Int, totalRows: Int) -> Unit = { _, _, _, _ -> },
    val onDataLoading: (dataLoading: Boolean) -> Unit = {},
    val onItemClick: (item: RowData, buttonPosition: Int, rowPos: Int, position: Int) -> Unit = { _, _, _, _ -> },
    val onSeeMoreClick: (categoryData: SeeMoreModel, pos: Int, rowPos: Int, total: Int) -> Unit = { _, _, _, _ -> },
    val onSeeMoreSelect: (seeMore: SeeMoreModel, pos: Int, rowPos: Int, total: Int) -> Unit = { _, _, _, _ -> }
) : RowsSupportFragment(), OnItemViewSelectedListener, OnItemViewClickedListener {

    // Cards keep their size on focus and draw no shadow.
    private val rowsAdapter = ArrayObjectAdapter(ListRowPresenter(FocusHighlight.ZOOM_FACTOR_NONE).apply { shadowEnabled = false })
    // Index i holds the total for row i; both lists grow only together in showNewData.
    private val totalRowsOfCategory = ArrayList<Int>()
    // Lazy because requireActivity needs the fragment attached, which holds by the time rows are
    // added.
    private val cardPresenter by lazy { HomeBottomItemCardPresenter(requireActivity()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = rowsAdapter
        onItemViewSelectedListener = this
        onItemViewClickedListener = this
        onDataLoading(true)
    }

    fun showNewData(data: CategoryVideoData) {
        val cards = ArrayObjectAdapter(cardPresenter)
        cards.addAll(0, data.rows)
        // The see-more card goes after all video cards, so its index equals the row's video count.
        cards.add(SeeMoreModel(playListName = data.details.title, playListLabel = data.details.title,
            playListID = data.details.id, playlistType = data.details.type))
        totalRowsOfCategory.add(data.totalRows)
        // The header id is the row count before adding, so rows are numbered 0, 1, 2 in arrival
        // order.
        rowsAdapter.add(ListRow(HeaderItem(rowsAdapter.size().toLong(), data.details.title), cards))
        onDataLoading(false)
    }

    private fun positionsOf(item: Any?, row: Row?): Triple<Int, Int, Int> {
        // A row not in the adapter gives -1 and a total of 0. The cast holds because showNewData
        // adds only ListRows.
        val rowPos = rowsAdapter.indexOf(row)
        return Triple(rowPos, ((row as ListRow).adapter as ArrayObjectAdapter).indexOf(item), totalRowsOfCategory.getOrElse(rowPos) { 0 })
    }

    override fun onItemSelected(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
        if (item == null || row == null) return
        val (rowPos, pos, total) = positionsOf(item, row)
        if (item is RowData) onItemSelect(item, rowPos, pos, total)
        if (item is SeeMoreModel) onSeeMoreSelect(item, rowPos, pos, total)
    }

    override fun onItemClicked(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
        if (item == null || row == null) return
        val (rowPos, pos, total) = positionsOf(item, row)
        // Clicks pass 0 as the button position and send no total, unlike selection.
        if (item is RowData) onItemClick(item, 0, rowPos, pos)
        if (item is SeeMoreModel) onSeeMoreClick(item, rowPos, pos, total)
    }

    fun setFocusToRowPos(rowPos: Int, itemPos: Int) {
        // A row index past the end is ignored, and the item index picks the card within the row.
        if (rowsAdapter.size() > rowPos) setSelectedPosition(rowPos, true, ListRowPresenter.SelectItemViewHolderTask(itemPos))
    }

    fun requestFocusFirstItem() {
        setFocusToRowPos(0, 0)
        // Selects the first card and then gives the grid focus; with no rows yet, only the focus
        // request happens.
        verticalGridView?.requestFocus()
    }

    // Cards with this id are rebound with the new favourite state or duration, without rebuilding
    // rows.
    fun refreshFavStatus(videoID: String) = Utils.refreshItemsInRowForFavStatus(videoID, rowsAdapter)

    fun setVideoDuration(videoID: String, videoDuration: Long) =
        Utils.refreshItemsInRowForDurationStatus(videoID, videoDuration, rowsAdapter)

    // Cards read the favourites from Global.allFavoritedVideos, so rebinding them is enough.
    fun refreshWholeFavDatas(allVideoIds: List<RowData>) = Utils.refreshVideoProgressDataInRow(rowsAdapter)

    // Rebinds every card so that progress bars show the latest values.
    fun refreshWholeProgressStatus() = Utils.refreshVideoProgressDataInRow(rowsAdapter)
}
