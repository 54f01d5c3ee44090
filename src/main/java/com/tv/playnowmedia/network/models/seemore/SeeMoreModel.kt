/*
 * Carries the heading, source category and playlist identity for one see-more listing; the three
 * playlist strings may be null.
 */
package com.tv.playnowmedia.network.models.seemore

import com.tv.playnowmedia.network.models.newbase.playlist.PlaylistType

data class SeeMoreModel(
    var viewAllTitle: String = "See More",
    var seeMoreFrom: String = "movies",
    var playListName: String?,
    var playListLabel: String?,
    var playListID: String?,
    var playlistType: PlaylistType
) {
 }
