/*
 * Small helpers: add an RxJava Disposable to a CompositeDisposable inline, close the soft keyboard
 * from a view, and check whether the device's UI mode is television.
 */
package com.tv.playnowmedia.common.utils

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.inputmethod.InputMethodManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Returns the same Disposable, so the call can end a subscribe chain.
 */
fun Disposable.addTo(compositeDisposable: CompositeDisposable): Disposable = apply { compositeDisposable.add(this) }

/**
 * Uses this view's window token, so it acts on the window the view is attached to.
 */
fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
}

fun isTelevision(context: Context) =
    (context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
