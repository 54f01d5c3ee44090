/*
 * Wraps a single VideoPlaybackData under one data property, nothing more.
 */
package com.tv.playnowmedia.network.models.newbase.videodetail

data class MainVideoPlayback(
    val data: VideoPlaybackData
)
