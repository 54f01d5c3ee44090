package com.seldara.wwiitv.channel.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** No code inflates custom_privacy_dialog; the binding holds only what DataBinderMapperImpl calls. */
public abstract class CustomPrivacyDialogBinding extends ViewDataBinding {
  /**
   * Only the root is bound, so there are no view fields to assign.
   */
  protected CustomPrivacyDialogBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
