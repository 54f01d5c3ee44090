package com.tv.playnowmedia.network.models.analytics.request

/**
 * Start-of-playback details; videoDuration is Long while startFrom is Int.
 */
data class Payload(
    val videoId : String ,
    val videoTitle : String ,
    val videoDuration : Long ,
    val monetizationType : String ,
    val  playlistId: String ,
    val playlistTitle: String ,
    val startFrom :Int
)
