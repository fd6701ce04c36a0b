/*
 * Binds two integers, a rating and a review count, onto a header of five star images and two text
 * views. Each setter stores its value, sets its own bit in mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits under the lock, then updates only the views
 * whose input changed. A star shows the active mipmap when rating is at least that star's
 * threshold, from 1 to 5. The constructor calls invalidateAll, so the first pass fills all seven
 * content views.
 */
package com.milelia.radugaskidok.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.milelia.radugaskidok.BR;
import com.milelia.radugaskidok.R;

public class ReviewProductHeaderBindingImpl extends ReviewProductHeaderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both are null: the layout has no included layouts and no views with IDs, so mapBindings
        // finds the eight views only through their binding tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView3;
    @NonNull
    private final android.widget.ImageView mboundView4;
    @NonNull
    private final android.widget.ImageView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;

    /**
     * mapBindings walks the root and returns an array of 8 views indexed by tag number, which the
     * private constructor casts by position.
     */
    public ReviewProductHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ReviewProductHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked, which is why onFieldChange has nothing to
        // handle.
        super(bindingComponent, root, 0
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Each view's binding tag is cleared once the view has been captured in a field.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills the star images and both texts
        // before any setter is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 belongs to neither variable but falls inside both masks, 0x5 and 0x6, so
                // the next pass recomputes the stars, the rating text and the count text.
                mDirtyFlags = 0x4L;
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
        // Only the rating and count ids are accepted; any other id returns false. The value is
        // cast to Integer and unboxed, so it must be a non-null Integer.
        boolean variableSet = true;
        if (BR.rating == variableId) {
            setRating((Integer) variable);
        }
        else if (BR.count == variableId) {
            setCount((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public void setRating(int Rating) {
        this.mRating = Rating;
        synchronized(this) {
            // Bit 0x1 limits the next pass to the rating views. requestRebind then schedules
            // executeBindings rather than running it here.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.rating);
        super.requestRebind();
    }
    @Override
    public void setCount(int Count) {
        this.mCount = Count;
        synchronized(this) {
            // Bit 0x2 limits the next pass to the count text alone.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.count);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the same lock the setters use. A setter that
            // runs after this point sets a fresh bit and causes another pass, so its change is not
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The values are read after the flags are cleared, so a pass may already show a value
        // whose bit is set again for the next pass.
        int rating = mRating;
        int count = mCount;
        java.lang.String countText = null;
        java.lang.String ratingText = null;
        int star2Resource = 0;
        int star5Resource = 0;
        int star3Resource = 0;
        int star4Resource = 0;
        int star1Resource = 0;
        boolean ratingInt4 = false;
        boolean ratingInt2 = false;
        boolean ratingInt1 = false;
        boolean ratingInt5 = false;
        boolean ratingInt3 = false;

        // 0x5 covers the rating bit and the invalidate bit, so a change to count alone skips all
        // star work.
        if ((dirtyFlags & 0x5L) != 0) {



                // Each threshold is tested on its own. For rating 3, the flags for 1, 2 and 3 are
                // true and those for 4 and 5 are false. Rating 0 or below makes every star
                // inactive, and 6 or above makes every star active.
                if (rating >= 4) {
                    ratingInt4 = true;
                } else {
                    ratingInt4 = false;
                }
                if (rating >= 2) {
                    ratingInt2 = true;
                } else {
                    ratingInt2 = false;
                }
                        // read (String.format("Оценка: %d", rating))
                        ratingText = String.format("Оценка: %d", rating);
                if (rating >= 1) {
                    ratingInt1 = true;
                } else {
                    ratingInt1 = false;
                }
                if (rating >= 5) {
                    ratingInt5 = true;
                } else {
                    ratingInt5 = false;
                }
                if (rating >= 3) {
                    ratingInt3 = true;
                } else {
                    ratingInt3 = false;
                }
            // These ORs only record, in the local copy of dirtyFlags, which side of each threshold
            // test was taken, using bits 0x8 to 0x1000 as listed in the flag mapping.
            if((dirtyFlags & 0x5L) != 0) {
                if(ratingInt4) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(ratingInt2) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(ratingInt1) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(ratingInt5) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(ratingInt3) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // read rating >= 2 ? R.mipmap.ic_product_star_active : R.mipmap.ic_product_star_inactive
                star2Resource = ratingInt2 ? R.mipmap.ic_product_star_active : R.mipmap.ic_product_star_inactive;
                // read rating >= 5 ? R.mipmap.ic_product_star_active : R.mipmap.ic_product_star_inactive
                star5Resource = ratingInt5 ? R.mipmap.ic_product_star_active : R.mipmap.ic_product_star_inactive;
                // read rating >= 3 ? R.mipmap.ic_product_star_active : R.mipmap.ic_product_star_inactive
                star3Resource = ratingInt3 ? R.mipmap.ic_product_star_active : R.mipmap.ic_product_star_inactive;
                // read rating >= 4 ? R.mipmap.ic_product_star_active : R.mipmap.ic_product_star_inactive
                star4Resource = ratingInt4 ? R.mipmap.ic_product_star_active : R.mipmap.ic_product_star_inactive;
                // read rating >= 1 ? R.mipmap.ic_product_star_active : R.mipmap.ic_product_star_inactive
                star1Resource = ratingInt1 ? R.mipmap.ic_product_star_active : R.mipmap.ic_product_star_inactive;
        }
        // 0x6 covers the count bit and the invalidate bit, so a rating change alone leaves the
        // count text untouched.
        if ((dirtyFlags & 0x6L) != 0) {



                        // read (String.format("Всего отзывов: %d", count))
                        countText = String.format("Всего отзывов: %d", count);
        }
        // For rating 3, mboundView1 and mboundView2 get the inactive image and mboundView3 to
        // mboundView5 get the active one.
        if ((dirtyFlags & 0x5L) != 0) {
            // stars are laid out from the highest threshold to the lowest
            this.mboundView1.setImageResource(star5Resource);
            this.mboundView2.setImageResource(star4Resource);
            this.mboundView3.setImageResource(star3Resource);
            this.mboundView4.setImageResource(star2Resource);
            this.mboundView5.setImageResource(star1Resource);
            // mboundView7 shows the formatted rating, for example "Оценка: 3" for rating 3.
            TextViewBindingAdapter.setText(this.mboundView7, ratingText);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // For count 12, mboundView6 shows "Всего отзывов: 12".
            TextViewBindingAdapter.setText(this.mboundView6, countText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): rating
        flag 1 (0x2L): count
        flag 2 (0x4L): null
        flags 3-12 (0x8L-0x1000L): rating >= n ? R.mipmap.ic_product_star_active : R.mipmap.ic_product_star_inactive
    flag mapping end*/
}
