/*
 * An Application subclass that publishes itself through the companion's instance once onCreate
 * runs, and creates one FirebaseAnalytics object on first use.
 */
package com.tv.playnowmedia.common.utils

import android.app.Application
import com.google.firebase.analytics.FirebaseAnalytics

class MyApplication : Application() {
    val mFirebaseAnalytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(this) }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: MyApplication
    }
}
