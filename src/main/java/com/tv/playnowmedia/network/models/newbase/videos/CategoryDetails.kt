/*
 * Holds a category's id, title, playlist type and whether it has sub-playlists.
 */
package com.tv.playnowmedia.network.models.newbase.videos

import com.tv.playnowmedia.network.models.newbase.playlist.PlaylistType

data class CategoryDetails(
    val id: String,
    val title: String,
    val type: PlaylistType,
    val hasSubPlaylists: Boolean
)
