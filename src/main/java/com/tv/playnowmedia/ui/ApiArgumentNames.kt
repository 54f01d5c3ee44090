package com.tv.playnowmedia.ui

import com.tv.playnowmedia.network.apiclient.ApiService
import com.tv.playnowmedia.network.models.purchases.amazon.AmazonPurchaseRequest

// MainActivity names the app role appId, the token userToken and the body amazonPurchase.
fun ApiService.validateFirePurchase(endPoint: String, deviceId: String, appId: String, userToken: String, amazonPurchase: AmazonPurchaseRequest) =
    validateFirePurchase(endPoint, deviceId, appId, userToken, amazonPurchase)
