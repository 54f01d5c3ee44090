/*
 * Sends a video-duration update to the server and reports the outcome through two LiveData fields.
 * setVideoDurationData launches in viewModelScope, and setVideoDuration runs the request on
 * Dispatchers.IO. Back on the main thread, the raw response text goes to durationSuccess; a
 * network exception's message or the HTTP status message goes to durationErrorLiveData.
 */
package com.tv.playnowmedia.common.utils.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tv.playnowmedia.network.apiclient.APIClient
import com.tv.playnowmedia.network.models.newbase.videodetail.VideoDurationRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.IOException

class NewVideoPlayerViewModel: ViewModel(){

    var durationSuccess = MutableLiveData<String?>()
    var durationErrorLiveData = MutableLiveData<String>()

    fun setVideoDurationData(headers : Map<String,String>, videoDurationRequest : VideoDurationRequest) {
        viewModelScope.launch {

            val response: Response<ResponseBody> = try { setVideoDuration(headers,videoDurationRequest) } catch (e: IOException) { durationErrorLiveData.value = "${e.message}"; return@launch }
            if (response.isSuccessful) {
                // string() reads the whole body into memory and closes it. A successful response
                // without a body posts null, so the LiveData holds a nullable String.
                durationSuccess.value = response.body()?.string()
            } else {
                durationErrorLiveData.value = response.message()
            }
        }
    }

    private suspend fun setVideoDuration(headers: Map<String,String>, videoDurationRequest : VideoDurationRequest): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            APIClient.getBaseApi.setVideoDurationOnServer(headers,videoDurationRequest)
        }
    }
}
