/*
 * Holds the country value read from the JSON key "country", defaulting to empty.
 */
package com.tv.playnowmedia.network.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GeoLocationModel ( @Expose @SerializedName("country") var country:String = ""   )
