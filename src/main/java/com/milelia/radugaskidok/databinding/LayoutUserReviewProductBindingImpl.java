/*
 * Fills a product review row from a ReviewProductModel. setReview stores the model and flags it,
 * and executeBindings later copies five of its string fields into five text views and turns the
 * rating into five star images. The setters and executeBindings share one mDirtyFlags word under
 * the instance lock, where bit 0x1 means the review changed and 0x2 means a full rebind. The
 * constructor resolves eleven tagged views from mapBindings. It hands five text views to the
 * parent and keeps the root and the star images itself. It ends with invalidateAll so the first
 * pass writes every view.
 */
package com.milelia.radugaskidok.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.milelia.radugaskidok.BR;
import com.milelia.radugaskidok.R;

public class LayoutUserReviewProductBindingImpl extends LayoutUserReviewProductBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Null for both means mapBindings collects no included layouts and no id-only views; every
        // slot comes from a tagged view.
        sIncludes = null;
        sViewsWithIds = null;
    }

    private final LinearLayout mboundView0;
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
     * Starts at -1, then invalidateAll in the constructor sets it to 0x2; zero means no pending
     * bindings.
     */
    private long mDirtyFlags = -1L;

    public LayoutUserReviewProductBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns 11 slots indexed by binding tag; slot 0 is the root LinearLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private LayoutUserReviewProductBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is not parameter order: date is slot 1, name 2, plus 8, minus 9 and text 10,
        // while slots 3 to 7 are the star images kept below. The 0 is the count of watched
        // observable fields.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[10]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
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
        // The parent's text views were found through tags the same way, so their markers are
        // cleared too.
        this.userReviewProductDate.setTag(null);
        this.userReviewProductMinus.setTag(null);
        this.userReviewProductName.setTag(null);
        this.userReviewProductPlus.setTag(null);
        this.userReviewProductText.setTag(null);
        setRootTag(root);
        // Must run last, since it schedules executeBindings, which touches every field set above.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting 0x2 alone is enough to pass the 0x3 mask, so earlier bits are simply
            // replaced.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 15 is the generated id of the "review" variable
        if (BR.review == variableId) {
            // A value of another type throws ClassCastException here; null is accepted and clears
            // the row on the next bind.
            setReview((com.milelia.radugaskidok.models.ReviewProductModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so there is never a field change to react to.
        return false;
    }

    @Override
    public void setReview(@Nullable com.milelia.radugaskidok.models.ReviewProductModel Review) {
        // Only the dirty bit is written under the lock; executeBindings copies mReview into a
        // local once per pass.
        this.mReview = Review;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners are told first; the views change only when the scheduled executeBindings runs.
        notifyPropertyChanged(BR.review);
        super.requestRebind();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear together under the lock, so a change made mid-bind leaves a new bit
        // set and triggers another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String reviewQuality = null;
        int reviewRating = 0;
        int star4Drawable = 0;
        int star3Drawable = 0;
        boolean isStar4 = false;
        int star1Drawable = 0;
        boolean isStar2 = false;
        boolean isStar3 = false;
        boolean isStar5 = false;
        boolean isStar1 = false;
        java.lang.String reviewDefect = null;
        int star5Drawable = 0;
        java.lang.String reviewText = null;
        int star2Drawable = 0;
        java.lang.String reviewCreateOn = null;
        java.lang.String reviewProductName = null;
        com.milelia.radugaskidok.models.ReviewProductModel review = mReview;

        if ((dirtyFlags & 0x3L) != 0) {


                // With a null review, rating stays 0 and all five strings stay null, so every star
                // goes inactive and the texts are cleared.
                if (review != null) {
                    // read review.quality
                    reviewQuality = review.quality;
                    // read review.defect
                    reviewDefect = review.defect;
                    // read review.rating
                    reviewRating = review.rating;
                    // read review.comment
                    reviewText = review.comment;
                    // read review.productName
                    reviewProductName = review.productName;
                    // read review.createOn
                    reviewCreateOn = review.createOn;
                }


            // Example: rating 4 lights stars 1 to 4 and leaves star 5 inactive; a rating of 7
            // lights all five, and -1 lights none.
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
                // Each star uses its own threshold, so the active stars are always stars 1 up to
                // the rating.
                star4Drawable = isStar4 ? R.mipmap.ic_product_star_active : R.mipmap.ic_product_star_inactive;
                star3Drawable = isStar3 ? R.mipmap.ic_product_star_active : R.mipmap.ic_product_star_inactive;
                star1Drawable = isStar1 ? R.mipmap.ic_product_star_active : R.mipmap.ic_product_star_inactive;
                star2Drawable = isStar2 ? R.mipmap.ic_product_star_active : R.mipmap.ic_product_star_inactive;
                star5Drawable = isStar5 ? R.mipmap.ic_product_star_active : R.mipmap.ic_product_star_inactive;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Stars map in reverse: view 3 shows star 5 and view 7 shows star 1, so rating 2
            // activates only views 6 and 7.
            this.mboundView3.setImageResource(star5Drawable);
            this.mboundView4.setImageResource(star4Drawable);
            this.mboundView5.setImageResource(star3Drawable);
            this.mboundView6.setImageResource(star2Drawable);
            this.mboundView7.setImageResource(star1Drawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userReviewProductDate, reviewCreateOn);
            // The minus view shows defect and the plus view below shows quality, while the text
            // view is fed from comment.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userReviewProductMinus, reviewDefect);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userReviewProductName, reviewProductName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userReviewProductPlus, reviewQuality);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userReviewProductText, reviewText);
        }
    }
}
