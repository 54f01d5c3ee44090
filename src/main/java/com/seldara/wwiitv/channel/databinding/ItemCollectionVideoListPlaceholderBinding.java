package com.seldara.wwiitv.channel.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** No code inflates item_collection_video_list_placeholder; the binding holds only what DataBinderMapperImpl calls. */
public abstract class ItemCollectionVideoListPlaceholderBinding extends ViewDataBinding {
  /**
   * Has no view fields. The Impl passes 0 as _localFieldCount because it observes nothing.
   */
  protected ItemCollectionVideoListPlaceholderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
