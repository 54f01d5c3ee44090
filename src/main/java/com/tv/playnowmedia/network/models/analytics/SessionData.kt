/*
 * Pairs an integer session id with that session's location data.
 */
package com.tv.playnowmedia.network.models.analytics

data class SessionData(
    val sessionId: Int,
    val location: LocationData
)
