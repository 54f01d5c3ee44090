// Stands in for the kotlin-android-extensions synthetic views of layout fragment_search (the plugin
// is gone from Kotlin 2): the views SearchFragment uses, looked up on the fragment's view.
package kotlinx.android.synthetic.main.fragment_search

import ai.vfr.monetizationsdk.videocontroller.SdkMonView
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.leanback.widget.SearchEditText
import com.tv.playnowmedia.R

/**
 * Each access looks the view up again. requireView throws when the fragment has no view, for
 * example before onCreateView or after onDestroyView.
 */
val Fragment.searchView: SearchEditText get() = requireView().findViewById(R.id.searchView)
val Fragment.noItemText: TextView get() = requireView().findViewById(R.id.noItemText)
val Fragment.progressbar: ProgressBar get() = requireView().findViewById(R.id.progressbar)
val Fragment.searchVideoContainer: ViewGroup get() = requireView().findViewById(R.id.searchVideoContainer)
val Fragment.sdkMonView: SdkMonView get() = requireView().findViewById(R.id.sdkMonView)
