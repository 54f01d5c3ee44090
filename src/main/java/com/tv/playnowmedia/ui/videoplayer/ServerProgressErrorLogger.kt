package com.tv.playnowmedia.ui.videoplayer

import android.util.Log

/**
 * Error handler in [NewVideoPlayerActivity.sendVideoProgressEventInServerAnalytics]: logs the
 * throwable message.
 */
internal object ServerProgressErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // Both the tag and the text match the other error loggers, so these entries cannot be told
        // apart by tag.
        Log.e("Error", "failed ${throwable.message}")
    }
}
