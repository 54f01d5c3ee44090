/*
 * Runs a search query against the base API and publishes either the result's data or an error
 * message through LiveData. The network call runs on the IO dispatcher, and the LiveData
 * assignment happens back on viewModelScope's main thread.
 */
package com.tv.playnowmedia.common.utils.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tv.playnowmedia.network.apiclient.APIClient
import com.tv.playnowmedia.network.models.newbase.search.MainSearchData
import com.tv.playnowmedia.network.models.newbase.search.SearchData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.io.IOException

class SearchViewModel : ViewModel() {
    var allSearchedData = MutableLiveData<SearchData>()
    var errorLiveData = MutableLiveData<String>()

    fun getSearchedDetails(headers: Map<String, String>, searchText: String) {
        viewModelScope.launch {
            // If the exception has no message, the string template posts the text "null". Each
            // call starts a new coroutine without cancelling earlier ones, so the search that
            // finishes last decides allSearchedData.
            val response = try { getSearchedData(headers, searchText) } catch (e: IOException) { errorLiveData.value = "${e.message}"; return@launch }
            when {
                response.isSuccessful -> {
                    allSearchedData.value = response.body()?.data
                }
                else -> {
                    errorLiveData.value = response.message()
                }
            }
        }
    }

    private suspend fun getSearchedData(headers: Map<String, String>, searchQuery: String): Response<MainSearchData> =
        withContext(Dispatchers.IO) {
            APIClient.getBaseApi.getSearchResult(headers, searchQuery)
        }
}
