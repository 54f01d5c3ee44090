package com.tv.playnowmedia.network.models.daoEntity

/** A purchase receipt kept on the device (table "receipts"); type is "SVOD" or "TVOD". */
data class ReceiptData(
    val contentId: String,
    val receiptId: String,
    val userId: String,
    val productId: String,
    val sku: String,
    val type: String,
    val platform: String
)
