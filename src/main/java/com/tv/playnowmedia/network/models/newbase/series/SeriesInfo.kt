/*
 * Describes a series by id, title, description, type, image and thumb, all as strings.
 */
package com.tv.playnowmedia.network.models.newbase.series

data class SeriesInfo(
    val description: String,
    val id: String,
    val image: String,
    val thumb: String,
    val title: String,
    val type: String
)
