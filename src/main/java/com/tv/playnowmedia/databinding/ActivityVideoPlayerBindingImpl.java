/*
 * Builds the video-player binding. One mapBindings pass over the root FrameLayout fills a
 * nine-slot array: slots 1 to 8 come from the id table and slot 0 is the root. The constructor
 * then casts each slot to the view type the parent stores. The layout has no variables, so
 * invalidateAll only marks bit 0x1 and requests a rebind, and executeBindings clears the flags
 * without touching a view.
 */
package com.tv.playnowmedia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tv.playnowmedia.R;

public class ActivityVideoPlayerBindingImpl extends ActivityVideoPlayerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers fix where mapBindings puts each view. Changing one means changing the
        // matching bindings[n] cast below; for example, slot 8 must stay the SdkMonView.
        sViewsWithIds.put(R.id.simpleExoPlayerView, 1);
        sViewsWithIds.put(R.id.progressBarPlayer, 2);
        sViewsWithIds.put(R.id.progressBar, 3);
        sViewsWithIds.put(R.id.nextEpisodeLayout, 4);
        sViewsWithIds.put(R.id.nextPlayEpisodeImage, 5);
        sViewsWithIds.put(R.id.nextEpisodeWithSeconds, 6);
        sViewsWithIds.put(R.id.nextEpisodeName, 7);
        sViewsWithIds.put(R.id.sdkMonView, 8);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityVideoPlayerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityVideoPlayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order here is the parent's parameter order: the next-episode views come first, then
        // the two progress bars. So bindings[3] goes to progressBar and bindings[2] goes to
        // progressBarPlayer.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.ProgressBar) bindings[2]
            , (ai.vfr.monetizationsdk.videocontroller.SdkMonView) bindings[8]
            , (com.google.android.exoplayer2.ui.PlayerView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true from construction until the first executeBindings, because invalidateAll leaves
     * 0x1 set.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
