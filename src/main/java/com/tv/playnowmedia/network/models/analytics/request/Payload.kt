/*
 * Holds video and playlist details with a start offset; the overloaded factory below maps the
 * phone player's argument names onto these fields, turning a null startTime into 0.
 */
package com.tv.playnowmedia.network.models.analytics.request

data class Payload(
    val videoId : String ,
    val videoTitle : String ,
    val videoDuration : Long ,
    val monetizationType : String ,
    val  playlistId: String ,
    val playlistTitle: String ,
    val startFrom :Int
)

/** The same payload under the names the phone player passes. */
fun Payload(videoId: String, videoName: String, totalDuration: Long, monetizationParam: String,
            seasonId: String, seasonName: String, startTime: Int?) =
    Payload(videoId, videoName, totalDuration, monetizationParam, seasonId, seasonName, startTime ?: 0)
