/*
 * Wraps a list of purchase validation entries in its data property.
 */
package com.tv.playnowmedia.network.models.purchases

data class PurchaseValidationResponse(
    val data: List<PurchaseValidationData>
)
