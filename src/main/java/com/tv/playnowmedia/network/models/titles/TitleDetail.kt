/*
 * Holds the details of one playable title as parsed from JSON with Gson, covering its text
 * metadata, the access flags, video and trailer links, ad timing, a geofence, posters and
 * channels. Fields marked with @Expose are read from the JSON key in @SerializedName. The
 * unannotated fields are skipped whenever Gson is set to honor only @Expose.
 */
package com.tv.playnowmedia.network.models.titles

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can use. A
 * key missing from the JSON then keeps its default: "" for genres, distName and trailer, 0 for
 * duration, and null for the rest. The rating field is read from the "mpaa" key.
 */
data class TitleDetail(

    @Expose @SerializedName("licenseExpiration") var licenseExpiration: String? = null,

    var titleId: String? = null,
    @Expose @SerializedName("title") var title: String? = null,
    @Expose @SerializedName("description") var description: String? = null,

    @Expose @SerializedName("year") var year: String? = null,
    @Expose @SerializedName("mpaa") var rating: String? = null,

    @Expose @SerializedName("cast") var cast: String? = null,
    @Expose @SerializedName("writers") var writers: String? = null,
    @Expose @SerializedName("directors") var directors: String? = null,
    @Expose @SerializedName("genre") var genres: String? = "",
    @Expose @SerializedName("distName") var distName: String? = "",
    @Expose @SerializedName("subtitles") var subtitles: String? = null,
    @Expose @SerializedName("vast") var vast: String? = null,

    @Expose @SerializedName("avod") var avod: Boolean? = null,
    @Expose @SerializedName("svod") var svod: Boolean? = null,
    @Expose @SerializedName("tvod") var tvod: Boolean? = null,
    @Expose @SerializedName("IAP") var iap: String? = null,

    @Expose @SerializedName("videoUrl") var videoUrl: String? = null,
    @Expose @SerializedName("adTiming") var adTiming: List<Int>? = null,

    @Expose @SerializedName("geofence") var geofence: GeoFenceDetail? = null,

    @Expose @SerializedName("trailer") var trailer: String? = "" ,
    @Expose @SerializedName("trailerUrl") var trailerUrl: String? = null,

    @Expose @SerializedName("duration") var duration: Long = 0,

    @Expose @SerializedName("posterUrls") var posterUrls: HashMap<String,String>? = null,

    @Expose @SerializedName("channels") var channels: HashMap<String,List<String>>? = null,
    var parentSeriesTitle: String? = null,
    var parentSeasonTile: String? = null,
    var parentCollectionTitle: String? = null,

    var isMyListed: Boolean = false
)
