/*
 * Builds the account screen binding by walking the inflated tree once with mapBindings and passing
 * twelve located views to the base class by slot. The root LinearLayout is kept privately and
 * tagged with this binding. After that only mDirtyFlags changes; invalidateAll sets it and
 * executeBindings clears it, and no view is written.
 */
package com.seldara.wwiitv.channel.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.seldara.wwiitv.channel.R;

/** Binding with no variables and no observed fields: it only locates the views of fragment_mobile_account. */
public class FragmentMobileAccountBindingImpl extends FragmentMobileAccountBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 12 follow the order of the ids here, with slot 0 reserved for the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imageView5, 1);
        sViewsWithIds.put(R.id.userDetailLayout, 2);
        sViewsWithIds.put(R.id.userFullName, 3);
        sViewsWithIds.put(R.id.userName, 4);
        sViewsWithIds.put(R.id.userEmail, 5);
        sViewsWithIds.put(R.id.activeSubscription, 6);
        sViewsWithIds.put(R.id.mobileProfileProgressbar, 7);
        sViewsWithIds.put(R.id.buttonLayout, 8);
        sViewsWithIds.put(R.id.subscription, 9);
        sViewsWithIds.put(R.id.manageAccount, 10);
        sViewsWithIds.put(R.id.restorePurchase, 11);
        sViewsWithIds.put(R.id.loginButton, 12);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentMobileAccountBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 13 is the root plus twelve ids, so any new id needs both an entry above and a
        // larger size.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentMobileAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base class's alphabetical parameter order, not slot order; for
        // example, slot 6 becomes activeSubscription, slot 8 buttonLayout and slot 1 imageView5.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[10]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[9]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // The root is the only view taken from slot 0, and it is typed as a LinearLayout here.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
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

    /**
     * Every id is reported as set, though no value is kept.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) { return true; }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole pass, so the twelve views keep whatever the caller sets
        // on them.
        synchronized(this) { mDirtyFlags = 0; }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
