/*
 * Holds the IP address read from the JSON key "ip", defaulting to empty.
 */
package com.tv.playnowmedia.network.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IPAddressModel ( @Expose @SerializedName("ip") var ip:String = ""   )
