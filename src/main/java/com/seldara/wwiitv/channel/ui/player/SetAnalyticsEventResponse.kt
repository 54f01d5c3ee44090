/*
 * Logs the raw body of an analytics response, together with its action, at debug level.
 */
package com.seldara.wwiitv.channel.ui.player

import com.google.android.exoplayer2.util.Log
import okhttp3.ResponseBody
import retrofit2.Response

class SetAnalyticsEventResponse(
    private val action: String
) : (Response<ResponseBody>) -> Unit {

    override fun invoke(response: Response<ResponseBody>) {
        // string() consumes the body stream, so the body cannot be read again after this; a
        // missing body logs null.
        Log.d("Analytics", "action: $action, response: ${response.body()?.string()}")
    }
}
