package com.tv.playnowmedia.presenter

import android.content.Context
import android.view.ViewGroup
import androidx.leanback.widget.BaseCardView
import androidx.leanback.widget.Presenter

/**
 * Leanback presenter over a card view: subclasses build the card once and bind each item into it.
 */
abstract class AbstractCardPresenter<T : BaseCardView>(val context: Context) : Presenter() {

    /**
     * Called once per view holder, not once per item.
     */
    protected abstract fun onCreateView(): T

    abstract fun onBindViewHolder(card: Any, cardView: T)

    final override fun onCreateViewHolder(parent: ViewGroup): ViewHolder = ViewHolder(onCreateView())

    @Suppress("UNCHECKED_CAST")
    final override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        // This cast holds because onCreateViewHolder only ever wraps a view made by onCreateView.
        onBindViewHolder(item, viewHolder.view as T)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}
}
