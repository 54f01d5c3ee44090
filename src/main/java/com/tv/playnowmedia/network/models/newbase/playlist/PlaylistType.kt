package com.tv.playnowmedia.network.models.newbase.playlist

import com.google.gson.annotations.SerializedName

/**
 * What a playlist holds, by the same names as the item types ("movies" is a collection).
 */
enum class PlaylistType {
    /**
     * Gson maps these JSON strings to the constants, and a value not listed here is read as null.
     */
    @SerializedName("video") VIDEO,
    @SerializedName("series") SERIES,
    @SerializedName("movies") MOVIES
}
