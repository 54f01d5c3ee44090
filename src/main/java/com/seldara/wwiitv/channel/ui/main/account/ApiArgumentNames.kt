package com.seldara.wwiitv.channel.ui.main.account

import com.tv.playnowmedia.network.apiclient.ApiService

// MobileAccountFragment names the platform deviceKey, the app role deviceType and the token subCode.
fun ApiService.getPurchasedSub(deviceKey: String, deviceId: String, deviceType: String, subCode: String) =
    getPurchasedSub(deviceKey, deviceId, deviceType, subCode)
