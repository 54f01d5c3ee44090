/*
 * Holds one Google purchase's product id, receipt id and package id together.
 */
package com.tv.playnowmedia.network.models.purchases.google

data class GoogleIap(
    val productId: String,
    val receiptId: String,
    val packageId: String
)
