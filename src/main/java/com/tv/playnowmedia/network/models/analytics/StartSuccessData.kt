package com.tv.playnowmedia.network.models.analytics

/**
 * The video session that later log events of the same playback send back.
 */
data class StartSuccessData(
    val sessionId: String
)
