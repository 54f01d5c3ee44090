/*
 * Declares the app server's HTTP routes for Retrofit, which builds the implementation. Each
 * method's annotation names the verb and path, and its parameters become headers, path segments,
 * query pairs or a JSON body. Relative paths resolve against the client's base URL, while the
 * session, analytics and location calls take the whole address as their first argument. Every
 * method returns the raw Response, so an HTTP error status reaches the caller as a Response whose
 * isSuccessful is false. Only transport or body-parsing failures surface as errors or exceptions.
 */
package com.tv.playnowmedia.network.apiclient

import com.tv.playnowmedia.network.models.analytics.AnalyticsStartSuccess
import com.tv.playnowmedia.network.models.analytics.AppSession
import com.tv.playnowmedia.network.models.analytics.request.AppStartRequest
import com.tv.playnowmedia.network.models.analytics.request.RequestAnalyticsLog
import com.tv.playnowmedia.network.models.analytics.request.RequestAnalyticsStartLog
import com.tv.playnowmedia.network.models.auth.CheckDeviceConnectRequest
import com.tv.playnowmedia.network.models.auth.LinkDeviceCode
import com.tv.playnowmedia.network.models.auth.LoginUserRequest
import com.tv.playnowmedia.network.models.auth.UserAuthResponse
import com.tv.playnowmedia.network.models.auth.UserRequest
import com.tv.playnowmedia.network.models.config.ConfigMainData
import com.tv.playnowmedia.network.models.newbase.mylist.MainMyListData
import com.tv.playnowmedia.network.models.newbase.playlist.PlayListMain
import com.tv.playnowmedia.network.models.newbase.search.MainSearchData
import com.tv.playnowmedia.network.models.newbase.series.MainSeriesData
import com.tv.playnowmedia.network.models.newbase.statelocation.MainStateLocationData
import com.tv.playnowmedia.network.models.newbase.videodetail.MainVideoDetail
import com.tv.playnowmedia.network.models.newbase.videodetail.MainVideoPlayback
import com.tv.playnowmedia.network.models.newbase.videodetail.VideoDurationRequest
import com.tv.playnowmedia.network.models.newbase.videos.CategoryVideoMain
import com.tv.playnowmedia.network.models.newbase.videos.MainAllVideoProgress
import com.tv.playnowmedia.network.models.newbase.videos.MainSingleVideoProgress
import com.tv.playnowmedia.network.models.purchases.PurchaseValidationResponse
import com.tv.playnowmedia.network.models.purchases.amazon.AmazonPurchaseRequest
import com.tv.playnowmedia.network.models.purchases.google.GooglePurchaseRequest
import com.tv.playnowmedia.network.models.subscription.PurchasedSubscription
import com.tv.playnowmedia.network.models.subscription.PurchasedTVODs
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The routes of the app server. The view models call the suspend functions, the screens the
 * Observable ones. Endpoint is the device platform ("FIRETV"), Platform the app ("COSMIC") and
 * Authorization the signed-in user's token.
 */
interface ApiService {
    /**
     * Each entry of the headers map becomes one request header.
     */
    @GET("config")
    fun getConfigInfoData(@HeaderMap headers: Map<String, String>): Observable<Response<ConfigMainData>>

    @POST("auth/signup")
    fun userSignUpApiCall(@HeaderMap headers: Map<String, String>, @Body request: UserRequest): Observable<Response<UserAuthResponse>>

    @POST("auth/login")
    fun userLoginApiCall(@HeaderMap headers: Map<String, String>, @Body request: LoginUserRequest): Observable<Response<UserAuthResponse>>

    /**
     * Shares the path auth/me with userDeleteApiCall, and only the verb tells the two apart, so a
     * change to one path affects the other.
     */
    @GET("auth/me")
    fun userAutoLoginApiCall(@HeaderMap headers: Map<String, String>): Observable<Response<UserAuthResponse>>

    @POST("auth/logout")
    fun userLogOutApiCall(@HeaderMap headers: Map<String, String>): Observable<Response<ResponseBody>>

    @DELETE("auth/me")
    fun userDeleteApiCall(@HeaderMap headers: Map<String, String>): Observable<Response<ResponseBody>>

    @GET("auth/device/code")
    fun getLinkDeviceCode(@HeaderMap headers: Map<String, String>): Observable<Response<LinkDeviceCode>>

    @POST("auth/device/check")
    fun checkDeviceConnect(@HeaderMap headers: Map<String, String>, @Body request: CheckDeviceConnectRequest): Observable<Response<UserAuthResponse>>

    @GET("playlists")
    suspend fun getPlaylistData(@HeaderMap headers: Map<String, String>): Response<PlayListMain>

    /**
     * The id is URL-encoded into the {id} segment; for example, playlistId 42 requests
     * playlists/42/collections.
     */
    @GET("playlists/{id}/collections")
    suspend fun getSubDataForCollections(@HeaderMap headers: Map<String, String>, @Path("id") playlistId: String): Response<CategoryVideoMain>

    /**
     * Kotlin callers that leave out limit send 10. For example, page 2 requests
     * playlists/{id}/items?page=2&limit=10.
     */
    @GET("playlists/{id}/items")
    suspend fun getSubDataForVideoORSeries(@HeaderMap headers: Map<String, String>, @Path("id") playlistId: String,
                                           @Query("page") page: Int, @Query("limit") limit: Int = 10): Response<CategoryVideoMain>

    @GET("series/{id}")
    suspend fun getSeriesDetails(@HeaderMap headers: Map<String, String>, @Path("id") seriesId: String): Response<MainSeriesData>

    @GET("videos/{id}")
    suspend fun getVideoDetail(@HeaderMap headers: Map<String, String>, @Path("id") videoId: String): Response<MainVideoDetail>

    @GET("videos/{id}/playback")
    suspend fun getVideoUrlDetails(@HeaderMap headers: Map<String, String>, @Path("id") videoId: String): Response<MainVideoPlayback>

    /**
     * The request object goes out as a JSON body through the Gson converter that the client
     * installs.
     */
    @POST("videos/duration")
    suspend fun setVideoDurationOnServer(@HeaderMap headers: Map<String, String>, @Body request: VideoDurationRequest): Response<ResponseBody>

    /**
     * The query text is URL-encoded as q; an empty string still sends q with no value.
     */
    @GET("search")
    suspend fun getSearchResult(@HeaderMap headers: Map<String, String>, @Query("q") query: String): Response<MainSearchData>

    @GET("mylist")
    suspend fun getFavouriteVideos(@HeaderMap headers: Map<String, String>): Response<MainMyListData>

    /**
     * Adding and removing share mylist/{id}: POST adds the video and DELETE removes it.
     */
    @POST("mylist/{id}")
    suspend fun addVideoToFavourite(@HeaderMap headers: Map<String, String>, @Path("id") videoId: String): Response<ResponseBody>

    @DELETE("mylist/{id}")
    suspend fun removeVideoFromFavourite(@HeaderMap headers: Map<String, String>, @Path("id") videoId: String): Response<ResponseBody>

    @GET("progress")
    suspend fun getAllVideoProgressData(@HeaderMap headers: Map<String, String>): Response<MainAllVideoProgress>

    @GET("progress/{id}")
    suspend fun getSingleVideoProgressData(@HeaderMap headers: Map<String, String>, @Path("id") videoId: String): Response<MainSingleVideoProgress>

    /**
     * Takes its four headers as separate arguments instead of a map, in the order Endpoint,
     * DeviceId, Platform, Authorization.
     */
    @GET("subscription")
    fun getPurchasedSub(@Header("Endpoint") endPoint: String, @Header("DeviceId") deviceId: String,
                        @Header("Platform") platform: String, @Header("Authorization") token: String): Observable<Response<PurchasedSubscription>>

    /**
     * Headers follow their annotations, not the parameter names: token is sent as Endpoint,
     * appType as DeviceId, planType as Platform and Authorization as Authorization.
     */
    @GET("purchases/tvod")
    suspend fun getPurchasedTvods(@Header("Endpoint") token: String, @Header("DeviceId") appType: String,
                                  @Header("Platform") planType: String, @Header("Authorization") Authorization: String): Response<PurchasedTVODs>

    /**
     * Uses the same header order as getPurchasedSub, with an AmazonPurchaseRequest as the JSON
     * body. The Google variant below differs only in path and body type.
     */
    @POST("purchases/amazon/validate")
    fun validateFirePurchase(@Header("Endpoint") endPoint: String, @Header("DeviceId") deviceId: String, @Header("Platform") platform: String,
                             @Header("Authorization") token: String, @Body request: AmazonPurchaseRequest): Observable<Response<PurchaseValidationResponse>>

    @POST("purchases/google/validate")
    fun validateGooglePurchase(@Header("Endpoint") endPoint: String, @Header("DeviceId") deviceId: String, @Header("Platform") platform: String,
                               @Header("Authorization") token: String, @Body request: GooglePurchaseRequest): Observable<Response<PurchaseValidationResponse>>

    /**
     * The url argument is the full address, so the base URL plays no part. role is sent as the
     * Platform header and xApiKey as X-Api-Key.
     */
    @POST
    fun appOpenApiCall(@Url url: String, @Header("Endpoint") endPoint: String, @Header("DeviceId") deviceId: String, @Header("Platform") role: String,
                       @Header("X-Api-Key") xApiKey: String, @Body request: AppStartRequest): Observable<Response<AppSession>>

    /**
     * Works like appOpenApiCall with an added SessionId header, and takes the same AppStartRequest
     * body.
     */
    @POST
    fun appCloseApiCall(@Url url: String, @Header("SessionId") sessionId: String, @Header("Endpoint") endPoint: String, @Header("DeviceId") deviceId: String,
                        @Header("Platform") role: String, @Header("X-Api-Key") xApiKey: String, @Body request: AppStartRequest): Observable<Response<ResponseBody>>

    /**
     * Sends a bare GET to the given address with none of the app's headers.
     */
    @GET
    fun getStateLocation(@Url url: String): Observable<Response<MainStateLocationData>>

    /**
     * sessionId defaults to null, and Retrofit leaves out a header whose value is null, so a call
     * without it sends no SessionId. Because required parameters follow it, Kotlin callers that
     * skip it must name the later arguments.
     */
    @POST
    fun setLogAnalyticsStart(@Url url: String, @Body request: RequestAnalyticsStartLog, @Header("SessionId") sessionId: String? = null,
                             @Header("Endpoint") region: String, @Header("DeviceId") id: String, @Header("X-Api-Key") xAPIKey: String,
                             @Header("Platform") role: String, @Header("Authorization") token: String): Observable<Response<AnalyticsStartSuccess>>

    /**
     * Takes the same headers as setLogAnalyticsStart, but posts a RequestAnalyticsLog and returns
     * the raw reply body instead of AnalyticsStartSuccess.
     */
    @POST
    fun setLogAnalytics(@Url url: String, @Body request: RequestAnalyticsLog, @Header("SessionId") sessionId: String? = null,
                        @Header("Endpoint") region: String, @Header("DeviceId") id: String, @Header("X-Api-Key") xAPIKey: String,
                        @Header("Platform") role: String, @Header("Authorization") token: String): Observable<Response<ResponseBody>>
}
