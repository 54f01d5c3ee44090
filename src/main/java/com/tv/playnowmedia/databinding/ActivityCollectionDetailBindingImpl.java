/*
 * Connects the views of a collection detail screen to binding fields; the screen has no bound
 * variables. The static table maps ten view ids to slots 1 to 10. mapBindings fills an 11-slot
 * array from the root's view tree, with slot 0 as the root ConstraintLayout, and the private
 * constructor hands the slots to the superclass fields. With no variables or observed fields, the
 * dirty-flag cycle only sets a single bit and then clears it.
 */
package com.tv.playnowmedia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tv.playnowmedia.R;

public class ActivityCollectionDetailBindingImpl extends ActivityCollectionDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These slot numbers are the indices the private constructor reads from bindings. For
        // example, R.id.collectionContainer lands in slot 7 and is passed as a ConstraintLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.collectionBackgroundImage, 1);
        sViewsWithIds.put(R.id.collectionNestedScroll, 2);
        sViewsWithIds.put(R.id.collectionDetailsLayout, 3);
        sViewsWithIds.put(R.id.collectionStaticText, 4);
        sViewsWithIds.put(R.id.collectionTvTitle, 5);
        sViewsWithIds.put(R.id.collectionTvDescription, 6);
        sViewsWithIds.put(R.id.collectionContainer, 7);
        sViewsWithIds.put(R.id.noCollectionText, 8);
        sViewsWithIds.put(R.id.collectionDetailProgressbar, 9);
        sViewsWithIds.put(R.id.sdkMonView, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityCollectionDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the root slot plus ten id slots, enough to cover bindings[10].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityCollectionDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields, which is why onFieldChange never has
        // anything to react to.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.ProgressBar) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.core.widget.NestedScrollView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (ai.vfr.monetizationsdk.videocontroller.SdkMonView) bindings[10]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Nulls the root layout's tag, then setRootTag records this binding on root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so a rebind is requested right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this class sets. hasPendingBindings reports true until
                // executeBindings zeros it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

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
        // There are no variables, so every id is reported as set and nothing is stored.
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
            // No values are pushed into the views; clearing the flags under the lock just ends the
            // pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
