/*
 * Holds a channel's playlist order and a vast string, both null unless set; Gson reads each field
 * from the same-named key, and @Expose keeps it when Gson excludes unexposed fields.
 */
package com.tv.playnowmedia.network.models.channels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChannelDetail (
    @field: Expose @field: SerializedName("playlistOrder")
    var playlistOrder: List<String>? = null,
    @field: Expose @field: SerializedName("vast")
    var vast: String? = null
)
