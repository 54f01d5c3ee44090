package com.seldara.wwiitv.channel.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** No code inflates activity_new_mobile_series_title; the binding holds only what DataBinderMapperImpl calls. */
public abstract class ActivityNewMobileSeriesTitleBinding extends ViewDataBinding {
  /**
   * No id'd views exist, so no fields are declared and only the root is passed to ViewDataBinding.
   */
  protected ActivityNewMobileSeriesTitleBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
