package com.seldara.wwiitv.channel.ui.player

import android.util.Log

/**
 * Failure callback for the ad countdown; logs the message and never rethrows.
 */
object AdCountdownFailure : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        Log.e("Error", "failed " + it.message)
    }
}
