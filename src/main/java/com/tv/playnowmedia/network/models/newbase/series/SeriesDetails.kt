/*
 * Pairs a series' SeriesInfo with its Season list, and each Season carries its own episodes.
 */
package com.tv.playnowmedia.network.models.newbase.series

data class SeriesDetails(
    val info: SeriesInfo,
    val seasons: List<Season>
)
