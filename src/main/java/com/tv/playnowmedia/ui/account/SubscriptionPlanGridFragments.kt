/*
 * Shows subscription plans in a three-column Leanback grid and passes focus and click events to
 * the two lambdas given at construction. The fragment listens to its own grid for both kinds of
 * event, checks that each item is a PlanDetails, and looks it up in mAdapter to report its
 * position. The adapter exists from construction, so callers may fill or clear it before onCreate,
 * which then attaches it to the grid.
 */
package com.tv.playnowmedia.ui.account

import android.os.Bundle
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.VerticalGridPresenter
import com.tv.playnowmedia.network.models.subscription.PlanDetails
import com.tv.playnowmedia.presenter.SubscriptionCardPresenter

/**
 * Leanback grid of subscription plan cards. A focused plan is reported through onKeyLeft with its
 * index and the number of plans, a clicked plan through onClick.
 */
class SubscriptionPlanGridFragments(
    val onKeyLeft: ((item: PlanDetails, index: Int, size: Int?) -> Unit) = { _, _, _ -> },
    val onClick: ((item: PlanDetails, index: Int?) -> Unit) = { _, _ -> }
) :
    VerticalGridSupportFragment(),
    OnItemViewSelectedListener,
    OnItemViewClickedListener {
    // Plans per grid row; with 7 plans the rows hold 3, 3 and 1.
    private val COLUMNS = 3

    // Made with the fragment, so the callers can clear and fill it before it is attached.
    private val mAdapter = ArrayObjectAdapter(SubscriptionCardPresenter())

    fun clearAdapater() {
        mAdapter.clear()
    }

    // Clears first and then inserts at position 0, so calling this again replaces the cards
    // instead of adding to them; an empty list leaves the grid empty.
    fun setListItems(items: List<PlanDetails>) {
        mAdapter.clear()
        mAdapter.addAll(0, items)
    }

    // The presenter turns off focus zoom, dimming and shadows, and the fragment registers itself
    // as both selection and click listener.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val presenter = VerticalGridPresenter(FocusHighlight.ZOOM_FACTOR_NONE, false)
        presenter.numberOfColumns = COLUMNS
        presenter.shadowEnabled = false
        gridPresenter = presenter
        setOnItemViewSelectedListener(this)
        setOnItemViewClickedListener(this)
        adapter = mAdapter
    }

    override fun onItemSelected(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder?, row: Row?
    ) {
        // indexOf returns the first equal element, and size is the whole count: focus on the last
        // of 7 plans reports index 6 and size 7.
        if (item is PlanDetails) {
            onKeyLeft(item, mAdapter.indexOf(item), mAdapter.size())
        }
    }

    override fun onItemClicked(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder?,
        row: Row?
    ) {
        // The index comes from the same indexOf lookup as in onItemSelected.
        if (item is PlanDetails) {
            onClick(item, mAdapter.indexOf(item))
        }
    }
}
