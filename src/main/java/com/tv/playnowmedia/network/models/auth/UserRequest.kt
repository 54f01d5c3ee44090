/*
 * Carries credentials and profile fields for a user; every string defaults to empty, but
 * deviceDetails must be supplied.
 */
package com.tv.playnowmedia.network.models.auth

data class UserRequest (
     val email: String = "",
     val password: String = "",
     val username: String = "",
     val name: String = "",
     val deviceDetails: DeviceDetails
)
