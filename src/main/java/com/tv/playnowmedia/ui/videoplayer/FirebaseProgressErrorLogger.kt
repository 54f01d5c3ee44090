package com.tv.playnowmedia.ui.videoplayer

import android.util.Log

/**
 * Error handler in [NewVideoPlayerActivity.sendVideoProgressEventInFirebaseAnalytics]: logs the
 * throwable message.
 */
internal object FirebaseProgressErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // A null message is printed as the text "null", the same as the other error loggers.
        Log.e("Error", "failed ${throwable.message}")
    }
}
