/*
 * Holds the search field, empty-state text and result list of fragment_mobile_search as final
 * fields that a subclass fills through the protected constructor. It inflates that layout through
 * the data binding library's internal inflater, using the default binding component.
 */
package com.seldara.wwiitv.channel.databinding;

import android.widget.EditText;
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

/** One final reference per view with an id in the fragment_mobile_search layout. */
public abstract class FragmentMobileSearchBinding extends ViewDataBinding {
  @NonNull public final EditText searchEditText;
  @NonNull public final TextView searchEmptyText;
  @NonNull public final RecyclerView searchList;

  protected FragmentMobileSearchBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText searchEditText, TextView searchEmptyText, RecyclerView searchList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchEditText = searchEditText;
    this.searchEmptyText = searchEmptyText;
    this.searchList = searchList;
  }

  @NonNull
  public static FragmentMobileSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is whatever DataBindingUtil.setDefaultComponent last set, and it may
    // be null.
    return ViewDataBinding.<FragmentMobileSearchBinding>inflateInternal(inflater, R.layout.fragment_mobile_search, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMobileSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater ignores the root's layout_ attributes, and the view is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }
}
