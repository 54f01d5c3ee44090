/*
 * Pairs an action string with the video and playlist Payload.
 */
package com.tv.playnowmedia.network.models.analytics.request

data class RequestAnalyticsStartLog(
    val action : String,
    val payload: Payload
)
