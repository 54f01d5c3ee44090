package com.tv.playnowmedia.ui.account

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorColor
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorPixelShape
import com.tv.playnowmedia.R

// The look of the Bright SDK QR code on the account page: black rounded modules on white.
fun qrBackgroundOption(context: Context): Drawable = ColorDrawable(ContextCompat.getColor(context, R.color.white))

/**
 * Black modules on the white background give phone cameras the strong contrast they need to read
 * the code.
 */
fun qrColorOption(): QrVectorColor = QrVectorColor.Solid(android.graphics.Color.BLACK)

/**
 * Rounding factor for each module's corners.
 */
fun qrShapeOption(): QrVectorPixelShape = QrVectorPixelShape.RoundCorners(.25f)
