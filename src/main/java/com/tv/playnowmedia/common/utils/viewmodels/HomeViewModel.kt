/*
 * Loads the home screen's playlists and watch progress from the base API and publishes the results
 * through LiveData. getAllHomeCategoryData fetches the playlist list, passes the first playlist to
 * the featured request, then fetches the remaining playlists one by one. getAllVideoProgress runs
 * independently of that load. Coroutines run in viewModelScope on the main thread, so LiveData
 * values are set directly, while each network call moves to Dispatchers.IO.
 */
package com.tv.playnowmedia.common.utils.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.tv.playnowmedia.network.apiclient.APIClient
import com.tv.playnowmedia.network.models.newbase.playlist.PlayListMain
import com.tv.playnowmedia.network.models.newbase.playlist.PlaylistData
import com.tv.playnowmedia.network.models.newbase.videos.CategoryVideoMain
import com.tv.playnowmedia.network.models.newbase.videos.MainAllVideoProgress

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Response

import java.io.IOException

class HomeViewModel : ViewModel() {

    /**
     * Set once per non-featured playlist, in list order, so it holds only the latest category; an
     * observer that attaches late sees just the last one.
     */
    var allVideosDataForCategory: MutableLiveData<CategoryVideoMain> =
        MutableLiveData()
    var allFeaturedVideosDataForCategory: MutableLiveData<CategoryVideoMain> =
        MutableLiveData()
    /**
     * Set to null when a successful response has no body or data.
     */
    var allVideoProgressData: MutableLiveData<HashMap<String, Long>> =
        MutableLiveData()
    var errorLiveData = MutableLiveData<String>()
    var errorProgressLiveData = MutableLiveData<String>()

    fun getAllHomeCategoryData(headers: Map<String, String>) {
        viewModelScope.launch {
            // Only IOException is caught; it ends the whole load, and an unsuccessful status also
            // stops before any detail request.
            val listCategoryData = try { getHomePageCategories(headers) } catch (e: IOException) { errorLiveData.value = "${e.message}"; return@launch }
            if (!listCategoryData.isSuccessful) {
                errorLiveData.value = listCategoryData.message()
                return@launch
            }

            // The first playlist is shown as the featured category
            listCategoryData.body()?.data?.firstOrNull()?.run {
                // Runs as its own coroutine, so the featured request runs alongside the loop below
                // rather than before it.
                getFeaturedCategoryDetail(headers, this)
            }

            listCategoryData.body()?.data?.drop(1)?.forEach { videoData ->
                val detailCategories = try { getSingleCategoryDetail(headers, videoData) } catch (e: IOException) { errorLiveData.value = "${e.message}"; return@forEach }
                if (detailCategories.isSuccessful) {
                    allVideosDataForCategory.value = detailCategories.body()
                } else {
                    errorLiveData.value = detailCategories.message()
                }
            }
        }
    }

    fun getAllVideoProgress(headers: Map<String, String>) {
        viewModelScope.launch {
            val allVideos = try { getAllPlayProgress(headers) } catch (e: IOException) { errorProgressLiveData.value = "${e.message}"; return@launch }
            if (allVideos.isSuccessful) {
                allVideoProgressData.value = allVideos.body()?.data
            } else {
                errorProgressLiveData.value = allVideos.message()
            }
        }
    }

    private fun getFeaturedCategoryDetail(
        headers: Map<String, String>,
        videoData: PlaylistData
    ) {
        viewModelScope.launch {
            val detailCategories = try { getSingleCategoryDetail(headers, videoData) } catch (e: IOException) { errorLiveData.value = "${e.message}"; return@launch }
            if (detailCategories.isSuccessful) {
                allFeaturedVideosDataForCategory.value = detailCategories.body()
            } else {
                errorLiveData.value = detailCategories.message()
            }
        }
    }

    private suspend fun getHomePageCategories(
        headers: Map<String, String>
    ): Response<PlayListMain> {
        return withContext(Dispatchers.IO) {
            APIClient.getBaseApi.getPlaylistData(headers)
        }
    }

    private suspend fun getAllPlayProgress(
        headers: Map<String, String>
    ): Response<MainAllVideoProgress> {
        return withContext(Dispatchers.IO) {
            APIClient.getBaseApi.getAllVideoProgressData(headers)
        }
    }

    private suspend fun getSingleCategoryDetail(
        headers: Map<String, String>,
        videoData: PlaylistData
    ): Response<CategoryVideoMain> {
        // Playlists with sub playlists use the collections endpoint; the others use the video or
        // series endpoint with the fixed arguments 1 and 10.
        return if (videoData.hasSubPlaylists) {
            withContext(Dispatchers.IO) {
                APIClient.getBaseApi.getSubDataForCollections(
                    headers,
                    videoData.id
                )
            }
        } else {
            withContext(Dispatchers.IO) {
                APIClient.getBaseApi.getSubDataForVideoORSeries(
                    headers,
                    videoData.id,
                    1,
                    10
                )
            }
        }
    }

}
