/*
 * Finds the account screen's views and wires them into the parent's fields in a single pass.
 * mapBindings walks the root LinearLayout once and places each id'd view in the slot the static
 * table gives it. The private constructor then casts the twenty slots into the parent's parameter
 * order. The layout declares no variables, so the flags only record that a pass is pending until
 * executeBindings clears them.
 */
package com.tv.playnowmedia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tv.playnowmedia.R;

public class FragmentAccountBindingImpl extends FragmentAccountBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 belongs to the root, so the twenty ids take slots 1 to 20 and the array passed to
        // mapBindings needs 21 entries. Adding an id means raising that count and adding its cast.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.logInLayout, 1);
        sViewsWithIds.put(R.id.logInButton, 2);
        sViewsWithIds.put(R.id.logoutLayout, 3);
        sViewsWithIds.put(R.id.userName, 4);
        sViewsWithIds.put(R.id.userEmail, 5);
        sViewsWithIds.put(R.id.logOutButton, 6);
        sViewsWithIds.put(R.id.linkDeleteButton, 7);
        sViewsWithIds.put(R.id.restoreButton, 8);
        sViewsWithIds.put(R.id.privacyPolicyClick, 9);
        sViewsWithIds.put(R.id.termsOfUseClick, 10);
        sViewsWithIds.put(R.id.brdInfoLayout, 11);
        sViewsWithIds.put(R.id.brdQrImage, 12);
        sViewsWithIds.put(R.id.switchOnOff, 13);
        sViewsWithIds.put(R.id.subscriptionLayout, 14);
        sViewsWithIds.put(R.id.subStatusLayout, 15);
        sViewsWithIds.put(R.id.activeSubscription, 16);
        sViewsWithIds.put(R.id.subPlanDetailLayout, 17);
        sViewsWithIds.put(R.id.plansContainer, 18);
        sViewsWithIds.put(R.id.subPlanProgressBar, 19);
        sViewsWithIds.put(R.id.sdkMonView, 20);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentAccountBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast names the slot of the matching id. For example, bindings[16] is
     * activeSubscription, the parent's first parameter, and bindings[4] is userName, its last. A
     * wrong slot with the same view type would compile and only show up as the wrong view
     * reacting.
     */
    private FragmentAccountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[16]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.Button) bindings[6]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[18]
            , (android.widget.TextView) bindings[9]
            , (android.widget.Button) bindings[8]
            , (ai.vfr.monetizationsdk.videocontroller.SdkMonView) bindings[20]
            , (android.widget.FrameLayout) bindings[17]
            , (android.widget.ProgressBar) bindings[19]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.Switch) bindings[13]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Comes after every field is set, because it requests a rebind that may run
        // executeBindings on this object.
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
        // Clears under the same lock that invalidateAll uses, so a rebind requested after this
        // point leaves its bit set for the next pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
