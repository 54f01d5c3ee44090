// Stand-in for custom-qr-generator (com.github.alexzhirkevich.customqrgenerator), not served: only what AccountFragment calls; encoding by zxing.
package com.github.alexzhirkevich.customqrgenerator.vector.style

import android.graphics.Canvas
import android.graphics.Paint

sealed interface QrVectorColor {
    data class Solid(val color: Int) : QrVectorColor
}

/** Shape of one dark module, drawn in the cell (left, top, size). */
sealed interface QrVectorPixelShape {
    fun draw(canvas: Canvas, left: Float, top: Float, size: Float, paint: Paint)

    object Default : QrVectorPixelShape {
        override fun draw(canvas: Canvas, left: Float, top: Float, size: Float, paint: Paint) =
            canvas.drawRect(left, top, left + size, top + size, paint)
    }

    /** radius: 0 (square) to .5 (circle), a fraction of the cell. */
    data class RoundCorners(val radius: Float) : QrVectorPixelShape {
        override fun draw(canvas: Canvas, left: Float, top: Float, size: Float, paint: Paint) =
            canvas.drawRoundRect(left, top, left + size, top + size, radius * size, radius * size, paint)
    }
}
