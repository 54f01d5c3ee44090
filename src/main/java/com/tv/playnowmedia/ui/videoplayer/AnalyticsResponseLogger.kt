package com.tv.playnowmedia.ui.videoplayer

import com.google.android.exoplayer2.util.Log

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * Success handler for generic analytics responses that only log the body.
 */
internal class AnalyticsResponseLogger(
    private val action: String,
) : (Response<ResponseBody>) -> Unit {
    override fun invoke(response: Response<ResponseBody>) {
        // string() reads the whole body and consumes it, so the body cannot be read again after
        // this.
        Log.d("Analytics", "action: $action, response: ${response.body()?.string()}")
    }
}
