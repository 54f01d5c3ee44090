package com.tv.playnowmedia.network.models.newbase.statelocation

/**
 * Geo lookup of the caller's address; the keys are snake case as the lookup service sends them.
 */
data class MainStateLocationData(
    val ip: String?,
    val country: String?,
    val country_code: String?,
    val region: String?,
    val region_code: String?
)
