/*
 * Binds the TV welcome layout by finding the root LinearLayout and eight id'd views in one pass
 * and handing them to its parent's constructor. The layout declares no variables or expressions,
 * so rebinding writes nothing to any view. The dirty-flag cycle is only bookkeeping: invalidateAll
 * sets bit 0x1 and requests a rebind, and executeBindings clears the flags.
 */
package com.tv.playnowmedia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tv.playnowmedia.R;

public class ActivityTvWelcomeBindingImpl extends ActivityTvWelcomeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each layout id maps to its slot in the bindings array. Slot 0 is kept for the root, so
        // the ids start at 1 and the array length passed to mapBindings is 9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.welcomeTitle, 1);
        sViewsWithIds.put(R.id.welcomeLayout, 2);
        sViewsWithIds.put(R.id.welcomeMessage, 3);
        sViewsWithIds.put(R.id.subPlanLayout, 4);
        sViewsWithIds.put(R.id.plansContainer, 5);
        sViewsWithIds.put(R.id.subPlanProgressBar, 6);
        sViewsWithIds.put(R.id.restoreButton, 7);
        sViewsWithIds.put(R.id.exploreButton, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityTvWelcomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    /**
     * Casts pick views by slot; for example, bindings[8] is the view with id exploreButton. The
     * arguments follow the parent constructor's order, not slot order, so each cast type must
     * match the slot it reads.
     */
    private ActivityTvWelcomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[8]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.Button) bindings[7]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, so the first rebind is requested only after every field above is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
