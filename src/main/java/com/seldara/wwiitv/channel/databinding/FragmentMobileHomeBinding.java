/*
 * Exposes the home screen's category list, feature pager and progress bar from
 * fragment_mobile_home as final fields set in the constructor. The inflate methods inflate that
 * layout to produce a binding.
 */
package com.seldara.wwiitv.channel.databinding;

import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seldara.wwiitv.channel.R;

/** One final reference per view with an id in the fragment_mobile_home layout. */
public abstract class FragmentMobileHomeBinding extends ViewDataBinding {
  @NonNull public final RecyclerView categoryList;
  @NonNull public final ViewPager featureViewPager;
  @NonNull public final ProgressBar progressBar;

  /**
   * The parameters follow the alphabetical order of the ids, which the subclass relies on when it
   * passes each slot.
   */
  protected FragmentMobileHomeBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView categoryList, ViewPager featureViewPager, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.categoryList = categoryList;
    this.featureViewPager = featureViewPager;
    this.progressBar = progressBar;
  }

  @NonNull
  public static FragmentMobileHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // inflateInternal resolves the concrete binding for this layout id through the default
    // component.
    return ViewDataBinding.<FragmentMobileHomeBinding>inflateInternal(inflater, R.layout.fragment_mobile_home, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMobileHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller must place getRoot() into a container.
    return inflate(inflater, null, false);
  }
}
