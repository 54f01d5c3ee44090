/*
 * Records one purchase validation entry: content id, receipt details, SKU and type.
 */
package com.tv.playnowmedia.network.models.purchases

data class PurchaseValidationData(
    val contentId: String,
    val iap: ValidateIap,
    val sku: String,
    val type: String
)
