/*
 * Pairs a category's details with its rows and total row and page counts.
 */
package com.tv.playnowmedia.network.models.newbase.videos

data class CategoryVideoData(
    val details: CategoryDetails,
    val rows: List<RowData>,
    val totalRows: Int,
    val totalPages: Int
)
