package com.seldara.wwiitv.channel.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** No code inflates item_home_video_item_placeholder; the binding holds only what DataBinderMapperImpl calls. */
public abstract class ItemHomeVideoItemPlaceholderBinding extends ViewDataBinding {
  /**
   * Takes no view references. The root is the only view the Impl keeps.
   */
  protected ItemHomeVideoItemPlaceholderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
