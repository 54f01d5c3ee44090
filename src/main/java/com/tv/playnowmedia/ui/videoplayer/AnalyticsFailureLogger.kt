package com.tv.playnowmedia.ui.videoplayer

import com.google.android.exoplayer2.util.Log

/**
 * Failure handler for analytics calls: logs the action and the error message.
 */
internal class AnalyticsFailureLogger(
    private val action: String,
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // This logs at debug level, not error level, and only the message is kept, not the stack
        // trace.
        Log.d("Analytics", "action: $action, Error: ${throwable.message}")
    }
}
