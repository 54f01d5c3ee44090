package com.tv.playnowmedia.network.models.newbase.playlist

/**
 * The home playlists; the first one is the featured playlist.
 */
data class PlayListMain(
    val data: List<PlaylistData>
)
