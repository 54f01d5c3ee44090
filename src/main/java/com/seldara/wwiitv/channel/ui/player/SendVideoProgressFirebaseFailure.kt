package com.seldara.wwiitv.channel.ui.player

import android.util.Log

/**
 * Failure callback for Firebase progress reporting; only logs, playback continues unaffected.
 */
object SendVideoProgressFirebaseFailure : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Log.e("Error", "failed " + it.message)
    }
}
