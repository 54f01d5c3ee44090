/*
 * Holds one season's episodes as RowData items, plus its id, images and title; isSelected is its
 * only mutable field.
 */
package com.tv.playnowmedia.network.models.newbase.series

import com.tv.playnowmedia.network.models.newbase.videos.RowData

data class Season(
    val episodes: List<RowData>,
    val id: String,
    val image: String,
    val thumb: String,
    val title: String,
    var isSelected:Boolean
)
