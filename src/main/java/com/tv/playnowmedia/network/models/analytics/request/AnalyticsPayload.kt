package com.tv.playnowmedia.network.models.analytics.request

/**
 * Progress entry sent inside RequestAnalyticsLog; its fields carry no declared units.
 */
data class AnalyticsPayload(
    val sessionId : String,
    val currentPosition : Int,
    val watchedSeconds : Int,
)
