/*
 * Kotlin extensions on ApiService that take the device id and app role under the names apiKey and
 * deviceType; each forwards all its arguments positionally, in the same order, to a call of the
 * same name.
 */
package com.tv.playnowmedia.ui.welcome

import com.tv.playnowmedia.network.apiclient.ApiService
import com.tv.playnowmedia.network.models.purchases.amazon.AmazonPurchaseRequest
import com.tv.playnowmedia.network.models.purchases.google.GooglePurchaseRequest

// TvWelcomeActivity names the device id apiKey and the app role deviceType.
fun ApiService.getPurchasedSub(endPoint: String, apiKey: String, deviceType: String, token: String) =
    getPurchasedSub(endPoint, apiKey, deviceType, token)

fun ApiService.validateFirePurchase(endPoint: String, apiKey: String, deviceType: String, token: String, request: AmazonPurchaseRequest) =
    validateFirePurchase(endPoint, apiKey, deviceType, token, request)

fun ApiService.validateGooglePurchase(endPoint: String, apiKey: String, deviceType: String, token: String, request: GooglePurchaseRequest) =
    validateGooglePurchase(endPoint, apiKey, deviceType, token, request)
