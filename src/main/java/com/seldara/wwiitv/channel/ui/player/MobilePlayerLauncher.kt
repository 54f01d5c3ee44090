/*
 * Runs a three-step chain on a MovieDetailViewModel scoped to the fragment. play checks the item's
 * rules and requests its details; the details observer requests playback URLs; the playback
 * observer opens the player. item is set while a chain runs and cleared when it opens or fails,
 * and the observers that would continue the chain ignore deliveries while it is null.
 */
package com.seldara.wwiitv.channel.ui.player

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.seldara.wwiitv.channel.R
import com.seldara.wwiitv.channel.utils.toast
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.viewmodels.MovieDetailViewModel
import com.tv.playnowmedia.network.models.newbase.videodetail.VideoDetailData
import com.tv.playnowmedia.network.models.newbase.videodetail.VideoPlaybackData
import com.tv.playnowmedia.network.models.newbase.videos.RowData

/**
 * Plays an item tapped in a list: fetches the video's details, then its playback URLs, then opens
 * NewMobilePlayerActivity with both. An item whose rules leave it locked for this user is not fetched.
 * Make it in onViewCreated: it observes on the fragment's view.
 */
class MobilePlayerLauncher(private val fragment: Fragment) {
    private val viewModel = ViewModelProvider(fragment).get(MovieDetailViewModel::class.java)
    /**
     * Guards against LiveData giving its last value to new observers, such as after the view is
     * recreated, which would reopen the player without a tap.
     */
    private var item: RowData? = null
    private var detail: VideoDetailData? = null

    init {
        val owner = fragment.viewLifecycleOwner
        viewModel.allVideoDetailsData.observe(owner) { data ->
            if (item == null || data == null) return@observe
            detail = data
            viewModel.getVideoUrls(AppUtils().getAppServerHeaders(fragment.requireContext()), data.id)
        }
        viewModel.allVideoPlaybackData.observe(owner) { playback -> if (item != null && playback != null) open(playback) }
        viewModel.errorLiveData.observe(owner) { failed(it) }
        viewModel.errorVideoPlayerLiveData.observe(owner) { failed(it) }
    }

    fun play(row: RowData) {
        val context = fragment.requireContext()
        val texts = AppUtils().getMonetizeButtonsTextsToShowOnDetailPage(row.id, row.avod, row.svod, row.tvod, 0, context)
        if (texts.first.isEmpty()) return toast(context, texts.second.ifEmpty { context.getString(R.string.mobile_locked) })
        item = row
        viewModel.getVideoDetails(AppUtils().getAppServerHeaders(context), row.id)
    }

    private fun failed(message: String?) {
        if (item == null) return
        // Cleared before the toast so a second error from the same chain, such as one from the
        // other error LiveData, stays silent.
        item = null
        toast(fragment.requireContext(), message?.takeIf { it.isNotEmpty() } ?: fragment.getString(R.string.mobile_network_error))
    }

    private fun open(playback: VideoPlaybackData) {
        val row = item ?: return
        val video = detail ?: return
        item = null
        val context = fragment.requireContext()
        val gson = Gson()
        val rowAndDetail = gson.toJsonTree(row).asJsonObject.apply {
            // Detail fields are copied over the row's JSON, so on a shared key the detail value
            // replaces the row's.
            gson.toJsonTree(video).asJsonObject.entrySet().forEach { (key, value) -> add(key, value) }
        }
        val resume = AppUtils().getVideoProgressPercentage(video.id, video.duration, context).toLong()
        // Playback resumes only from the middle of the video: with duration 1000, a resume of 15
        // or 990 starts at 0, while a resume of 500 seeks to 500.
        val args = PlayerRequestArgs(
            movieRowDataModel = gson.toJson(rowAndDetail),
            videoPlaybackDataModel = gson.toJson(playback),
            chaptersList = gson.toJson(listOf(row)),
            seekPosition = if (resume > video.duration * 2 / 100 && resume < video.duration * 98 / 100) resume else 0L,
            isShowAd = AppUtils().isShowAdvertise(video.id, video.avod, video.svod, video.tvod, context)
        )
        fragment.startActivity(Intent(context, NewMobilePlayerActivity::class.java).putExtra("PLAYER_DETAIL_REQUEST", args))
    }
}
