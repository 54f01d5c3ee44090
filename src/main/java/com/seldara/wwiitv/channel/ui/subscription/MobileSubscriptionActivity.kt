/*
 * Lists the monthly and yearly plans priced in config and buys them through Play Billing. Tapping
 * a plan connects to billing, looks up the product's first offer and starts the purchase flow; the
 * client's listener passes each completed purchase to validate. validate acknowledges the purchase
 * with the store, sends the receipt to the server and then fetches the user's subscription. Only a
 * returned record with a non-zero id and status 1 sets Global.hasActiveSubscription, after which
 * the plan list is hidden.
 */
package com.seldara.wwiitv.channel.ui.subscription

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.seldara.wwiitv.channel.R
import com.seldara.wwiitv.channel.databinding.ActivityMobileSubscriptionBinding
import com.seldara.wwiitv.channel.databinding.MobileItemSubscriptionPlanItemBinding
import com.seldara.wwiitv.channel.utils.Utils
import com.seldara.wwiitv.channel.utils.gone
import com.seldara.wwiitv.channel.utils.visible
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.common.utils.addTo
import com.tv.playnowmedia.network.apiclient.APIClient
import com.tv.playnowmedia.network.models.purchases.google.GoogleIap
import com.tv.playnowmedia.network.models.purchases.google.GooglePurchaseRequest
import com.tv.playnowmedia.network.models.purchases.google.GoogleReceiptMainData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.schedulers.IoScheduler

/**
 * The subscription plans that config prices, bought through Play Billing. A purchase counts only
 * once the server has validated its receipt and then reports the subscription active.
 */
class MobileSubscriptionActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMobileSubscriptionBinding
    private val disposables = CompositeDisposable()
    private lateinit var billingClient: BillingClient
    /**
     * Set just before the purchase flow starts and read by validate, so the receipt carries the
     * sku of the last plan tapped here; it stays empty if a purchase arrives before any tap.
     */
    private var purchasedSku = ""

    companion object {
        fun launchActivity(activity: Activity) =
            ActivityCompat.startActivity(activity, Intent(activity, MobileSubscriptionActivity::class.java), null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMobileSubscriptionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK)
                // Only purchases in the PURCHASED state are validated, so pending ones are left
                // alone; any non-OK result, including a user cancel, shows the not-validated
                // message instead.
                purchases?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }?.forEach { runOnUiThread { validate(it) } }
            else runOnUiThread { showStatus(getString(R.string.mobile_purchase_not_validated)) }
        }.build()
        // Without config or pricing the map is empty, so no plans are listed.
        val pricing = Global.configInfoData?.pricing.orEmpty()
        // For example, with both keys priced with skus and hideMonthlyPlan false, the list holds
        // Monthly then Yearly; with hideMonthlyPlan true it holds only Yearly.
        val plans = listOfNotNull(
            if (Global.hideMonthlyPlan) null else pricing["svod_monthly"]?.let { getString(R.string.mobile_plan_monthly) to it },
            pricing["svod_yearly"]?.let { getString(R.string.mobile_plan_yearly) to it }
        ).filter { !it.second.sku.isNullOrEmpty() }
        binding.planList.layoutManager = LinearLayoutManager(this)
        binding.planList.adapter = object : RecyclerView.Adapter<PlanHolder>() {
            override fun getItemCount() = plans.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                PlanHolder(MobileItemSubscriptionPlanItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            override fun onBindViewHolder(holder: PlanHolder, position: Int) {
                holder.plan.planName.text = plans[position].first
                holder.plan.planPrice.text = plans[position].second.price
                holder.plan.planSubscribeButton.setOnClickListener { purchase(plans[position].second.sku.orEmpty()) }
            }
        }
        showSubscriptionState()
    }

    class PlanHolder(val plan: MobileItemSubscriptionPlanItemBinding) : RecyclerView.ViewHolder(plan.root)

    private fun showSubscriptionState() {
        val active = Global.hasActiveSubscription
        showStatus(getString(if (active) R.string.mobile_subscription_active else R.string.mobile_no_subscription))
        /**
         * A subscriber sees only the status text; everyone else sees the plans under a "no
         * subscription" message.
         */
        if (active) binding.planList.gone(false) else binding.planList.visible(false)
    }

    private fun showStatus(message: String) {
        // Every status message also hides the progress bar that purchase shows, so any ending of a
        // purchase attempt clears it.
        binding.progressBar.gone(false)
        binding.subscriptionStatus.text = message
    }

    private fun purchase(sku: String) {
        binding.progressBar.visible(false)
        // Each tap starts a new connection on the same client before querying the product.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // A failed setup ends the attempt with the store-unavailable message, which also
                // hides the progress bar.
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return storeUnavailable()
                val product = QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(BillingClient.ProductType.SUBS).build()
                billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()) { result, details ->
                    val productDetails = details.firstOrNull()
                    // Only the first returned product and its first offer are used; if there is no
                    // offer token, for example when the store doesn't know the sku, the store is
                    // reported unavailable.
                    val offerToken = productDetails?.subscriptionOfferDetails?.firstOrNull()?.offerToken
                    if (result.responseCode != BillingClient.BillingResponseCode.OK || offerToken == null) return@queryProductDetailsAsync storeUnavailable()
                    runOnUiThread {
                        // Set on the UI thread just before the flow starts, so the purchase that
                        // follows is validated under this sku.
                        purchasedSku = sku
                        val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(offerToken).build()
                        billingClient.launchBillingFlow(this@MobileSubscriptionActivity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params)).build())
                    }
                }
            }

            override fun onBillingServiceDisconnected() = storeUnavailable()
        })
    }

    /**
     * Posting through runOnUiThread lets billing callbacks call this from any thread.
     */
    private fun storeUnavailable() = runOnUiThread { showStatus(getString(R.string.mobile_store_unavailable)) }

    /** Acknowledges the purchase, then has the server validate the receipt; no answer from the server grants nothing. */
    private fun validate(purchase: Purchase) {
        // The acknowledgement's result is ignored, and the server call below does not wait for it.
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) { }
        // The sku goes both into GoogleIap as the product id and as its own field, and the type is
        // fixed as "SVOD".
        val request = GooglePurchaseRequest(listOf(GoogleReceiptMainData("", GoogleIap(purchasedSku, purchase.purchaseToken, Global.appPackage), purchasedSku, "SVOD")))
        val endPoint = Utils.endPoint.replace(" ", "").uppercase()
        val token = UserPreferences.from(this).token.orEmpty()
        APIClient.getBaseApi.validateGooglePurchase(endPoint, Utils.getDeviceId(this), "COSMIC", token, request)
            .flatMap { APIClient.getBaseApi.getPurchasedSub(endPoint, Utils.getDeviceId(this), "COSMIC", token) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(IoScheduler())
            .subscribe({ response ->
                val data = response.body()?.data
                // This uses the same active-subscription rule as the splash screen's auto-login:
                // non-zero id and status 1.
                if (response.isSuccessful && data != null && data.id != 0 && data.status == 1) {
                    Global.hasActiveSubscription = true
                    Global.subscriptionFromAuth = data
                    showSubscriptionState()
                } else showStatus(getString(R.string.mobile_purchase_not_validated))
            }, { showStatus(getString(R.string.mobile_purchase_not_validated)) }).addTo(disposables)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
        // Closes the billing connection opened by the last purchase attempt.
        billingClient.endConnection()
    }
}
