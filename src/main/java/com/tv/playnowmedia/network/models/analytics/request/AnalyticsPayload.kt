package com.tv.playnowmedia.network.models.analytics.request

/**
 * Progress entry sent inside RequestAnalyticsLog; its fields carry no declared units.
 */
data class AnalyticsPayload(
    val sessionId : String,
    val currentPosition : Int,
    val watchedSeconds : Int,
)

/** The same payload under the names the phone player passes. */
fun AnalyticsPayload(sessionId: String, playbackTime: Int, totalSeekTime: Int?) =
    AnalyticsPayload(sessionId, playbackTime, totalSeekTime ?: 0)
