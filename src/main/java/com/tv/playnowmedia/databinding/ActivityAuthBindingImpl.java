/*
 * Concrete binding for activity_auth that finds all of the layout's views once, in its public
 * constructor. A static table assigns each view id a slot number, mapBindings walks the root and
 * fills an array of that size, and the private constructor casts each slot to the matching
 * ActivityAuthBinding parameter. setVariable stores nothing and onFieldChange always reports no
 * change, so rebinding only resets mDirtyFlags. invalidateAll, hasPendingBindings and
 * executeBindings share that flag under the instance lock.
 */
package com.tv.playnowmedia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tv.playnowmedia.R;

public class ActivityAuthBindingImpl extends ActivityAuthBinding {

    /**
     * No included layouts are mapped, so this stays null and mapBindings gets nothing to expand.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is taken by the root view, so the ids are numbered from 1 to 37. Each number is
        // the array index the private constructor reads for that view; for example,
        // R.id.SignUpLayout maps to 23.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.logInSignHeader, 1);
        sViewsWithIds.put(R.id.imageView3, 2);
        sViewsWithIds.put(R.id.loginHintText, 3);
        sViewsWithIds.put(R.id.loginLayout, 4);
        sViewsWithIds.put(R.id.textView4, 5);
        sViewsWithIds.put(R.id.userLabel, 6);
        sViewsWithIds.put(R.id.edtUserName, 7);
        sViewsWithIds.put(R.id.passwordLabel, 8);
        sViewsWithIds.put(R.id.editLoginPassword, 9);
        sViewsWithIds.put(com.seldara.cosmicconspiracy.R.id.loginButton, 10);
        sViewsWithIds.put(R.id.login_progressBar, 11);
        sViewsWithIds.put(R.id.view2, 12);
        sViewsWithIds.put(R.id.linkDeviceButton, 13);
        sViewsWithIds.put(R.id.linkDeviceLayout, 14);
        sViewsWithIds.put(R.id.textView6, 15);
        sViewsWithIds.put(R.id.textView7, 16);
        sViewsWithIds.put(R.id.linkCode, 17);
        sViewsWithIds.put(R.id.linkDevice_progressBar, 18);
        sViewsWithIds.put(R.id.imageView4, 19);
        sViewsWithIds.put(R.id.textView8, 20);
        sViewsWithIds.put(R.id.loginWithRemoteButton, 21);
        sViewsWithIds.put(R.id.view4, 22);
        sViewsWithIds.put(R.id.SignUpLayout, 23);
        sViewsWithIds.put(R.id.textView5, 24);
        sViewsWithIds.put(R.id.signUpSubLayout, 25);
        sViewsWithIds.put(R.id.signUpFullNameLabel, 26);
        sViewsWithIds.put(R.id.edtSignUpFullName, 27);
        sViewsWithIds.put(R.id.signUpUserNameLabel, 28);
        sViewsWithIds.put(R.id.edtSignUpUserName, 29);
        sViewsWithIds.put(R.id.signUpEmailLabel, 30);
        sViewsWithIds.put(R.id.edtSignUpEmail, 31);
        sViewsWithIds.put(R.id.signUpPasswordLabel, 32);
        sViewsWithIds.put(R.id.edtSignUpPassword, 33);
        sViewsWithIds.put(R.id.signUpButton, 34);
        sViewsWithIds.put(R.id.signup_progressBar, 35);
        sViewsWithIds.put(R.id.signUpBottomText, 36);
        sViewsWithIds.put(com.seldara.cosmicconspiracy.R.id.sdkMonView, 37);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityAuthBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 38 is the array length: slot 0 for the root plus the 37 ids in sViewsWithIds. A new view
        // id needs its own slot in the table, a larger count here, and a matching argument in the
        // private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    private ActivityAuthBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read in the superclass's parameter order, not in index order. For example, the
        // first argument, SignUpLayout, comes from slot 23, and the second, editLoginPassword,
        // comes from slot 9. The 0 is the observable-field count.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (android.widget.EditText) bindings[9]
            , (android.widget.EditText) bindings[31]
            , (android.widget.EditText) bindings[27]
            , (android.widget.EditText) bindings[33]
            , (android.widget.EditText) bindings[29]
            , (android.widget.EditText) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[17]
            , (android.widget.Button) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.ProgressBar) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.Button) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.ProgressBar) bindings[11]
            , (android.widget.Button) bindings[21]
            , (android.widget.TextView) bindings[8]
            , (ai.vfr.monetizationsdk.videocontroller.SdkMonView) bindings[37]
            , (android.widget.TextView) bindings[36]
            , (android.widget.Button) bindings[34]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[32]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (android.widget.TextView) bindings[28]
            , (android.widget.ProgressBar) bindings[35]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[12]
            , (android.widget.ImageView) bindings[22]
            );
        // Slot 0 holds the root ConstraintLayout, which is kept here because ActivityAuthBinding
        // has no field for it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root view's plain tag. The binding is stored separately by setRootTag on the
        // next line, so DataBindingUtil.getBinding(root) can later return this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The dirty-flag field starts with all bits set. This call narrows it to 0x1 and schedules
        // the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is written under the same lock that executeBindings and hasPendingBindings
        // take, so none of them sees a half-done update.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings to run later rather than running it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero flag counts as pending. Once executeBindings resets it to 0, this returns
        // false until invalidateAll runs again.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every variableId and stores nothing, so values passed through
        // setVariable never reach the views.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registered 0 observable fields, so there is never a change to report and
        // no rebind is triggered from here.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag and sets no view property, so the views keep the layout's values
        // plus whatever the activity sets on them directly.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
