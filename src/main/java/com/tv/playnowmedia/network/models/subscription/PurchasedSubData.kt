/*
 * Records one purchased subscription: its period, trial, start and end times, its status code with
 * label, and its management details.
 */
package com.tv.playnowmedia.network.models.subscription

/**
 * Times are held as Long and cancelAt as Int; subscriptionId is typed Any, so its concrete type is
 * known only at runtime.
 */
data class PurchasedSubData(
    val cancelAt: Int,
    val currentPeriodEndDate: Long,
    val currentPeriodStartDate: Long,
    val endDate: Long,
    val id: Int,
    val platform: String,
    val sku: String,
    val startDate: Long,
    val status: Int,
    val statusLabel: String,
    val subscriptionId: Any,
    val trialPeriodEndDate: Long,
    val trialPeriodStartDate: Long,
    val contentId: String,
    val trialInfoMessage: String,
    val notes: String,
    val manuallyAdded: Int,
    val manageSubscriptionLink: String
)
