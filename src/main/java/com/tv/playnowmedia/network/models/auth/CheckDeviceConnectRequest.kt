/*
 * Bundles a code with the os and model in DeviceDetails.
 */
package com.tv.playnowmedia.network.models.auth

data class CheckDeviceConnectRequest(
    val code: String,
    val deviceDetails : DeviceDetails
)
