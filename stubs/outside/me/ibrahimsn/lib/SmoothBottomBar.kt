// Stand-in for SmoothBottomBar (me.ibrahimsn.lib), not served: a bar of the items of the menu resource
// given as app:menu; a tap selects the item under it and reports its position.
package me.ibrahimsn.lib

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MenuInflater
import android.view.MotionEvent
import android.view.View
import android.widget.PopupMenu

class SmoothBottomBar(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val menu = PopupMenu(context, this).menu
    private var listener: ((Int) -> Unit)? = null
    var itemActiveIndex = 0
        set(value) { field = value; invalidate() }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 14 * resources.displayMetrics.scaledDensity
    }

    init {
        // Only the menu attribute is read, matched by its name alone; the library's
        // SmoothBottomBar also applies styling attributes such as backgroundColor and textColor,
        // which this stub ignores.
        val menuRes = (0 until (attrs?.attributeCount ?: 0)).firstOrNull { attrs!!.getAttributeName(it) == "menu" }
            ?.let { attrs!!.getAttributeResourceValue(it, 0) } ?: 0
        if (menuRes != 0) MenuInflater(context).inflate(menuRes, menu)
    }

    fun setOnItemSelectedListener(listener: (position: Int) -> Unit) { this.listener = listener }

    override fun onDraw(canvas: Canvas) {
        val n = menu.size()
        if (n == 0) return
        val w = width.toFloat() / n
        val iconSize = (height * 0.4f).toInt()
        for (i in 0 until n) {
            val item = menu.getItem(i)
            val cx = w * i + w / 2
            val alpha = if (i == itemActiveIndex) 255 else 128
            item.icon?.mutate()?.run {
                setBounds((cx - iconSize / 2).toInt(), height / 8, (cx + iconSize / 2).toInt(), height / 8 + iconSize)
                this.alpha = alpha
                draw(canvas)
            }
            paint.color = Color.WHITE
            paint.alpha = alpha
            canvas.drawText(item.title?.toString() ?: "", cx, height * 0.85f, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && menu.size() > 0 && width > 0) {
            itemActiveIndex = (event.x * menu.size() / width).toInt().coerceIn(0, menu.size() - 1)
            listener?.invoke(itemActiveIndex)
            performClick()
        }
        return true
    }

    override fun performClick() = super.performClick()
}
