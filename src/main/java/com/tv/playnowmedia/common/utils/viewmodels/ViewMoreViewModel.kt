/*
 * Loads the contents of a playlist from one of two API endpoints and publishes the result through
 * LiveData. Each public method launches a coroutine in viewModelScope, and a private suspend
 * helper runs the blocking API call on Dispatchers.IO. Control returns to the launching context,
 * where the outcome is routed to one of two streams. Both methods share the same two LiveData
 * fields, so whichever response arrives last wins.
 */
package com.tv.playnowmedia.common.utils.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.tv.playnowmedia.network.apiclient.APIClient
import com.tv.playnowmedia.network.models.newbase.videos.CategoryVideoData
import com.tv.playnowmedia.network.models.newbase.videos.CategoryVideoMain

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Response

import java.io.IOException

class ViewMoreViewModel : ViewModel() {

    /**
     * Receives an IOException's message or the HTTP status message of an unsuccessful response.
     */
    var errorLiveData = MutableLiveData<String>()
    /**
     * Set to null when a successful response has an empty body or a body without data.
     */
    var allViewAllData = MutableLiveData<CategoryVideoData?>()

    fun getCollectionsListFromPlaylistID(headers: Map<String, String>, playlistID: String) {
        viewModelScope.launch {
            (try { getCollectionDetail(headers, playlistID) } catch (e: IOException) { errorLiveData.value = "${e.message}"; return@launch }).let { response ->
                if (response.isSuccessful) {
                    val apiData: CategoryVideoMain? = response.body()
                    allViewAllData.value = apiData?.data
                } else {
                    // message() is the HTTP reason phrase, which can be empty, so observers may
                    // get an empty string.
                    errorLiveData.value = response.message()
                }
            }
        }
    }

    fun getVideosOrSeriesListFromPlaylistID(headers: Map<String, String>, playlistID: String, page:Int) {
        viewModelScope.launch {
            (try { getVideoOrSeriesDetail(headers, playlistID, page) } catch (e: IOException) { errorLiveData.value = "${e.message}"; return@launch }).let { response ->
                if (response.isSuccessful) {
                    val apiData: CategoryVideoMain? = response.body()
                    allViewAllData.value = apiData?.data
                } else {
                    errorLiveData.value = response.message()
                }
            }
        }
    }

    private suspend fun getCollectionDetail(
        headers: Map<String,String>,
        playlistID:String
    ): Response<CategoryVideoMain> {
        // Moves only the network call off the caller's thread; the LiveData writes happen after
        // withContext returns.
        return withContext(Dispatchers.IO) {
            APIClient.getBaseApi.getSubDataForCollections(headers, playlistID)
        }
    }

    private suspend fun getVideoOrSeriesDetail(
        headers: Map<String,String>,
        playlistID:String,
        page:Int
    ): Response<CategoryVideoMain> {
        return withContext(Dispatchers.IO) {
            APIClient.getBaseApi.getSubDataForVideoORSeries(headers, playlistID, page)
        }
    }

}
