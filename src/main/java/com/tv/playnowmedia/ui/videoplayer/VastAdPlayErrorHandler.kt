package com.tv.playnowmedia.ui.videoplayer

/**
 * Error handler in [NewVideoPlayerActivity.startCheckingForVastAdPlay].
 * Errors are ignored.
 */
internal object VastAdPlayErrorHandler : (Throwable) -> Unit {
    /**
     * The body is empty on purpose, so failures are dropped without any log entry.
     */
    override fun invoke(throwable: Throwable) {
    }
}
