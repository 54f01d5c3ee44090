/*
 * Logs each received throwable's message as an error without rethrowing it.
 */
package com.seldara.wwiitv.channel.ui.player

import android.util.Log

object SendVideoProgressServerFailure : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Log.e("Error", "failed " + throwable.message)
    }
}
