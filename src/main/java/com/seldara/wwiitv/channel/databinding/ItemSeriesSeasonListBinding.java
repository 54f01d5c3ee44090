package com.seldara.wwiitv.channel.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** No code inflates item_series_season_list; the binding holds only what DataBinderMapperImpl calls. */
public abstract class ItemSeriesSeasonListBinding extends ViewDataBinding {
  /**
   * Takes no view references. The root is the only view the Impl keeps.
   */
  protected ItemSeriesSeasonListBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
