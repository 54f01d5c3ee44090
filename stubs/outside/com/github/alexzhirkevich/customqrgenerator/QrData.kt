// Stand-in for custom-qr-generator (com.github.alexzhirkevich.customqrgenerator), not served: only what AccountFragment calls; encoding by zxing.
package com.github.alexzhirkevich.customqrgenerator

sealed interface QrData {
    fun encode(): String

    data class Url(val url: String) : QrData {
        override fun encode() = url
    }
}
