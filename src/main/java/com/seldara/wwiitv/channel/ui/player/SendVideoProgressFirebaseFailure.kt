/*
 * Logs each throwable it receives as an error; a null message is logged as failed null.
 */
package com.seldara.wwiitv.channel.ui.player

import android.util.Log

object SendVideoProgressFirebaseFailure : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Log.e("Error", "failed " + throwable.message)
    }
}
