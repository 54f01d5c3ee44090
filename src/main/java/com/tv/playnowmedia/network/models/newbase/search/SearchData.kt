package com.tv.playnowmedia.network.models.newbase.search

import com.tv.playnowmedia.network.models.newbase.videos.RowData

/**
 * Items whose title or description contain the query: videos, series and collections, told apart
 * by RowData.type.
 */
data class SearchData(
    val rows: List<RowData>
)
