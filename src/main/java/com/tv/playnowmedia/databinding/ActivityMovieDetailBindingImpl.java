/*
 * Connects the views of a movie detail screen, including the trailer VideoView, the action buttons
 * and two progress bars, to binding fields; the screen has no bound variables. The static table
 * maps 37 view ids to slots 1 to 37. mapBindings fills a 38-slot array from the root's view tree,
 * and the private constructor casts each slot to its widget type and passes it to the superclass.
 * The dirty flags only track whether one pending rebind exists, which executeBindings clears
 * without touching any view.
 */
package com.tv.playnowmedia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tv.playnowmedia.R;

public class ActivityMovieDetailBindingImpl extends ActivityMovieDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots start at 1 because slot 0 holds the root ConstraintLayout.
        sViewsWithIds.put(R.id.backgroundImage, 1);
        // Slot 2 is cast to VideoView in the constructor, so the layout view with this id has to
        // be a VideoView or the cast throws.
        sViewsWithIds.put(R.id.trailerPlayback, 2);
        sViewsWithIds.put(R.id.gradientImage, 3);
        sViewsWithIds.put(R.id.detailsLayout, 4);
        sViewsWithIds.put(R.id.tvTitle, 5);
        sViewsWithIds.put(R.id.metaData, 6);
        sViewsWithIds.put(R.id.movieMetaData, 7);
        sViewsWithIds.put(R.id.videoProgressBar, 8);
        sViewsWithIds.put(R.id.tvDescription, 9);
        sViewsWithIds.put(R.id.movieCastData, 10);
        sViewsWithIds.put(R.id.movieDirectorData, 11);
        sViewsWithIds.put(R.id.movieWriterData, 12);
        sViewsWithIds.put(R.id.movieGenresData, 13);
        sViewsWithIds.put(R.id.buttonLayout, 14);
        // Each action button takes three consecutive slots: container, icon, label. playBtn,
        // imgPlay and txtPlay are 15, 16 and 17, and the pattern runs on to addremoveBtn at 33 to
        // 35.
        sViewsWithIds.put(R.id.playBtn, 15);
        sViewsWithIds.put(R.id.imgPlay, 16);
        sViewsWithIds.put(R.id.txtPlay, 17);
        sViewsWithIds.put(R.id.resumeBtn, 18);
        sViewsWithIds.put(R.id.imgResume, 19);
        sViewsWithIds.put(R.id.txtResume, 20);
        sViewsWithIds.put(R.id.trailerBtn, 21);
        sViewsWithIds.put(R.id.imgTrailer, 22);
        sViewsWithIds.put(R.id.txtTrailer, 23);
        sViewsWithIds.put(R.id.avodBtn, 24);
        sViewsWithIds.put(R.id.imgAvod, 25);
        sViewsWithIds.put(R.id.txtAvod, 26);
        sViewsWithIds.put(R.id.svodBtn, 27);
        sViewsWithIds.put(R.id.imgSvod, 28);
        sViewsWithIds.put(R.id.txtSvod, 29);
        sViewsWithIds.put(R.id.tvodBtn, 30);
        sViewsWithIds.put(R.id.imgTvod, 31);
        sViewsWithIds.put(R.id.txtTvod, 32);
        sViewsWithIds.put(R.id.addremoveBtn, 33);
        sViewsWithIds.put(R.id.imgAddremove, 34);
        sViewsWithIds.put(R.id.txtAddremove, 35);
        sViewsWithIds.put(R.id.movieDetailProgressbar, 36);
        sViewsWithIds.put(R.id.sdkMonView, 37);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityMovieDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 38 is the root slot plus 37 id slots, enough to cover bindings[37].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    private ActivityMovieDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass constructor's parameter order, not slot order. The
        // first is bindings[33] (addremoveBtn) and the second is bindings[24] (avodBtn), so a
        // change to either order has to be matched on the other side.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ProgressBar) bindings[36]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[18]
            , (ai.vfr.monetizationsdk.videocontroller.SdkMonView) bindings[37]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.VideoView) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[32]
            , (android.widget.ProgressBar) bindings[8]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Nulls the root layout's tag before setRootTag records this binding on root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Requests one rebind as soon as the binding is built.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is ever set, so a binding counts as pending from construction until
                // the first executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flags under the same lock that invalidateAll and executeBindings write
            // them under.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables, so any id is accepted and reported as set without storing
        // anything.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields were registered for observation (the 0 count above), so a change never
        // triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole rebind; this class writes no values into the views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
