/*
 * Wraps a single CodeData under the field named data.
 */
package com.tv.playnowmedia.network.models.auth

data class LinkDeviceCode(
    val data : CodeData
)
