/*
 * Builds the rows of a search answer in a leanback RowsSupportFragment and reports focus and
 * clicks through the constructor callbacks. addNewSearchedData groups an answer's RowData by type
 * into rows appended to rowsAdapter, then reports that loading is over and whether the answer was
 * empty. Rows of earlier answers stay until clearAdapater runs. The refresh methods pass
 * rowsAdapter to Utils so cards are updated in place.
 */
package com.tv.playnowmedia.ui.search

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
import com.tv.playnowmedia.R
import com.tv.playnowmedia.network.models.newbase.search.SearchData
import com.tv.playnowmedia.network.models.newbase.videos.RowData
import com.tv.playnowmedia.presenter.HomeBottomItemCardPresenter
import com.tv.playnowmedia.utils.Utils

/**
 * Search results as rows, one per kind (videos, series, collections). Positions given back: index
 * in the row, then row index.
 */
class SearchRowSupportFragment(
    val onLoading: (isLoading: Boolean) -> Unit = {},
    val onNoItem: (noItem: Boolean) -> Unit = {},
    val onItemClick: (pos: Int, rowPos: Int, searchData: RowData) -> Unit = { _, _, _ -> },
    val onItemSelect: (pos: Int, rowPos: Int, searchData: RowData) -> Unit = { _, _, _ -> }
) : RowsSupportFragment(), OnItemViewSelectedListener, OnItemViewClickedListener {

    // Built with the fragment rather than in onCreate, so clearAdapater works before onCreate as
    // well; rows get no zoom on focus and no shadow.
    private val rowsAdapter = ArrayObjectAdapter(ListRowPresenter(FocusHighlight.ZOOM_FACTOR_NONE).apply { shadowEnabled = false })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = rowsAdapter
        onItemViewSelectedListener = this
        onItemViewClickedListener = this
    }

    fun clearAdapater() = rowsAdapter.clear()

    fun addNewSearchedData(data: SearchData) {
        // One card presenter serves every row of this answer.
        val presenter = HomeBottomItemCardPresenter(requireActivity(), true)
        // Any type other than series or movies falls into video, and the sorted map orders the
        // groups video, series, movies. Example: types episode, movies and video give two rows,
        // videos then collections; a type that is absent gives no row.
        data.rows.groupBy { if (it.type == "series" || it.type == "movies") it.type else "video" }
            .toSortedMap(compareBy { listOf("video", "series", "movies").indexOf(it) })
            .forEach { (type, rows) ->
                val title = getString(when (type) { "series" -> R.string.search_row_series; "movies" -> R.string.search_row_collections; else -> R.string.search_row_videos })
                // The header id is the row count at that moment, so ids go 0, 1, 2 and continue
                // from there if a second answer is added without clearing.
                rowsAdapter.add(ListRow(HeaderItem(rowsAdapter.size().toLong(), title), ArrayObjectAdapter(presenter).apply { addAll(0, rows) }))
            }
        // Both callbacks run even for an answer with no rows, in which case onNoItem gets true.
        onLoading(false)
        onNoItem(data.rows.isEmpty())
    }

    override fun onItemSelected(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
        // Reports the card's index in its own row, then the row's index among all rows; the cast
        // holds for rows built in addNewSearchedData, whose adapters are ArrayObjectAdapters.
        if (item is RowData && row is ListRow) onItemSelect((row.adapter as ArrayObjectAdapter).indexOf(item), rowsAdapter.indexOf(row), item)
    }

    override fun onItemClicked(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
        if (item is RowData && row is ListRow) onItemClick((row.adapter as ArrayObjectAdapter).indexOf(item), rowsAdapter.indexOf(row), item)
    }

    fun setFocusToRowPos(rowPos: Int, itemPos: Int) {
        // A row index past the last row is ignored; for a valid row, SelectItemViewHolderTask
        // moves focus to card itemPos within it, and the row is scrolled to smoothly.
        if (rowsAdapter.size() > rowPos) setSelectedPosition(rowPos, true, ListRowPresenter.SelectItemViewHolderTask(itemPos))
    }

    fun refreshFavStatus(videoID: String) = Utils.refreshItemsInRowForFavStatus(videoID, rowsAdapter)

    fun refreshSingleDuration(videoID: String, videoDuration: Long) =
        Utils.refreshItemsInRowForDurationStatus(videoID, videoDuration, rowsAdapter)

    // Cards read the favourites from Global.allFavoritedVideos, so rebinding them is enough.
    fun refreshAllFavDataStatus(allVideoIds: List<RowData>) = Utils.refreshVideoProgressDataInRow(rowsAdapter)

    fun refreshWholeProgressStatus() = Utils.refreshVideoProgressDataInRow(rowsAdapter)
}
