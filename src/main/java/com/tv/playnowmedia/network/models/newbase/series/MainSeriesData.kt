/*
 * Wraps a single SeriesDetails value under one data property.
 */
package com.tv.playnowmedia.network.models.newbase.series

data class MainSeriesData(
    val data: SeriesDetails
)
