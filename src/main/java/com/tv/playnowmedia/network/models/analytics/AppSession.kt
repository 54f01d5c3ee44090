/*
 * Wraps one session's data under a single data property.
 */
package com.tv.playnowmedia.network.models.analytics

data class AppSession(
    val data: SessionData
)
