/*
 * Builds one ViewPager page per row of the given category, filled from that row's fields plus the
 * watch progress stored in Global. Pages are inflated in instantiateItem, added to the container
 * and removed again in destroyItem, with the page view itself as the key the pager tracks.
 */
package com.tv.playnowmedia.ui.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import com.tv.playnowmedia.R
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.network.models.newbase.videos.CategoryVideoMain
import com.tv.playnowmedia.ui.detail.collections.NewCollectionDetailActivity
import com.tv.playnowmedia.ui.detail.series.NewSeriesDetailActivity
import com.tv.playnowmedia.ui.detail.video.NewMovieDetailActivity

/**
 * One page per featured row over MainActivity's background image: title, details, watch progress
 * and the more-detail button that opens the item as a row click on Home does.
 */
class NewFeatureAdapter(
    private val activity: FragmentActivity,
    private val context: Context,
    private val categoryData: CategoryVideoMain
) : PagerAdapter() {

    override fun getCount() = categoryData.data.rows.size

    /**
     * instantiateItem returns the view, so the key and the view are the same object.
     */
    override fun isViewFromObject(view: View, `object`: Any) = view == `object`

    // Pages are rebuilt on notifyDataSetChanged, so the progress follows the latest values.
    override fun getItemPosition(`object`: Any) = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = categoryData.data.rows[position]
        val page = LayoutInflater.from(context).inflate(R.layout.item_new_feature, container, false)
        page.findViewById<TextView>(R.id.featureTitle).text = item.title
        page.findViewById<TextView>(R.id.featureDescription).text = item.description
        // Durations under 120 and empty parts are left out of the meta line.
        page.findViewById<TextView>(R.id.featureMetaData).text = listOf(item.year, item.rating,
            if (item.duration >= 120) AppUtils().secondsToHrMiString(item.duration) else "")
            .filter { it.isNotEmpty() }.joinToString("  |  ")
        // Example: 1500 stored against a duration of 3000 gives 50. An id with no entry counts as
        // 0, and a zero duration gives 0.
        val progress = if (item.duration > 0) ((Global.allVideosWithProgress[item.id] ?: 0L) * 100 / item.duration).toInt() else 0
        page.findViewById<ProgressBar>(R.id.featureProgress).apply {
            this.progress = progress
            // Only progress from 3 to 97 shows the bar, so barely started or finished items look
            // unwatched.
            visibility = if (progress in 3..97) View.VISIBLE else View.GONE
        }
        page.findViewById<LinearLayout>(R.id.btnMoreDetail).setOnClickListener {
            // The series and movies types open their own detail screens, and any other type opens
            // as a single video with no episode list.
            when (item.type) {
                "series" -> NewSeriesDetailActivity.launchActivityOnResult(activity, item)
                "movies" -> NewCollectionDetailActivity.launchActivityOnResult(activity, item)
                else -> NewMovieDetailActivity.launchActivityOnResult(activity, item, 0, null)
            }
        }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
