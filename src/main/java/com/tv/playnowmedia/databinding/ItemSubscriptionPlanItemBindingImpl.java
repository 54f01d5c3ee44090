/*
 * Shows one PlanDetails in a plan row. setItem, or setVariable with BR.item, stores the plan, sets
 * dirty bit 0x1 and requests a rebind. executeBindings later reads the plan's display duration and
 * price into planName and planPrice. Bit 0x2, set by invalidateAll, forces the same pass without a
 * new item, so the constructor's call makes the first pass fill the texts.
 */
package com.tv.playnowmedia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tv.playnowmedia.BR;
import com.tv.playnowmedia.R;

public class ItemSubscriptionPlanItemBindingImpl extends ItemSubscriptionPlanItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.planName, 1);
        sViewsWithIds.put(R.id.planPrice, 2);
        sViewsWithIds.put(R.id.textView5, 3);
    }

    public ItemSubscriptionPlanItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemSubscriptionPlanItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Any other id returns false and leaves the item alone. A value under BR.item that is not
        // a PlanDetails throws ClassCastException at the cast.
        if (BR.item == variableId) {
            setItem((com.tv.playnowmedia.network.models.subscription.PlanDetails) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Always marks the binding dirty and rebinds, even when the same plan is set again.
     * notifyPropertyChanged tells any callback registered on this binding that item changed.
     */
    public void setItem(@Nullable com.tv.playnowmedia.network.models.subscription.PlanDetails Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and zeroed under the lock, then used outside it. A setItem that lands
        // mid-pass therefore sets a fresh bit and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.tv.playnowmedia.network.models.subscription.PlanDetails item = mItem;
        java.lang.String itemDisplayDuration = null;
        java.lang.String itemPrice = null;

        // The mask 0x3 covers both bits. For example, construction (0x2) plus setItem (0x1) gives
        // 0x3, and one pass then writes both texts.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null item, both strings stay null and both texts are set to null, which
                // clears whatever an earlier plan showed.
                if (item != null) {
                    // item.DisplayDuration
                    itemDisplayDuration = item.getDisplayDuration();
                    // item.Price
                    itemPrice = item.getPrice();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.planName, itemDisplayDuration);
            TextViewBindingAdapter.setText(this.planPrice, itemPrice);
        }
    }
    // Local field ids: none. Dirty flags: 0x1 item, 0x2 null (rebind all).
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
