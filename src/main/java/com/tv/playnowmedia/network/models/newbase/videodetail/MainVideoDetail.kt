/*
 * Wraps a single VideoDetailData under one data property, nothing more.
 */
package com.tv.playnowmedia.network.models.newbase.videodetail

data class MainVideoDetail(
    val data: VideoDetailData
)
