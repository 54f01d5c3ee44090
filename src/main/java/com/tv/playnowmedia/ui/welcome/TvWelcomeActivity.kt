/*
 * Runs the screen between sign-in (or a movie page) and the main screen: it shows either a welcome
 * panel or a plan list, and sells monthly and yearly plans through Amazon IAP or Google Play
 * Billing, chosen by Utils.isFireTV. Start-up first asks the server for the active subscription,
 * and only that reply, success or error, builds the UI. Showing plans fills allPlans from
 * Global.configInfoData pricing. Store product data then arrives asynchronously, and
 * changePlanDetailToShow writes the store prices into the plan fragment. Purchases and the restore
 * button both post receipts to the validate endpoints and keep what the server returns in the
 * local receipt database. Launch options travel through companion fields, so launchActivity must
 * write them before the activity is created.
 */
package com.tv.playnowmedia.ui.welcome

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity

import com.amazon.device.iap.PurchasingService
import com.amazon.device.iap.model.Product
import com.amazon.device.iap.model.ProductDataResponse
import com.amazon.device.iap.model.PurchaseResponse
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.google.common.collect.ImmutableList
import com.seldara.wwiitv.channel.utils.Utils
import com.seldara.wwiitv.channel.utils.gone
import com.seldara.wwiitv.channel.utils.toast
import com.seldara.wwiitv.channel.utils.visible
import com.tv.playnowmedia.R
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.DatabaseUtils
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.common.utils.addTo
import com.tv.playnowmedia.databinding.ActivityTvWelcomeBinding
import com.tv.playnowmedia.network.apiclient.APIClient
import com.tv.playnowmedia.network.models.daoEntity.ReceiptData
import com.tv.playnowmedia.network.models.pricingModel.SkuDetail
import com.tv.playnowmedia.network.models.purchases.amazon.AmazonIap
import com.tv.playnowmedia.network.models.purchases.amazon.AmazonPurchaseRequest
import com.tv.playnowmedia.network.models.purchases.amazon.AmazonReceiptMainData
import com.tv.playnowmedia.network.models.purchases.google.GoogleIap
import com.tv.playnowmedia.network.models.purchases.google.GooglePurchaseRequest
import com.tv.playnowmedia.network.models.purchases.google.GoogleReceiptMainData
import com.tv.playnowmedia.network.models.subscription.PlanDetails
import com.tv.playnowmedia.subscription.SamplePurchasingListener
import com.tv.playnowmedia.ui.MainActivity
import com.tv.playnowmedia.ui.account.SubscriptionPlanGridFragments

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.schedulers.IoScheduler

class TvWelcomeActivity : FragmentActivity(), SamplePurchasingListener.LocalAmazonPurchaseLister {

    /**
     * Non-null view of _binding. It throws if read before onCreate inflates the layout, so every
     * view access in this class depends on onCreate having run first.
     */
    private val binding get() = _binding!!
    private var _binding: ActivityTvWelcomeBinding? = null

    /**
     * Launch options live in companion fields rather than Intent extras. They are shared by every
     * instance and keep the last values written, and the activity reads them whenever its UI is
     * built, not only at creation.
     */
    companion object {
        var welcomeMessageToShow = ""
        var isRequireToShowRestoreButton = false
        var isAfterLogin = false
        var isAfterMovieDetail = false
        /**
         * Writes the four companion fields before starting the activity, so the chain that
         * onCreate starts sees them. The caller is finished unless isFromMovieDetail is true. That
         * keeps a movie page on the back stack, so the explore and back handlers can simply
         * finish() to return to it.
         */
        fun launchActivity(activity: Activity, welcomeMessage: String, isShowRestoreButton: Boolean, isFromLogin: Boolean, isFromMovieDetail: Boolean = false) {
            val intent = Intent(activity, TvWelcomeActivity::class.java)
            welcomeMessageToShow = welcomeMessage
            isRequireToShowRestoreButton = isShowRestoreButton
            isAfterLogin = isFromLogin
            isAfterMovieDetail = isFromMovieDetail
            ActivityCompat.startActivity(activity, intent, null)
            if (!isAfterMovieDetail) {
                activity.finish()
            }
        }

        /**
         * Static bridge for code that holds a TvWelcomeActivity reference, such as a purchasing
         * listener, to hand an Amazon purchase result to the instance method of the same name.
         */
        fun callAmazonSVODValidationApiCall(activity: TvWelcomeActivity, purchaseResponse: PurchaseResponse) {
            activity.callAmazonSVODValidationApiCall(purchaseResponse)
        }

        /**
         * Static route to the private checkAndDoNext; the companion can reach private members of
         * the class, so outside callers go through here.
         */
        fun checkAndDoNext(activity: TvWelcomeActivity) {
            activity.checkAndDoNext()
        }
    }

    /**
     * Collects every network subscription this screen starts. onDestroy clears it, so no response
     * handler runs against the views of a destroyed activity.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = com.tv.playnowmedia.databinding.ActivityTvWelcomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The order matters. The subscription lookup runs first and its callback builds the
        // welcome UI, so setUpWelcomeUIScreen sees hasSubscriptionFromAPI already settled.
        callToGetActiveSubDetail()
        setUpButtonClickListener()
    }

    /**
     * Last position reported by the plan fragment through setSelectedItemIndex.
     */
    private var selectedPlanIndex = -1
    private var subscriptionPlanFragments: SubscriptionPlanGridFragments? = null
    /**
     * Purchase gates for the Google path. The server flags come from the configured SKUs in
     * setUpBothIAP, and the Google flags come from billing periods in showProducts. purchaseItem
     * picks an offer index from the clicked plan only when all four are true.
     */
    private var isServerHasMonthlySubscription = false
    private var isServerHasYearlySubscription= false
    private var isGoogleHasYearlySubscription = false
    private var isGoogleHasMonthlySubscription= false
    /**
     * SKU of the plan clicked on the Google path. callGoogleValidationApiCall sends it as the
     * product id, so it must be set by purchaseItem before a purchase result arrives.
     */
    private var googleClickedSku=""
    /**
     * Store-specific SKUs derived in showSubscriptionPlansLayout. They stay empty when the pricing
     * config is missing or lacks the key.
     */
    private var monthlySku =""
    private var yearlySku = ""
    /**
     * Pricing map from the app config, keyed by names such as "svod_monthly", "svod_yearly" and
     * "svod".
     */
    private var plansFetched: HashMap<String, SkuDetail>? = null
    /**
     * Plan rows shown in the fragment. Entries are appended and never cleared in this class, and
     * changePlanDetailToShow changes their price and freeTrial in place.
     */
    private val allPlans: ArrayList<PlanDetails> = ArrayList()

    /**
     * Chooses between the welcome panel and the plan list. The plan list appears after a
     * movie-detail launch, or when the message equals "ShowPurchasePageDialog"; any other message
     * is shown as the welcome text, with the explore label depending on isAfterLogin.
     */
    private fun setUpWelcomeUIScreen(){
        val userPreferences = UserPreferences.from(this)
        binding.welcomeTitle.text = getString(R.string.welcome_title_text, userPreferences?.fullName)
        if(isAfterMovieDetail) {
            showSubscriptionPlansLayout()
        }else{
            if (welcomeMessageToShow != "ShowPurchasePageDialog") {
                binding.welcomeLayout.visible(true)
                binding.subPlanLayout.gone(true)
                binding.welcomeMessage.text = welcomeMessageToShow
                if (isAfterLogin) {
                    binding.exploreButton.text = getString(R.string.ok_button_text)
                } else {
                    binding.exploreButton.text = getString(R.string.browse_btn_text)
                }
                if (isRequireToShowRestoreButton) {
                    // Splits local receipts by type to decide the restore button. With a
                    // server-side subscription and only SVOD receipts the button goes and focus
                    // moves to explore; any TVOD receipt keeps the button and focuses it. With a
                    // server subscription and no receipts at all neither branch runs, and the
                    // button keeps its layout state.
                    val receiptDataFromDb = DatabaseUtils.getAllReceiptsFromDatabase(this)
                    val allSvodReceipt: ArrayList<ReceiptData> = ArrayList()
                    receiptDataFromDb.forEach {
                        if (it.type == "SVOD") {
                            allSvodReceipt.add(it)
                        }
                    }
                    val allTvodReceipt: ArrayList<ReceiptData> = ArrayList()
                    receiptDataFromDb.forEach {
                        if (it.type == "TVOD") {
                            allTvodReceipt.add(it)
                        }
                    }

                    if (hasSubscriptionFromAPI) {
                        if (allSvodReceipt.isNotEmpty() && allTvodReceipt.isEmpty()) {
                            binding.restoreButton.gone(false)
                            // Focus is requested 100 ms later on the main looper, so it runs after
                            // the current visibility changes have been handled, not inside them.
                            Handler(Looper.getMainLooper()).postDelayed({
                                binding.exploreButton.requestFocus()
                            }, 100)
                        } else if (allTvodReceipt.isNotEmpty()) {
                            binding.restoreButton.visible(false)
                            Handler(Looper.getMainLooper()).postDelayed({
                                binding.restoreButton.requestFocus()
                            }, 100)
                        }
                    } else {
                        // Without a subscription confirmed by the server, restore is always
                        // offered and takes focus.
                        binding.restoreButton.visible(false)
                        Handler(Looper.getMainLooper()).postDelayed({
                            binding.restoreButton.requestFocus()
                        }, 100)
                    }
                } else {
                    binding.restoreButton.gone(false)
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.exploreButton.requestFocus()
                    }, 100)
                }
            } else {
                showSubscriptionPlansLayout()
            }
        }
    }


    private var amazonProductDetailsList: List<Product>? = null
    private var googleProductDetailsList: List<ProductDetails>? = null

    /**
     * Builds the plan list. It derives store SKUs from the pricing config, sets the button texts,
     * installs SubscriptionPlanGridFragments with purchase callbacks, adds placeholder rows priced
     * from config, and finally posts store setup so real store prices can replace the
     * placeholders.
     */
    private fun showSubscriptionPlansLayout(){
        plansFetched = Global.configInfoData?.pricing
        if (Utils.isFireTV(this)) {
            SamplePurchasingListener(this, this).setupAmazonIAP(this,this)
            if (!plansFetched.isNullOrEmpty()){
                // Amazon SKUs drop the "iap." prefix and use "_" instead of "."
                monthlySku = plansFetched?.get("svod_monthly")?.sku?.replace("iap.","")?.replace(".", "_")?:""
                // Same mapping as the monthly SKU. For example, a configured "iap.svod.yearly"
                // becomes "svod_yearly", and a missing entry leaves the SKU empty.
                yearlySku = plansFetched?.get("svod_yearly")?.sku?.replace("iap.","")?.replace(".", "_")?:""
            }

        } else {
            // On the Google path the configured SKU is kept but lowercased, so "SVOD.Monthly"
            // becomes "svod.monthly".
            if (!plansFetched.isNullOrEmpty()){
                monthlySku = plansFetched?.get("svod_monthly")?.sku?:""
                yearlySku = plansFetched?.get("svod_yearly")?.sku?:""
                monthlySku = monthlySku.lowercase()
                yearlySku = yearlySku.lowercase()
            }
        }

        binding.welcomeLayout.gone(true)
        binding.subPlanLayout.visible(true)
        // Here the restore button follows only the launch flag, without the receipt checks the
        // welcome panel uses.
        if (isRequireToShowRestoreButton) {
            binding.restoreButton.visible(false)
        }else{
            binding.restoreButton.gone(false)
        }

        if (isAfterMovieDetail) {
            binding.exploreButton.text = getString(R.string.ok_button_text)
        }else {
            binding.exploreButton.text = getString(R.string.browse_btn_text)
        }

        // Called by the plan fragment when a plan is chosen. On the Amazon path it buys the SKU
        // stored under the pricing key "svod", unchanged; item and position are not consulted, and
        // nothing happens if that key is absent. The result returns through the Amazon purchasing
        // listener.
        fun purchaseItem(item: PlanDetails, position: Int?) {
            if (Utils.isFireTV(this)) {
                Global.purchaseType = "svod"
                if (!plansFetched.isNullOrEmpty()){
                    val skuDetailInfo = plansFetched?.get("svod")
                    if (skuDetailInfo != null) {
                        PurchasingService.purchase(skuDetailInfo.sku)
                    }
                }
            } else {
                // The index passed selects an offer of the first Google product. A plan whose
                // description contains "Monthly" uses 0. Any other plan uses 1, or 0 when
                // Global.hideMonthlyPlan is set and only the yearly offer is queried.
                if (isServerHasMonthlySubscription && isServerHasYearlySubscription && isGoogleHasMonthlySubscription && isGoogleHasYearlySubscription) {
                    if (item.description.contains("Monthly")) {
                        Global.purchaseType = "svod"
                        googleClickedSku = monthlySku
                        purchaseItemGoogleIAP(0)
                    } else {
                        Global.purchaseType = "svod"
                        googleClickedSku = yearlySku
                        if (Global.hideMonthlyPlan){
                            purchaseItemGoogleIAP(0)
                        } else {
                            purchaseItemGoogleIAP(1)
                        }
                    }
                } else if (!isServerHasYearlySubscription) {
                    toast(this, "subscription is not available yet, please try again later")
                    MainActivity.launchActivity(this)
                    finish()
                } else {
                    Global.purchaseType = "svod"
                    googleClickedSku = monthlySku
                    purchaseItemGoogleIAP(0)
                }
            }
        }
        fun setSelectedItemIndex(item: PlanDetails, position: Int, extraIndex: Int?) {
            selectedPlanIndex = position
        }
        // Both local functions are passed as callbacks. They capture this activity, so the
        // fragment calls straight back into purchaseItem and setSelectedItemIndex.
        subscriptionPlanFragments = SubscriptionPlanGridFragments(::setSelectedItemIndex, ::purchaseItem)
        subscriptionPlanFragments?.clearAdapater()
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(binding.plansContainer.id, subscriptionPlanFragments!!)
        ft.commit()

        val monthlyPlanDetailsData = plansFetched?.get("svod_monthly")
        val yearlyPlanDetailsData = plansFetched?.get("svod_yearly")

        // Only hideMonthlyPlan == true on the config drops the monthly row, so a null config keeps
        // both rows. purchaseItem and showProducts read Global.hideMonthlyPlan instead, which is a
        // separate value. If a pricing entry is missing, calling toString() on a null price puts
        // the text "null" in the row until store data replaces it.
        if (Global.configInfoData?.hideMonthlyPlan == true){
            allPlans.add(PlanDetails("SVOD", "30", "Yearly", "Yearly", yearlySku, "", yearlyPlanDetailsData?.price.toString(), yearlySku, ""))
        }else {
            allPlans.add(PlanDetails("SVOD", "30", "Monthly", "Monthly", monthlySku, "", monthlyPlanDetailsData?.price.toString(), monthlySku, ""))
            allPlans.add(PlanDetails("SVOD", "30", "Yearly", "Yearly", yearlySku, "", yearlyPlanDetailsData?.price.toString(), yearlySku, ""))
        }
        subscriptionPlanFragments?.setListItems(allPlans)

        // Store setup is posted to the main looper 10 ms later, instead of running inside this
        // call alongside the fragment transaction just committed.
        Handler(Looper.getMainLooper()).postDelayed({
            setUpBothIAP()
        },  10)

    }

    /**
     * Set to true only by a successful lookup with an active status; nothing in this class resets
     * it to false.
     */
    private var hasSubscriptionFromAPI = false
    /**
     * Fetches the user's subscription. afterRestore picks what follows the reply: false builds the
     * welcome UI (the start-up path), and true opens MainActivity and closes this screen (after a
     * restore or the information dialog).
     */
    private fun callToGetActiveSubDetail(afterRestore: Boolean = false) {
        // The configured endpoint name is stripped of spaces and uppercased, so "my tv" becomes
        // "MYTV". The same conversion is repeated before every API call in this class.
        val endPoint =
            com.tv.playnowmedia.utils.Utils.endPoint.replace(" ", "").uppercase()
        val apiKey = com.tv.playnowmedia.utils.Utils.getDeviceId(this)
        val deviceTypeStr = "COSMIC"
        // The request is subscribed on a new IoScheduler and observed on the Android main thread,
        // so the callbacks below may touch views.
        val disposable = APIClient.getBaseApi
            .getPurchasedSub(endPoint = endPoint, apiKey = apiKey, deviceType = deviceTypeStr, token = UserPreferences.from(this)?.token?:"")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(IoScheduler())
            .subscribe({ response ->
                if (response.isSuccessful && response.body()?.data?.id != null && response.body()?.data?.id != 0) {
                    val isActive = response.body()?.data?.status == 1
                    if (isActive) {
                        Global.hasActiveSubscription = isActive
                        // Once the server confirms an active subscription, the locally stored SVOD
                        // receipts are deleted.
                        DatabaseUtils.deleteAllSVODDatabase(this)
                        hasSubscriptionFromAPI = true
                    }
                }
                // The error handler takes the same continuation as success, so a network failure
                // still builds the welcome UI or moves on to MainActivity.
                if (afterRestore) {
                    MainActivity.launchActivity(this)
                    finish()
                } else {
                    setUpWelcomeUIScreen()
                }
            }, {
                if (afterRestore) {
                    MainActivity.launchActivity(this)
                    finish()
                } else {
                    setUpWelcomeUIScreen()
                }
            })
        disposable.addTo(disposables)
    }

    /**
     * endConnection releases the billing connection. billingClient stays null on the Amazon path,
     * so the ?. call does nothing there.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
        billingClient?.endConnection()
    }

    /**
     * Moves D-pad focus by hand between the plan container, the restore button and the explore
     * button. Returning true marks the key as consumed. Focus changes are posted 100 ms later, or
     * 200 ms for explore to the plans.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // LEFT from explore goes to restore when it is visible; otherwise focus is asked for
            // on explore again, so it stays there.
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (binding.exploreButton.hasFocus()) {
                    if (binding.restoreButton.visibility == View.VISIBLE) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            binding.restoreButton.requestFocus()
                        }, 100)
                        return true
                    }else{
                        Handler(Looper.getMainLooper()).postDelayed({
                            binding.exploreButton.requestFocus()
                        }, 100)
                        return true
                    }
                }
            }
            // RIGHT from restore always returns to explore.
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (binding.restoreButton.hasFocus()) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.exploreButton.requestFocus()
                    }, 100)
                    return true
                }
            }
            // DOWN is always consumed. From the plans it goes to restore when visible, else to
            // explore; from anywhere else it goes to explore.
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (binding.plansContainer.hasFocus()) {
                    if (binding.restoreButton.visibility == View.VISIBLE) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            binding.restoreButton.requestFocus()
                        }, 100)
                        return true
                    }else{
                        Handler(Looper.getMainLooper()).postDelayed({
                            binding.exploreButton.requestFocus()
                        }, 100)
                        return true
                    }
                }
                Handler(Looper.getMainLooper()).postDelayed({
                    binding.exploreButton.requestFocus()
                }, 100)
                return true
            }
            // UP from either button goes to the plan container when the plan layout is visible;
            // otherwise focus is asked for on the same button again, so it stays put.
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (binding.exploreButton.hasFocus()) {
                    if ( binding.subPlanLayout.visibility == View.VISIBLE) {
                        Handler(Looper.getMainLooper()).postDelayed({binding.plansContainer.requestFocus()}, 200)
                        return true
                    }else{
                        Handler(Looper.getMainLooper()).postDelayed({
                            binding.exploreButton.requestFocus()
                        }, 100)
                        return true
                    }
                }
                if (binding.restoreButton.hasFocus()) {
                    if (binding.subPlanLayout.visibility == View.VISIBLE) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            binding.plansContainer.requestFocus()
                        }, 100)
                        return true
                    }else {
                        Handler(Looper.getMainLooper()).postDelayed({
                            binding.restoreButton.requestFocus()
                        }, 100)
                        return true
                    }
                }
            }
            // BACK finishes when launched from a movie page, otherwise asks before exiting. It
            // then falls through to return false, so this method does not report the key as
            // consumed.
            KeyEvent.KEYCODE_BACK->{
                if (isAfterMovieDetail) {
                    finish()
                }else{
                    showExitConfirmation()
                }
            }

        }

        return false
    }

    /**
     * Builds a full-screen confirmation dialog from custom_alert_dialog with the logged-in line
     * hidden. Yes logs an exit event and ends the app process, and No only dismisses. Cancelable,
     * so back also dismisses it.
     */
    private fun showExitConfirmation() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(R.layout.custom_alert_dialog, null)
        dialog.setContentView(dialogView)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Only the RGB of "#DD000000" (0, 0, 0) is kept and the alpha is replaced by 150 of 255,
        // which gives black at about 59% opacity.
        val opacityColor = Color.parseColor("#DD000000")
        val outColor = Color.argb(150, Color.red(opacityColor), Color.green(opacityColor), Color.blue(opacityColor))
        dialog.window?.setBackgroundDrawable(ColorDrawable(outColor))
        val loggedIn = dialogView.findViewById<TextView>(R.id.loggedinMessage)
        loggedIn?.visibility = View.GONE
        val dialogText = dialogView.findViewById<TextView>(R.id.dialog_msg)
        dialogText?.text = getString(R.string.exit_dialog_msg)
        val positiveText = dialogView.findViewById<TextView>(R.id.btn_positive)
        positiveText?.text = getString(R.string.exit_dialog_positive_text)
        val negativeText = dialogView.findViewById<TextView>(R.id.btn_negative)
        negativeText?.text = getString(R.string.exit_dialog_negative_text)
        // The negative button starts with the focused drawable and the positive one with the
        // unfocused drawable. The listeners below swap drawable and text colour, black on focused
        // and white on unfocused, as focus moves.
        dialogView.findViewById<TextView>(R.id.btn_positive)?.background = resources.getDrawable(R.drawable.selection_btn_unfocused)
        dialogView.findViewById<TextView>(R.id.btn_positive).setTextColor(resources.getColor(R.color.white))
        dialogView.findViewById<TextView>(R.id.btn_negative)?.background = resources.getDrawable(R.drawable.selection_btn_focused)
        // view is the button itself. A view's findViewById matches its own id first, so these
        // lookups return that same button.
        dialogView.findViewById<TextView>(R.id.btn_positive)?.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                view.findViewById<TextView>(R.id.btn_positive)?.background = resources.getDrawable(R.drawable.selection_btn_focused)
                view.findViewById<TextView>(R.id.btn_positive).setTextColor(resources.getColor(R.color.black))
            } else {
                view.findViewById<TextView>(R.id.btn_positive)?.background = resources.getDrawable(R.drawable.selection_btn_unfocused)
                view.findViewById<TextView>(R.id.btn_positive).setTextColor(resources.getColor(R.color.white))
            }
        }
        dialogView.findViewById<TextView>(R.id.btn_negative)?.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                view.findViewById<TextView>(R.id.btn_negative)?.background = resources.getDrawable(R.drawable.selection_btn_focused)
                view.findViewById<TextView>(R.id.btn_negative).setTextColor(resources.getColor(R.color.black))
            } else {
                view.findViewById<TextView>(R.id.btn_negative)?.background = resources.getDrawable(R.drawable.selection_btn_unfocused)
                view.findViewById<TextView>(R.id.btn_negative).setTextColor(resources.getColor(R.color.white))
            }
        }
        // Sends an exit event with the device ANDROID_ID and Build.BRAND, then finishAffinity
        // closes the task's activities and System.exit(0) ends the process.
        dialogView.findViewById<TextView>(R.id.btn_positive)?.setOnClickListener {
            val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            com.tv.playnowmedia.utils.Utils.setExitAppEvents("exit_app", androidId, getString(R.string.app_name), Build.BRAND.toString(), "en_us", "1.6.0")
            dialog.dismiss()
            finishAffinity()
            System.exit(0)
        }
        dialogView.findViewById<TextView>(R.id.btn_negative)?.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setCancelable(true)
        dialog.show()
    }

    /**
     * Mirrors the BACK branch of onKeyDown for back events that reach this callback.
     */
    override fun onBackPressed() {
        if (isAfterMovieDetail) {
            finish()
        }else{
            showExitConfirmation()
        }
    }

    /**
     * Restore sends local receipts to the validate endpoint of the store in use; explore returns
     * to the movie page or opens MainActivity.
     */
    private fun setUpButtonClickListener() {
        binding.restoreButton.setOnClickListener {
            if (Utils.isFireTV(this)){
                restoreAllAmazonReceipt()
            }else {
                restoreAllGoogleReceipt()
            }
        }
        binding.exploreButton.setOnClickListener {
            if (isAfterMovieDetail) {
                finish()
            }else {
                MainActivity.launchActivity(this)
                finish()
            }
        }
    }

    /**
     * Leaves for MainActivity and closes this screen; reachable from outside through the companion
     * wrapper.
     */
    private fun checkAndDoNext() {
        MainActivity.launchActivity(this)
        finish()
    }

    /**
     * Sends every locally stored receipt in one validation request: SVOD rows first with an empty
     * content id, then TVOD rows with theirs. Each carries its receipt id, user id and SKU. An
     * empty database still sends an empty list.
     */
    private fun restoreAllAmazonReceipt() {
        val receiptDataFromDb = DatabaseUtils.getAllReceiptsFromDatabase(this)
        val allSvodReceipt: ArrayList<ReceiptData> = ArrayList()
        receiptDataFromDb.forEach {
            if (it.type == "SVOD") {
                allSvodReceipt.add(it)
            }
        }
        val allTvodReceipt: ArrayList<ReceiptData> = ArrayList()
        receiptDataFromDb.forEach {
            if (it.type == "TVOD") {
                allTvodReceipt.add(it)
            }
        }
        val amazonDataList: ArrayList<AmazonReceiptMainData> = ArrayList()
        if (allSvodReceipt.isNotEmpty()){
            allSvodReceipt.forEach {
                val iapData = AmazonIap(it.receiptId, it.userId)
                val receiptMainData = AmazonReceiptMainData("", iapData, it.sku, "SVOD")
                amazonDataList.add(receiptMainData)
            }
        }
        if (allTvodReceipt.isNotEmpty()){
            allTvodReceipt.forEach {
                val iapData = AmazonIap(it.receiptId, it.userId)
                val receiptMainData = AmazonReceiptMainData(it.contentId, iapData, it.sku, "TVOD")
                amazonDataList.add(receiptMainData)
            }
        }

        val savePurchaseRequest = AmazonPurchaseRequest(amazonDataList)

        val endPoint = com.tv.playnowmedia.utils.Utils.endPoint.replace(" ", "").uppercase()
        val apiKey = com.tv.playnowmedia.utils.Utils.getDeviceId(this)
        val deviceTypeStr = "COSMIC"
        val disposable = APIClient.getBaseApi
            .validateFirePurchase(endPoint = endPoint, apiKey = apiKey, deviceType = deviceTypeStr, token = UserPreferences.from(this)?.token?:"", request = savePurchaseRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(IoScheduler())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    // An empty data list in a successful reply clears all local receipts and shows
                    // the information dialog, whose button refreshes the subscription and opens
                    // MainActivity. A non-empty list replaces the SVOD rows with the returned
                    // receipts, shows the validate_receipt_api_fail_message toast and refreshes
                    // with afterRestore set.
                    if (response.body()?.data.isNullOrEmpty()) {
                        DatabaseUtils.deleteAllReceiptDatabase(this)
                        showInformationDialog(getString(R.string.restore_success_message))
                    } else {
                        DatabaseUtils.deleteAllSVODDatabase(this)
                        if (response.body()?.data != null){
                            response.body()?.data?.forEach {
                                val data = ReceiptData(
                                    it.contentId,
                                    it.iap.receiptId,
                                    it.iap.userId,
                                    it.iap.productId,
                                    it.sku,
                                    it.type,
                                    "FIRETV"
                                )
                                DatabaseUtils.insertReceiptInDatabase(this, data)
                            }
                        }
                        toast(this, getString(R.string.validate_receipt_api_fail_message))
                        callToGetActiveSubDetail(true)
                    }
                } else {
                    // An HTTP error or a thrown error also refreshes with afterRestore, so every
                    // outcome here ends on MainActivity or in the information dialog.
                    callToGetActiveSubDetail(true)
                    toast(this, getString(R.string.validate_receipt_api_fail_message))
                }
            }, {
                callToGetActiveSubDetail(true)
                toast(this, getString(R.string.validate_receipt_api_fail_message))
            })
        disposable.addTo(disposables)
    }

    /**
     * Google counterpart of restoreAllAmazonReceipt. SVOD product ids and SKUs are lowercased, so
     * "SVOD.Monthly" is sent as "svod.monthly", while TVOD rows are sent as stored. Each row also
     * carries Global.appPackage.
     */
    private fun restoreAllGoogleReceipt() {
        val receiptDataFromDb = DatabaseUtils.getAllReceiptsFromDatabase(this)
        val allSvodReceipt: ArrayList<ReceiptData> = ArrayList()
        receiptDataFromDb.forEach {
            if (it.type == "SVOD") {
                allSvodReceipt.add(it)
            }
        }
        val allTvodReceipt: ArrayList<ReceiptData> = ArrayList()
        receiptDataFromDb.forEach {
            if (it.type == "TVOD") {
                allTvodReceipt.add(it)
            }
        }

        val googleDataList: ArrayList<GoogleReceiptMainData> = ArrayList()
        if (allSvodReceipt.isNotEmpty()){
            allSvodReceipt.forEach {
                val iapData = GoogleIap(it.productId.lowercase(), it.receiptId, Global.appPackage)
                val receiptMainData = GoogleReceiptMainData("", iapData, it.sku.lowercase(), "SVOD")
                googleDataList.add(receiptMainData)
            }
        }
        if (allTvodReceipt.isNotEmpty()){
            allTvodReceipt.forEach {
                val iapData = GoogleIap(it.productId, it.receiptId, Global.appPackage)
                val receiptMainData = GoogleReceiptMainData(it.contentId, iapData, it.sku, "TVOD")
                googleDataList.add(receiptMainData)
            }
        }

        val savePurchaseRequest = GooglePurchaseRequest(googleDataList)

        val endPoint = com.tv.playnowmedia.utils.Utils.endPoint.replace(" ", "").uppercase()
        val apiKey = com.tv.playnowmedia.utils.Utils.getDeviceId(this)
        val deviceTypeStr = "COSMIC"
        val disposable = APIClient.getBaseApi
            .validateGooglePurchase(endPoint = endPoint, apiKey = apiKey, deviceType = deviceTypeStr, token = UserPreferences.from(this)?.token?:"", request = savePurchaseRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(IoScheduler())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    if (response.body()?.data.isNullOrEmpty()) {
                        DatabaseUtils.deleteAllReceiptDatabase(this)
                        showInformationDialog(getString(R.string.restore_success_message))
                    } else {
                        DatabaseUtils.deleteAllSVODDatabase(this)
                        response.body()?.data?.forEach {
                            // Rows are stored with an empty user id, and the returned sku fills
                            // both the fourth and the fifth arguments, where the Amazon path
                            // stores the product id and the sku.
                            val data = ReceiptData(it.contentId, it.iap.receiptId, "", it.sku, it.sku, it.type, "ANDROID")
                            DatabaseUtils.insertReceiptInDatabase(this, data)
                        }
                        toast(this, getString(R.string.validate_receipt_api_fail_message))
                        callToGetActiveSubDetail(true)
                    }
                } else {
                    toast(this, getString(R.string.validate_receipt_api_fail_message))
                    callToGetActiveSubDetail(true)
                }
            }, {
                toast(this, getString(R.string.validate_receipt_api_fail_message))
                callToGetActiveSubDetail(true)
            })
        disposable.addTo(disposables)
    }

    /**
     * Created only on the Google path in setUpBothIAP; stays null on the Amazon path.
     */
    private var billingClient: BillingClient? = null

    /**
     * Starts store setup. The Amazon path queries product data for the derived SKUs, and the
     * answer comes back through onGetProductData. The Google path sets the server SKU flags,
     * builds a BillingClient whose listener receives purchase results, and connects; showProducts
     * runs once the connection is ready.
     */
    private fun setUpBothIAP() {
        if (Utils.isFireTV(this)) {
            SamplePurchasingListener(this, this).setupAmazonIAP(this,this)
            // The monthly SKU is queried only when the config says hideMonthlyPlan == false, so a
            // null config skips it. skuSet is a set, so a repeated call does not add duplicates.
            if (!TextUtils.isEmpty(monthlySku) && Global.configInfoData?.hideMonthlyPlan==false){
                skuSet.add(monthlySku)}
            if (!TextUtils.isEmpty(yearlySku)){
                skuSet.add(yearlySku)}
            PurchasingService.getProductData(skuSet)
        } else {
            // The same strict comparison applies here: a null config leaves the server monthly
            // flag false.
            if (Global.configInfoData?.hideMonthlyPlan == false) {
                if (!AppUtils().getSKU("svod_monthly").isNullOrEmpty()) {
                    isServerHasMonthlySubscription = true
                }
            } else {
                isServerHasMonthlySubscription = false
            }
            if (!AppUtils().getSKU("svod_yearly").isNullOrEmpty()) {
                isServerHasYearlySubscription = true
            }
            // Purchase updates arrive here. Each update clears purchaseInProgress, and only an OK
            // result with a non-null list sends each purchase to verifySubPurchase.
            billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases().setListener { billingResult, list ->
                    Global.purchaseInProgress = false
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                        list.forEach { verifySubPurchase(it) }
                    }
                }.build()
            establishConnection()
        }
    }

    /**
     * Connects the billing client. A disconnect starts a new connection at once, with no delay or
     * limit, and only an OK setup result goes on to query products.
     */
    private fun establishConnection() {
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                establishConnection()
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    showProducts()
                }
            }
        })
    }

    /**
     * Queries Google for the yearly subscription, plus the monthly one unless
     * Global.hideMonthlyPlan is set, using lowercased SKUs from AppUtils; a missing SKU becomes an
     * empty product id.
     */
    private fun showProducts() {
        val monthlySkuString: String = AppUtils().getSKU("svod_monthly")?.lowercase() ?: ""
        val yearlySkuString: String = AppUtils().getSKU("svod_yearly")?.lowercase() ?: ""
        val skuProductList = ArrayList<QueryProductDetailsParams.Product>()
        if (Global.hideMonthlyPlan) {
            val productYearly = QueryProductDetailsParams.Product.newBuilder().setProductId(yearlySkuString).setProductType(BillingClient.ProductType.SUBS).build()
            skuProductList.add(productYearly)
        } else {
            val productMonthly = QueryProductDetailsParams.Product.newBuilder().setProductId(monthlySkuString).setProductType(BillingClient.ProductType.SUBS).build()
            val productYearly = QueryProductDetailsParams.Product.newBuilder().setProductId(yearlySkuString).setProductType(BillingClient.ProductType.SUBS).build()
            skuProductList.add(productMonthly)
            skuProductList.add(productYearly)
        }
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(skuProductList).build()
        // billingResult is not checked; only the products list decides the outcome. The list is
        // emptied first, then 500 ms later on the main looper it is replaced by products, and
        // flags and prices are derived there because changePlanDetailToShow touches views.
        billingClient?.queryProductDetailsAsync(queryProductDetailsParams){billingResult, products ->
            googleProductDetailsList = emptyList()
            Handler(Looper.getMainLooper()).postDelayed({
                googleProductDetailsList = products
                if (!products.isNullOrEmpty()){
                    for (product in products) {
                        if (product != null && !product.subscriptionOfferDetails.isNullOrEmpty()) {
                            product.subscriptionOfferDetails?.let { offers ->
                                for (offer in offers) {
                                    val phases = offer?.pricingPhases
                                    phases?.pricingPhaseList?.let { pricingPhaseList ->
                                        for (pricingPhase in pricingPhaseList) {
                                            val billingPeriod = pricingPhase.billingPeriod
                                            // Billing periods are ISO 8601 durations: "P1M" is one
                                            // month and "P1Y" one year, and others such as "P1W"
                                            // are ignored. Each match overwrites the cached price,
                                            // so the last matching phase wins.
                                            when (billingPeriod) {
                                                "P1M" -> {
                                                    isGoogleHasMonthlySubscription = true
                                                    monthlyPrice = pricingPhase.formattedPrice
                                                }
                                                "P1Y" -> {
                                                    isGoogleHasYearlySubscription = true
                                                    yearlyPrice = pricingPhase.formattedPrice
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    changePlanDetailToShow()
                }else{
                    isGoogleHasMonthlySubscription = false
                    isGoogleHasYearlySubscription = false
                }
            }, 500)
        }
    }

    /**
     * Uses only the first returned product, and planPosition selects an offer inside it. With no
     * product details, nothing is launched and only a debug line is logged.
     */
    private fun purchaseItemGoogleIAP(planPosition: Int) {
        if (!googleProductDetailsList.isNullOrEmpty()) {
            googleProductDetailsList?.get(0)?.let { launchPurchaseFlow(it, planPosition) }
        } else {
            Log.d("purchaseItemGoogleIAP", "Product details list is empty")
        }
    }

    /**
     * Launches the purchase sheet for one offer of the product, identified by its offer token.
     * purchaseInProgress is set after the call, and the outcome arrives later through the listener
     * built in setUpBothIAP.
     */
    private fun launchPurchaseFlow(productDetails: ProductDetails, planPosition: Int) {
        val billingParams = productDetails.subscriptionOfferDetails
        val offerToken: String? = productDetails.subscriptionOfferDetails?.get(planPosition)?.offerToken
        val productDetailsParamsList: BillingFlowParams.ProductDetailsParams? =
            if (offerToken != null) {
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(offerToken)
                    .build()
            } else {
                null
            }
        val immutableProductList = ImmutableList.of(productDetailsParamsList)
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(immutableProductList)
            .build()
        billingClient?.launchBillingFlow(this, billingFlowParams)
        Global.purchaseInProgress = true
    }

    /**
     * Full-screen dialog with one button labelled with exit_dialog_positive_text. Clicking it
     * refreshes the subscription with afterRestore set, which opens MainActivity. Back dismisses
     * the dialog without that refresh because it is cancelable.
     */
    private fun showInformationDialog(messageString: String) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(R.layout.subscription_success_alert_dialog, null)
        dialog.setContentView(dialogView)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val opacityColor = Color.parseColor("#DD000000")
        val outColor = Color.argb(150, Color.red(opacityColor), Color.green(opacityColor), Color.blue(opacityColor))
        dialog.window?.setBackgroundDrawable(ColorDrawable(outColor))
        val dialogText = dialogView.findViewById<TextView>(R.id.subscription_success_dialog_msg)
        dialogText?.text = messageString
        val positiveText = dialogView.findViewById<TextView>(R.id.subscription_btn_yearly)
        positiveText?.text = getString(R.string.exit_dialog_positive_text)
        dialogView.findViewById<TextView>(R.id.subscription_btn_yearly)?.background = resources.getDrawable(R.drawable.selection_btn_focused)
        dialogView.findViewById<TextView>(R.id.subscription_btn_yearly).setTextColor(resources.getColor(R.color.black))
        dialogView.findViewById<TextView>(R.id.subscription_btn_yearly)?.setOnClickListener {
            callToGetActiveSubDetail(true)
            dialog.dismiss()
        }
        dialog.setCancelable(true)
        dialog.show()
    }

    /**
     * Amazon SKUs sent to getProductData; onGetProductData also uses it as the list of keys to
     * read.
     */
    private val skuSet = mutableSetOf<String>()
    /**
     * Formatted Google prices cached by showProducts, used as a fallback when an offer's first
     * pricing phase has no formatted price.
     */
    private var monthlyPrice = ""
    private var yearlyPrice = ""
    /**
     * Amazon product-data callback. It keeps only products keyed by an entry of skuSet, in the
     * set's order, and skips missing keys. For example, skuSet {svod_monthly, svod_yearly} with
     * only yearly data returned gives a one-item list.
     */
    override fun onGetProductData(response: ProductDataResponse) {
        Log.e("onGetProductData", "DATA: ${ response.productData }")

        val plans = mutableListOf<Product>()
        skuSet.forEach { key ->
            response.productData?.get(key)?.let { product ->
                plans.add(product)
            }
        }
        amazonProductDetailsList = plans
        changePlanDetailToShow()
    }

    /**
     * Merges store data into allPlans and shows the result. Matching is a case-insensitive
     * substring test on "monthly" or "yearly" in both the plan SKU_Name and the store SKU or base
     * plan id. A plan is added once per matching product or offer, and with no match the
     * placeholder rows are shown. Either way the progress bar goes and focus moves to the plans.
     */
    private fun changePlanDetailToShow() {
        if (Utils.isFireTV(this)) {
            val setFinalWithProductDetailsForFireTVList = ArrayList<PlanDetails>()
            if (!amazonProductDetailsList.isNullOrEmpty()) {
                allPlans.forEach { planData ->
                    amazonProductDetailsList?.forEach { productDetail ->
                        if (Global.hideMonthlyPlan) {
                            if (planData.SKU_Name.contains("yearly", true) && productDetail?.sku?.contains("yearly", true) == true) {
                                planData.price = productDetail.price
                                planData.freeTrial = productDetail.freeTrialPeriod
                                setFinalWithProductDetailsForFireTVList.add(planData)
                            }
                        } else {
                            if (planData.SKU_Name.contains("monthly", true) && productDetail?.sku?.contains("monthly", true) == true && !Global.hideMonthlyPlan) {
                                planData.price = productDetail.price
                                planData.freeTrial = productDetail.freeTrialPeriod
                                setFinalWithProductDetailsForFireTVList.add(planData)
                            } else if (planData.SKU_Name.contains("yearly", true) && productDetail?.sku?.contains("yearly", true) == true) {
                                planData.price = productDetail.price
                                planData.freeTrial = productDetail.freeTrialPeriod
                                setFinalWithProductDetailsForFireTVList.add(planData)
                            }
                        }
                    }
                }
            }
            if (setFinalWithProductDetailsForFireTVList.isEmpty()) {
                subscriptionPlanFragments?.setListItems(allPlans)
            } else {
                subscriptionPlanFragments?.setListItems(setFinalWithProductDetailsForFireTVList)
            }
            binding.subPlanProgressBar.gone(false)
        } else {
            val googleSubscriptionPlans = ArrayList<PlanDetails>()
            if (!googleProductDetailsList.isNullOrEmpty()) {
                allPlans.forEach { planData ->
                    googleProductDetailsList?.forEach { productDetail ->
                        val googleOfferDetails = productDetail?.subscriptionOfferDetails
                        if (googleOfferDetails != null) {
                            for (details in googleOfferDetails) {
                                // On the Google path monthly rows match only when the config says
                                // hideMonthlyPlan == false. A row takes the first pricing phase's
                                // formatted price, or the cached monthlyPrice or yearlyPrice when
                                // that is null.
                                if (planData.SKU_Name.contains("monthly", true) && details.basePlanId.contains("monthly", true) && Global.configInfoData?.hideMonthlyPlan == false) {
                                    planData.price = details.pricingPhases.pricingPhaseList[0]?.formattedPrice?:monthlyPrice
                                    googleSubscriptionPlans.add(planData)
                                } else if (planData.SKU_Name.contains("yearly", true) && details.basePlanId.contains("yearly", true)) {
                                    planData.price = details.pricingPhases.pricingPhaseList[0]?.formattedPrice?:yearlyPrice
                                    googleSubscriptionPlans.add(planData)
                                }
                            }
                        }
                    }
                }
            }
            if (googleSubscriptionPlans.isEmpty()) {
                subscriptionPlanFragments?.setListItems(allPlans)
            } else {
                subscriptionPlanFragments?.setListItems(googleSubscriptionPlans)
            }
            binding.subPlanProgressBar.gone(false)
        }
        // Focus goes to the plan container after the list changes, posted so it runs once the new
        // items are in place.
        Handler(Looper.getMainLooper()).postDelayed({
            binding.plansContainer.requestFocus()
        }, 100)
    }


    /**
     * Acknowledges each product id containing "svod", "monthly" or "yearly". After an OK
     * acknowledgement it switches to the UI thread, clears purchaseInProgress and validates the
     * purchase with the server. Any other result goes no further in this method.
     */
    private fun verifySubPurchase(purchases: Purchase) {

        if(purchases == null){
            return
        }
        purchases.products.forEach {
            if (it?.contains("svod")==true || it?.contains("monthly")==true || it?.contains("yearly")==true){
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchases.purchaseToken).build()
                billingClient?.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        runOnUiThread {
                            Global.purchaseInProgress = false
                            callGoogleValidationApiCall(purchases)
                        }
                    }
                }
            }
        }

    }

    /**
     * Validates one purchase token against the server. The SKU comes from googleClickedSku, not
     * from the purchase, so it reflects the last plan clicked in this instance. Unlike the Amazon
     * path, this screen stays open after every outcome.
     */
    private fun callGoogleValidationApiCall(purchase: Purchase) {
        val skuValue = googleClickedSku.lowercase()
        val iapData = GoogleIap(skuValue, purchase.purchaseToken, Global.appPackage)
        val receiptMainData = GoogleReceiptMainData("", iapData, skuValue, "SVOD")
        val receiptMainDataList: ArrayList<GoogleReceiptMainData> = ArrayList()
        receiptMainDataList.add(receiptMainData)
        val savePurchaseRequest = GooglePurchaseRequest(receiptMainDataList)

        val endPoint = com.tv.playnowmedia.utils.Utils.endPoint.replace(" ", "").uppercase()
        val apiKey = com.tv.playnowmedia.utils.Utils.getDeviceId(this)
        val deviceTypeStr = "COSMIC"
        val disposable = APIClient.getBaseApi
            .validateGooglePurchase(endPoint = endPoint, apiKey = apiKey, deviceType = deviceTypeStr, token = UserPreferences.from(this)?.token?:"", request = savePurchaseRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(IoScheduler())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    // Empty data shows the success dialog, whose button leads on to MainActivity.
                    // Non-empty data replaces the local SVOD rows with the returned receipts and
                    // shows the fail toast.
                    if (response.body()?.data.isNullOrEmpty()) {
                        showInformationDialog(getString(R.string.success_subscribe))
                    } else {
                        DatabaseUtils.deleteAllSVODDatabase(this)
                        response.body()?.data?.forEach {
                            val data = ReceiptData("", it.iap.receiptId, "", it.iap.productId, it.sku, it.type, "ANDROID")
                            DatabaseUtils.insertReceiptInDatabase(this, data)
                        }
                        toast(this, getString(R.string.validate_receipt_api_fail_message))
                    }
                } else {
                    toast(this, getString(R.string.validate_receipt_api_fail_message))
                }
            }, {
                toast(this, getString(R.string.validate_receipt_api_fail_message))
            })
        disposable.addTo(disposables)
    }


    /**
     * Sends an Amazon purchase's receipt id, user id and term SKU for validation. Empty data in a
     * successful reply shows the success dialog. Every other outcome shows the fail toast, opens
     * MainActivity and closes this screen, and a non-empty reply first replaces the SVOD rows with
     * the returned receipts.
     */
    fun callAmazonSVODValidationApiCall(purchaseResponse: PurchaseResponse) {

        val iapData = AmazonIap(purchaseResponse.receipt.receiptId, purchaseResponse.userData.userId)
        val receiptMainData = AmazonReceiptMainData("", iapData, purchaseResponse.receipt.termSku, "SVOD")
        val receiptMainDataList: ArrayList<AmazonReceiptMainData> = ArrayList()
        receiptMainDataList.add(receiptMainData)
        val savePurchaseRequest = AmazonPurchaseRequest(receiptMainDataList)
        val endPoint = com.tv.playnowmedia.utils.Utils.endPoint.replace(" ", "").uppercase()
        val apiKey = com.tv.playnowmedia.utils.Utils.getDeviceId(this)
        val deviceTypeStr = "COSMIC"
        val disposable = APIClient.getBaseApi
            .validateFirePurchase(endPoint = endPoint, apiKey = apiKey, deviceType = deviceTypeStr, token = UserPreferences.from(this)?.token?:"", request = savePurchaseRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(IoScheduler())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    if (response.body()?.data.isNullOrEmpty()) {
                        showInformationDialog(getString(R.string.success_subscribe))
                    } else {
                        toast(this, getString(R.string.validate_receipt_api_fail_message))
                        Log.e("validateFirePurchase", "data not empty ${response.body()?.toString() }}")
                        DatabaseUtils.deleteAllSVODDatabase(this)
                        response.body()?.data?.forEach {
                            // Returned receipts are stored with empty content and product ids,
                            // tagged "FIRETV".
                            val data = ReceiptData("", it.iap.receiptId, it.iap.userId, "", it.sku, it.type, "FIRETV")
                            DatabaseUtils.insertReceiptInDatabase(this, data)
                        }
                        MainActivity.launchActivity(this)
                        finish()
                    }
                } else {
                    Log.e("validateFirePurchase", "isn't Success ${response.errorBody()?.string()}")
                    toast(this, getString(R.string.validate_receipt_api_fail_message))
                    MainActivity.launchActivity(this)
                    finish()
                }
            }, {
                Log.e("validateFirePurchase", "Throwable msg ${it.message} str = $it")
                toast(this, getString(R.string.validate_receipt_api_fail_message))
                MainActivity.launchActivity(this)
                finish()
            })
        disposable.addTo(disposables)
    }
}
