/*
 * Pairs an action string with its AnalyticsPayload of position data.
 */
package com.tv.playnowmedia.network.models.analytics.request

data class RequestAnalyticsLog(
    val action : String,
    val payload : AnalyticsPayload
)
