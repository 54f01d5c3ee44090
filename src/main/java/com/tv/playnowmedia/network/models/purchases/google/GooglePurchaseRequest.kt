/*
 * Groups any number of Google receipt entries into a single request object.
 */
package com.tv.playnowmedia.network.models.purchases.google

data class GooglePurchaseRequest(
    val data: List<GoogleReceiptMainData>
)
