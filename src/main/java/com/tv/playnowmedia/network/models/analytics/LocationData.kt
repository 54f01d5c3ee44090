/*
 * Groups the country code, region code and IP address of one location.
 */
package com.tv.playnowmedia.network.models.analytics

data class LocationData(
    val countryCode: String,
    val regionCode: String,
    val ip: String
)
