/*
 * Fetches one series' details from the base API and publishes the result through two LiveData
 * fields. getSeriesData launches in viewModelScope, runs the request on the IO dispatcher through
 * getSeriesDetails, then resumes on the main thread so that assigning value is allowed.
 */
package com.tv.playnowmedia.common.utils.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tv.playnowmedia.network.apiclient.APIClient
import com.tv.playnowmedia.network.models.newbase.series.MainSeriesData
import com.tv.playnowmedia.network.models.newbase.series.SeriesDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.io.IOException

class SeriesDetailViewModel : ViewModel() {

    var allSeriesDetail = MutableLiveData<SeriesDetails>()
    var errorLiveData = MutableLiveData<String>()

    fun getSeriesData(headers: Map<String, String>, seriesID: String) {
        viewModelScope.launch {
            // Only IOException is caught here; its message goes to errorLiveData and return@launch
            // stops before the response is read.
            val response = try { this@SeriesDetailViewModel.getSeriesDetails(headers, seriesID) } catch (e: IOException) { errorLiveData.value = "${e.message}"; return@launch }
            if (response.isSuccessful) {
                // Stores the body's data field, so a missing body publishes null rather than an
                // error.
                allSeriesDetail.value = response.body()?.data
            } else
                errorLiveData.value = response.message()
        }
    }
    private suspend fun getSeriesDetails(
        headers: Map<String, String>,
        seriesID: String
    ): Response<MainSeriesData> {
        return withContext(Dispatchers.IO) {
            APIClient.getBaseApi.getSeriesDetails(headers, seriesID)
        }
    }
}
