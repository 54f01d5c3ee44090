/*
 * Listens for Amazon in-app purchasing callbacks and routes each result to the screen that started
 * the request. setupAmazonIAP registers one listener with PurchasingService under the
 * constructor's context. The simple class name of that context decides which activity's static
 * method is called, and the same-named activity is then cast from the activity argument.
 * Purchase-update responses store an active subscription receipt for the splash screen and set
 * Global.getSubscriptionAPICompleted. Purchase responses report fulfillment and clear
 * Global.purchaseInProgress.
 */
package com.tv.playnowmedia.subscription

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.amazon.device.iap.PurchasingListener
import com.amazon.device.iap.PurchasingService
import com.amazon.device.iap.model.FulfillmentResult
import com.amazon.device.iap.model.ProductDataResponse
import com.amazon.device.iap.model.ProductType
import com.amazon.device.iap.model.PurchaseResponse
import com.amazon.device.iap.model.PurchaseUpdatesResponse
import com.amazon.device.iap.model.UserDataResponse
import com.tv.playnowmedia.common.utils.DatabaseUtils
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.network.models.daoEntity.ReceiptData
import com.tv.playnowmedia.ui.MainActivity
import com.tv.playnowmedia.ui.SplashActivity
import com.tv.playnowmedia.ui.detail.video.NewMovieDetailActivity
import com.tv.playnowmedia.ui.welcome.TvWelcomeActivity
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Both constructor arguments should be the same activity: the routing checks context's class name
 * but casts activity, so a mismatch throws ClassCastException.
 */
class SamplePurchasingListener(private val activity: Activity, private val context: Context) {

    /**
     * context1 is used only for the database calls, while registration uses the constructor's
     * context. Product data goes to localListener, and everything else is handled inline.
     */
    fun setupAmazonIAP(context1: Activity, localListener: LocalAmazonPurchaseLister) {
        PurchasingService.registerListener(context, object : PurchasingListener {
            override fun onPurchaseUpdatesResponse(purchaseUpdatesResponse: PurchaseUpdatesResponse) {
                when (purchaseUpdatesResponse.requestStatus) {
                    PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL -> {
                        if (purchaseUpdatesResponse.receipts.size > 0) {
                            for (receipt in purchaseUpdatesResponse.receipts) {
                                // Only subscription receipts are checked, and the loop stops at
                                // the first one judged active.
                                if (receipt.productType === ProductType.SUBSCRIPTION) {

                                    // Both values stay 0 when the receipt has no cancel date, so 0
                                    // <= 0 holds and the subscription counts as active.
                                    var subscriptionExpiryDate: Long = 0
                                    var currentDate: Long = 0
                                    if (receipt.cancelDate != null && receipt.cancelDate.toString().length > 0) {
                                        val date: String = receipt.cancelDate.toString()
                                        // Date.toString() is parsed back using the device's
                                        // default locale. If parsing fails, the expiry stays 0
                                        // while the current time becomes positive, so the receipt
                                        // counts as expired.
                                        val format = SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy")
                                        try {
                                            var dateInMilliSec: Date = format.parse(date)
                                            subscriptionExpiryDate = dateInMilliSec.time
                                        } catch (e: ParseException) {
                                            e.printStackTrace()
                                        }
                                        val calendar = Calendar.getInstance()
                                        val dateFormat = SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy")
                                        // Formatting and reparsing the current time drops
                                        // milliseconds, so both sides are compared at one-second
                                        // precision. For example, with a cancel date of 10:00:00,
                                        // the receipt is active at 09:59:59 and 10:00:00 but not
                                        // at 10:00:01.
                                        val dateInString = dateFormat.format(calendar.time)

                                        try {
                                            val cDate: Date = dateFormat.parse(dateInString)
                                            currentDate = cDate.time
                                        } catch (e: ParseException) {
                                            e.printStackTrace()
                                        }
                                    }

                                    if (currentDate <= subscriptionExpiryDate) {
                                        // Storing the receipt happens only on the splash screen.
                                        // It first clears earlier SVOD rows, so at most one
                                        // receipt from this loop is stored per response.
                                        if (context.javaClass.simpleName == "SplashActivity") {
                                            DatabaseUtils.deleteAllSVODDatabase(context1)//Delete old data if Available
                                            // The two empty strings and the "SVOD" and "FIRETV"
                                            // values are passed as literals. The user id comes
                                            // from the response, not from the receipt.
                                            val receiptData = ReceiptData("", receipt.receiptId, purchaseUpdatesResponse.userData.userId,
                                                    "", receipt.termSku, "SVOD", "FIRETV")

                                            DatabaseUtils.insertReceiptInDatabase(context1, receiptData)
                                        }
                                        break
                                    }
                                }
                            }
                        }
                        // With false, the next page continues from the last position rather than
                        // from the start. Its response returns to this same method.
                        if (purchaseUpdatesResponse.hasMore()) {
                            PurchasingService.getPurchaseUpdates(false)
                        }

                        // The flag and the delayed continuation run for every successful page,
                        // including pages followed by more.
                        Global.getSubscriptionAPICompleted = true
                        // The splash screen is told to continue after 2000 ms on the main thread,
                        // and only if the registering context was SplashActivity.
                        Handler(Looper.getMainLooper()).postDelayed({
                            // This method will be executed once the timer is over

                            if (context.javaClass.simpleName == "SplashActivity") {
                                SplashActivity.checkAndDoNext(activity as SplashActivity)
                            }
                        }, 2000)
                    }
                    // On failure the splash screen continues at once, without the delay, so
                    // startup is not blocked.
                    PurchaseUpdatesResponse.RequestStatus.FAILED -> {
                        Global.getSubscriptionAPICompleted = true
                        if (context.javaClass.simpleName == "SplashActivity") {
                            SplashActivity.checkAndDoNext(activity as SplashActivity)
                        }
                    }
                    // NOT_SUPPORTED is handled the same way as FAILED.
                    PurchaseUpdatesResponse.RequestStatus.NOT_SUPPORTED -> {
                        Global.getSubscriptionAPICompleted = true
                        if (context.javaClass.simpleName == "SplashActivity") {
                            SplashActivity.checkAndDoNext(activity as SplashActivity)
                        }
                    }
                    else -> {
                    }
                }
            }

            override fun onProductDataResponse(productDataResponse: ProductDataResponse) {
                // Product data is passed through unchanged to the caller's listener.
                localListener.onGetProductData(productDataResponse)

            }

            override fun onPurchaseResponse(response: PurchaseResponse) {
                when (response.requestStatus) {
                    PurchaseResponse.RequestStatus.SUCCESSFUL -> {
                        // Subscription purchases are marked FULFILLED before server validation
                        // runs. The validation call is then made on the UI thread of the matching
                        // screen.
                        if (response.receipt.productType === ProductType.SUBSCRIPTION) {
                            PurchasingService.notifyFulfillment(response.receipt.receiptId, FulfillmentResult.FULFILLED)
                            Global.purchaseInProgress = false
                            if (context.javaClass.simpleName == "MainActivity") {
                                activity.runOnUiThread {
                                    MainActivity.callAmazonValidationApiCall(activity as MainActivity, response)
                                }
                            } else if (context.javaClass.simpleName == "TvWelcomeActivity") {
                                activity.runOnUiThread {
                                    TvWelcomeActivity.callAmazonSVODValidationApiCall(activity as TvWelcomeActivity, response)
                                }
                            }
                        } else if (response.receipt.productType === ProductType.CONSUMABLE) {
                            // Consumable purchases are validated only from the movie detail
                            // screen. This call runs on the callback's thread, not through
                            // runOnUiThread.
                            if (context.javaClass.simpleName == "NewMovieDetailActivity") {
                                NewMovieDetailActivity.callAmazonTVODValidationApiCall(activity as NewMovieDetailActivity, response)
                            }
                        }
                        // The flag is cleared for every successful purchase, including product
                        // types matched by neither branch.
                        Global.purchaseInProgress = false
                    }
                    PurchaseResponse.RequestStatus.ALREADY_PURCHASED -> {
                        // An already-owned item is fulfilled again using the receipt from the
                        // response, and the purchase type is left as it was.
                        PurchasingService.notifyFulfillment(response.receipt.receiptId, FulfillmentResult.FULFILLED)
                        Global.purchaseInProgress = false
                    }
                    PurchaseResponse.RequestStatus.FAILED -> {
                        // Failure resets the pending purchase type to empty. Only the welcome
                        // screen is told to continue.
                        Global.purchaseType = ""
                        Global.purchaseInProgress = false
                        if (context.javaClass.simpleName == "TvWelcomeActivity") {
                            activity.runOnUiThread {
                                TvWelcomeActivity.checkAndDoNext(activity as TvWelcomeActivity)
                            }
                        }
                    }
                    // INVALID_SKU gets the same handling as FAILED.
                    PurchaseResponse.RequestStatus.INVALID_SKU -> {
                        Global.purchaseType = ""
                        Global.purchaseInProgress = false
                        if (context.javaClass.simpleName == "TvWelcomeActivity") {
                            activity.runOnUiThread {
                                TvWelcomeActivity.checkAndDoNext(activity as TvWelcomeActivity)
                            }
                        }
                    }
                    else -> {
                    }
                }
            }

            // User data responses are ignored.
            override fun onUserDataResponse(userDataResponse: UserDataResponse) {
            }

        })
    }

    /**
     * Receives product data from PurchasingService on behalf of the caller of setupAmazonIAP.
     */
    interface LocalAmazonPurchaseLister {
        fun onGetProductData(response: ProductDataResponse)
    }
}
