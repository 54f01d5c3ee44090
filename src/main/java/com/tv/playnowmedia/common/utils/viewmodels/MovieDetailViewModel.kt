/*
 * Fetches video details, playback URLs and purchased TVOD lists, and adds or removes a video from
 * favourites, publishing each outcome into LiveData fields for a UI to observe. Each public method
 * launches a coroutine in viewModelScope and calls a private suspend helper, which switches to
 * Dispatchers.IO for the APIClient call. Back on the launching context, the method writes either
 * the body's data or an error string. Success and failure go to separate LiveData, except that
 * favourite add and remove share one error channel. The calls are independent, and none reads
 * state left by another.
 */
package com.tv.playnowmedia.common.utils.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.tv.playnowmedia.network.apiclient.APIClient
import com.tv.playnowmedia.network.models.newbase.videodetail.MainVideoDetail
import com.tv.playnowmedia.network.models.newbase.videodetail.MainVideoPlayback
import com.tv.playnowmedia.network.models.newbase.videodetail.VideoDetailData
import com.tv.playnowmedia.network.models.newbase.videodetail.VideoPlaybackData
import com.tv.playnowmedia.network.models.subscription.PurchasedSubData
import com.tv.playnowmedia.network.models.subscription.PurchasedTVODs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.ResponseBody

import retrofit2.Response

import java.io.IOException

class MovieDetailViewModel:ViewModel() {

    /**
     * Receives the data field of a successful detail response, which is null when the body or its
     * data is null.
     */
    var allVideoDetailsData : MutableLiveData<VideoDetailData> = MutableLiveData()
    var allVideoPlaybackData : MutableLiveData<VideoPlaybackData>  = MutableLiveData()
    /**
     * Error channel for getVideoDetails only; it holds either an IOException message or the HTTP
     * status message.
     */
    var errorLiveData: MutableLiveData<String> = MutableLiveData()
    var errorVideoPlayerLiveData: MutableLiveData<String> = MutableLiveData()
    /**
     * Shared by addToFav and removeFromFav, so an observer cannot tell from this value alone which
     * call failed.
     */
    var errorToAddAndRemoveLiveData: MutableLiveData<String> = MutableLiveData()
    /**
     * Holds the raw text of the add response, read with string(), which consumes the body; it is
     * null when there is no body.
     */
    var addToFavData : MutableLiveData<String> = MutableLiveData()
    var removeFromToFavData : MutableLiveData<String> = MutableLiveData()
    var allPurchasedTVODsData : MutableLiveData<List<PurchasedSubData>> = MutableLiveData()
    var errorPurchasedTVODsData: MutableLiveData<String> = MutableLiveData()


    fun getVideoDetails(headers: Map<String,String>, videoID : String){
        viewModelScope.launch {
            // Only IOException is caught; the catch publishes the message and returns from the
            // launch block, so the checks below are skipped. A non-2xx reply throws nothing here:
            // isSuccessful is false and the else branch runs.
            val response = try { getVideoDetailFromVideoID(headers,videoID) } catch (e: IOException) { errorLiveData.value = "${e.message}"; return@launch }
            if(response.isSuccessful){
                allVideoDetailsData.value = response.body()?.data
            } else {
                // message() is the HTTP reason phrase, which can be empty, for example under
                // HTTP/2.
                errorLiveData.value = response.message()
            }
        }
    }

    fun getVideoUrls(headers: Map<String,String>, videoID: String){
        viewModelScope.launch {
            // Failures here go to errorVideoPlayerLiveData rather than errorLiveData, so the
            // player can react separately.
            val response = try { getVideoUrlDetailFromVideoID(headers,videoID) } catch (e: IOException) { errorVideoPlayerLiveData.value = "${e.message}"; return@launch }
            if(response.isSuccessful){
                allVideoPlaybackData.value = response.body()?.data
            } else {
                errorVideoPlayerLiveData.value = response.message()
            }
        }
    }

    fun addToFav(headers: Map<String,String>, videoID: String){
        viewModelScope.launch {
            val response = try { addVideoToFav(headers,videoID) } catch (e: IOException) { errorToAddAndRemoveLiveData.value = "${e.message}"; return@launch }
            if(response.isSuccessful){
                addToFavData.value = response.body()?.string()
            } else {
                errorToAddAndRemoveLiveData.value = response.message()
            }
        }
    }

    fun removeFromFav(headers: Map<String,String>, videoID: String){
        viewModelScope.launch {
            val response = try { removeVideoFromFav(headers,videoID) } catch (e: IOException) { errorToAddAndRemoveLiveData.value = "${e.message}"; return@launch }
            if(response.isSuccessful){
                removeFromToFavData.value = response.body()?.string()
            } else {
                errorToAddAndRemoveLiveData.value = response.message()
            }
        }
    }

    fun getAllPurchasedTVODData(platform: String,device: String, appChannel: String, token: String){
        viewModelScope.launch {
            val response = try { getAllTVodPurchases(platform,device,appChannel,token) } catch (e: IOException) { errorPurchasedTVODsData.value = "${e.message}"; return@launch }
            if(response.isSuccessful){
                allPurchasedTVODsData.value = response.body()?.data
            } else {
                errorPurchasedTVODsData.value = response.message()
            }
        }
    }

    /*Background Tasks*/

    private suspend fun getVideoDetailFromVideoID(headers: Map<String,String>, videoID : String) : Response<MainVideoDetail>{
        // withContext runs the blocking network call off the main thread and hands its Response
        // back to the caller's dispatcher.
        return withContext(Dispatchers.IO){
            APIClient.getBaseApi.getVideoDetail(headers,videoID)
        }
    }

    private suspend fun getVideoUrlDetailFromVideoID(headers: Map<String,String>, videoID : String) : Response<MainVideoPlayback>{
        return withContext(Dispatchers.IO){
            APIClient.getBaseApi.getVideoUrlDetails(headers,videoID)
        }
    }

    private suspend fun addVideoToFav(headers: Map<String,String>, videoID : String) : Response<ResponseBody>{
        return withContext(Dispatchers.IO){
            APIClient.getBaseApi.addVideoToFavourite(headers,videoID)
        }
    }

    private suspend fun removeVideoFromFav(headers: Map<String,String>, videoID : String) : Response<ResponseBody>{
        return withContext(Dispatchers.IO){
            APIClient.getBaseApi.removeVideoFromFavourite(headers,videoID)
        }
    }

    private suspend fun getAllTVodPurchases(platform: String,device : String, appChannel: String,token: String) : Response<PurchasedTVODs>{
        // Arguments are passed by name, so their order here need not match the API method's
        // declared parameter order.
        return withContext(Dispatchers.IO){
            APIClient.getBaseApi.getPurchasedTvods(token = platform,
                                                   appType = device,
                                                   planType=appChannel,
                                                   Authorization = token)
        }
    }
}
