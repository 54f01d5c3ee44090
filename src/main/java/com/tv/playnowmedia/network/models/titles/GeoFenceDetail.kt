/*
 * Gson model with allow and deny string lists read from the matching JSON keys; an absent key
 * leaves its list null.
 */
package com.tv.playnowmedia.network.models.titles

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GeoFenceDetail  (

    @SerializedName("allow" ) @Expose var allow : List<String>? = null,
    @SerializedName("deny"  ) @Expose var deny  : List<String>? = null

)
