/*
 * Maps Kotlin properties onto keys in private SharedPreferences files. BasePreferences opens the
 * file named by each subclass. pref builds a delegate that reads a key's stored value, falls back
 * to a default, and writes with an asynchronous apply. The favorite, purchased and purchased-date
 * classes only add a caller-given suffix to their file name, so each suffix gets its own file.
 */
package com.tv.playnowmedia.common.utils

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** One SharedPreferences file per class; each property is a key of that file. */
open class BasePreferences(context: Context, name: String) {
    protected val prefs: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun clearAll() = prefs.edit().clear().apply()

    @Suppress("UNCHECKED_CAST")
    protected fun <T> pref(key: String, default: T) = object : ReadWriteProperty<Any, T> {
        // Reads through prefs.all, so the value comes back in whatever type was stored. A missing
        // key gives default.
        override fun getValue(thisRef: Any, property: KProperty<*>) = (prefs.all[key] as T?) ?: default
        override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
            prefs.edit().apply {
                // Boolean and Int keep their types. null removes the key, so the next read returns
                // the default. Any other value is saved as its toString, so a Long 5 is stored as
                // the string "5".
                when (value) {
                    is Boolean -> putBoolean(key, value)
                    is Int -> putInt(key, value)
                    null -> remove(key)
                    else -> putString(key, value.toString())
                }
            }.apply()
        }
    }
}

class AppPreferences(context: Context) : BasePreferences(context, "app_preferences") {
    var caption by pref("caption", false)
    /**
     * The setter is renamed because setDebugAppType below would otherwise have the same JVM
     * signature.
     */
    @set:JvmName("debugAppType") var debugAppType: String? by pref("debug_app_type", null)
    fun setDebugAppType(value: String?) { debugAppType = value }
    var isIntroVideoPlayed by pref("intro_video_played", false)
    /**
     * An alias of isIntroVideoPlayed; renaming the setter avoids a clash between the two at
     * setIntroVideoPlayed.
     */
    @set:JvmName("introVideoPlayed") var introVideoPlayed by ::isIntroVideoPlayed
    /**
     * A read-only delegate over has_terms_accepted. Writes go through setHasTermsAccepted, which
     * uses the same key.
     */
    val hasTermsAccepted by pref("has_terms_accepted", false)
    fun setHasTermsAccepted(value: Boolean) = prefs.edit().putBoolean("has_terms_accepted", value).apply()

    companion object { fun from(context: Context) = AppPreferences(context) }
}

class UserPreferences(context: Context) : BasePreferences(context, "user_preferences") {
    var token: String? by pref("token", null)
    var email: String? by pref("email", null)
    var fullName: String? by pref("full_name", null)
    var userName: String? by pref("user_name", null)

    companion object { fun from(context: Context) = UserPreferences(context) }
}

class AppBrightPreferences(context: Context) : BasePreferences(context, "app_bright_preferences") {
    /**
     * Stored as a string rather than a Boolean, and null until setBrightSdkEnabled has run once.
     */
    val isBrightSdkEnabled: String? get() = prefs.getString("bright_sdk_enabled", null)
    fun setBrightSdkEnabled(value: String) = prefs.edit().putString("bright_sdk_enabled", value).apply()
    /**
     * Returns 0 when the key has never been written.
     */
    fun getAppOpenCount() = prefs.getInt("app_open_count", 0)
    fun setAppOpenCount(count: Int) = prefs.edit().putInt("app_open_count", count).apply()

    companion object { fun from(context: Context) = AppBrightPreferences(context) }
}

/**
 * name is appended as it is, so name "42" opens favorite_preferences42 and an empty name opens
 * favorite_preferences.
 */
class FavoritePreferences(context: Context, name: String) : BasePreferences(context, "favorite_preferences$name") {
    companion object { fun from(context: Context, name: String) = FavoritePreferences(context, name) }
}

class PurchasedPreferences(context: Context, name: String) : BasePreferences(context, "purchased_preferences$name") {
    companion object { fun from(context: Context, name: String) = PurchasedPreferences(context, name) }
}

class PurchasedDatePreferences(context: Context, name: String) : BasePreferences(context, "purchased_date_preferences$name") {
    companion object { fun from(context: Context, name: String) = PurchasedDatePreferences(context, name) }
}
