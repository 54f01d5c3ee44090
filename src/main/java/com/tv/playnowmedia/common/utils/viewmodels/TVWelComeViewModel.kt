/*
 * Loads the favourite-videos list from the base API for the given headers and exposes it through
 * allFavVideosData or errorLiveData. The request runs on the IO dispatcher inside
 * getFavouritedVideos, and the results are assigned after it returns on the viewModelScope main
 * thread.
 */
package com.tv.playnowmedia.common.utils.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tv.playnowmedia.network.apiclient.APIClient
import com.tv.playnowmedia.network.models.newbase.mylist.MainMyListData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.io.IOException

class TVWelComeViewModel : ViewModel() {

    var allFavVideosData = MutableLiveData<MainMyListData>()
    var errorLiveData = MutableLiveData<String>()

    fun getAllFavouritesData(headers: Map<String, String>) {

        viewModelScope.launch {
            // An IOException ends the coroutine after posting its message; other exceptions are
            // not caught here.
            val response = try { this@TVWelComeViewModel.getFavouritedVideos(headers) } catch (e: IOException) { errorLiveData.value = "${e.message}"; return@launch }
            if (response.isSuccessful) {
                // The whole response body is stored, and it is null if the body is missing.
                allFavVideosData.value = response.body()
            } else
                errorLiveData.value = response.message()
        }

    }
    private suspend fun getFavouritedVideos(headers: Map<String, String>): Response<MainMyListData> {
        return withContext(Dispatchers.IO) {
            APIClient.getBaseApi.getFavouriteVideos(headers)
        }
    }
}
