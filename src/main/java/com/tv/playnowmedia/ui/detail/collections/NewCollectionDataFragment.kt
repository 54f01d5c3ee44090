/*
 * Shows collection rows as a five-column leanback grid of cards and passes focus and click events
 * to the host. onCreate builds the grid presenter and the card adapter. appendData then adds each
 * page of rows to that adapter, tagging every row with its collection title. The selection and
 * click handlers report an item's position in the same adapter, and both refresh methods hand that
 * adapter to Utils.
 */
package com.tv.playnowmedia.ui.detail.collections

import android.os.Bundle
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import com.tv.playnowmedia.network.models.newbase.videos.CategoryVideoData
import com.tv.playnowmedia.network.models.newbase.videos.RowData
import com.tv.playnowmedia.presenter.CustomVerticalGridPresenter
import com.tv.playnowmedia.presenter.HomeBottomItemCardPresenter
import com.tv.playnowmedia.utils.Utils

/**
 * Leanback grid of RowData cards that reports selection and clicks back through the two
 * constructor callbacks. An instance that the system restores has no-op callbacks until its host
 * replaces it.
 */
class NewCollectionDataFragment(
    val onItemSelect: ((item: RowData, index: Int?, size: Int?) -> Unit) = { _, _, _ -> },
    val onItemClick: ((item: RowData, index: Int?) -> Unit) = { _, _ -> }
) :
    VerticalGridSupportFragment(),
    OnItemViewSelectedListener,
    OnItemViewClickedListener {
    private val COLUMNS = 5
    private var ZOOM_FACTOR = FocusHighlight.ZOOM_FACTOR_NONE

    private var clickedItem: Any? = null
    private var mAdapter: ArrayObjectAdapter? = null

    // Returns 0 until onCreate has created the adapter.
    fun totalData() = mAdapter?.size() ?: 0

    // Rows passed in before onCreate are not added, because mAdapter is still null. Each row gets
    // the page's details title before it is appended, so the grid keeps the order of the calls.
    fun appendData(newCollectionData: CategoryVideoData) {
        newCollectionData.rows.let { rows ->
            newCollectionData.details.let { details ->
                rows.forEach { aRow ->
                    aRow.parentCollectionTitle = details.title
                    mAdapter?.add(aRow)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupRowAdapter()
    }

    // Must run in onCreate or later, because requireActivity throws when the fragment is not
    // attached.
    private fun setupRowAdapter() {
        val presenter = CustomVerticalGridPresenter(ZOOM_FACTOR, false)
        presenter.numberOfColumns = COLUMNS
        presenter.setShadowEnabled(false)
        setOnItemViewSelectedListener(this)
        setOnItemViewClickedListener(this)

        gridPresenter = presenter

        val cardPresenter = HomeBottomItemCardPresenter(requireActivity(), true)
        mAdapter = ArrayObjectAdapter(cardPresenter)
        adapter = mAdapter
    }

    override fun onItemSelected(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder?, row: Row?
    ) {
        // indexOf gives -1 for an item that is not in the adapter. The index is null only before
        // setup, and items that are not RowData are never reported.
        val index = mAdapter?.indexOf(item)
        if (item is RowData) {
            onItemSelect(item, index, mAdapter?.size())
        }
    }

    override fun onItemClicked(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder?,
        row: Row?
    ) {
        if (item is RowData) {
            clickedItem = item
            onItemClick(item, mAdapter?.indexOf(item))
        }
    }

    // Does nothing until onCreate has created the adapter.
    fun refreshFavStatus(refreshedVideoID: String) {
        mAdapter?.let {
            Utils.refreshItemsInGridForFavStatus(refreshedVideoID, it)
        }
    }

    fun refreshMetaDataOnCards() {
        mAdapter?.let {
            Utils.refreshVideoProgressDataInGrid(it)
        }
    }
}
