/*
 * Holds the category title and video list of item_home_category_list in final fields that a
 * subclass sets once. It inflates that layout with the default binding component through the
 * library's internal inflater.
 */
package com.seldara.wwiitv.channel.databinding;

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

/** One final reference per view with an id in the item_home_category_list layout. */
public abstract class ItemHomeCategoryListBinding extends ViewDataBinding {
  @NonNull public final TextView categoryTitle;
  @NonNull public final RecyclerView categoryVideoList;

  protected ItemHomeCategoryListBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView categoryTitle, RecyclerView categoryVideoList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.categoryTitle = categoryTitle;
    this.categoryVideoList = categoryVideoList;
  }

  /**
   * When attachToRoot is true the layout is added to root, and in either case the binding covers
   * the inflated layout, not root.
   */
  @NonNull
  public static ItemHomeCategoryListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ItemHomeCategoryListBinding>inflateInternal(inflater, R.layout.item_home_category_list, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeCategoryListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout params of the XML root are not applied until the view is
    // added to a parent.
    return inflate(inflater, null, false);
  }
}
