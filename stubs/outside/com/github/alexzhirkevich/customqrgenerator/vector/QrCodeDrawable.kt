// Stand-in for custom-qr-generator (com.github.alexzhirkevich.customqrgenerator), not served: only what AccountFragment calls; encoding by zxing.
package com.github.alexzhirkevich.customqrgenerator.vector

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.github.alexzhirkevich.customqrgenerator.QrData
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorColor
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/** The QR code of [data], scaled to the bounds: background, then each dark module in the options' shape and colour. */
class QrCodeDrawable(data: QrData, private val options: QrVectorOptions = createQrVectorOptions {}) : Drawable() {
    private val matrix = QRCodeWriter().encode(data.encode(), BarcodeFormat.QR_CODE, 0, 0, mapOf(EncodeHintType.MARGIN to 0))
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = (options.dark as QrVectorColor.Solid).color }

    override fun draw(canvas: Canvas) {
        val b = bounds
        options.background?.run { bounds = b; draw(canvas) }
        val side = minOf(b.width(), b.height()) * (1 - 2 * options.padding)
        val cell = side / matrix.width
        val left = b.exactCenterX() - side / 2
        val top = b.exactCenterY() - side / 2
        for (y in 0 until matrix.height) for (x in 0 until matrix.width)
            // Finder eyes are drawn as plain modules here; the library gives them separate frame
            // and ball shapes.
            if (matrix[x, y]) options.darkPixel.draw(canvas, left + x * cell, top + y * cell, cell, paint)
    }

    override fun setAlpha(alpha: Int) { paint.alpha = alpha }
    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
