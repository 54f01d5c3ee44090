/*
 * Handles a successful analytics start by logging the returned session id and storing it on the
 * player activity.
 */
package com.seldara.wwiitv.channel.ui.player

import com.google.android.exoplayer2.util.Log
import com.tv.playnowmedia.network.models.analytics.AnalyticsStartSuccess
import retrofit2.Response

class SetAnalyticsEventSuccess internal constructor(
    private val action: String,
    private val activity: NewMobilePlayerActivity
) : (Response<AnalyticsStartSuccess>) -> Unit {

    override fun invoke(response: Response<AnalyticsStartSuccess>) {
        Log.d("Analytics", "action: $action, " + response.body()?.data?.sessionId)
        // If the body, its data or the session id is missing, an empty string is stored instead of
        // null.
        activity.analyticsSessionId = response.body()?.data?.sessionId ?: ""
    }
}
