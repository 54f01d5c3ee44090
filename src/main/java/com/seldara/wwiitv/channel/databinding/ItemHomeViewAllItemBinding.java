package com.seldara.wwiitv.channel.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** No code inflates item_home_view_all_item; the binding holds only what DataBinderMapperImpl calls. */
public abstract class ItemHomeViewAllItemBinding extends ViewDataBinding {
  /**
   * Takes no view references. The root is the only view the Impl keeps.
   */
  protected ItemHomeViewAllItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
