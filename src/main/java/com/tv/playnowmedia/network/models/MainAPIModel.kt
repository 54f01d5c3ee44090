/*
 * Describes one JSON response made of four keyed collections (titles, playlists, channels and
 * pricing entries) plus one info object. Each property stays null when its key is missing from the
 * response.
 */
package com.tv.playnowmedia.network.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.tv.playnowmedia.network.models.channels.ChannelDetail
import com.tv.playnowmedia.network.models.info.Info
import com.tv.playnowmedia.network.models.playlists.PlayListDetail
import com.tv.playnowmedia.network.models.pricingModel.SkuDetail
import com.tv.playnowmedia.network.models.titles.TitleDetail

import java.util.HashMap

data class MainAPIModel(
    @Expose
    @SerializedName("titles")
    var titles: HashMap<String, TitleDetail>? = null,
    @Expose
    @SerializedName("playlists")
    var playlists: HashMap<String, PlayListDetail>? = null,
    @Expose
    @SerializedName("channels")
    var channels: HashMap<String, ChannelDetail>? = null,
    @Expose
    @SerializedName("pricing")
    var pricing: HashMap<String, SkuDetail>? = null,
    @Expose
    @SerializedName("info")
    var info: Info? = null
)
