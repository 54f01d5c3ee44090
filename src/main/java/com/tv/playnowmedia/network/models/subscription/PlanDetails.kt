/*
 * Describes one subscription plan, every field a string; only price and freeTrial are mutable.
 */
package com.tv.playnowmedia.network.models.subscription

data class PlanDetails(
    val AccessType: String,
    val Days: String,
    val description: String,
    val DisplayDuration: String,
    val ID: String,
    val Name: String,
    var price: String,
    val SKU_Name: String,
    var freeTrial: String
)
