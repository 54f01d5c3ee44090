package com.tv.playnowmedia.network.apiclient

import com.tv.playnowmedia.R
import com.tv.playnowmedia.common.utils.MyApplication
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app server's API at the base URL that the resources name. The analytics and geo calls pass
 * absolute URLs from the config through @Url, which replace that base.
 */
object APIClient {
    /**
     * Built on first access, so MyApplication.instance must exist by then. Retrofit rejects a
     * base_url whose path does not end in "/".
     */
    val getBaseApi: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(MyApplication.instance.getString(R.string.base_url))
            .client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    /**
     * This is the same single instance as getBaseApi.
     */
    val api: ApiService get() = getBaseApi
}
