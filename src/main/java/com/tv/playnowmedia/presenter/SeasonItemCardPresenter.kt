/*
 * Presents the season picker cards, one card per Season. onCreateView inflates a card and installs
 * a focus listener, and onBindViewHolder writes the season title, an episode-count label and the
 * season's selected flag. The listener belongs to the card and not to any one item, so the
 * selected flag is stored in the hidden selectedState TextView, where the listener reads it when
 * focus leaves. Focused cards show the count on the focused background, and unfocused cards keep
 * the count only when the season is selected.
 */
package com.tv.playnowmedia.presenter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.BaseCardView
import com.tv.playnowmedia.R
import com.tv.playnowmedia.network.models.newbase.series.Season

/**
 * for season control.
 */
class SeasonItemCardPresenter(context: Context) : AbstractCardPresenter<BaseCardView>(context) {
    /**
     * Keeps only the first card created; requestFocus moves focus to that card.
     */
    var view: BaseCardView? = null
    /**
     * Every bind overwrites this field, so it holds the last bound season's flag; the focus
     * listener does not read it.
     */
    private var isSelected: Boolean = false

    override fun onCreateView(): BaseCardView {
        val cardView = BaseCardView(context, null, R.style.SideInfoCardStyle)
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.season_list_card, null)
        cardView.addView(view)
        cardView.isFocusable = true
        cardView.isFocusableInTouchMode = true

        if (this.view == null) this.view = cardView

        cardView.setOnFocusChangeListener { _: View?, hasFocus: Boolean ->
            if (hasFocus) {
                cardView.findViewById<TextView>(R.id.seasonCount).visibility = View.VISIBLE
                cardView.findViewById<ConstraintLayout>(R.id.seasonBackground)
                    .background = context.resources.getDrawable(R.drawable.season_btn_focused)

            } else {
                // The hidden selectedState text holds whether this season is selected
                if (cardView.findViewById<TextView>(R.id.selectedState).text == "true") {
                    cardView.findViewById<TextView>(R.id.seasonCount).visibility = View.VISIBLE
                    cardView.findViewById<ConstraintLayout>(R.id.seasonBackground)
                        .background =
                        context.resources.getDrawable(R.drawable.season_selected_state)
                } else {
                    // INVISIBLE hides the count but keeps its space in the layout.
                    cardView.findViewById<TextView>(R.id.seasonCount).visibility = View.INVISIBLE
                    cardView.findViewById<ConstraintLayout>(R.id.seasonBackground)
                        .background = context.resources.getDrawable(R.drawable.media_item_unfocus)
                }
            }
        }

        return cardView
    }

    fun requestFocus() {
        view?.requestFocus()
    }

    override fun onBindViewHolder(card: Any, cardView: BaseCardView) {
        if (card is Season) {
            if (!card.title.isNullOrEmpty()) {
                cardView.findViewById<TextView>(R.id.seasonTitle).text = card.title
            } else {
                // A season with a null or empty title is labeled 1.
                cardView.findViewById<TextView>(R.id.seasonTitle).text = "1"
            }
            // Exactly one episode uses the singular string, more than one uses the plural string
            // with the count, and a null or empty list shows the no-episode text.
            if (!card.episodes.isNullOrEmpty()) {
                if (card.episodes.size == 1) {
                    cardView.findViewById<TextView>(R.id.seasonCount).text = context.getString(R.string.single_episode)
                } else {
                    cardView.findViewById<TextView>(R.id.seasonCount).text = context.getString(R.string.multi_episodes, card.episodes.size.toString())
                }
            } else {
                cardView.findViewById<TextView>(R.id.seasonCount).text = context.getString(R.string.no_episode)
            }
            isSelected = card.isSelected
            // Stored as the text true or false, which is the exact value the focus listener
            // compares against.
            cardView.findViewById<TextView>(R.id.selectedState).text = card.isSelected.toString()
        }
    }
}
