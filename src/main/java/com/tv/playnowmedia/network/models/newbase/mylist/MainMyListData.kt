package com.tv.playnowmedia.network.models.newbase.mylist

import com.tv.playnowmedia.network.models.newbase.videos.RowData

/**
 * The signed-in user's My List items under a data field.
 */
data class MainMyListData(
    val data: List<RowData>
)
