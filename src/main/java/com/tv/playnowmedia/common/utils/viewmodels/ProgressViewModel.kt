/*
 * Fetches video progress from the base API, either for all videos as a map of String keys to Long
 * values or for one video id, and exposes the results through LiveData. Each public method
 * launches a coroutine in viewModelScope and runs the Retrofit call on the IO dispatcher. It then
 * assigns either the body's data or an error string back on the main thread. Errors from the
 * all-videos and single-video calls go to separate LiveData, so observers can tell which request
 * failed.
 */
package com.tv.playnowmedia.common.utils.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tv.playnowmedia.network.apiclient.APIClient
import com.tv.playnowmedia.network.models.newbase.videos.MainAllVideoProgress
import com.tv.playnowmedia.network.models.newbase.videos.MainSingleVideoProgress
import com.tv.playnowmedia.network.models.newbase.videos.SingleVideoData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.io.IOException

class ProgressViewModel : ViewModel() {
    var allVideoProgressData = MutableLiveData<HashMap<String, Long>>()
    var singleVideoProgressData = MutableLiveData<SingleVideoData>()
    var errorProgressLiveData = MutableLiveData<String>()
    var errorSingleProgressLiveData = MutableLiveData<String>()

    fun getAllVideoProgress(headers: Map<String, String>) {
        viewModelScope.launch {
            // Only IOException is caught here. A non-2xx reply posts the HTTP status message
            // instead. Repeated calls are not cancelled, so with overlapping requests the one that
            // finishes last sets the value.
            val response = try { getAllPlayProgress(headers) } catch (e: IOException) { errorProgressLiveData.value = "${e.message}"; return@launch }
            when {
                response.isSuccessful -> {
                    allVideoProgressData.value = response.body()?.data
                }
                else -> {
                    errorProgressLiveData.value = response.message()
                }
            }
        }
    }

    fun getSingleVideoProgress(headers: Map<String, String>, videoID: String) {
        viewModelScope.launch {
            val response = try { getSinglePlayProgress(headers, videoID) } catch (e: IOException) { errorSingleProgressLiveData.value = "${e.message}"; return@launch }
            when {
                response.isSuccessful -> {
                    // A successful reply with no body assigns null here, so observers receive null
                    // rather than an error.
                    singleVideoProgressData.value = response.body()?.data
                }
                else -> {
                    errorSingleProgressLiveData.value = response.message()
                }
            }
        }
    }

    private suspend fun getAllPlayProgress(headers: Map<String, String>): Response<MainAllVideoProgress> =
        withContext(Dispatchers.IO) {
            APIClient.getBaseApi.getAllVideoProgressData(headers)
        }

    private suspend fun getSinglePlayProgress(headers: Map<String, String>, videoID: String): Response<MainSingleVideoProgress> =
        withContext(Dispatchers.IO) {
            APIClient.getBaseApi.getSingleVideoProgressData(headers, videoID)
        }
}
