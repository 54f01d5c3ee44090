package com.seldara.wwiitv.channel.ui.player

import android.util.Log

/**
 * Failure callback for the watched-seconds timer; logs the message and never rethrows.
 */
object WatchedSecondsFailure : (Throwable) -> Unit {

    /**
     * Logs only the message, so a null message appears as "failed null".
     */
    override fun invoke(throwable: Throwable) {
        Log.e("Error", "failed " + throwable.message)
    }
}
