/*
 * Runs the account screen of a TV app: it switches between logged-out and logged-in layouts, shows
 * either the current subscription or purchasable plans, and offers logout, account deletion,
 * receipt restore and an optional on/off switch with a QR code. onViewCreated derives the store
 * SKUs from the server pricing map and, for a logged-in user, asks the server for an active
 * subscription. If none is found, showPlanDetails shows placeholder plans and 100 ms later
 * setUpBothIAP starts Amazon IAP on Fire TV or Google Play Billing elsewhere. The store product
 * replies (onGetProductData or showProducts) feed changePlanDetailToShow, which puts store prices
 * into the grid. Google purchases are acknowledged and then sent to the server for validation;
 * restore sends locally stored receipts to the same validation endpoints. The SKU strings,
 * availability flags, allPlans and product lists are shared across these steps, and the host must
 * forward D-pad keys to onKeyDown for focus to move between the sections.
 */
package com.tv.playnowmedia.ui.account

import ai.vfr.monetizationsdk.vastsdk.MonetizeSdkEvents
import ai.vfr.monetizationsdk.vastsdk.VastManager
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.amazon.device.iap.PurchasingService
import com.amazon.device.iap.model.Product
import com.amazon.device.iap.model.ProductDataResponse
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.github.alexzhirkevich.customqrgenerator.QrData
import com.github.alexzhirkevich.customqrgenerator.vector.QrCodeDrawable
import com.github.alexzhirkevich.customqrgenerator.vector.createQrVectorOptions
import com.google.common.collect.ImmutableList
import com.seldara.wwiitv.channel.utils.Utils
import com.seldara.wwiitv.channel.utils.gone
import com.seldara.wwiitv.channel.utils.toast
import com.seldara.wwiitv.channel.utils.visible
import com.tv.playnowmedia.R
import com.tv.playnowmedia.common.utils.AppBrightPreferences
import com.tv.playnowmedia.common.utils.AppPreferences
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.DatabaseUtils
import com.tv.playnowmedia.common.utils.FavoritePreferences
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.common.utils.PurchasedDatePreferences
import com.tv.playnowmedia.common.utils.PurchasedPreferences
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.common.utils.addTo
import com.tv.playnowmedia.databinding.FragmentAccountBinding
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
import com.tv.playnowmedia.ui.auth.AuthActivity
import com.tv.playnowmedia.ui.launcher.LauncherActivity
import com.tv.playnowmedia.utils.Utils as TvUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Fragment for the account page. onSwitchOnClick receives the switch's new checked state after
 * each click and defaults to a no-op. The two interfaces make this class the receiver of Amazon
 * product data (onGetProductData) and of the ad SDK's initialization callback (onSdkInitialized).
 */
class AccountFragment(val onSwitchOnClick: (isChecked: Boolean) -> Unit = {}) : Fragment(),
    SamplePurchasingListener.LocalAmazonPurchaseLister, MonetizeSdkEvents {
    // Backing field for the view binding, assigned in onCreateView. The binding getter below uses
    // !!, so touching binding before onCreateView has run throws a NullPointerException.
    private var _binding: FragmentAccountBinding? = null
    private val binding get() = _binding!!
    // Each Rx request in this class is added here via addTo. onDestroy clears it, which disposes
    // any request still in flight so its callback does not run against this fragment.
    private val disposables = CompositeDisposable()
    // Created only on the non-Fire TV path of setUpBothIAP. On Fire TV it stays null, so the ?.
    // calls on it (launch, acknowledge, query, endConnection) do nothing there.
    private var billingClient: BillingClient? = null
    // Play product details from the last queryProductDetailsAsync reply. purchaseItemGoogleIAP
    // indexes into it by plan position. It is set to an empty list at once and only filled 500 ms
    // later, so during that gap a purchase click does nothing.
    private var googleProductDetailsList: List<ProductDetails?>? = null
    // Amazon products that matched skuSet in the last onGetProductData call, kept in skuSet order.
    private var amazonProductDetailsList: List<Product>? = null
    var subscribedAllPlans: List<PlanDetails> = ArrayList()
    // Insertion-ordered set of Amazon SKUs to query. Being a set, a repeated setUpBothIAP call
    // does not add the same SKU twice. Its order also fixes the order of products built in
    // onGetProductData.
    private val skuSet: MutableSet<String> = LinkedHashSet()
    private var subscriptionPlanFragments: SubscriptionPlanGridFragments? = null
    // Grid position last reported by the plan grid's onKeyLeft callback. It stays -1 until the
    // grid reports one, and onKeyDown compares it against 0 and 3 to decide where focus goes.
    private var selectedPlanIndex = -1
    // monthlyPrice and yearlyPrice hold the formatted price of the last P1M or P1Y pricing phase
    // seen in showProducts. changePlanDetailToShow uses them when an offer's first phase has no
    // formatted price.
    private var monthlyPrice: String = ""
    private var freeTrialInMonthly: String = ""
    private var yearlyPrice: String = ""
    private var freeTrialInYearly: String = ""

    // Store SKUs derived in onViewCreated from the pricing map. They stay empty when that map is
    // null or empty, and setUpBothIAP skips empty ones when building skuSet.
    private var monthlySku: String = ""
    private var yearlySku: String = ""
    // Yearly-only SKUs used when Global.hideMonthlyPlan is set. onViewCreated assigns them only on
    // Fire TV, so they stay empty on the Google path.
    private var yearlyOnlySku: String = ""
    private var yearlyOnlySkuParent: String = ""
    // Server flags come from the pricing map in setUpBothIAP, and Google flags come from the
    // billing periods found in showProducts. The Google purchase branch in showPlanDetails chooses
    // between monthly and yearly by description only when all four are true.
    private var isServerHasMonthlySubscription: Boolean = false
    private var isServerHasYearlySubscription: Boolean = false
    private var isGoogleHasMonthlySubscription: Boolean = false
    private var isGoogleHasYearlySubscription: Boolean = false
    // Placeholder plans built in showPlanDetails. Entries are only appended here, so each
    // showPlanDetails call adds more. changePlanDetailToShow writes store prices into these same
    // objects and falls back to this list when nothing matches.
    private val allPlans: MutableList<PlanDetails> = ArrayList()
    // Server pricing map read from Global.configInfoData, looked up by the keys "svod",
    // "svod_monthly" and "svod_yearly".
    private var plansFetched: HashMap<String, SkuDetail>? = null
    // User token read once in onViewCreated. An empty value selects the logged-out layout, and
    // onKeyDown uses it to pick the login or logout button as a focus target.
    private var token = ""
    private var vastManager: VastManager? = null
    // SKU of the plan the user clicked on the Google path. callGoogleValidationApiCall lowercases
    // it and sends it to the server in place of anything read from the Purchase, so it must be set
    // before the billing flow is launched.
    private var googleClickedSku = ""

    // Lets the host set the switch from outside. Setting isChecked in code does not fire the
    // OnClickListener set in onViewCreated, so onSwitchOnClick is not called back.
    fun changeSwitchStatus(isChecked: Boolean) {
        binding.switchOnOff.isChecked = isChecked
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        _binding = FragmentAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The SKUs are derived from server config before any layout decision, because
        // showPlanDetails and setUpBothIAP read the fields set here.
        plansFetched = Global.configInfoData?.pricing
        if (plansFetched != null && plansFetched!!.isNotEmpty()) {
            // On Fire TV the "iap." prefix is removed and dots become underscores. For example
            // "iap.abc.monthly" gives "abc_monthly", and a yearly SKU "abc_yearly" gives
            // yearlyOnlySku "abc_yearly_only". yearlyOnlySkuParent instead appends "_yearly_only"
            // to the raw "svod" SKU with no rewriting.
            if (Utils.isFireTV(requireContext())) {
                monthlySku =
                    plansFetched!!["svod_monthly"]?.sku?.replace("iap.", "")?.replace(".", "_") ?: ""
                yearlySku =
                    plansFetched!!["svod_yearly"]?.sku?.replace("iap.", "")?.replace(".", "_") ?: ""
                yearlyOnlySku = "${yearlySku}_only"
                yearlyOnlySkuParent = "${plansFetched!!["svod"]?.sku}_yearly_only"
            } else {
                // On the Google path the server SKUs are only lowercased. showProducts applies the
                // same lowercasing to the IDs it queries.
                monthlySku = plansFetched!!["svod_monthly"]?.sku ?: ""
                yearlySku = plansFetched!!["svod_yearly"]?.sku ?: ""
                monthlySku = monthlySku.lowercase()
                yearlySku = yearlySku.lowercase()
            }
        }

        // The token drives the logged-in/logged-out split below and later focus moves.
        token = UserPreferences.from(requireContext())?.token.toString()

        // The switch section and QR code appear only when Global.enableBRD is set and the device
        // is Fire TV; on other devices the section is hidden.
        if (Global.enableBRD && Utils.isFireTV(requireContext())) {
            binding.brdInfoLayout.visible(true)
            val brdPrefs = AppBrightPreferences.from(requireContext())?.isBrightSdkEnabled
            // The preference holds a string, so the switch is checked only when it equals "true"
            // exactly; null or any other text leaves it unchecked.
            binding.switchOnOff.isChecked = brdPrefs == "true"
            val brightSiteURL = "https://bright-sdk.com/users#learn-more-about-bright-sdk-web-indexing"
            // The QR code encodes a fixed web address and is drawn as a vector drawable, so it
            // scales to the image view without a bitmap.
            val qrContent = QrData.Url(brightSiteURL)
            val qrCodeGenerator = createQrVectorOptions {
                padding = .125f
                background {
                    drawable = qrBackgroundOption(requireContext())
                }
                colors {
                    dark = qrColorOption()
                }
                shapes{
                    darkPixel = qrShapeOption()
                }
            }
            val qrCodeDrawable = QrCodeDrawable(qrContent, qrCodeGenerator)
            binding.brdQrImage.setImageDrawable(qrCodeDrawable)

            // With the switch section shown, D-pad down from either account button goes to the
            // switch. Otherwise each button points to itself, so the default down move stays on
            // the button.
            binding.logInButton.nextFocusDownId = binding.switchOnOff.id
            binding.logOutButton.nextFocusDownId = binding.switchOnOff.id
        } else {
            binding.brdInfoLayout.gone(true)

            binding.logOutButton.nextFocusDownId = binding.logOutButton.id
            binding.logInButton.nextFocusDownId = binding.logInButton.id
        }

        // An empty token shows only the login layout. The subscription section stays gone, so no
        // subscription request is made for a logged-out user.
        if (TextUtils.isEmpty(token)) {
            binding.logInLayout.visible(true)
            binding.logoutLayout.gone(true)
            binding.subscriptionLayout.gone(true)
        } else {
            binding.logInLayout.gone(true)
            binding.logoutLayout.visible(true)

            // The restore button is shown only when DatabaseUtils reports stored receipts worth
            // restoring. callToGetActiveSubDetail and the validation callbacks can change this
            // later.
            if(DatabaseUtils.isRestoreCTAShouldEnabled(requireContext())){
                binding.restoreButton.visible(true)
            }else{
                binding.restoreButton.gone(true)
            }

            // The subscription request is made only when the app supports SVOD; otherwise the
            // subscription section keeps whatever visibility the layout gives it.
            if (Global.isSVODSupportedByApp) {
                callToGetActiveSubDetail()
            }
            val fullName = UserPreferences.from(requireContext())?.fullName
            val email = UserPreferences.from(requireContext())?.email
            // Each string resource takes a single format argument, filled with the stored name or
            // email.
            binding.userName.text = getString(R.string.full_name_concat, fullName)
            binding.userEmail.text = getString(R.string.email_concat, email)
        }

        binding.privacyPolicyClick.setOnClickListener {
            TvUtils.showPrivacyDialog(requireActivity(), true)
        }

        binding.termsOfUseClick.setOnClickListener {
            TvUtils.showPrivacyDialog(requireActivity(), false)
        }

        binding.logInButton.setOnClickListener {
            AuthActivity.launchActivity(requireActivity(), false)
        }

        binding.logOutButton.setOnClickListener {
            showLogOutConfirmation(true)
        }

        binding.linkDeleteButton.setOnClickListener {
            showLogOutConfirmation(false)
        }

        // Swaps the switch's background and text color on focus change, since the TV UI shows
        // focus this way and not by default highlighting.
        binding.switchOnOff.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                binding.switchOnOff.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.switch_box_focus_bg, null)
                binding.switchOnOff.setTextColor(resources.getColor(R.color.black))

            } else {
                binding.switchOnOff.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.switch_box_unfocus_bg, null)
                binding.switchOnOff.setTextColor(resources.getColor(R.color.white))
            }
        }

        // The click listener runs after the switch has toggled, so isChecked already holds the new
        // state that is passed to the host.
        binding.switchOnOff.setOnClickListener {
            if (binding.switchOnOff.isChecked) {
                onSwitchOnClick.invoke(true)
            } else {
                onSwitchOnClick.invoke(false)
            }
        }

        // Restore goes to the Amazon or Google validation endpoint depending on the device; both
        // send every stored receipt.
        binding.restoreButton.setOnClickListener {
            if (Utils.isFireTV(requireContext()))
                restoreAllAmazonReceipt()
            else
                restoreAllGoogleReceipt()
        }
    }

    // Asks the server for the user's current subscription. The request runs on the io scheduler
    // and results arrive on the main thread. An active plan shows the status panel; any other
    // outcome (inactive data, HTTP error or a thrown error) falls through to showPlanDetails so
    // the user can buy a plan.
    private fun callToGetActiveSubDetail() {
        // The endpoint header is TvUtils.endPoint with spaces removed and upper-cased, for example
        // "my end point" becomes "MYENDPOINT"; the other requests in this class build it the same
        // way.
        val endPoint = TvUtils.endPoint.replace(" ", "").uppercase()
        val deviceId = TvUtils.getDeviceId(requireContext())
        val userToken = UserPreferences.from(requireContext())?.token ?: ""

        APIClient.getBaseApi.getPurchasedSub(
            endPoint = endPoint,
            deviceId = deviceId,
            platform = "COSMIC",
            token = userToken
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->
                if (result.isSuccessful) {
                    val plansDataItem = result.body()?.data
                    // A subscription counts as active only when data is present, its id is not 0
                    // and its status equals 1; any other combination shows the plans instead.
                    if (plansDataItem != null && plansDataItem.id != 0 && plansDataItem.status == 1) {
                        Global.hasActiveSubscription = true

                        binding.subscriptionLayout.visible(true)
                        binding.subStatusLayout.visible(false)
                        binding.subPlanDetailLayout.gone(false)
                        binding.subscriptionLayout.background = resources.getDrawable(R.drawable.account_page_box_bg)

                        // A non-empty trialInfoMessage marks a free trial. The text then becomes
                        // that message plus the trial end date; otherwise the active-subscription
                        // string is formatted with the current period end date.
                        val isFreeTrial = !TextUtils.isEmpty(plansDataItem.trialInfoMessage)
                        if(!isFreeTrial) {
                            binding.activeSubscription.text = getString(
                                R.string.active_subscription_message,
                                AppUtils().getValidSubscriptionDate(plansDataItem.currentPeriodEndDate)
                            )
                        }else{
                            binding.activeSubscription.text = plansDataItem.trialInfoMessage + " " + AppUtils().
                            getValidSubscriptionDate(plansDataItem.trialPeriodEndDate)
                        }

                        // With an active subscription confirmed by the server, stored SVOD
                        // receipts are removed. After 100 ms the remaining receipts are counted,
                        // and the restore button is hidden if none are left, or shown if others,
                        // such as TVOD ones, remain.
                        DatabaseUtils.deleteAllSVODDatabase(requireContext())
                        Handler(Looper.getMainLooper()).postDelayed({
                            if(DatabaseUtils.getAllReceiptsFromDatabase(requireContext()).isEmpty()){
                                binding.restoreButton.gone(false)
                            }else{
                                binding.restoreButton.visible(true)
                            }
                        },100)
                    } else {
                        showPlanDetails()
                    }
                } else {
                    showPlanDetails()
                }
            }, {
                showPlanDetails()
            }).addTo(disposables)
    }

    // Builds the plan grid and its callbacks, shows placeholder plans priced from server config,
    // then schedules store setup. The click callback routes purchases to Amazon on Fire TV and to
    // Google Play elsewhere.
    private fun showPlanDetails() {
        subscriptionPlanFragments = SubscriptionPlanGridFragments(onKeyLeft = { _: PlanDetails, position: Int, _ ->
            selectedPlanIndex = position
        }, onClick = { clickedProgramItem: PlanDetails, _ ->
            if (Utils.isFireTV(requireContext())) {
                // On Fire TV the purchase uses the parent "svod" SKU, with "_yearly_only" appended
                // when monthly is hidden, whatever plan was clicked. Nothing is bought when the
                // pricing map is missing or that entry has no SKU.
                Global.purchaseType = "svod"

                if(plansFetched!=null && plansFetched!!.isNotEmpty()) {
                    val sku = if (Global.hideMonthlyPlan) {
                        "${plansFetched!!["svod"]?.sku}_yearly_only"
                    } else {
                        plansFetched!!["svod"]?.sku
                    }
                    if (sku != null) {
                        PurchasingService.purchase(sku)
                    }
                }
            } else {
                // Google path: when the server and Play both offer monthly and yearly, the clicked
                // plan's description chooses the product index, with monthly at 0 and yearly at 1,
                // or 0 when monthly is hidden. Without a yearly plan on the server a toast is
                // shown. Every other case buys index 0 with the monthly SKU recorded.
                if (isServerHasMonthlySubscription
                    && isServerHasYearlySubscription
                    && isGoogleHasMonthlySubscription
                    && isGoogleHasYearlySubscription
                ) {
                    val monthly =
                        clickedProgramItem.description.contains("Monthly")
                    if (monthly) {
                        Global.purchaseType = "svod"
                        googleClickedSku = monthlySku
                        purchaseItemGoogleIAP(0)
                    } else {
                        Global.purchaseType = "svod"
                        googleClickedSku = yearlySku
                        if (Global.hideMonthlyPlan) {
                            purchaseItemGoogleIAP(0)
                        } else {
                            purchaseItemGoogleIAP(1)
                        }
                    }
                } else if (!isServerHasYearlySubscription) {
                    toast(requireContext(), getString(R.string.subscription_not_available_msg))
                } else {
                    Global.purchaseType = "svod"
                    googleClickedSku = monthlySku
                    purchaseItemGoogleIAP(0)
                }
            }
        })
        // The grid's adapter is cleared before the fragment is attached and filled below.
        subscriptionPlanFragments?.clearAdapater()

        val ft = childFragmentManager.beginTransaction()
        // Replacing the fragment in plansContainer means a repeated call shows a single grid.
        // commit() is asynchronous, so the grid fragment is attached after this method returns.
        ft.replace(binding.plansContainer.id, subscriptionPlanFragments!!)
        ft.commit()

        binding.subscriptionLayout.visible(true)
        binding.subStatusLayout.gone(false)
        binding.subPlanDetailLayout.visible(false)
        binding.subscriptionLayout.background =
            resources.getDrawable(R.drawable.account_box_subscription_detail_bg)

        // The placeholders take their price from the server pricing map; price.toString() makes it
        // a string for PlanDetails. When monthly is hidden, one yearly plan with yearlyOnlySku is
        // used; otherwise monthly then yearly, which is the index order that purchaseItemGoogleIAP
        // expects.
        val yearlyPD = plansFetched?.get("svod_yearly")
        if (Global.hideMonthlyPlan) {
            val planDetails = PlanDetails(
                "SVOD",
                "30",
                "Yearly",
                "Yearly",
                yearlyOnlySku,
                "",
                yearlyPD?.price.toString(),
                yearlyOnlySku,
                ""
            )
            allPlans.add(planDetails)
        } else {
            val monthlyPD = plansFetched?.get("svod_monthly")
            val planDetailsMonthly = PlanDetails(
                "SVOD",
                "30",
                "Monthly",
                "Monthly",
                monthlySku,
                "",
                monthlyPD?.price.toString(),
                monthlySku,
                ""
            )
            allPlans.add(planDetailsMonthly)

            val planDetailsYearly = PlanDetails(
                "SVOD",
                "30",
                "Yearly",
                "Yearly",
                yearlySku,
                "",
                yearlyPD?.price.toString(),
                yearlySku,
                ""
            )
            allPlans.add(planDetailsYearly)
        }
        // The placeholders appear at once. changePlanDetailToShow later replaces them with the
        // plans that matched store products.
        subscriptionPlanFragments?.setListItems(allPlans)

        // Store setup runs 100 ms after the grid was committed rather than in the same pass.
        Handler(Looper.getMainLooper()).postDelayed({
            setUpBothIAP()
        }, 100)
    }

    // Starts the store query for the current device. On Fire TV it registers this fragment for
    // Amazon product callbacks and requests data for skuSet. Elsewhere it sets the server
    // availability flags, builds a BillingClient whose listener verifies finished purchases, and
    // connects; products are queried once the connection succeeds.
    private fun setUpBothIAP() {
        if (Utils.isFireTV(requireContext())) {
            val samplePurchasingListener = SamplePurchasingListener(requireActivity(), requireContext())
            // Passing this as the listener is how onGetProductData below receives the Amazon
            // product reply.
            samplePurchasingListener.setupAmazonIAP(requireActivity(), this)

            // Empty SKUs are skipped, so a missing pricing entry leaves skuSet empty or partial
            // and the product request covers only what is present.
            if (Global.hideMonthlyPlan) {
                if (!TextUtils.isEmpty(yearlyOnlySku)) {
                    skuSet.add(yearlyOnlySku)
                }
            } else {
                if (!TextUtils.isEmpty(monthlySku)) {
                    skuSet.add(monthlySku)
                }
                if (!TextUtils.isEmpty(yearlySku)) {
                    skuSet.add(yearlySku)
                }
            }
            PurchasingService.getProductData(skuSet)
        } else {
            // getSKU returns "" for a missing key, so a flag stays false unless the pricing map
            // holds a non-empty SKU. With monthly hidden, the monthly server flag is forced false.
            if (!Global.hideMonthlyPlan) {
                val monthlySKu = getSKU("svod_monthly")
                if (monthlySKu != null && monthlySKu.isNotEmpty()) isServerHasMonthlySubscription =
                    true
            }else{
                isServerHasMonthlySubscription = false
            }

            val yearlySKu = getSKU("svod_yearly")
            if (yearlySKu != null && yearlySKu.isNotEmpty()) isServerHasYearlySubscription = true

            // initialize google billing setup
            billingClient =
                BillingClient.newBuilder(requireContext()).enablePendingPurchases()
                    .setListener { billingResult, list ->
                        Global.purchaseInProgress = false
                        val responseCode = billingResult.responseCode
                        if (responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                            for (purchase in list) {
                                verifySubPurchase(purchase)
                            }
                        }
                    }
                    .build()
            // Connecting happens last so that the listener above is attached before any purchase
            // can arrive.
            establishConnection()
        }
    }

    // Clearing the disposables stops pending request callbacks, and ending the billing connection
    // releases the Play service binding held by this fragment.
    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
        billingClient?.endConnection()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the ad view while the fragment is not visible; vastManager is null if onResume
        // never set it up.
        vastManager?.pause()
    }

    override fun onResume() {
        super.onResume()

        // The ad SDK starts only when AppUtils allows it and the server config enables it on info
        // pages. The listener is registered before init, so onSdkInitialized can reach this
        // fragment. In every other case any existing manager is paused.
        if (AppUtils().checkVfrFunctionShouldInit(requireContext())
            && Global.configInfoData?.enableVFRSDKOnInfoPages == true
        ) {
            vastManager = VastManager.getInstance(binding.sdkMonView, requireContext().applicationContext)
            vastManager?.registerListener(this)
            vastManager?.init(Global.vfrPublisher, Global.vfrChannel)
            vastManager?.initPlayCycle()
        } else {
            vastManager?.pause()
        }
    }

    // Called from onSdkInitialized to start a play cycle. It also requires enableVFRSDK, which
    // onResume does not check.
    private fun vastManagerInitPlay() {
        if (AppUtils().checkVfrFunctionShouldInit(requireContext())) {
            if (Global.configInfoData?.enableVFRSDK == true && Global.configInfoData?.enableVFRSDKOnInfoPages == true) {
                vastManager = VastManager.getInstance(binding.sdkMonView,requireContext())
                vastManager?.initPlayCycle()
            }
        }
    }

    override fun onSdkInitialized() {
        vastManagerInitPlay()
    }

    // Looks up the product at planId and always launches offer 0 of that product. It does nothing
    // while the product list is null or empty, which includes the 500 ms after the query reply.
    private fun purchaseItemGoogleIAP(planId: Int) {
        if (googleProductDetailsList != null && googleProductDetailsList!!.isNotEmpty()) {
            val productDetails = googleProductDetailsList!![planId]
            productDetails?.let { launchPurchaseFlow(it, 0) }
        }
    }

    // Launches the Play purchase sheet for one product with the offer token at index plan.
    // launchBillingFlow returns before the user finishes, so purchaseInProgress is set right after
    // it, and the client's purchase listener clears it when the result arrives.
    private fun launchPurchaseFlow(productDetails: ProductDetails, plan: Int) {
        val builder = ImmutableList.builder<BillingFlowParams.ProductDetailsParams>()
        productDetails.subscriptionOfferDetails

        // The !! throws if the product has no subscription offers, so the caller must pass a
        // subscription product; indexing by plan also needs that many offers.
        val subscriptionOfferDetails = productDetails.subscriptionOfferDetails!!
        val selectedOfferToken = subscriptionOfferDetails[plan].offerToken
        if (subscriptionOfferDetails != null && selectedOfferToken != null) {
            val productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(selectedOfferToken)
            builder.add(productDetailsParamsBuilder.build())
        }

        // If no offer token was added, the builder list is empty and the flow is launched with no
        // products.
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(builder.build()).build()
        billingClient?.launchBillingFlow(requireActivity(), billingFlowParams)
        Global.purchaseInProgress = true
    }

    // Connects the billing client and queries products once setup returns OK; any other setup
    // result leaves the plans as placeholders. On disconnect the method calls itself again, so the
    // client keeps reconnecting for as long as the service drops.
    private fun establishConnection() {
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    showProducts()
                }
            }

            override fun onBillingServiceDisconnected() {
                establishConnection()
            }
        })
    }

    // Asks Play for the subscription products: yearly only when monthly is hidden, otherwise
    // monthly then yearly. The IDs come from AppUtils().getSKU, not from this class's getSKU, and
    // are lowercased to match the SKUs set up in onViewCreated.
    private fun showProducts() {
        val monthlyId = AppUtils().getSKU("svod_monthly")?.lowercase() ?: ""
        val yearlyId = AppUtils().getSKU("svod_yearly")?.lowercase() ?: ""
        val productList: MutableList<QueryProductDetailsParams.Product> = ArrayList()
        if (Global.hideMonthlyPlan) {
            productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(yearlyId)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            )
        } else {
            productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(monthlyId)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            )
            productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(yearlyId)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            )
        }


        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        // The reply is applied on the main looper 500 ms later, so the flags, prices and
        // changePlanDetailToShow's view updates all run on the main thread.
        billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->

            googleProductDetailsList = emptyList()
            Handler(Looper.getMainLooper()).postDelayed({
                googleProductDetailsList = productDetailsList

                if (productDetailsList != null && productDetailsList.isNotEmpty()) {
                    for (productDetails in productDetailsList) {
                        // Only subscription products with at least one offer are read.
                        if (productDetails?.subscriptionOfferDetails != null
                            && !productDetails.subscriptionOfferDetails.isNullOrEmpty()
                            && productDetails != null
                        ) {
                            productDetails.subscriptionOfferDetails?.let {
                                for (singleBasePlan in it) {
                                    singleBasePlan?.pricingPhases?.let { pricingPhases ->
                                        pricingPhases.pricingPhaseList?.let { pricePhaseList ->
                                            for (singlePricePhase in pricePhaseList) {
                                                // Billing periods use ISO 8601 durations: "P1M" is
                                                // one month and "P1Y" is one year. Each match sets
                                                // the Google flag and overwrites the price, so the
                                                // last matching phase across all offers and products
                                                // wins.
                                                if (singlePricePhase.billingPeriod == "P1M") {
                                                    isGoogleHasMonthlySubscription = true
                                                    monthlyPrice = singlePricePhase.formattedPrice
                                                } else if (singlePricePhase.billingPeriod == "P1Y") {
                                                    isGoogleHasYearlySubscription = true
                                                    yearlyPrice = singlePricePhase.formattedPrice
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Plans are refreshed only when products were returned. With an empty reply
                    // the Google flags are reset, the grid keeps its placeholders and the progress
                    // bar is not hidden.
                    changePlanDetailToShow()
                } else {
                    isGoogleHasMonthlySubscription = false
                    isGoogleHasYearlySubscription = false
                }
            }, 500)
        }
    }

    // Joins the placeholder plans with store products by case-insensitive "monthly" or "yearly"
    // matching. Store prices (and, on Amazon, the free trial period) are written into the
    // PlanDetails objects themselves, and matched plans are collected. If nothing matches, the
    // placeholders stay in the grid. Either way the progress bar is hidden, which onKeyDown relies
    // on.
    private fun changePlanDetailToShow() {
        if (Utils.isFireTV(requireContext())) {
            val availSubscription = java.util.ArrayList<PlanDetails>()
            if (amazonProductDetailsList != null && amazonProductDetailsList!!.isNotEmpty()) {
                for (planDetails in allPlans) {
                    if(amazonProductDetailsList != null){
                        for (product in amazonProductDetailsList!!) {
                            if(Global.hideMonthlyPlan){
                                // With monthly hidden on Fire TV, only yearly plans are paired
                                // with yearly products; monthly placeholders are never collected.
                                if (planDetails.SKU_Name.contains("yearly", true) && product?.sku?.contains("yearly", true) == true) {
                                    planDetails.price = product.price
                                    planDetails.freeTrial = product.freeTrialPeriod
                                    availSubscription.add(planDetails)
                                }
                            }else{
                                // A plan is collected once for every product it matches, so the
                                // outer and inner loops fix the order of availSubscription.
                                if (planDetails.SKU_Name.contains("monthly", true) && product?.sku?.contains(
                                        "monthly",
                                        true
                                    ) == true && !Global.hideMonthlyPlan
                                ) {
                                    planDetails.price = product.price
                                    planDetails.freeTrial = product.freeTrialPeriod
                                    availSubscription.add(planDetails)
                                } else if (planDetails.SKU_Name.contains("yearly", true) && product?.sku?.contains("yearly", true) == true) {
                                    planDetails.price = product.price
                                    planDetails.freeTrial = product.freeTrialPeriod
                                    availSubscription.add(planDetails)
                                }
                            }
                        }
                    }
                }
            }

            if (availSubscription.isEmpty()) {
                subscriptionPlanFragments?.setListItems(allPlans)
            } else {
                subscriptionPlanFragments?.setListItems(availSubscription)
            }
            binding.subPlanProgressBar.gone(false)
        } else {
            val availSubscription = java.util.ArrayList<PlanDetails>()
            // Logs the product list before matching to help with debugging.
            Log.d("GOOGLE_PLANS", "googleProductDetailsList = $googleProductDetailsList")
            if (googleProductDetailsList != null && googleProductDetailsList!!.isNotEmpty()) {
                for (planDetails in allPlans) {
                    if(googleProductDetailsList != null) {
                        for (productDetails in googleProductDetailsList!!) {
                            productDetails?.subscriptionOfferDetails?.let {
                                for (singleBasePlan in it) {
                                    Log.d("GOOGLE_PLANS", "singleBasePlan = $singleBasePlan")
                                    // On Google, a plan matches an offer when both the plan's
                                    // SKU_Name and the offer's basePlanId contain the term. For
                                    // example, SKU "abc_yearly" matches basePlanId "Yearly-Base".
                                    // The price comes from the first pricing phase, or the stored
                                    // period price when that phase has none.
                                    if (planDetails.SKU_Name.contains("monthly", true) && singleBasePlan.basePlanId.contains(
                                            "monthly",
                                            true
                                        ) && !Global.hideMonthlyPlan
                                    ) {
                                        val pricePhase =
                                            singleBasePlan.pricingPhases.pricingPhaseList.get(0)
                                        planDetails.price = pricePhase?.formattedPrice ?: monthlyPrice
                                        availSubscription.add(planDetails)
                                    } else if (planDetails.SKU_Name.contains("yearly", true) && singleBasePlan.basePlanId.contains(
                                            "yearly",
                                            true
                                        )
                                    ) {
                                        val pricePhase =
                                            singleBasePlan.pricingPhases.pricingPhaseList.get(0)
                                        planDetails.price = pricePhase?.formattedPrice ?: yearlyPrice
                                        availSubscription.add(planDetails)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (availSubscription.isEmpty()) {
                subscriptionPlanFragments?.setListItems(allPlans)
            } else {
                subscriptionPlanFragments?.setListItems(availSubscription)
            }
            binding.subPlanProgressBar.gone(false)
        }
    }

    // Handles a purchase from the billing listener: every product ID containing "svod", "monthly"
    // or "yearly" (case-sensitive) causes the purchase token to be acknowledged. Play refunds
    // subscriptions that are not acknowledged within three days. Other product IDs are ignored.
    private fun verifySubPurchase(purchases: Purchase?) {
        if (purchases == null) {
            return
        }

        val productIDs = purchases.products
        for (productID in productIDs) {
            if (productID?.contains("svod") == true || productID?.contains("monthly") == true
                || productID?.contains("yearly") == true
            ) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams
                    .newBuilder()
                    .setPurchaseToken(purchases.purchaseToken)
                    .build()
                // The acknowledge callback can run off the main thread, so server validation is
                // moved to the UI thread before it touches views. A failed acknowledge skips
                // validation.
                billingClient?.acknowledgePurchase(acknowledgePurchaseParams) {
                    if (it.responseCode == BillingClient.BillingResponseCode.OK) {
                        requireActivity().runOnUiThread { callGoogleValidationApiCall(purchases) }
                    }
                }
            }
        }
    }

    // Sends one SVOD receipt to the server: the lowercased clicked SKU as both product and SKU,
    // the purchase token and the app package. The code treats an empty or missing data list as
    // success. A non-empty list replaces the local SVOD receipts with the returned entries and
    // offers restore; HTTP errors and thrown errors show the same toast and the restore button.
    private fun callGoogleValidationApiCall(purchase: Purchase) {

        val sku = googleClickedSku.lowercase()
        val googleValidationRequest = GooglePurchaseRequest(
            mutableListOf(
                GoogleReceiptMainData(
                    "",
                    GoogleIap(sku,purchase.purchaseToken, Global.appPackage),
                    sku,
                    "SVOD"
                )
            )
        )

        val endPoint = TvUtils.endPoint.replace(" ", "").uppercase()
        val deviceId = TvUtils.getDeviceId(requireContext())
        val userToken = UserPreferences.from(requireContext())?.token ?: ""
        APIClient.getBaseApi.validateGooglePurchase(
            endPoint = endPoint,
            deviceId = deviceId,
            platform = "COSMIC",
            token = userToken,
            request = googleValidationRequest
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->
                if (result.isSuccessful) {
                    // Success sets the global subscription flag and clears purchaseType before the
                    // confirmation dialog is shown.
                    if(result.body()?.data==null || result.body()?.data!!.isEmpty()){
                        Global.hasActiveSubscription = true
                        Global.purchaseType = ""
                        TvUtils.showInformationDialog(requireActivity(),getString(R.string.success_subscribe))
                    }else {
                        // Returned receipts are stored with platform "ANDROID", so
                        // restoreAllGoogleReceipt can send them again later.
                        DatabaseUtils.deleteAllSVODDatabase(requireContext())
                        for (data in result.body()?.data!!) {
                            val receiptData = ReceiptData(
                                "",
                                data.iap.receiptId,
                                "",
                                data.iap.productId,
                                data.sku,
                                data.type,
                                "ANDROID"
                            )
                            DatabaseUtils.insertReceiptInDatabase(requireContext(), receiptData)
                        }
                        toast(requireContext(), resources.getString(R.string.validate_receipt_api_fail_message))
                        binding.restoreButton.visible(true)
                    }
                } else {
                    binding.restoreButton.visible(true)
                    toast(requireContext(), resources.getString(R.string.validate_receipt_api_fail_message))
                }
            }, {
                binding.restoreButton.visible(true)
                toast(requireContext(), resources.getString(R.string.validate_receipt_api_fail_message))
            }).addTo(disposables)
    }

    // Returns the SKU for a pricing key. It gives "" when the map is null, empty or lacks the key,
    // and returns the entry's sku as stored (it can be null), so callers check both null and
    // empty.
    private fun getSKU(skuID: String): String? {
        if (plansFetched != null && plansFetched!!.isNotEmpty()) {
            val skuDetail = plansFetched!![skuID]
            if (skuDetail != null) {
                return skuDetail.sku
            }
        }
        return ""
    }

    // Shows one full-screen dialog for both logout (isLogOut true) and account deletion. Only the
    // texts and the API called by the positive button differ. The dialog is dismissed right after
    // the request starts, without waiting for its result.
    private fun showLogOutConfirmation(isLogOut: Boolean) {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = layoutInflater.inflate(R.layout.custom_alert_dialog, null)
        dialog.setContentView(view)

        dialog.window?.setLayout(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        // The dialog dim takes the RGB channels of the parsed color with alpha 150 of 255, about
        // 59% opacity; the parsed color's own alpha is discarded.
        val darkButNotBlack = Color.parseColor("#DD000000")
        val darkerPurple = Color.argb(
            150,
            Color.red(darkButNotBlack),
            Color.green(darkButNotBlack),
            Color.blue(darkButNotBlack)
        )
        dialog.window?.setBackgroundDrawable(ColorDrawable(darkerPurple))

        view?.findViewById<TextView>(R.id.loggedinMessage)?.visibility = View.GONE
        if (isLogOut) {
            view?.findViewById<TextView>(R.id.dialog_msg)?.text =
                getString(R.string.log_out_dialog_message)
            view?.findViewById<TextView>(R.id.btn_positive)?.text = getString(R.string.log_out)
            view?.findViewById<TextView>(R.id.btn_negative)?.text = getString(R.string.cancel)
        } else {
            view?.findViewById<TextView>(R.id.dialog_msg)?.text =
                getString(R.string.delete_dialog_message)
            view?.findViewById<TextView>(R.id.btn_positive)?.text =
                getString(R.string.delete_account)
            view?.findViewById<TextView>(R.id.btn_negative)?.text = getString(R.string.cancel)
        }

        // The negative button starts styled as focused and the positive one as unfocused, matching
        // the button that is expected to hold focus first.
        view?.findViewById<TextView>(R.id.btn_positive)
            ?.setBackgroundDrawable(resources.getDrawable(R.drawable.selection_btn_unfocused))
        view.findViewById<TextView>(R.id.btn_positive)
            .setTextColor(resources.getColor(R.color.white))
        view?.findViewById<TextView>(R.id.btn_negative)
            ?.setBackgroundDrawable(resources.getDrawable(R.drawable.selection_btn_focused))

        // The lambda's view parameter shadows the dialog view and is the focused button itself.
        // findViewById returns a view when the view's own id matches, so these calls restyle that
        // button.
        view?.findViewById<TextView>(R.id.btn_positive)?.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                view.findViewById<TextView>(R.id.btn_positive)
                    ?.setBackgroundDrawable(resources.getDrawable(R.drawable.selection_btn_focused))
                view.findViewById<TextView>(R.id.btn_positive)
                    .setTextColor(resources.getColor(R.color.black))
            } else {
                view.findViewById<TextView>(R.id.btn_positive)
                    ?.setBackgroundDrawable(resources.getDrawable(R.drawable.selection_btn_unfocused))
                view.findViewById<TextView>(R.id.btn_positive)
                    .setTextColor(resources.getColor(R.color.white))
            }
        }

        view?.findViewById<TextView>(R.id.btn_negative)?.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                view.findViewById<TextView>(R.id.btn_negative)
                    ?.setBackgroundDrawable(resources.getDrawable(R.drawable.selection_btn_focused))
                view.findViewById<TextView>(R.id.btn_negative)
                    .setTextColor(resources.getColor(R.color.black))
            } else {
                view.findViewById<TextView>(R.id.btn_negative)
                    ?.setBackgroundDrawable(resources.getDrawable(R.drawable.selection_btn_unfocused))
                view.findViewById<TextView>(R.id.btn_negative)
                    .setTextColor(resources.getColor(R.color.white))
            }
        }

        // The positive button runs logout or delete, depending on the flag captured when the
        // dialog was built.
        view?.findViewById<TextView>(R.id.btn_positive)?.setOnClickListener {
            if (isLogOut) {
                callLogoutApiCall()
            } else {
                callDeleteAccountApiCall()
            }

            dialog.dismiss()
        }
        view?.findViewById<TextView>(R.id.btn_negative)?.setOnClickListener { dialog.dismiss() }
        dialog.setCancelable(true)
        dialog.show()
    }

    // Deletes the account on the server. On success it clears the user, favorite, app, purchased
    // and purchased-date preference stores and restarts through loadSplashScreen. An unsuccessful
    // response does nothing, and errors are only printed.
    private fun callDeleteAccountApiCall() {
        APIClient.getBaseApi.userDeleteApiCall(AppUtils().getAppServerHeaders(requireContext()))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->

                if (result.isSuccessful) {
                    UserPreferences.from(requireContext())?.clearAll()
                    FavoritePreferences.from(requireContext(), "")?.clearAll()
                    AppPreferences.from(requireContext())?.clearAll()
                    PurchasedPreferences.from(requireContext(), "")?.clearAll()
                    PurchasedDatePreferences.from(requireContext(), "")?.clearAll()

                    loadSplashScreen()
                }
            }, {
                it.printStackTrace()
            }).addTo(disposables)
    }

    // Logs out on the server. On success it clears only user preferences plus the in-memory
    // subscription, progress and favorites globals before restarting. Errors are only printed.
    private fun callLogoutApiCall() {
        APIClient.getBaseApi.userLogOutApiCall(AppUtils().getAppServerHeaders(requireContext()))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->
                if (result.isSuccessful) {
                    UserPreferences.from(requireContext())?.clearAll()
                    Global.hasActiveSubscription = false
                    Global.allVideosWithProgress = HashMap()
                    Global.allFavoritedVideos = emptyList()
                    loadSplashScreen()
                }
            }, {
                it.printStackTrace()
            }).addTo(disposables)
    }

    // Resets the startup globals and deletes every stored receipt. After 1000 ms it opens
    // LauncherActivity and finishes all activities in this task, so the user cannot go back to the
    // logged-in screens.
    private fun loadSplashScreen() {
        Global.getSubscriptionAPICompleted = false
        Global.isJsonParsingCompleted = false
        Global.subscriptionFromAuth = null
        Global.tvodPurchasesFromAuth = emptyList()
        DatabaseUtils.deleteAllReceiptDatabase(requireContext())
        Handler(Looper.getMainLooper()).postDelayed({
            LauncherActivity.launchActivity(requireActivity())
            requireActivity().finishAffinity()
        }, 1000)
    }

    // Sends every stored receipt to the Fire TV validation endpoint: SVOD entries with an empty
    // content ID, then TVOD entries with theirs. For example, one SVOD and two TVOD rows make a
    // three-entry request with the SVOD first. With no stored rows an empty list is sent.
    private fun restoreAllAmazonReceipt() {
        val receiptsList = DatabaseUtils.getAllReceiptsFromDatabase(requireContext())
        val svodList = receiptsList.filter { it.type == "SVOD" }
        val tvodList = receiptsList.filter { it.type == "TVOD" }

        var isSVODRestoreAvails = false
        val amazonReceiptMainData: MutableList<AmazonReceiptMainData> = mutableListOf()

        if (svodList.isNotEmpty()) {
            isSVODRestoreAvails = true
            for (data in svodList) {
                amazonReceiptMainData.add(
                    AmazonReceiptMainData(
                        "",
                        AmazonIap(data.receiptId, data.userId),
                        data.sku,
                        "SVOD"
                    )
                )
            }
        }
        if (tvodList.isNotEmpty()) {
            for (data in tvodList) {
                amazonReceiptMainData.add(
                    AmazonReceiptMainData(
                        data.contentId,
                        AmazonIap(data.receiptId, data.userId),
                        data.sku,
                        "TVOD"
                    )
                )
            }
        }

        val amazonValidationRequest =
            AmazonPurchaseRequest(amazonReceiptMainData)

        val endPoint = TvUtils.endPoint.replace(" ", "").uppercase()
        val deviceId = TvUtils.getDeviceId(requireContext())
        val userToken = UserPreferences.from(requireContext())?.token ?: ""
        APIClient.getBaseApi.validateFirePurchase(
            endPoint = endPoint,
            deviceId = deviceId,
            platform = "COSMIC",
            token = userToken,
            request = amazonValidationRequest
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->
                if (result.isSuccessful) {
                    val receipt = result.body()?.data
                    Log.e("VALIDATEFIREUPDAE", "ON Restore flow from account $receipt")
                    // A non-empty reply replaces the local SVOD rows with the returned receipts,
                    // storing the SKU in both SKU positions and the platform "FIRETV", and shows
                    // the failure toast.
                    if(receipt!=null && receipt.isNotEmpty()){
                        DatabaseUtils.deleteAllSVODDatabase(requireContext())
                        for (data in receipt) {
                            val receiptData = ReceiptData(
                                data.contentId,
                                data.iap.receiptId,
                                data.iap.userId,
                                data.sku,
                                data.sku,
                                data.type,
                                "FIRETV"
                            )

                            DatabaseUtils.insertReceiptInDatabase(requireContext(), receiptData)
                        }

                        toast(requireContext(), resources.getString(R.string.validate_receipt_api_fail_message))
                    }else {
                        // An empty reply counts as a full restore: all receipts are deleted and
                        // purchaseType is cleared. The subscription flag is set only if at least
                        // one SVOD receipt was sent.
                        DatabaseUtils.deleteAllReceiptDatabase(requireContext())
                        Global.purchaseType = ""
                        if (isSVODRestoreAvails) {
                            Global.hasActiveSubscription = true
                        }

                        TvUtils.showInformationDialog(
                            requireActivity(),
                            getString(R.string.restore_success_message)
                        )
                    }
                } else {
                    toast(requireContext(), resources.getString(R.string.validate_receipt_api_fail_message))
                }
            }, { throwN ->
                toast(requireContext(), resources.getString(R.string.validate_receipt_api_fail_message))
            }).addTo(disposables)
    }

    // Google version of the restore flow. SVOD product IDs and SKUs are lowercased before sending,
    // while TVOD ones are sent as stored. An empty reply means success, and a non-empty reply
    // replaces the local SVOD rows with the returned receipts.
    private fun restoreAllGoogleReceipt() {
        val receiptsList = DatabaseUtils.getAllReceiptsFromDatabase(requireContext())
        val svodList = receiptsList.filter { it.type == "SVOD" }
        val tvodList = receiptsList.filter { it.type == "TVOD" }

        var isSVODRestoreAvails = false
        val googleReceiptMainData: MutableList<GoogleReceiptMainData> = mutableListOf()

        if (svodList.isNotEmpty()) {
            isSVODRestoreAvails = true
            for (data in svodList) {
                googleReceiptMainData.add(
                    GoogleReceiptMainData(
                        "",
                        GoogleIap(data.productId.lowercase(),data.receiptId,Global.appPackage),
                        data.sku.lowercase(),
                        "SVOD"
                    )
                )
            }
        }
        if (tvodList.isNotEmpty()) {
            for (data in tvodList) {
                googleReceiptMainData.add(
                    GoogleReceiptMainData(
                        data.contentId,
                        GoogleIap(data.productId,data.receiptId,Global.appPackage),
                        data.sku,
                        "TVOD"
                    )
                )
            }
        }

        val googlePurchaseRequest = GooglePurchaseRequest(googleReceiptMainData)

        val endPoint = TvUtils.endPoint.replace(" ", "").uppercase()
        val deviceId = TvUtils.getDeviceId(requireContext())
        val userToken = UserPreferences.from(requireContext())?.token ?: ""
        APIClient.getBaseApi.validateGooglePurchase(
            endPoint = endPoint,
            deviceId = deviceId,
            platform = "COSMIC",
            token = userToken,
            request = googlePurchaseRequest
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->
                if (result.isSuccessful) {
                    // Success deletes every local receipt and sets the subscription flag only if
                    // SVOD receipts were part of the request.
                    if(result.body()?.data==null || result.body()?.data!!.isEmpty()){
                        DatabaseUtils.deleteAllReceiptDatabase(requireContext())
                        Global.purchaseType = ""
                        if (isSVODRestoreAvails) {
                            Global.hasActiveSubscription = true
                        }
                        TvUtils.showInformationDialog(requireActivity(),getString(R.string.restore_success_message))
                    }else {
                        DatabaseUtils.deleteAllSVODDatabase(requireContext())
                        for (data in result.body()?.data!!) {
                            val receiptData = ReceiptData(
                                data.contentId,
                                data.iap.receiptId,
                                "",
                                data.iap.productId,
                                data.sku,
                                data.type,
                                "ANDROID"
                            )

                            DatabaseUtils.insertReceiptInDatabase(requireContext(), receiptData)
                        }
                        toast(requireContext(), resources.getString(R.string.validate_receipt_api_fail_message))
                    }
                } else {
                    toast(requireContext(), resources.getString(R.string.validate_receipt_api_fail_message))
                }
            }, {
                toast(requireContext(), resources.getString(R.string.validate_receipt_api_fail_message))
            }).addTo(disposables)
    }

    // The host calls this with each key code and its tab buttons. It returns true when the key is
    // handled here. Most focus moves are posted 100 ms later rather than made at once; where focus
    // ends up depends on the current focus, the login state and which subscription panel is
    // visible.
    fun onKeyDown(keyCode: Int, myListTab: Button?, searchTab: Button?, homeTab: Button?, accountTab: Button?): Boolean {
        // move focus on key down
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (binding.plansContainer.hasFocus()) {
                // Down from a plan at grid position 0 to 2 goes to the privacy link; from any
                // other position, or -1, the key falls through to the checks below.
                if (!(selectedPlanIndex < 0 || selectedPlanIndex >= 3)) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.privacyPolicyClick.requestFocus()
                    }, 100)
                    return true
                }
            }

            // Down from any top tab goes to the login or logout button depending on whether a
            // token was read.
            if (homeTab?.hasFocus() == true || myListTab?.hasFocus() == true || searchTab?.hasFocus() == true || accountTab?.hasFocus() == true) {
                if (TextUtils.isEmpty(token)) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.logInButton.requestFocus()
                    }, 100)
                    return true
                } else {
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.logOutButton.requestFocus()
                    }, 100)
                    return true
                }
            } else if (binding.logOutButton.hasFocus() && binding.restoreButton.isVisible) {
                Handler(Looper.getMainLooper()).postDelayed({
                    binding.restoreButton.requestFocus()
                }, 100)
                return true
            } else if (Global.enableBRD
                && (binding.logInButton.hasFocus()
                        || binding.restoreButton.hasFocus()
                        || binding.termsOfUseClick.hasFocus()
                        || binding.privacyPolicyClick.hasFocus())
            ) {
                Handler(Looper.getMainLooper()).postDelayed({
                    binding.switchOnOff.requestFocus()
                }, 100)
                return true
            }
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // Up from the switch goes to login when logged out, otherwise to restore if it is
            // visible, and otherwise to logout.
            if (binding.switchOnOff.hasFocus()) {
                if (TextUtils.isEmpty(token)) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.logInButton.requestFocus()
                    }, 100)
                    return true
                } else if (binding.restoreButton.isVisible) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.restoreButton.requestFocus()
                    }, 100)
                    return true
                } else {
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.logOutButton.requestFocus()
                    }, 100)
                    return true
                }
            } else if (binding.restoreButton.hasFocus()) {
                Handler(Looper.getMainLooper()).postDelayed({
                    binding.logOutButton.requestFocus()
                }, 100)
                return true
            } else if (binding.privacyPolicyClick.hasFocus() || binding.termsOfUseClick.hasFocus()) {
                // Up from the privacy or terms link focuses the plan grid but returns false,
                // leaving the event unconsumed for the caller.
                Handler(Looper.getMainLooper()).postDelayed({
                    binding.plansContainer.requestFocus()
                }, 100)
                return false
            } else if (binding.logInButton.hasFocus() || binding.logOutButton.hasFocus()) {
                // Up from either account button moves focus to the account tab at once, with no
                // delay.
                accountTab?.requestFocus()
                return true
            } else if (selectedPlanIndex < 3) {
                accountTab?.requestFocus()
                return true
            }
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Right from logout goes into the plan grid at position 0 only when the plan panel is
            // shown and its progress bar was hidden, meaning store plans were loaded; otherwise
            // focus goes to the privacy link.
            if (binding.logOutButton.hasFocus()) {
                if (binding.subPlanDetailLayout.isVisible) {
                    if (binding.subPlanProgressBar.isVisible) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            binding.privacyPolicyClick.requestFocus()
                        }, 100)
                        return true
                    } else {
                        Handler(Looper.getMainLooper()).postDelayed({
                            binding.plansContainer.requestFocus()
                            subscriptionPlanFragments?.setSelectedPosition(0)
                        }, 100)
                        return true
                    }
                } else {
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.privacyPolicyClick.requestFocus()
                    }, 100)
                    return true
                }
            }
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // While the plan panel is shown, left from grid position 0 returns to the logout
            // button; with the status panel shown, left from the privacy link goes to whichever
            // account button is visible.
            if (binding.subPlanDetailLayout.isVisible) {
                if (binding.plansContainer.hasFocus() && selectedPlanIndex == 0) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.logOutButton.requestFocus()
                    }, 100)
                    return true
                }
            } else {
                if (binding.privacyPolicyClick.hasFocus()) {
                    if (binding.logoutLayout.isVisible) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            binding.logOutButton.requestFocus()
                        }, 100)
                        return true
                    } else {
                        Handler(Looper.getMainLooper()).postDelayed({
                            binding.logInButton.requestFocus()
                        }, 100)
                        return true
                    }
                }
            }
        }
        return false
    }

    // Amazon product reply for the request made in setUpBothIAP. Products are picked in skuSet
    // order and SKUs missing from the reply are skipped, so the list can be shorter than skuSet;
    // then the grid is refreshed with the Amazon prices.
    override fun onGetProductData(response: ProductDataResponse) {
        Log.e("onGetProductData","DATA: ${response.productData}")
        val products = ArrayList<Product>()
        for (sku in skuSet) {
            response.productData?.get(sku)?.let { products.add(it) }
        }

        amazonProductDetailsList = products
        changePlanDetailToShow()
    }
}
