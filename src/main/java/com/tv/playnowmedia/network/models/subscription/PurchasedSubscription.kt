/*
 * Wraps a single PurchasedSubData under the field name data.
 */
package com.tv.playnowmedia.network.models.subscription

data class PurchasedSubscription(
    val data: PurchasedSubData
)
