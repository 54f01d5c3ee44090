/*
 * Shows the landing screen, where the user picks between ad-supported viewing, subscribing,
 * renting or logging in. onCreate sets the hint, version and focus colours, then wires clicks and
 * calls setLandingPageContent. setLandingPageContent uses Global.appType and Global.configInfoData
 * to hide the sections that do not apply and to fill in the labels. onResume may attach a
 * VastManager to the sdkMonView when three config checks pass, and onPause pauses it. Back opens a
 * full-screen exit dialog. In non-production builds the Menu key moves Global.appType to the next
 * model and rebuilds the screen.
 */
package com.tv.playnowmedia.ui.landing

import ai.vfr.monetizationsdk.vastsdk.MonetizeSdkEvents
import ai.vfr.monetizationsdk.vastsdk.VastManager
import ai.vfr.monetizationsdk.videocontroller.SdkMonView
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.amazon.device.iap.model.ProductDataResponse
import com.tv.playnowmedia.R
import com.tv.playnowmedia.common.utils.AppPreferences
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.DatabaseUtils
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.subscription.SamplePurchasingListener
import com.tv.playnowmedia.ui.MainActivity
import com.tv.playnowmedia.ui.auth.AuthActivity
import com.tv.playnowmedia.utils.Utils
import kotlin.system.exitProcess

/**
 * Listens for Amazon product data, which it ignores, and for monetization SDK events, which only
 * restart the play cycle.
 */
class LandingActivity : FragmentActivity(),
    SamplePurchasingListener.LocalAmazonPurchaseLister,
    MonetizeSdkEvents {
    /**
     * Holds the most recent exit dialog; each back press builds a new one and replaces it here.
     */
    private var alertDialog: Dialog? = null
    /**
     * Filled once in onCreate; it is an empty string when UserPreferences gives null or has no
     * token.
     */
    var token = ""

    /**
     * Stays null until onResume passes all three config checks, so the safe calls in onPause and
     * elsewhere then do nothing.
     */
    private var vastManager: VastManager? = null

    /**
     * setContentView must run first, because every later step looks up views in that layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_landing)


        // A null landingPageHintMsg or missing config shows no hint.
        findViewById<TextView>(R.id.landingHintText).text =
            AppUtils().parseXml(this, AppUtils().replaceTagToPattern(Global.configInfoData?.landingPageHintMsg.orEmpty()))

        // The trailing semicolon is harmless in Kotlin; the Elvis operator covers both a null
        // preferences object and a null token.
        token =
            UserPreferences.from(this)?.token ?: "";

        // Reminds the user to restore earlier purchases before signing up, whenever DatabaseUtils
        // says the restore action applies.
        if (DatabaseUtils.isRestoreCTAShouldEnabled(this)) {
            Utils.showCustomToast(this, getString(R.string.restore_purchase_before_signup))
        }

        findViewById<TextView>(R.id.appVersionName).visibility = View.VISIBLE
        // The exit event in showExitConfirmation sends the same "1.6.0" literal, so change both
        // together.
        findViewById<TextView>(R.id.appVersionName).text = "Version 1.6.0"

        // Each focusable button shows black text while focused and white text otherwise. The
        // buttons are looked up again inside the listener rather than using the view parameter.
        findViewById<Button>(R.id.svodButton).setOnFocusChangeListener { view, hasFocus -> if (hasFocus) {
            findViewById<Button>(R.id.svodButton).setTextColor(resources.getColor(R.color.black)) } else {
            findViewById<Button>(R.id.svodButton).setTextColor(resources.getColor(R.color.white))
        } }

        findViewById<Button>(R.id.avodButton).setOnFocusChangeListener { view, hasFocus ->  if (hasFocus) {
            findViewById<Button>(R.id.avodButton).setTextColor(resources.getColor(R.color.black)) } else {
            findViewById<Button>(R.id.avodButton).setTextColor(resources.getColor(R.color.white))
        } }

        findViewById<Button>(R.id.tvodButton).setOnFocusChangeListener { view, hasFocus -> if (hasFocus) {
            findViewById<Button>(R.id.tvodButton).setTextColor(resources.getColor(R.color.black)) } else {
            findViewById<Button>(R.id.tvodButton).setTextColor(resources.getColor(R.color.white))
        } }

        findViewById<Button>(R.id.loginButton).setOnFocusChangeListener { view, hasFocus -> if (hasFocus) {
            findViewById<Button>(R.id.loginButton).setTextColor(resources.getColor(R.color.black)) } else {
            findViewById<Button>(R.id.loginButton).setTextColor(resources.getColor(R.color.white))
        } }

        // The two link texts switch between accentColor when focused and linkColor otherwise.
        findViewById<TextView>(R.id.termsOfUseClick).setOnFocusChangeListener { view, hasFocus -> if (hasFocus) {
            findViewById<TextView>(R.id.termsOfUseClick).setTextColor(resources.getColor(R.color.accentColor)) } else {
            findViewById<TextView>(R.id.termsOfUseClick).setTextColor(resources.getColor(R.color.linkColor))
        } }

        findViewById<TextView>(R.id.privacyPolicyClick).setOnFocusChangeListener { view, hasFocus -> if (hasFocus) {
            findViewById<TextView>(R.id.privacyPolicyClick).setTextColor(resources.getColor(R.color.accentColor)) } else {
            findViewById<TextView>(R.id.privacyPolicyClick).setTextColor(resources.getColor(R.color.linkColor))
        } }

        // These listeners and the focus listeners above are in place before setLandingPageContent
        // calls requestFocus, so the button that gets initial focus already shows its focused
        // colour.
        setBtnClickListner()

        setLandingPageContent()
    }

    /**
     * Pauses the ad view while the activity is hidden; nothing happens if onResume never created a
     * manager.
     */
    override fun onPause() {
        super.onPause()
        vastManager?.pause()
    }

    /**
     * Runs on every resume, so the manager is fetched again, this activity is registered again,
     * and init plus initPlayCycle are repeated each time the screen returns to the foreground. All
     * three gates must pass: AppUtils allows it, the SDK is enabled, and it is enabled on info
     * pages.
     */
    override fun onResume() {
        super.onResume()
        if (AppUtils().checkVfrFunctionShouldInit(this)) {
            if (Global.configInfoData?.enableVFRSDK == true) {
                if (Global.configInfoData?.enableVFRSDKOnInfoPages == true) {
                    vastManager = VastManager.getInstance(
                        findViewById<SdkMonView>(R.id.sdkMonView),
                        applicationContext
                    )
                    vastManager?.registerListener(this)
                    vastManager?.init(
                        Global.configInfoData?.vfrPublisher,
                        Global.configInfoData?.vfrChannel
                    )
                    vastManager?.initPlayCycle()
                }
            }
        }
    }

    /**
     * Uses the same three gates as onResume, but passes the activity rather than the application
     * context. It only starts the play cycle, with no registerListener or init call.
     */
    private fun vastManagerInitPlay() {
        if (AppUtils().checkVfrFunctionShouldInit(this)) {
            if (Global.configInfoData?.enableVFRSDK == true) {
                if (Global.configInfoData?.enableVFRSDKOnInfoPages == true) {
                    vastManager = VastManager.getInstance(
                        findViewById<SdkMonView>(R.id.sdkMonView),
                        this
                    )
                    vastManager?.initPlayCycle()
                }
            }
        }
    }

    /**
     * Invoked through MonetizeSdkEvents once the SDK reports initialization, which follows the
     * registerListener and init calls made in onResume.
     */
    override fun onSdkInitialized() {
        vastManagerInitPlay()
    }

    companion object {
        /**
         * Starts this screen with a plain explicit intent and no extra flags or options.
         */
        fun launchActivity(activity: Activity) {
            ActivityCompat.startActivity(activity, Intent(activity, LandingActivity::class.java), null)
        }
    }

    /**
     * The ad and rental buttons both open MainActivity and finish this screen, so Back from there
     * does not return here. The subscribe and login buttons keep this screen on the back stack,
     * calling AuthActivity with true,true and with false.
     */
    private fun setBtnClickListner() {
        val activity = this

        findViewById<Button>(R.id.avodButton).setOnClickListener {
            MainActivity.launchActivity(activity)
            finish()
        }

        findViewById<Button>(R.id.svodButton).setOnClickListener {
            AuthActivity.launchActivity(activity, true, true)
        }

        findViewById<Button>(R.id.tvodButton).setOnClickListener {
            MainActivity.launchActivity(activity)
            finish()
        }

        findViewById<Button>(R.id.loginButton).setOnClickListener {
            AuthActivity.launchActivity(activity, false)
        }

        // The second argument of showPrivacyDialog picks the document: true for the privacy
        // policy, false for the terms of use.
        findViewById<TextView>(R.id.privacyPolicyClick).setOnClickListener {
            Utils.showPrivacyDialog(activity, true)
        }

        findViewById<TextView>(R.id.termsOfUseClick).setOnClickListener {
            Utils.showPrivacyDialog(activity, false)
        }
    }


    /**
     * Product data responses are deliberately ignored on this screen.
     */
    override fun onGetProductData(response: ProductDataResponse) {

    }

    /**
     * Builds a dialog with no title from custom_alert_dialog, stretched to match the parent in
     * both directions over a translucent dark backdrop. The positive button logs an exit event and
     * ends the process; the negative button just closes the dialog.
     */
    private fun showExitConfirmation() {
        alertDialog =
            Dialog(this)
        alertDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val inflater = layoutInflater
        val alertLayout = inflater.inflate(R.layout.custom_alert_dialog, null)
        alertDialog?.setContentView(alertLayout)
        alertDialog?.window
            ?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Worked example: #DD000000 gives red, green and blue values of 0, and alpha 150 replaces
        // 0xDD (221), so the backdrop is black at 150/255, about 59% opacity.
        val originalColor = Color.parseColor("#DD000000")

        val redValue = Color.red(originalColor)
        val greenValue = Color.green(originalColor)
        val blueValue = Color.blue(originalColor)
        val alpha = 150

        val modifiedColor = Color.argb(alpha, redValue, greenValue, blueValue)

        // Set the modified color as the background of the dialog window
        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(modifiedColor))

        // The layout is shared with other dialogs, so the logged-in message is hidden and the
        // texts are replaced with the exit wording.
        alertLayout?.findViewById<TextView>(R.id.loggedinMessage)?.visibility = View.GONE
        alertLayout?.findViewById<TextView>(R.id.dialog_msg)?.text = getString(R.string.exit_dialog_msg)
        alertLayout?.findViewById<TextView>(R.id.btn_positive)?.text = getString(R.string.exit_dialog_positive_text)
        alertLayout?.findViewById<TextView>(R.id.btn_negative)?.text = getString(R.string.exit_dialog_negative_text)

        // Sets the starting look: the negative button is drawn as focused and the positive one as
        // unfocused.
        alertLayout.findViewById<TextView>(R.id.btn_positive)?.setBackground(resources.getDrawable(R.drawable.selection_btn_unfocused))
        alertLayout.findViewById<TextView>(R.id.btn_positive).setTextColor(resources.getColor(R.color.white))
        alertLayout.findViewById<TextView>(R.id.btn_negative)?.setBackground(resources.getDrawable(R.drawable.selection_btn_focused))

        // On a View, findViewById returns the view itself when its id matches, so this listener
        // restyles the button that changed focus: focused background with black text, or unfocused
        // background with white text.
        alertLayout?.findViewById<TextView>(R.id.btn_positive)?.setOnFocusChangeListener(
            View.OnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    view.findViewById<TextView>(R.id.btn_positive)?.setBackground(resources.getDrawable(R.drawable.selection_btn_focused))
                    view.findViewById<TextView>(R.id.btn_positive).setTextColor(resources.getColor(R.color.black))
                } else {
                    view.findViewById<TextView>(R.id.btn_positive)?.setBackground(resources.getDrawable(R.drawable.selection_btn_unfocused))
                    view.findViewById<TextView>(R.id.btn_positive).setTextColor(resources.getColor(R.color.white))
                }
            })

        alertLayout?.findViewById<TextView>(R.id.btn_negative)?.setOnFocusChangeListener(
            View.OnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    view.findViewById<TextView>(R.id.btn_negative)?.setBackground(resources.getDrawable(R.drawable.selection_btn_focused))
                    view.findViewById<TextView>(R.id.btn_negative).setTextColor(resources.getColor(R.color.black))
                } else {
                    view.findViewById<TextView>(R.id.btn_negative)?.setBackground(resources.getDrawable(R.drawable.selection_btn_unfocused))
                    view.findViewById<TextView>(R.id.btn_negative).setTextColor(resources.getColor(R.color.white))
                }
            })

        // The exit event carries the device's ANDROID_ID, the app name, the build brand, a fixed
        // locale and a fixed version. After it is logged, the dialog is dismissed, finishAffinity
        // closes this task's activities, and exitProcess(0) stops the process, so no lifecycle
        // code runs after this point.
        alertLayout?.findViewById<TextView>(R.id.btn_positive)?.setOnClickListener {
            Utils.setExitAppEvents(
                "exit_app",
                Settings.Secure.getString(
                    this.getContentResolver(),
                    Settings.Secure.ANDROID_ID
                ),
                getString(R.string.app_name),
                Build.BRAND.toString(), "en_us", "1.6.0"
            )
            alertDialog?.dismiss()
            this.finishAffinity()
            exitProcess(0)
        }

        alertLayout?.findViewById<TextView>(R.id.btn_negative)?.setOnClickListener {
            alertDialog?.dismiss()
        }

        // A cancelable dialog also closes on Back or an outside touch, which does the same as the
        // negative button.
        alertDialog?.setCancelable(true)
        alertDialog?.show()
    }

    /**
     * Labels are computed from config first, then one branch for the current appType hides views
     * and sets text. An appType that matches no branch leaves the layout as inflated. This can run
     * more than once, from the Menu key, and it only ever hides views, so onKeyDown makes them
     * visible again before calling it.
     */
    private fun setLandingPageContent() {

        // Made visible again on every call because the ad-only branch hides it, and the Menu
        // handler does not restore it.
        findViewById<TextView>(R.id.subAdsText).visibility = View.VISIBLE

        // Outside production builds, a toast shows which layout was chosen, which helps when
        // cycling with the Menu key.
        if (!Global.isProductionRelease()) {
            Toast.makeText(applicationContext, "Layout changed to -> ${Global.appType}",
                Toast.LENGTH_LONG).show()
        }

        // Example: with a TVODStartingPriceText of "1.99", the label becomes the main_rent_text
        // string + " from 1.99". If the value is null or empty, the plain string stays.
        var tvodBtnText:String = resources.getString(R.string.main_rent_text) // default
        if (!Global.configInfoData?.TVODStartingPriceText.isNullOrEmpty()) {
            tvodBtnText = resources.getString(R.string.main_rent_text) + " from " + Global.configInfoData?.TVODStartingPriceText
        }

        // Global values change only when config provides them; otherwise earlier values remain,
        // and watchUptoTimeInHrs is then used in the rental subtitles below.
        if (Global.configInfoData?.TVODExpiresInHours != null) {
            Global.watchUptoTimeInHrs = Global.configInfoData?.TVODExpiresInHours!!
        }

        if (Global.configInfoData?.videoProgressAnalyticsInterval != null) {
            Global.videoProgressAnalyticsInterval = Global.configInfoData?.videoProgressAnalyticsInterval!!
        }

        // A non-empty SVODButtonText from config replaces the default subscribe label in full.
        var svodBtnText: String = resources.getString(R.string.svod_btn_text) // default
        if (!Global.configInfoData?.SVODButtonText.isNullOrEmpty()) {
            svodBtnText = Global.configInfoData?.SVODButtonText.toString()
        }

        // With a price, this uses main_stream_text_left + " " + price; without one it falls back
        // to the separate default string.
        var svodTextLeft = resources.getString(R.string.default_main_stream_text_left)
        if (!Global.configInfoData?.SVODStartingPriceText.isNullOrEmpty()) {
            svodTextLeft = resources.getString(R.string.main_stream_text_left) + " " + Global.configInfoData?.SVODStartingPriceText
        }

        // All three models: the ad and subscribe buttons stay, the tvod button is hidden but still
        // labelled, and the rent and stream rows show their texts. The ad button gets focus.
        if (Global.appType == resources.getString(R.string.AVOD_TVOD_SVOD_TYPE)) {
            findViewById<Button>(R.id.tvodButton).visibility = View.GONE
            findViewById<Button>(R.id.avodButton).text =
                resources.getString(R.string.avod_btn_text)
            findViewById<Button>(R.id.svodButton).text = svodBtnText
            findViewById<Button>(R.id.tvodButton).text =
                resources.getString(R.string.tvod_btn_text)
            findViewById<TextView>(R.id.mainRentText).text = tvodBtnText
            findViewById<TextView>(R.id.mainStreamText).text = svodTextLeft
            findViewById<TextView>(R.id.subAdsText).text =
                resources.getString(R.string.sub_ads_text)
            findViewById<TextView>(R.id.subStreamText).text =
                resources.getString(R.string.sub_svod_text_1)
            // Example: with watchUptoTimeInHrs = 48, the text reads the left string, " 48 ", then
            // the right string.
            findViewById<TextView>(R.id.subRentText).text =
                resources.getString(R.string.sub_tvod_text_1_left) + " " +
                    Global.watchUptoTimeInHrs + " " +
                    resources.getString(R.string.sub_tvod_text_1_right)
            findViewById<Button>(R.id.avodButton).requestFocus()
        }

        else if (Global.appType == resources.getString(R.string.AVOD_SVOD_TYPE)) {
            // Ads plus subscription: the rent section and tvod button are hidden. The stream
            // subtitle uses variant 2, and the ad button gets focus.
            findViewById<LinearLayout>(R.id.landingPageRentLayout).visibility = View.GONE
            findViewById<Button>(R.id.tvodButton).visibility = View.GONE
            findViewById<Button>(R.id.svodButton).text = svodBtnText
            findViewById<TextView>(R.id.mainStreamText).text = svodTextLeft
            findViewById<TextView>(R.id.subAdsText).text =
                resources.getString(R.string.sub_ads_text)
            findViewById<TextView>(R.id.subStreamText).text =
                resources.getString(R.string.sub_svod_text_2)
            findViewById<Button>(R.id.avodButton).requestFocus()

        }

        else if (Global.appType == resources.getString(R.string.AVOD_TVOD_TYPE)) {
            // Ads plus rental: the stream section and the subscribe and tvod buttons are hidden,
            // leaving the ad button (focused) and the rent texts.
            findViewById<LinearLayout>(R.id.landingPageStreamLayout).visibility = View.GONE
            findViewById<Button>(R.id.svodButton).visibility = View.GONE
            findViewById<Button>(R.id.tvodButton).visibility = View.GONE
            findViewById<TextView>(R.id.mainRentText).text = tvodBtnText
            findViewById<TextView>(R.id.subAdsText).text =
                resources.getString(R.string.sub_ads_text)
            findViewById<TextView>(R.id.subRentText).text =
                resources.getString(R.string.sub_tvod_text_1_left) + " " +
                    Global.watchUptoTimeInHrs + " " +
                    resources.getString(R.string.sub_tvod_text_1_right)
            findViewById<Button>(R.id.avodButton).requestFocus()
        }

        else if (Global.appType == resources.getString(R.string.SVOD_TVOD_TYPE)) {
            // Subscription plus rental: the ads section and ad button are hidden. The rental
            // subtitle uses the variant 2 strings, and the subscribe button gets focus.
            findViewById<LinearLayout>(R.id.landingPageAdsLayout).visibility = View.GONE
            findViewById<Button>(R.id.avodButton).visibility = View.GONE
            findViewById<Button>(R.id.svodButton).text = svodBtnText
            findViewById<TextView>(R.id.mainRentText).text = tvodBtnText
            findViewById<TextView>(R.id.mainStreamText).text = svodTextLeft
            findViewById<TextView>(R.id.subStreamText).text =
                resources.getString(R.string.sub_svod_text_1)
            findViewById<TextView>(R.id.subRentText).text =
                resources.getString(R.string.sub_tvod_text_2_left) + " " +
                    Global.watchUptoTimeInHrs + " " +
                    resources.getString(R.string.sub_tvod_text_2_right)
            findViewById<Button>(R.id.svodButton).requestFocus()
        }

        else if (Global.appType == resources.getString(R.string.AVOD_TYPE)) {
            // Ad-only: the stream and rent sections and subAdsText are hidden, so the text set
            // below is not visible until the next call makes it visible again.
            findViewById<LinearLayout>(R.id.landingPageStreamLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.landingPageRentLayout).visibility = View.GONE
            findViewById<TextView>(R.id.subAdsText).visibility = View.GONE
            findViewById<Button>(R.id.svodButton).visibility = View.GONE
            findViewById<Button>(R.id.tvodButton).visibility = View.GONE

            findViewById<TextView>(R.id.subAdsText).text =
                resources.getString(R.string.sub_ads_text)

            findViewById<Button>(R.id.avodButton).requestFocus()
        }

        else if (Global.appType == resources.getString(R.string.SVOD_TYPE)) {
            // Subscription only: the rent and ads sections and the ad button are hidden. The
            // stream subtitle uses variant 3, and the subscribe button gets focus.
            findViewById<LinearLayout>(R.id.landingPageRentLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.landingPageAdsLayout).visibility = View.GONE
            findViewById<Button>(R.id.avodButton).visibility = View.GONE

            findViewById<Button>(R.id.svodButton).text = svodBtnText
            findViewById<TextView>(R.id.mainStreamText).text = svodTextLeft
            findViewById<TextView>(R.id.subStreamText).text =
                resources.getString(R.string.sub_svod_text_3)
            findViewById<Button>(R.id.svodButton).requestFocus()

        }

        else if (Global.appType == resources.getString(R.string.TVOD_TYPE)) {
            // Rental only: the ads and stream sections and the ad and subscribe buttons are
            // hidden. The subtitle uses the variant 3 strings, and the tvod button gets focus.
            findViewById<LinearLayout>(R.id.landingPageAdsLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.landingPageStreamLayout).visibility = View.GONE
            findViewById<TextView>(R.id.mainRentText).text = tvodBtnText

            findViewById<Button>(R.id.avodButton).visibility = View.GONE
            findViewById<Button>(R.id.svodButton).visibility = View.GONE

            findViewById<TextView>(R.id.subRentText).text =
                resources.getString(R.string.sub_tvod_text_3_left) + " " +
                    Global.watchUptoTimeInHrs + " " +
                    resources.getString(R.string.sub_tvod_text_3_right)

            findViewById<Button>(R.id.tvodButton).requestFocus()

        }

        // Saves the type that was shown; the call is skipped when AppPreferences.from returns
        // null.
        val appPrefs = AppPreferences.from(applicationContext)
        appPrefs?.setDebugAppType(Global.appType)
    }

    /**
     * Back never closes this screen directly. It always opens the exit confirmation, and super is
     * not called.
     */
    override fun onBackPressed() {
        showExitConfirmation()
    }

    /*
     for testing
    */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While a purchase is in progress, every key-down is consumed here and none reaches the
        // default handling.
        if (Global.purchaseInProgress) {
            return true
        }
        // Only the Menu key has its own handling; every other key goes to the default handler.
        when (keyCode) {
            KeyEvent.KEYCODE_MENU -> {
                // Outside production, Menu restores every section and button, moves appType one
                // step through this cycle, then rebuilds. The cycle is AVOD_TVOD_SVOD to AVOD_SVOD
                // to AVOD_TVOD to SVOD_TVOD to AVOD to SVOD to TVOD, then back to the start. An
                // appType not in the list is left unchanged.
                if (!Global.isProductionRelease()) { // Debug or BETA mode
                    findViewById<Button>(R.id.tvodButton).visibility = View.VISIBLE
                    findViewById<Button>(R.id.avodButton).visibility = View.VISIBLE
                    findViewById<Button>(R.id.svodButton).visibility = View.VISIBLE
                    findViewById<Button>(R.id.tvodButton).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.mainRentText).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.mainStreamText).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.landingPageAdsLayout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.landingPageRentLayout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.landingPageStreamLayout).visibility =
                        View.VISIBLE

                    if (Global.appType == resources.getString(R.string.AVOD_TVOD_SVOD_TYPE) ) {
                        Global.appType = (resources.getString(R.string.AVOD_SVOD_TYPE) )
                    }

                    else if (Global.appType == resources.getString(R.string.AVOD_SVOD_TYPE)) {
                        Global.appType = (resources.getString(R.string.AVOD_TVOD_TYPE))
                    }

                    else if (Global.appType == resources.getString(R.string.AVOD_TVOD_TYPE)) {
                        Global.appType = (resources.getString(R.string.SVOD_TVOD_TYPE) )
                    }

                    else if (Global.appType == resources.getString(R.string.SVOD_TVOD_TYPE)) {
                        Global.appType = (resources.getString(R.string.AVOD_TYPE) )
                    }

                    else if (Global.appType == resources.getString(R.string.AVOD_TYPE)) {
                        Global.appType = (resources.getString(R.string.SVOD_TYPE))
                    }

                    else if (Global.appType == resources.getString(R.string.SVOD_TYPE)) {
                        Global.appType = (resources.getString(R.string.TVOD_TYPE))
                    }

                    else if (Global.appType == resources.getString(R.string.TVOD_TYPE)) {
                        Global.appType = (resources.getString(R.string.AVOD_TVOD_SVOD_TYPE))
                    }

                    // The support flags are recomputed after the type changes; the triple is read
                    // as AVOD, SVOD and TVOD, in that order.
                    val appTypes = AppUtils().supportedMonetizeModels(this)
                    Global.AVODSupportedByApp = appTypes.first
                    Global.SVODSupportedByApp = appTypes.second
                    Global.TVODSupportedByApp = appTypes.third

                    setLandingPageContent()

                    return true
                }

                // In production builds, Menu falls through to the default handling.
                return super.onKeyDown(keyCode, event)
            }

            else -> return super.onKeyDown(keyCode, event)
        }
    }
}
