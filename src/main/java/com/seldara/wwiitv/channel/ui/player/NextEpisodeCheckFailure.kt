/*
 * Logs each throwable it receives as an error and does not rethrow it; a null message is logged as
 * the text null.
 */
package com.seldara.wwiitv.channel.ui.player

import com.google.android.exoplayer2.util.Log

object NextEpisodeCheckFailure : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        Log.e("NextPlayEpisode", throwable.message.toString())
    }
}
