/*
 * Gathers helpers for a TV app that detect Amazon devices, show dialogs and toasts built from
 * layouts, log analytics events, and refresh leanback adapters. Every analytics method checks
 * Global.isGoogleAnalyticsEnabled() first, then logs a Bundle through
 * MyApplication.instance.mFirebaseAnalytics. Each Bundle carries the shared mutable fields
 * endPoint and randomNumberPerSession. Those fields are read when an event is built, so any
 * reassignment must happen before the events that should carry the new value. The refresh helpers
 * change RowData fields in place and then notify each touched position, so the leanback presenters
 * rebind and redraw.
 */
package com.tv.playnowmedia.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.provider.Settings
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow

import com.google.firebase.analytics.ktx.ParametersBuilder
import com.tv.playnowmedia.R
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.common.utils.MyApplication
import com.tv.playnowmedia.network.models.newbase.videos.RowData
import com.tv.playnowmedia.ui.MainActivity

import java.util.Locale

object Utils {

    /**
     * Sent as the "session_id" parameter by every analytics method, read at call time; if nothing
     * reassigns it, every event in every run carries this same initial string.
     */
    var randomNumberPerSession: String = "1568945725"

    /**
     * Sent as "end_point" with every analytics event; it is a var, so a reassignment changes all
     * later events.
     */
    var endPoint:String = "FIRE TV"

    /**
     * The property already generates a JVM getter named getEndPoint(), so this function would
     * clash with it; the JvmName gives Java callers the distinct name endPointValue.
     */
    @JvmName("endPointValue") fun getEndPoint() = endPoint
    /**
     * Looks up this app's own package info; versionName can be null, and the elvis turns that into
     * an empty string.
     */
    fun getVersionName(): String = MyApplication.instance.run { packageManager.getPackageInfo(packageName, 0).versionName ?: "" }
    // Plain-argument forms of the member extensions below, for callers outside Utils.
    @JvmName("isFireTVOf") fun isFireTV(context: Context) = context.isFireTV()
    @JvmName("isFireOSOf") fun isFireOS(context: Context) = context.isFireOS()
    @JvmName("showInformationDialogOn") fun showInformationDialog(activity: Activity, messageString: String) = activity.showInformationDialog(messageString)
    @JvmName("showPrivacyDialogOn") fun showPrivacyDialog(activity: Activity, isPrivacyPolicy: Boolean) = activity.showPrivacyDialog(isPrivacyPolicy)
    @JvmName("showCustomToastOn") fun showCustomToast(activity: Activity, message: String) = activity.showCustomToast(message)

    /**
     * True only when the device declares this system feature flag; brand and manufacturer play no
     * part, unlike isFireOS.
     */
    fun Context.isFireTV():Boolean{
        return packageManager.hasSystemFeature("amazon.hardware.fire_tv")
    }

    fun Context.isFireOS(): Boolean {
        // Locale.ROOT keeps lowercasing independent of the device language, so "AMAZON" always
        // becomes "amazon"; both BRAND and MANUFACTURER must match, and a device where only one
        // matches returns false.
        return Build.BRAND.lowercase(Locale.ROOT) == "amazon" && Build.MANUFACTURER.lowercase(Locale.ROOT) == "amazon"
    }

    fun getDeviceId(context: Context): String {
        // Returns the platform ANDROID_ID as stored in secure settings; nothing is cached, so each
        // call queries the content resolver.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Shows a full-screen dialog with the given message and one button; the button starts
     * MainActivity from this activity, then finishes this activity and closes the dialog.
     */
    fun Activity.showInformationDialog(messageString: String) {
        val dialog = Dialog(this)
        // Window features must be requested before setContentView, or the call throws, so this
        // order is required.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = layoutInflater
        // Inflated with no parent, so the root's layout params are dropped; the size comes only
        // from setLayout below.
        val dialogView: View = inflater.inflate(R.layout.subscription_success_alert_dialog,null)
        dialog.setContentView(dialogView)
        val window = dialog.window
        if (window != null) {
            // MATCH_PARENT in both directions makes the dim background below fill the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        val myColor = Color.parseColor("#DD000000")
        // Only the RGB channels of the parsed colour are kept, and the alpha is replaced by 150 of
        // 255. For #DD000000 that gives black at about 59% opacity instead of DD (221).
        val dimColor = Color.argb(
            150,
            Color.red(myColor),
            Color.green(myColor),
            Color.blue(myColor)
        )
        window?.setBackgroundDrawable(ColorDrawable(dimColor))
        val message = dialogView.findViewById<TextView>(R.id.subscription_success_dialog_msg)
        // Safe calls mean a layout without these ids just skips the step rather than crashing.
        message?.text = messageString
        val positiveBtnText = dialogView.findViewById<TextView>(R.id.subscription_btn_yearly)
        positiveBtnText?.text = getString(R.string.exit_dialog_positive_text)
        // The button always gets the focused drawable and black text, whatever its focus state; no
        // focus listener toggles them here.
        dialogView.findViewById<TextView>(R.id.subscription_btn_yearly)
            ?.background = resources.getDrawable(R.drawable.selection_btn_focused)
        dialogView.findViewById<TextView>(R.id.subscription_btn_yearly)
            ?.setTextColor(resources.getColor(R.color.black))
        dialogView.findViewById<TextView>(R.id.subscription_btn_yearly)?.setOnClickListener {
            // The activity is still used as the context to start MainActivity, so the launch comes
            // before finish(); the dialog is dismissed last.
            MainActivity.launchActivity(this)
            this.finish()
            dialog.dismiss()
        }
        // Back or an outside press only dismisses the dialog; the activity is neither finished nor
        // relaunched.
        dialog.setCancelable(true)
        dialog.show()
    }

    /**
     * isPrivacyPolicy picks the asset HTML file and header text: true gives the privacy policy,
     * false gives the terms of use. Both are shown in the same scrollable dialog.
     */
    fun Activity.showPrivacyDialog(isPrivacyPolicy: Boolean){

        val dialog = Dialog(this, R.style.CustomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = layoutInflater
        val dialogView: View = inflater.inflate(R.layout.custom_privacy_dialog,null)
        dialog.setContentView(dialogView)
        val window = dialog.window
        // A transparent window background lets the layout's own background and shape show, instead
        // of the default dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        if(isPrivacyPolicy){
            // These lookups are not null-checked, so the layout must contain privacy_dialog_msg
            // and privacy_dialog_title. The asset HTML is turned into styled text by
            // Html.fromHtml.
            dialogView.findViewById<TextView>(R.id.privacy_dialog_msg).text = android.text.Html.fromHtml(AppUtils().getStringFromAssetsFile("privacy_policy.html",this))
            dialogView.findViewById<TextView>(R.id.privacy_dialog_title).text = resources.getString(R.string.PrivacyPolicyHeader)
        }else{
            dialogView.findViewById<TextView>(R.id.privacy_dialog_msg).text = android.text.Html.fromHtml(AppUtils().getStringFromAssetsFile("term_of_use.html",this))
            dialogView.findViewById<TextView>(R.id.privacy_dialog_title).text = resources.getString(R.string.TermsOfUseHeader)
        }
        // Hidden on both branches; the safe call allows layouts that lack this view.
        dialogView?.findViewById<TextView>(R.id.loggedinMessage)?.visibility = View.GONE
        // Lets key presses scroll the message inside the TextView when the HTML text is taller
        // than the view.
        dialogView.findViewById<TextView>(R.id.privacy_dialog_msg).setMovementMethod(ScrollingMovementMethod())
        // viewIn is the button itself, and a view's findViewById matches itself first, so this
        // recolours the same button: black while focused, white otherwise.
        dialogView?.findViewById<TextView>(R.id.btn_negative)?.setOnFocusChangeListener { viewIn, hasFocus ->
            if (hasFocus) {
                viewIn.findViewById<TextView>(R.id.btn_negative).setTextColor(resources.getColor(R.color.black))
            } else {
                viewIn.findViewById<TextView>(R.id.btn_negative).setTextColor(resources.getColor(R.color.white))
            }
        }
        // Closing only dismisses the dialog, leaving the activity as it was.
        dialogView?.findViewById<TextView>(R.id.btn_negative)?.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setCancelable(true)
        dialog.show()

    }

    fun Activity.showCustomToast(message: String) {
        var inflater: LayoutInflater = layoutInflater
        // If the activity's content has no toast_layout view, the parent is null and the inflated
        // layout is returned on its own. With a non-null parent, the two-argument inflate attaches
        // the layout to that parent and returns the parent.
        val layout: View = inflater.inflate(R.layout.custom_toast_layout, findViewById<ViewGroup>(R.id.toast_layout))
        val toast = Toast(this)
        toast.duration = Toast.LENGTH_LONG
        // The offsets are pixels, measured from the top-anchored position: 550 along x and 80
        // along y.
        toast.setGravity(Gravity.TOP, 550, 80)
        // toastMsg is not null-checked, so custom_toast_layout must contain it.
        layout.findViewById<TextView>(R.id.toastMsg).setText(message)
        toast.view = layout
        toast.show()
    }


    /**
     * Logs eventName with user, app, brand, language and version fields, plus the shared endPoint
     * and session id; nothing is logged while analytics is disabled.
     */
    fun setAppOpenEvents(eventName: String, userId: String, appName: String, brandName: String,
                         userLanguage: String, appVersion: String
    ){
        // Checked on every call, so turning the setting on or off affects the next event without
        // any restart.
        if (Global.isGoogleAnalyticsEnabled()) {
            // Needs the application singleton and its analytics instance to exist, so calls must
            // come after application start-up.
            val mFirebaseAnalytics = MyApplication.instance.mFirebaseAnalytics
            val params = ParametersBuilder().apply{
                param("user_id", userId)
                param("app_name", appName)
                param("brand", brandName)
                param("app_version", appVersion)
                param("user_language", userLanguage)
                param("end_point", endPoint)
                param("session_id", randomNumberPerSession)
            }.bundle
            mFirebaseAnalytics.logEvent(eventName, params)
        }
    }

    /**
     * Puts the same seven keys as setAppOpenEvents, only in a different order; a Bundle is keyed,
     * so the same arguments give an identical payload, and only eventName tells the two apart.
     */
    fun setExitAppEvents(eventName: String, userId: String, appName: String, brandName: String,
                         userLanguage: String, appVersion: String
    ){
        if (Global.isGoogleAnalyticsEnabled()) {
            val mFirebaseAnalytics = MyApplication.instance.mFirebaseAnalytics
            val params = ParametersBuilder().apply{
                param("user_id", userId)
                param("app_name", appName)
                param("brand", brandName)
                param("user_language", userLanguage)
                param("end_point", endPoint)
                param("session_id", randomNumberPerSession)
                param("app_version", appVersion)
            }.bundle
            mFirebaseAnalytics.logEvent(eventName, params)
        }
    }

    /**
     * Unlike the app events, user_language is fixed to "en_us" instead of being passed in. The
     * event name is also repeated as an "event_name" parameter.
     */
    fun setVideoStartEvents(eventName: String, userId: String, appName: String,
                            brandName: String, appVersion: String, videoId: String,
                            videoTitle: String, playlistId: String, playlistTitle: String, monetizationType: String
    ){
        if (Global.isGoogleAnalyticsEnabled()) {
            val mFirebaseAnalytics = MyApplication.instance.mFirebaseAnalytics
            val params = ParametersBuilder().apply{
                param("user_id", userId)
                param("app_name", appName)
                param("app_version", appVersion)
                param("user_language", "en_us")
                param("end_point", endPoint)
                param("session_id", randomNumberPerSession)
                param("brand", brandName)
                param("event_name", eventName)
                param("video_id", videoId)
                param("video_title", videoTitle)
                param("playlist_id", playlistId)
                param("playlist_title", playlistTitle)
                param("monetization_type", monetizationType)
            }.bundle
            mFirebaseAnalytics.logEvent(eventName, params)
        }
    }

    /**
     * Duration, percentage and watched seconds are passed as strings, so Firebase receives them as
     * string parameters, not numbers; callers format them.
     */
    fun setVideoProgressEvents(
        eventName: String, userId: String, appName: String,
        brandName: String, appVersion: String, videoDuration: String,
        videoPercentage: String, videoWatchedSecond: String,
        videoId: String, videoTitle: String, playlistId: String,
        playlistTitle: String, monetizationType: String
    ){
        if (Global.isGoogleAnalyticsEnabled()) {
            val mFirebaseAnalytics = MyApplication.instance.mFirebaseAnalytics
            val params = ParametersBuilder().apply{
                param("user_id", userId)
                param("app_name", appName)
                param("app_version", appVersion)
                param("user_language", "en_us")
                param("end_point", endPoint)
                param("session_id", randomNumberPerSession)
                param("brand", brandName)
                param("event_name", eventName)
                param("video_duration", videoDuration)
                param("video_percent", videoPercentage)
                param("video_watched_seconds", videoWatchedSecond)
                param("video_id", videoId)
                param("video_title", videoTitle)
                param("playlist_id", playlistId)
                param("playlist_title", playlistTitle)
                param("monetization_type", monetizationType)
            }.bundle
            mFirebaseAnalytics.logEvent(eventName, params)
        }
    }

    /**
     * Has the same parameter keys as setVideoProgressEvents and setVideoStopEvents; only the
     * eventName passed in separates these events.
     */
    fun setVideoPauseClickEvents(
        eventName: String, userId: String, appName: String,
        brandName: String, appVersion: String, videoDuration: String,
        videoPercentage: String, videoWatchedSecond: String,
        videoId: String, videoTitle: String, playlistId: String,
        playlistTitle: String, monetizationType: String
    ){
        if (Global.isGoogleAnalyticsEnabled()) {
            val mFirebaseAnalytics = MyApplication.instance.mFirebaseAnalytics
            val params = ParametersBuilder().apply{
                param("user_id", userId)
                param("app_name", appName)
                param("app_version", appVersion)
                param("user_language", "en_us")
                param("end_point", endPoint)
                param("session_id", randomNumberPerSession)
                param("brand", brandName)
                param("event_name", eventName)
                param("video_duration", videoDuration)
                param("video_percent", videoPercentage)
                param("video_watched_seconds", videoWatchedSecond)
                param("video_id", videoId)
                param("video_title", videoTitle)
                param("playlist_id", playlistId)
                param("playlist_title", playlistTitle)
                param("monetization_type", monetizationType)
            }.bundle
            mFirebaseAnalytics.logEvent(eventName, params)
        }
    }

    /**
     * Identical payload shape to the progress and pause events; a stop is recognised only by
     * eventName.
     */
    fun setVideoStopEvents(
        eventName: String, userId: String, appName: String,
        brandName: String, appVersion: String, videoDuration: String,
        videoPercentage: String, videoWatchedSecond: String,
        videoId: String, videoTitle: String, playlistId: String,
        playlistTitle: String, monetizationType: String
    ){
        if (Global.isGoogleAnalyticsEnabled()) {
            val mFirebaseAnalytics = MyApplication.instance.mFirebaseAnalytics
            val params = ParametersBuilder().apply {
                param("user_id", userId)
                param("app_name", appName)
                param("app_version", appVersion)
                param("user_language", "en_us")
                param("end_point", endPoint)
                param("session_id", randomNumberPerSession)
                param("brand", brandName)
                param("event_name", eventName)
                param("video_duration", videoDuration)
                param("video_percent", videoPercentage)
                param("video_watched_seconds", videoWatchedSecond)
                param("video_id", videoId)
                param("video_title", videoTitle)
                param("playlist_id", playlistId)
                param("playlist_title", playlistTitle)
                param("monetization_type", monetizationType)
            }.bundle
            mFirebaseAnalytics.logEvent(eventName, params)
        }
    }

    /**
     * After the call, every RowData whose id equals videoID is marked favourite and every other
     * RowData in all ListRows is cleared. Rows that are not ListRows are skipped. Example: rows
     * [ListRow(A,B), header, ListRow(B)] with videoID B leave A false, both B items true, and send
     * three notifications.
     */
    fun refreshItemsInRowForFavStatus(videoID: String, mainAdapter: ArrayObjectAdapter) {
        // 0..size-1 is inclusive, so it covers the same indices as until size; an empty adapter
        // gives 0..-1, which does not iterate.
        for (listRowIndex in 0 .. (mainAdapter.size()-1)) {
            if (mainAdapter.get(listRowIndex) is ListRow) {
                val adapter = (mainAdapter.get(listRowIndex) as ListRow).adapter
                for (index in 0 until (adapter.size())) {
                    if (adapter.get(index) is RowData) {
                        val data = adapter.get(index) as RowData
                        if(data.id == videoID){
                            data.favourite = true
                            // Changing the field alone does not redraw the card; notifying this
                            // one position makes its presenter rebind. Unchanged items are
                            // notified too.
                            adapter.notifyItemRangeChanged(index, 1)
                        }else{
                            data.favourite = false
                            adapter.notifyItemRangeChanged(index, 1)
                        }
                    }
                }
            }
        }
    }

    /**
     * The flat-grid form of the row method: one adapter, the same rule of true for matching ids
     * and false for all others.
     */
    fun refreshItemsInGridForFavStatus(videoID: String, mAdapter: ArrayObjectAdapter) {
        for (index in 0 .. (mAdapter.size()-1)) {
            if (mAdapter.get(index) is RowData) {
                val data = mAdapter.get(index) as RowData
                if(data.id == videoID){
                    data.favourite = true
                    mAdapter.notifyItemRangeChanged(index, 1)
                }else{
                    data.favourite = false
                    mAdapter.notifyItemRangeChanged(index, 1)
                }
            }
        }
    }

    /**
     * Only items whose id matches get the new duration; other items are neither changed nor
     * notified, unlike the favourite refresh.
     */
    fun refreshItemsInRowForDurationStatus(videoID: String, videoDuration: Long, mainAdapter: ArrayObjectAdapter) {
        for (listRowIndex in 0 .. (mainAdapter.size()-1)) {
            if (mainAdapter.get(listRowIndex) is ListRow) {
                val adapter = (mainAdapter.get(listRowIndex) as ListRow).adapter
                for (index in 0 until (adapter.size())) {
                    if (adapter.get(index) is RowData) {
                        val data = adapter.get(index) as RowData
                        if(data.id == videoID){
                            data.duration = videoDuration
                            adapter.notifyItemRangeChanged(index, 1)
                        }
                    }
                }
            }
        }
    }

    /**
     * Grid form of the duration update: matching RowData get videoDuration, and only they are
     * notified.
     */
    fun refreshItemsInGridForDurationStatus(videoID: String, videoDuration: Long, mAdapter: ArrayObjectAdapter) {
        for (index in 0 .. (mAdapter.size()-1)) {
            if (mAdapter.get(index) is RowData) {
                val data = mAdapter.get(index) as RowData
                if(data.id == videoID){
                    data.duration = videoDuration
                    mAdapter.notifyItemRangeChanged(index, 1)
                }
            }
        }
    }

    /**
     * Changes no data; it notifies every RowData position so its presenter rebinds and re-reads
     * what it displays. Other item types are skipped.
     */
    fun refreshVideoProgressDataInGrid(mAdapter: ArrayObjectAdapter) {
        for (index in 0 .. (mAdapter.size()-1)) {
            if (mAdapter.get(index) is RowData) {
                mAdapter.notifyItemRangeChanged(index, 1)
            }
        }
    }

    /**
     * Row form of the progress refresh: every RowData in every ListRow is notified, with no field
     * changed.
     */
    fun refreshVideoProgressDataInRow(mainAdapter: ArrayObjectAdapter) {
        for (listRowIndex in 0 .. (mainAdapter.size()-1)) {
            if (mainAdapter.get(listRowIndex) is ListRow) {
                val adapter = (mainAdapter.get(listRowIndex) as ListRow).adapter
                for (index in 0 until (adapter.size())) {
                    if (adapter.get(index) is RowData) {
                        adapter.notifyItemRangeChanged(index, 1)
                    }
                }
            }
        }
    }

}
