package com.tv.playnowmedia.network.models.auth

/**
 * The bearer token the app sends with each call to its server.
 */
data class TokenData(
    val token: String
)
