/*
 * Fills a company review row from a ReviewModel. setReview stores the model and flags it, and the
 * framework later calls executeBindings. That method copies the date, company name and text into
 * three text views and turns the integer rating into five star images. The setters and
 * executeBindings share one mDirtyFlags word under the instance lock: bit 0x1 means the review
 * changed and bit 0x2 means a full rebind was requested. The constructor ends with invalidateAll,
 * so the first pass writes every view even if no review is ever set.
 */
package com.milelia.radugaskidok.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.milelia.radugaskidok.BR;
import com.milelia.radugaskidok.R;

public class LayoutUserReviewCompanyBindingImpl extends LayoutUserReviewCompanyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Passing null for both tells mapBindings there are no included layouts and no id-only
        // views to collect, so each slot of the bindings array comes from a tagged view.
        sIncludes = null;
        sViewsWithIds = null;
    }

    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final ImageView mboundView3;
    @NonNull
    private final ImageView mboundView4;
    @NonNull
    private final ImageView mboundView5;
    @NonNull
    private final ImageView mboundView6;
    @NonNull
    private final ImageView mboundView7;
    /**
     * Starts at -1 so every bit is set until the constructor's invalidateAll narrows it to 0x2;
     * zero means nothing waits to be bound, which is what hasPendingBindings tests.
     */
    private long mDirtyFlags = -1L;

    public LayoutUserReviewCompanyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns 9 slots indexed by the views' binding
        // tags; the private constructor casts each slot to its widget type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private LayoutUserReviewCompanyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 8 is the review text view held by the parent class; the 0 is the count of watched
        // observable fields, which is why onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
                , (TextView) bindings[8]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clearing the tag removes the marker mapBindings used to find this view, so it does not
        // stay on the view after mapping.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (ImageView) bindings[7];
        this.mboundView7.setTag(null);
        this.userReviewProductText.setTag(null);
        // Links the root view to this binding so a later bind call on the same root can find it.
        setRootTag(root);
        // Must come after every field is assigned, because it schedules executeBindings, which
        // reads all the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs: 0x2 alone passes the 0x3 mask in executeBindings, so
            // earlier bits add nothing.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero means a setter or invalidateAll ran since executeBindings last cleared the
            // word.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the review variable is taken; any other id changes nothing and returns false so the
        // caller knows it was not consumed. A value of another type throws ClassCastException at
        // the cast.
        if (BR.review == variableId) {
            setReview((com.milelia.radugaskidok.models.ReviewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setReview(@Nullable com.milelia.radugaskidok.models.ReviewModel Review) {
        // The field is written outside the lock; only the dirty bit is synchronized, and
        // executeBindings reads mReview once into a local after its snapshot.
        this.mReview = Review;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners learn that review changed, then requestRebind schedules executeBindings
        // instead of binding now.
        notifyPropertyChanged(BR.review);
        super.requestRebind();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock, so a setReview arriving while binding runs sets a
        // fresh bit and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int reviewRating = 0;
        int star4Drawable = 0;
        int star3Drawable = 0;
        boolean isStar4 = false;
        int star1Drawable = 0;
        boolean isStar2 = false;
        boolean isStar3 = false;
        boolean isStar5 = false;
        boolean isStar1 = false;
        int star5Drawable = 0;
        java.lang.String reviewCompanyName = null;
        int star2Drawable = 0;
        com.milelia.radugaskidok.models.ReviewModel review = mReview;
        java.lang.String reviewText = null;
        java.lang.String reviewDate = null;

        // Bit 0x1 (review set) or 0x2 (invalidateAll) means values must be recomputed; with
        // neither, no view is written.
        if ((dirtyFlags & 0x3L) != 0) {


                // A null review leaves rating 0 and all texts null, so every star shows inactive
                // and the three text views are set to null.
                if (review != null) {
                    // read review.rating
                    reviewRating = review.rating;
                    // read review.companyName
                    reviewCompanyName = review.companyName;
                    // read review.date
                    reviewDate = review.date;
                    // read review.text
                    reviewText = review.text;
                }


            // Star n is lit when rating >= n: for rating 3, stars 1 to 3 are active and 4 and 5
            // inactive; ratings above 5 light all five, zero or negative lights none.
            isStar4 = reviewRating >= 4;
            isStar2 = reviewRating >= 2;
            isStar3 = reviewRating >= 3;
            isStar1 = reviewRating >= 1;
            isStar5 = reviewRating >= 5;
            if((dirtyFlags & 0x3L) != 0) {
                if(isStar4) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(isStar2) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(isStar3) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(isStar1) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(isStar5) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
                // Each drawable comes from its own threshold, so active stars always form an
                // unbroken run starting at star 1.
                star4Drawable = isStar4 ? R.mipmap.ic_product_star_active : R.mipmap.ic_product_star_inactive;
                star3Drawable = isStar3 ? R.mipmap.ic_product_star_active : R.mipmap.ic_product_star_inactive;
                star1Drawable = isStar1 ? R.mipmap.ic_product_star_active : R.mipmap.ic_product_star_inactive;
                star2Drawable = isStar2 ? R.mipmap.ic_product_star_active : R.mipmap.ic_product_star_inactive;
                star5Drawable = isStar5 ? R.mipmap.ic_product_star_active : R.mipmap.ic_product_star_inactive;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // TextViewBindingAdapter.setText returns early when the new text equals what the view
            // already shows.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, reviewDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, reviewCompanyName);
            // Views 3 to 7 take the stars in reverse: view 3 shows star 5 and view 7 shows star 1,
            // so with rating 3 views 5, 6 and 7 are active.
            this.mboundView3.setImageResource(star5Drawable);
            this.mboundView4.setImageResource(star4Drawable);
            this.mboundView5.setImageResource(star3Drawable);
            this.mboundView6.setImageResource(star2Drawable);
            this.mboundView7.setImageResource(star1Drawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userReviewProductText, reviewText);
        }
    }
}
