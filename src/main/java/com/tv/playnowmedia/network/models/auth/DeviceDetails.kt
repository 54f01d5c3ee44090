/*
 * Describes a device by os and model, each defaulting to empty.
 */
package com.tv.playnowmedia.network.models.auth

data class DeviceDetails(val os: String  = "", val model : String = "")
