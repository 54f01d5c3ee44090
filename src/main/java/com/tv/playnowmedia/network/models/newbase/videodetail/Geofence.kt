/*
 * Holds the allow and deny string lists used as VideoDetailData's geofence.
 */
package com.tv.playnowmedia.network.models.newbase.videodetail

data class Geofence(
    val allow: List<String>,
    val deny: List<String>
)
