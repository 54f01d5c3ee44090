/*
 * Holds allow and deny string lists, made Parcelable by the Parcelize-generated implementation.
 */
package com.tv.playnowmedia.network.models.newbase.videos

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class GeoFences(
    var allow: List<String>,
    var deny: List<String>
) : Parcelable
