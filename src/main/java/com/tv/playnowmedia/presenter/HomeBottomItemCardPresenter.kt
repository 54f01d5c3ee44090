/*
 * Builds and fills the leanback cards of home rows, where each card shows either a view-all tile
 * or a video entry. onCreateView inflates one card, sets its title alignment and title visibility
 * from Global settings, and installs a focus listener that brightens or dims its icons and swaps
 * its background. onBindViewHolder then resets every child view it uses for the bound item,
 * because a card may be reused for another kind of item. SeeMoreModel gets the view-all tile,
 * RowData of type series or movies gets a bare poster and title, and any other RowData adds a
 * monetization icon or watch progress, a favorite mark and a duration label. The first card
 * created is kept in view so requestFocus can move focus to it.
 */
package com.tv.playnowmedia.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.BaseCardView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.tv.playnowmedia.R
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.network.models.newbase.videos.RowData
import com.tv.playnowmedia.network.models.seemore.SeeMoreModel

/**
 * isAlwaysShowTitle makes titles visible even when Global.showTitleOnHomeViewMoreCards is off; it
 * defaults to false.
 */
class HomeBottomItemCardPresenter(context: Context, private val isAlwaysShowTitle : Boolean = false) : AbstractCardPresenter<BaseCardView>(context) {
    /**
     * Holds only the first card this presenter creates, because later onCreateView calls don't
     * replace it, so requestFocus targets that first card.
     */
    var view: BaseCardView? = null

    override fun onCreateView(): BaseCardView {
        // The inflated layout is wrapped in a BaseCardView that is made focusable, so D-pad
        // navigation can land on it.
        val cardView = BaseCardView(context, null, R.style.SideInfoCardStyle)
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.home_bottom_list_item, null)
        cardView.addView(view)
        cardView.isFocusable = true
        cardView.isFocusableInTouchMode = true

        if (this.view == null)
            this.view = cardView

        // Alignment is read from Global once per card; any value other than center or left keeps
        // the layout's own alignment.
        if (Global.titleTextHorizAlignment == "center") {
            cardView.findViewById<TextView>(R.id.itemTitle).textAlignment = View.TEXT_ALIGNMENT_CENTER
        } else if (Global.titleTextHorizAlignment == "left") {
            cardView.findViewById<TextView>(R.id.itemTitle).textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        }

        // Title visibility is also fixed when the card is created, so changing the global flag
        // later does not affect cards already created.
        if (Global.showTitleOnHomeViewMoreCards || isAlwaysShowTitle) {
            cardView.findViewById<TextView>(R.id.itemTitle).visibility = View.VISIBLE
        } else {
            cardView.findViewById<TextView>(R.id.itemTitle).visibility = View.GONE
        }

        // Focused cards show their icons and progress at full opacity on the focus background;
        // unfocused cards drop them to half opacity on the unfocus background. The listener reads
        // no bound data, so it works the same for every item type.
        cardView.setOnFocusChangeListener { _: View?, hasFocus: Boolean ->
            if (hasFocus) {
                cardView.findViewById<ImageView>(R.id.monetizationIcon).alpha = 1.0f
                cardView.findViewById<ProgressBar>(R.id.videoProgress).alpha = 1.0f
                cardView.findViewById<ImageView>(R.id.favoriteIcon).alpha = 1.0f
                cardView.findViewById<ConstraintLayout>(R.id.root)
                    .background = context.resources.getDrawable(R.drawable.media_item_focus)
            } else {
                cardView.findViewById<ImageView>(R.id.monetizationIcon).alpha = 0.5f
                cardView.findViewById<ProgressBar>(R.id.videoProgress).alpha = 0.5f
                cardView.findViewById<ImageView>(R.id.favoriteIcon).alpha = 0.5f
                cardView.findViewById<ConstraintLayout>(R.id.root)
                    .background = context.resources.getDrawable(R.drawable.media_item_unfocus)
            }
        }

        return cardView
    }

    fun requestFocus() {
        view?.requestFocus()
    }

    /**
     * Each branch sets the visibility of every child view it relies on, because the same card view
     * may have shown a different kind of item before. Items of any other type leave the card
     * unchanged.
     */
    override fun onBindViewHolder(card: Any, cardView: BaseCardView) {
        if (card is SeeMoreModel) {
            cardView.findViewById<TextView>(R.id.seeMoreText).text = card.viewAllTitle
            cardView.findViewById<ProgressBar>(R.id.videoProgress).visibility = View.GONE
            cardView.findViewById<ImageView>(R.id.programOverlay).visibility = View.GONE
            cardView.findViewById<TextView>(R.id.seeMoreText).visibility = View.VISIBLE
            cardView.findViewById<CardView>(R.id.seeMoreView).visibility = View.VISIBLE
            cardView.findViewById<TextView>(R.id.itemDuration).visibility = View.GONE
            cardView.findViewById<ImageView>(R.id.itemImage).visibility = View.GONE
            cardView.findViewById<ImageView>(R.id.monetizationIcon).visibility = View.GONE
            cardView.findViewById<ImageView>(R.id.favoriteIcon).visibility = View.GONE
            // Clears the title so a reused card does not keep the previous item's name under the
            // view-all tile.
            cardView.findViewById<TextView>(R.id.itemTitle).text = ""
        }
        if (card is RowData) {
            if (card.type == "series" || card.type == "movies") {
                // Series and movies show only the poster and title
                cardView.findViewById<TextView>(R.id.seeMoreText).visibility = View.GONE
                cardView.findViewById<ProgressBar>(R.id.videoProgress).visibility = View.GONE
                cardView.findViewById<ImageView>(R.id.programOverlay).visibility = View.GONE
                cardView.findViewById<CardView>(R.id.seeMoreView).visibility = View.GONE
                cardView.findViewById<TextView>(R.id.itemDuration).visibility = View.GONE
                cardView.findViewById<ImageView>(R.id.itemImage).visibility = View.VISIBLE
                cardView.findViewById<ImageView>(R.id.monetizationIcon).visibility = View.GONE
                cardView.findViewById<ImageView>(R.id.favoriteIcon).visibility = View.GONE

                cardView.findViewById<TextView>(R.id.itemTitle).text = card.title
                // Uses thumb and falls back to image when thumb is null or empty.
                val posterUrl = if (card.thumb.isNullOrEmpty()) card.image else card.thumb
                // Decodes at 480x270 in RGB_565, which takes two bytes per pixel instead of four,
                // so many poster bitmaps use less memory.
                val options = RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .override(480, 270)
                        .format(DecodeFormat.PREFER_RGB_565)

                // The default poster is shown while the image loads and again if the load fails.
                Glide.with(context)
                        .load(posterUrl)
                        .apply(options)
                        .placeholder(R.drawable.default_poster)
                        .error(R.drawable.default_poster)
                        .into(cardView.findViewById(R.id.itemImage))

            } else {
                cardView.findViewById<TextView>(R.id.seeMoreText).visibility = View.GONE
                cardView.findViewById<CardView>(R.id.seeMoreView).visibility = View.GONE
                cardView.findViewById<ImageView>(R.id.itemImage).visibility = View.VISIBLE
                // The duration label starts hidden and is turned back on further down only for
                // items of at least 120, so a reused card does not keep an earlier label.
                cardView.findViewById<TextView>(R.id.itemDuration).visibility = View.GONE
                val duration = card.duration
                // The pair's first value says whether a monetization icon is shown, and its second
                // names the drawable to use. Both come from the item's id and its avod, svod and
                // tvod fields.
                var cardIcon = AppUtils().getIconToShowOnCard(card.id, card.avod, card.svod, card.tvod, context)
                var showIcon = cardIcon.first
                var iconName = cardIcon.second
                if (showIcon){
                    // Monetized content shows its icon instead of the watch progress
                    cardView.findViewById<ProgressBar>(R.id.videoProgress).visibility = View.GONE
                    cardView.findViewById<ImageView>(R.id.programOverlay).visibility = View.GONE
                    cardView.findViewById<ImageView>(R.id.monetizationIcon).visibility = View.VISIBLE
                    if (!TextUtils.isEmpty(iconName)) {
                        // No default type is passed, so iconName has to include its resource type,
                        // such as drawable/name, to resolve in this app's package. An empty name
                        // keeps whatever drawable the view already had.
                        var drawableResourceId: Int = context.resources.getIdentifier(iconName, null, context.packageName)
                        var iconDrawable: Drawable? = context.resources.getDrawable(drawableResourceId)
                        cardView.findViewById<ImageView>(R.id.monetizationIcon).setImageDrawable(iconDrawable)
                    }
                }else{
                    cardView.findViewById<ImageView>(R.id.monetizationIcon).visibility = View.GONE
                    cardView.findViewById<ImageView>(R.id.programOverlay).visibility = View.VISIBLE
                    cardView.findViewById<ProgressBar>(R.id.videoProgress).visibility = View.VISIBLE
                    // Saved progress is looked up by video id. A video with no entry counts as 0,
                    // which falls below the shown range and hides the bar.
                    val progressTimeInMilliSec: Long? = Global.allVideosWithProgress.get(card.id)
                    val progressTime = progressTimeInMilliSec ?: 0L
                    // Checking duration first avoids a division by zero.
                    if (duration > 0) {
                        // Example: a progress of 450 with a duration of 1000 gives 45000 / 1000 =
                        // 45. That is inside 3..97, so the bar fills to 45 of 100. A result of 2
                        // or 98 hides both the bar and its overlay.
                        val progressPercentage = (progressTime * 100) / duration
                        var finalProgress = progressPercentage.toInt()
                        // Progress is shown only for partly watched videos
                        if (finalProgress in 3..97) {
                            cardView.findViewById<ProgressBar>(R.id.videoProgress).max = 100
                            cardView.findViewById<ProgressBar>(R.id.videoProgress).progress = finalProgress
                        } else {
                            cardView.findViewById<ProgressBar>(R.id.videoProgress).visibility = View.GONE
                            cardView.findViewById<ImageView>(R.id.programOverlay).visibility = View.GONE
                        }
                    } else {
                        cardView.findViewById<ProgressBar>(R.id.videoProgress).visibility = View.GONE
                        cardView.findViewById<ImageView>(R.id.programOverlay).visibility = View.GONE
                    }
                }

                // The favorite mark needs both a favorited video and a non-empty stored token.
                // Otherwise the icon becomes INVISIBLE, which keeps its space in the layout.
                var isEventFavorite: Boolean = AppUtils().isNewVideoAlreadyFavorited(card.id)
                val userPreferences = UserPreferences.from(context)
                var tokenId = userPreferences?.token
                var isUserLogged: Boolean = !TextUtils.isEmpty(tokenId)

                if (isEventFavorite && isUserLogged) {
                    Glide.with(context)
                            .load(R.drawable.favorite)
                            .into(cardView.findViewById(R.id.favoriteIcon))
                    cardView.findViewById<ImageView>(R.id.favoriteIcon).visibility = View.VISIBLE
                }else{
                    cardView.findViewById<ImageView>(R.id.favoriteIcon).visibility = View.INVISIBLE
                }
                // Example: a duration of 119 keeps the label hidden, while 120 shows the text from
                // secondsToHrMiString.
                if (duration >= 120) {
                    cardView.findViewById<TextView>(R.id.itemDuration).visibility = View.VISIBLE
                    cardView.findViewById<TextView>(R.id.itemDuration).text = AppUtils().secondsToHrMiString(duration)
                }
                cardView.findViewById<TextView>(R.id.itemTitle).text = card.title
                val posterUrl = if (card.thumb.isNullOrEmpty()) card.image else card.thumb

                val options = RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .override(480, 270)
                        .format(DecodeFormat.PREFER_RGB_565)

                Glide.with(context)
                        .load(posterUrl)
                        .apply(options)
                        .placeholder(R.drawable.default_poster)
                        .error(R.drawable.default_poster)
                        .into(cardView.findViewById(R.id.itemImage))
            }
        }
    }
}
