/*
 * Pairs a product SKU with its price, both optional strings mapped from JSON keys.
 */
package com.tv.playnowmedia.network.models.pricingModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SkuDetail(
    @Expose
    @SerializedName("sku")
    var sku: String? = null,
    @Expose
    @SerializedName("price")
    var price: String? = null
)
