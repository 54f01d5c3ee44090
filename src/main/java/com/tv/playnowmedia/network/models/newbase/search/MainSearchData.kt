package com.tv.playnowmedia.network.models.newbase.search

/**
 * Wraps the search result under a data field.
 */
data class MainSearchData(
    val data: SearchData
)
