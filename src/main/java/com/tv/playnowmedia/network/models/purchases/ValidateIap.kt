/*
 * Groups a purchase's receipt id, user id and product id as non-null strings.
 */
package com.tv.playnowmedia.network.models.purchases

data class ValidateIap(
    val receiptId: String,
    val userId: String,
    val productId: String
)
