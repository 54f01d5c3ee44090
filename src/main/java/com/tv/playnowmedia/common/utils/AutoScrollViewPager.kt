/*
 * Pages a ViewPager forward on a timer and reshapes touch handling at its first and last pages.
 * startAutoScroll posts the nextPage runnable to a main-looper Handler after interval ms. Each run
 * advances one page through scrollOnce and posts itself again while isAutoScroll stays true, so
 * stopAutoScroll only has to clear the flag and drop the pending post. dispatchTouchEvent pauses
 * the timer on a press and resumes it on release, and applies slideBorderMode to drags past either
 * end. The Scroller set in init multiplies the duration of every page animation by
 * scrollDurationFactor.
 */
package com.tv.playnowmedia.common.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

/** A ViewPager that moves to the next page every [interval] ms while auto-scroll is started. */
class AutoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    /** What a swipe past the first or last page does: nothing, wrap around, or go to the parent. */
    enum class SlideBorderMode { NONE, CYCLE, TO_PARENT }

    /**
     * sendScroll reads this value each time it posts, so a change takes effect from the next
     * scheduled turn.
     */
    var interval = 1500L
    var slideBorderMode = SlideBorderMode.NONE
    /**
     * When false, a timed turn on the last page does nothing, but the timer keeps firing, so the
     * pager stays on that page until the user moves it.
     */
    private var isCycle = true
    private var stopScrollWhenTouch = true
    private var isBorderAnimation = true
    private var scrollDurationFactor = 1.0
    private var isAutoScroll = false
    /**
     * Set only when a press paused a running auto-scroll, so a release restarts scrolling in that
     * case and not when the caller had stopped it.
     */
    private var isStoppedByTouch = false
    /**
     * X of the latest ACTION_DOWN; later events in the gesture compare against it to tell the drag
     * direction.
     */
    private var downX = 0f
    private val scrollHandler = Handler(Looper.getMainLooper())
    private val nextPage = Runnable { scrollOnce(); if (isAutoScroll) sendScroll() }

    init {
        // ViewPager's page-change animation runs on its private Scroller; this one stretches it.
        ViewPager::class.java.getDeclaredField("mScroller").apply { isAccessible = true }.set(this, object : Scroller(context, DecelerateInterpolator()) {
            // ViewPager passes its own duration here. With a factor of 2.0, a 250 ms animation
            // becomes 500 ms, and the product is truncated to Int.
            override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) =
                super.startScroll(startX, startY, dx, dy, (duration * scrollDurationFactor).toInt())
        })
    }

    fun startAutoScroll() { isAutoScroll = true; sendScroll() }

    fun stopAutoScroll() { isAutoScroll = false; scrollHandler.removeCallbacks(nextPage) }

    fun setCycle(cycle: Boolean) { isCycle = cycle }

    fun setStopScrollWhenTouch(stop: Boolean) { stopScrollWhenTouch = stop }

    fun setBorderAnimation(animate: Boolean) { isBorderAnimation = animate }

    fun setScrollDurationFactor(factor: Double) { scrollDurationFactor = factor }

    /**
     * Removing before posting keeps at most one turn pending, so calling startAutoScroll twice
     * does not double the pace.
     */
    private fun sendScroll() { scrollHandler.removeCallbacks(nextPage); scrollHandler.postDelayed(nextPage, interval) }

    private fun scrollOnce() {
        // With no adapter there is nothing to page through, and one page or none needs no move.
        val count = adapter?.count ?: return
        if (count <= 1) return
        // With 3 pages, item 1 animates to 2. Item 2 goes back to 0 only when isCycle is set, and
        // that jump is animated only if isBorderAnimation is true.
        if (currentItem + 1 < count) setCurrentItem(currentItem + 1, true)
        else if (isCycle) setCurrentItem(0, isBorderAnimation)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (stopScrollWhenTouch) {
            // A press pauses only an auto-scroll that is running; ACTION_UP restarts it only if
            // that same press paused it.
            if (ev.actionMasked == MotionEvent.ACTION_DOWN && isAutoScroll) { isStoppedByTouch = true; stopAutoScroll() }
            else if (ev.actionMasked == MotionEvent.ACTION_UP && isStoppedByTouch) { isStoppedByTouch = false; startAutoScroll() }
        }
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) downX = ev.x
        val count = adapter?.count ?: 0
        // A rightward drag (x larger than downX) on the first page, or a leftward drag on the last
        // page, counts as past the border.
        val pastBorder = (currentItem == 0 && ev.x > downX) || (currentItem == count - 1 && ev.x < downX)
        if (slideBorderMode != SlideBorderMode.NONE && pastBorder) {
            // CYCLE acts only on release. count - 1 - currentItem swaps the ends, so with 5 pages
            // item 0 goes to 4 and item 4 goes to 0.
            if (slideBorderMode == SlideBorderMode.CYCLE && count > 1 && ev.actionMasked == MotionEvent.ACTION_UP)
                setCurrentItem(count - 1 - currentItem, isBorderAnimation)
            // In CYCLE mode the pager keeps the gesture. In TO_PARENT mode the parent may
            // intercept it, so an outer scroller can take the swipe.
            parent?.requestDisallowInterceptTouchEvent(slideBorderMode == SlideBorderMode.CYCLE)
        } else parent?.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }
}
