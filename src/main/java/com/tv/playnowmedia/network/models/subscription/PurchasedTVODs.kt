/*
 * Holds purchased items as a PurchasedSubData list under one data field.
 */
package com.tv.playnowmedia.network.models.subscription

data class PurchasedTVODs(
    val data: List<PurchasedSubData>
)
