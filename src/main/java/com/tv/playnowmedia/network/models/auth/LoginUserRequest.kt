/*
 * Holds credentials that each default to empty; deviceDetails must always be given.
 */
package com.tv.playnowmedia.network.models.auth

data class LoginUserRequest(
    val password: String = "",
    val username: String = "",
    val deviceDetails : DeviceDetails
)
