/*
 * Fills the player binding from the inflated tree. Seven view ids get slots 1 to 7, mapBindings
 * gathers them with the root FrameLayout in slot 0, and the constructor hands them to the
 * superclass in its own parameter order. There are no variables or observed fields, so the rest
 * only tracks mDirtyFlags: invalidateAll sets it to 1, executeBindings returns it to 0, and
 * hasPendingBindings reports whether it is nonzero.
 */
package com.seldara.wwiitv.channel.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.seldara.wwiitv.channel.R;

/** Binding with no variables and no observed fields: it only locates the views of activity_mobile_player. */
public class ActivityMobilePlayerBindingImpl extends ActivityMobilePlayerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.simpleExoPlayerView, 1);
        sViewsWithIds.put(R.id.progressBar, 2);
        sViewsWithIds.put(R.id.backButton, 3);
        sViewsWithIds.put(R.id.nextEpisodeLayout, 4);
        sViewsWithIds.put(R.id.nextPlayEpisodeImage, 5);
        sViewsWithIds.put(R.id.nextEpisodeName, 6);
        // This table order is what fixes each view's slot number.
        sViewsWithIds.put(R.id.nextEpisodeWithSeconds, 7);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityMobilePlayerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the root plus seven ids, so the highest slot, 7, still fits.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityMobilePlayerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, backButton is registered as slot 3 and simpleExoPlayerView as slot 1, so
        // bindings[3] is read first and bindings[1] last.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ProgressBar) bindings[2]
            , (com.google.android.exoplayer2.ui.PlayerView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links the binding to the root so that DataBindingUtil.getBinding(root) returns it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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
