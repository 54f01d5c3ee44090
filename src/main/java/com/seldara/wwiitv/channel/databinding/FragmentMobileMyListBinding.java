/*
 * Exposes the list, the text view named myListEmptyText and the progress bar from
 * fragment_mobile_my_list as final fields. The inflate methods inflate that layout into a binding
 * of this type.
 */
package com.seldara.wwiitv.channel.databinding;

import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seldara.wwiitv.channel.R;

/** One final reference per view with an id in the fragment_mobile_my_list layout. */
public abstract class FragmentMobileMyListBinding extends ViewDataBinding {
  @NonNull public final RecyclerView myList;
  @NonNull public final TextView myListEmptyText;
  @NonNull public final ProgressBar progressBar;

  /**
   * Takes the views in alphabetical order of their ids, so the subclass must pass its slots in the
   * same order.
   */
  protected FragmentMobileMyListBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView myList, TextView myListEmptyText, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.myList = myList;
    this.myListEmptyText = myListEmptyText;
    this.progressBar = progressBar;
  }

  @NonNull
  public static FragmentMobileMyListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so what comes back is the concrete binding for this layout id.
    return ViewDataBinding.<FragmentMobileMyListBinding>inflateInternal(inflater, R.layout.fragment_mobile_my_list, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMobileMyListBinding inflate(@NonNull LayoutInflater inflater) {
    // Nothing is attached, so the caller adds getRoot() to its own container.
    return inflate(inflater, null, false);
  }
}
