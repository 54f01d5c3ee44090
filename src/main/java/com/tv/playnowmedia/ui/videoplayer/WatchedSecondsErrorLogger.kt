package com.tv.playnowmedia.ui.videoplayer

import android.util.Log

/**
 * Error handler in [NewVideoPlayerActivity.startWatchedSecondsTimer]: logs the throwable message.
 */
internal object WatchedSecondsErrorLogger : (Throwable) -> Unit {
    /**
     * This only logs, and the throwable is neither rethrown nor reported anywhere else.
     */
    override fun invoke(throwable: Throwable) {
        // A throwable without a message logs as "failed null" because the template prints the
        // null.
        Log.e("Error", "failed ${throwable.message}")
    }
}
