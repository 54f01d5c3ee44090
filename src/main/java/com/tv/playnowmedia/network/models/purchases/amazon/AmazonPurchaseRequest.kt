/*
 * Groups any number of Amazon receipt entries into a single request object.
 */
package com.tv.playnowmedia.network.models.purchases.amazon

data class AmazonPurchaseRequest(
    val data: List<AmazonReceiptMainData>
)
