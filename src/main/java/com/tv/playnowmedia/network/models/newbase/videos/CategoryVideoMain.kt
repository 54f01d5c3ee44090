/*
 * Wraps CategoryVideoData in a single data field as the outer object.
 */
package com.tv.playnowmedia.network.models.newbase.videos

data class CategoryVideoMain(
    val data: CategoryVideoData
)
