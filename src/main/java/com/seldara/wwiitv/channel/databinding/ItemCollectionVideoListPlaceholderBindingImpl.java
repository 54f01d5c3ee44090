/*
 * Gives item_collection_video_list_placeholder a binding that holds only its root view, typed as
 * View and found by mapBindings as the only slot of a one-slot array. With no variables and no
 * observable fields, the methods only track one dirty flag: invalidateAll sets it and requests a
 * rebind, hasPendingBindings tests it, and executeBindings clears it.
 */
package com.seldara.wwiitv.channel.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/** Binding with no variables and no observed fields: it only locates the views of item_collection_video_list_placeholder. */
public class ItemCollectionVideoListPlaceholderBindingImpl extends ItemCollectionVideoListPlaceholderBinding {
    // views
    @NonNull
    private final android.view.View mboundView0;

    public ItemCollectionVideoListPlaceholderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }
    private ItemCollectionVideoListPlaceholderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so there is no observable field for onFieldChange to report on.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps this write consistent with the reads in hasPendingBindings and the write
        // in executeBindings across threads.
        synchronized(this) { mDirtyFlags = 0x1L; }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) { return mDirtyFlags != 0; }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) { return true; }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override
    protected void executeBindings() {
        synchronized(this) { mDirtyFlags = 0; }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
