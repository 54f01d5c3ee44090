package scratch.restv

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.tv.playnowmedia.R
import com.tv.playnowmedia.databinding.*
import com.tv.playnowmedia.network.models.subscription.PlanDetails
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ResTvLayoutsTest {
    private val out = File("/tmp/res-tv/png").apply { mkdirs() }

    private fun shot(v: View, name: String, full: Boolean = true) {
        val w = 960; val h = 540
        if (full) v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        else v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST))
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        val bm = Bitmap.createBitmap(maxOf(1, v.measuredWidth), maxOf(1, v.measuredHeight), Bitmap.Config.ARGB_8888)
        bm.eraseColor(0xFF101822.toInt())
        v.draw(Canvas(bm))
        File(out, "$name.png").outputStream().use { bm.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun layouts() {
        val a = Robolectric.buildActivity(FragmentActivity::class.java).create().get()
        val ctx = ContextThemeWrapper(a, R.style.TvTheme)
        val inf = LayoutInflater.from(ctx)
        val full = mapOf("activity_splash" to R.layout.activity_splash, "activity_landing" to R.layout.activity_landing,
            "custom_alert_dialog" to R.layout.custom_alert_dialog, "subscription_success_alert_dialog" to R.layout.subscription_success_alert_dialog,
            "activity_main" to R.layout.activity_main, "fragment_home" to R.layout.fragment_home, "fragment_my_list" to R.layout.fragment_my_list,
            "fragment_search" to R.layout.fragment_search)
        for ((n, id) in full) shot(inf.inflate(id, null), n)
        shot(inf.inflate(R.layout.custom_privacy_dialog, null), "custom_privacy_dialog", false)
        shot(inf.inflate(R.layout.home_bottom_list_item, null), "home_bottom_list_item", false)
        shot(inf.inflate(R.layout.season_list_card, null), "season_list_card", false)
        shot(ActivityTvWelcomeBinding.inflate(inf).also { it.welcomeTitle.text = "Welcome, Ann"; it.welcomeMessage.text = "Hello" }.root, "activity_tv_welcome")
        shot(ActivityVideoPlayerBinding.inflate(inf).also { it.nextEpisodeLayout.visibility = View.VISIBLE; it.simpleExoPlayerView.showController() }.root, "activity_video_player")
        shot(FragmentAccountBinding.inflate(inf, null, false).also { it.subscriptionLayout.visibility = View.VISIBLE; it.subPlanDetailLayout.visibility = View.VISIBLE }.root, "fragment_account")
        val plan = ItemSubscriptionPlanItemBinding.inflate(inf, null, false)
        plan.item = PlanDetails("SVOD", "30", "Yearly", "Yearly", "id", "", "$49.99", "sku", "")
        plan.executePendingBindings()
        check(plan.planName.text.toString() == "Yearly" && plan.planPrice.text.toString() == "$49.99")
        shot(plan.root, "item_subscription_plan_item", false)
        shot(ActivityAuthBinding.inflate(inf).also { it.loginLayout.visibility = View.VISIBLE }.root, "activity_auth_login")
        shot(ActivityAuthBinding.inflate(inf).also { it.SignUpLayout.visibility = View.VISIBLE }.root, "activity_auth_signup")
        shot(ActivityAuthBinding.inflate(inf).also { it.linkDeviceLayout.visibility = View.VISIBLE; it.linkCode.text = "AB12C" }.root, "activity_auth_link")
        shot(ActivityMovieDetailBinding.inflate(inf).also { it.tvTitle.text = "Title"; it.tvDescription.text = "Description" }.root, "activity_movie_detail")
        shot(ActivityCollectionDetailBinding.inflate(inf).also { it.collectionTvTitle.text = "Collection title" }.root, "activity_collection_detail")
        check(a.findViewById<View?>(R.id.exo_play) == null)
        val vp = ActivityVideoPlayerBinding.inflate(inf)
        check(vp.root.findViewById<android.widget.ImageButton>(R.id.exo_cc_on) != null)
        check(vp.root.findViewById<android.widget.TextView>(R.id.title) != null)
    }
}
