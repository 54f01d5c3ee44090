/*
 * Loads the favourites list using the caller's request headers and reports the outcome through two
 * LiveData fields. getAllFavouritesData starts a coroutine in viewModelScope, and
 * getFavouritedVideos runs the request on Dispatchers.IO. The result then comes back to the main
 * thread, where either the list or an error message is posted.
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

class MyListViewModel : ViewModel() {

    var allFavVideosData = MutableLiveData<MainMyListData>()
    var myListErrorLiveData = MutableLiveData<String>()


    fun getAllFavouritesData(headers: Map<String, String>) {
        viewModelScope.launch {
            // An IOException posts its message and ends the coroutine here, so the success check
            // below runs only when a response actually arrived.
            val response: Response<MainMyListData> = try { getFavouritedVideos(headers) } catch (e: IOException) { myListErrorLiveData.value = "${e.message}"; return@launch }
            if (response.isSuccessful) {
                allFavVideosData.value = response.body()
            } else {
                myListErrorLiveData.value = response.message()
            }
        }
    }

    private suspend fun getFavouritedVideos(headers: Map<String, String>): Response<MainMyListData> {
        return withContext(Dispatchers.IO) {
            APIClient.getBaseApi.getFavouriteVideos(headers)
        }
    }


}
