/*
 * Holds one playlist's details as parsed from JSON. Gson annotations tie most properties to their
 * JSON keys, while playListId and isSelected carry no @Expose or @SerializedName.
 */
package com.tv.playnowmedia.network.models.playlists

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. Both order lists
 * start empty rather than null, and isSelected starts false.
 */
data class PlayListDetail(
    @Expose
    @SerializedName("title")
    var title: String? = null,
    @Expose
    @SerializedName("title_short")
    var title_short: String? = null,
    @Expose
    @SerializedName("description")
    var description: String? = null,
    var playListId: String? = null,
    @Expose
    @SerializedName("type")
    var type: String? = null,
    @Expose
    @SerializedName("parent")
    var parent: String? = null,
    @Expose
    @SerializedName("displayOrder")
    var displayOrder: List<String> = ArrayList<String>(),
    @Expose
    @SerializedName("playlistOrder")
    var playlistOrder: List<String> = ArrayList<String>(),
    @Expose
    @SerializedName("imageUrl")
    var imageUrl: String? = null,
    @Expose
    @SerializedName("imageUrl_small")
    var imageUrl_small: String? = null,
    var isSelected: Boolean = false
)
