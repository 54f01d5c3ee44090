package com.tv.playnowmedia.network.models.newbase.playlist

/**
 * One home playlist; with hasSubPlaylists its rows are collections instead of videos or series.
 */
data class PlaylistData(
    val id: String,
    val title: String,
    val type: PlaylistType,
    val hasSubPlaylists: Boolean
)
