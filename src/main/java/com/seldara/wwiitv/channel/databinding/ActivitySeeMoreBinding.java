package com.seldara.wwiitv.channel.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** No code inflates activity_see_more; the binding holds only what DataBinderMapperImpl calls. */
public abstract class ActivitySeeMoreBinding extends ViewDataBinding {
  /**
   * No view fields exist, because this layout gives ids to none of its views.
   */
  protected ActivitySeeMoreBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
