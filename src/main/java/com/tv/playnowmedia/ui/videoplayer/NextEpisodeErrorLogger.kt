package com.tv.playnowmedia.ui.videoplayer

import com.google.android.exoplayer2.util.Log

/**
 * Error handler in [NewVideoPlayerActivity.startCheckingToShowNextEpisodeDetail].
 * Logs the throwable message to tag NextPlayEpisode.
 */
internal object NextEpisodeErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // toString() turns a missing message into the text "null" rather than failing.
        Log.e("NextPlayEpisode", throwable.message.toString())
    }
}
