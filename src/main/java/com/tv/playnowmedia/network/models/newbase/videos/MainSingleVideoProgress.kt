/*
 * Wraps a single SingleVideoData value inside one data field.
 */
package com.tv.playnowmedia.network.models.newbase.videos

data class MainSingleVideoProgress(
    val data: SingleVideoData
)
