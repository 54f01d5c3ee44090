/*
 * Pairs a Long duration with the string id of its video.
 */
package com.tv.playnowmedia.network.models.newbase.videodetail

data class VideoDurationRequest(
    val duration: Long,
    val videoId: String

)
