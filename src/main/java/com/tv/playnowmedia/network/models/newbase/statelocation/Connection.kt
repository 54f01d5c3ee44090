/*
 * Holds connection fields: an integer asn plus domain, isp and org strings.
 */
package com.tv.playnowmedia.network.models.newbase.statelocation

data class Connection(
    val asn: Int,
    val domain: String,
    val isp: String,
    val org: String
)
