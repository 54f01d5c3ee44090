// Stand-in for custom-qr-generator (com.github.alexzhirkevich.customqrgenerator), not served: only what AccountFragment calls; encoding by zxing.
package com.github.alexzhirkevich.customqrgenerator.vector

import android.graphics.Color
import android.graphics.drawable.Drawable
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorColor
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorPixelShape

class QrVectorOptions(val padding: Float, val background: Drawable?, val dark: QrVectorColor, val darkPixel: QrVectorPixelShape)

class QrVectorOptionsBuilderScope {
    var padding = 0f
    private val bg = Background()
    private val cl = Colors()
    private val sh = Shapes()

    class Background { var drawable: Drawable? = null }
    class Colors { var dark: QrVectorColor = QrVectorColor.Solid(Color.BLACK) }
    class Shapes { var darkPixel: QrVectorPixelShape = QrVectorPixelShape.Default }

    fun background(block: Background.() -> Unit) = bg.block()
    fun colors(block: Colors.() -> Unit) = cl.block()
    fun shapes(block: Shapes.() -> Unit) = sh.block()
    /**
     * Keeps only padding, background drawable, dark colour and dark pixel shape; the library's
     * options also hold ball, frame and logo settings.
     */
    fun build() = QrVectorOptions(padding, bg.drawable, cl.dark, sh.darkPixel)
}

fun createQrVectorOptions(block: QrVectorOptionsBuilderScope.() -> Unit): QrVectorOptions =
    QrVectorOptionsBuilderScope().apply(block).build()
