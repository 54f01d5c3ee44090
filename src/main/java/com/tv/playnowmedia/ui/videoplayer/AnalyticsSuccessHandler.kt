package com.tv.playnowmedia.ui.videoplayer

import com.google.android.exoplayer2.util.Log
import com.tv.playnowmedia.network.models.analytics.AnalyticsStartSuccess

import retrofit2.Response

/**
 * Success handler for analytics calls. Stores the returned
 * sessionId back on the Activity.
 */
internal class AnalyticsSuccessHandler(
    private val action: String,
    private val activity: NewVideoPlayerActivity,
) : (Response<AnalyticsStartSuccess>) -> Unit {
    override fun invoke(response: Response<AnalyticsStartSuccess>) {
        Log.d("Analytics", "action: $action, ${response.body()?.data?.sessionId}")
        // A missing body or data leaves an empty string, which overwrites any earlier session id.
        activity.analyticsSessionId = response.body()?.data?.sessionId ?: ""
    }
}
