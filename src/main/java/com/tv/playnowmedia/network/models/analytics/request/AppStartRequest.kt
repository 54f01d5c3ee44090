package com.tv.playnowmedia.network.models.analytics.request

/**
 * Carries only an action string for an app start event.
 */
data class AppStartRequest(
    val action : String
)

/** MainActivity names the action "event". */
fun AppStartRequest(event: String?) = AppStartRequest(event ?: "")
