/*
 * Holds a code together with its lifetime as a Long, expiresInSeconds.
 */
package com.tv.playnowmedia.network.models.auth

data class CodeData(
    val code : String, val expiresInSeconds : Long
)
