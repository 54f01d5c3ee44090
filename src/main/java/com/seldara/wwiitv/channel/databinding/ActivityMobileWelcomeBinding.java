package com.seldara.wwiitv.channel.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** No code inflates activity_mobile_welcome; the binding holds only what DataBinderMapperImpl calls. */
public abstract class ActivityMobileWelcomeBinding extends ViewDataBinding {
  /**
   * No view fields exist, because the layout's only bound view is its root.
   */
  protected ActivityMobileWelcomeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
