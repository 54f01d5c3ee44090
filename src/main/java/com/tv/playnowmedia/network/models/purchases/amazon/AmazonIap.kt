/*
 * Holds one Amazon purchase's receipt id together with the user id it belongs to.
 */
package com.tv.playnowmedia.network.models.purchases.amazon

data class AmazonIap(
    val receiptId: String,
    val userId: String,
)
