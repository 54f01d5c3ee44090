/*
 * Holds an auth token, profile fields, one subscription record and a list of purchase records of
 * the same type.
 */
package com.tv.playnowmedia.network.models.auth

import com.tv.playnowmedia.network.models.subscription.PurchasedSubData

data class UserAuthData(
    val auth: TokenData,
    val email: String,
    val name: String,
    val profileImage: String,
    val username: String,
    val subscription: PurchasedSubData,
    val purchases: List<PurchasedSubData>
)
