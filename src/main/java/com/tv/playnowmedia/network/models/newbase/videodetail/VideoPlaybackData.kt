/*
 * Holds a video's id, playback url, trailer url, vast, subtitles and ad timings.
 */
package com.tv.playnowmedia.network.models.newbase.videodetail

data class VideoPlaybackData(
    val adTiming: List<Int>,
    val id: String,
    val trailerUrl: String,
    val url: String,
    val vast: String,
    val subtitles: String,
)
