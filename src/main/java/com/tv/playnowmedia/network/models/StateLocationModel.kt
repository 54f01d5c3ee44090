/*
 * Holds the region code read from the JSON key "region_code", defaulting to empty.
 */
package com.tv.playnowmedia.network.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class StateLocationModel ( @Expose @SerializedName("region_code") var region_code:String = ""   )
