/*
 * Ties one Google receipt to a content id, sku and type string.
 */
package com.tv.playnowmedia.network.models.purchases.google

data class GoogleReceiptMainData(
    val contentId: String,
    val iap: GoogleIap,
    val sku: String,
    val type: String,
)
