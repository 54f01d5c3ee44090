/*
 * Logs an analytics call's failure at debug level, together with the action the call was made for.
 */
package com.seldara.wwiitv.channel.ui.player

import com.google.android.exoplayer2.util.Log

class SetAnalyticsEventFailure(
    private val action: String
) : (Throwable) -> Unit {

    override fun invoke(t: Throwable) {
        Log.d("Analytics", "action: $action, Error: ${t.message}")
    }
}
