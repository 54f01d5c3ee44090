/*
 * Wraps the start-success payload under a single data property.
 */
package com.tv.playnowmedia.network.models.analytics

data class AnalyticsStartSuccess(
    val data:StartSuccessData
)
