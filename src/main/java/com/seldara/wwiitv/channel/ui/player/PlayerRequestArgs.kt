package com.seldara.wwiitv.channel.ui.player

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The "PLAYER_DETAIL_REQUEST" extra of NewMobilePlayerActivity. The models travel as JSON:
 * movieRowDataModel is read both as RowData and as VideoDetailData, so it carries the fields of both.
 */
@Parcelize
data class PlayerRequestArgs(
    val movieRowDataModel: String?,
    val videoPlaybackDataModel: String?,
    val chaptersList: String?,
    val seekPosition: Long = 0L,
    val isTrailerVideo: Boolean = false,
    val chapterPos: Int = 0,
    val isShowAd: Boolean = false
) : Parcelable
