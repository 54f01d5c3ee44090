/*
 * Holds one string for each of six MPAA rating codes.
 */
package com.tv.playnowmedia.network.models.config

data class Mpaa(
    val G: String,
    val NC_17: String,
    val NR: String,
    val PG: String,
    val PG_13: String,
    val R: String
)
