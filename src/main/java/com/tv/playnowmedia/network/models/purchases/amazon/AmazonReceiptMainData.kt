/*
 * Ties one Amazon receipt to a content id, sku and type string.
 */
package com.tv.playnowmedia.network.models.purchases.amazon

data class AmazonReceiptMainData(
    val contentId: String,
    val iap: AmazonIap,
    val sku: String,
    val type: String,
)
