package com.tv.playnowmedia.presenter

import androidx.leanback.widget.VerticalGridPresenter

/**
 * Grid of cards for the collection, My List and view-more screens: no focus zoom or dimming, with
 * the gaps between cards the rows on Home have.
 */
class CustomVerticalGridPresenter(focusZoomFactor: Int, useFocusDimmer: Boolean) :
    VerticalGridPresenter(focusZoomFactor, useFocusDimmer) {

    override fun initializeGridViewHolder(vh: ViewHolder) {
        super.initializeGridViewHolder(vh)
        // One gap size for both directions, taken from Leanback's browse-row spacing so the grid
        // matches the rows on Home.
        vh.gridView.setItemSpacing(vh.gridView.resources.getDimensionPixelSize(androidx.leanback.R.dimen.lb_browse_item_horizontal_spacing))
    }
}
