/*
 * Fills the card-check layout from a CardInfoModel. setCard stores the model and marks bit 0x1 in
 * mDirtyFlags, and invalidateAll marks bit 0x2; both request a rebind that later runs
 * executeBindings. executeBindings takes and clears the flags under the object lock. When either
 * bit is set, it reads the card's fields, picks the button and message texts and decides which of
 * two panels is visible. With no card both panels are gone, and every detail text view gets null
 * while the button and message views still get text.
 */
package com.milelia.radugaskidok.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milelia.radugaskidok.BR;
import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.CardInfoModel;
import com.milelia.radugaskidok.models.Types;

public class LayoutCheckCardBindingImpl extends LayoutCheckCardBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Index 11 tells mapBindings where to store the view with this id, which is why the
        // constructor reads the EditText from bindings[11] and asks for 12 slots.
        sViewsWithIds.put(R.id.checkCardNum, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;

    /**
     * Bit 0x1 means the card changed and 0x2 means a full refresh; the starting value of -1 has
     * every bit set until the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    public LayoutCheckCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns the layout's views as a 12-entry array, which the private
        // constructor unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private LayoutCheckCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of zero matches onFieldChange below, which tracks nothing.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[11]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Each view's tag is reset to null once the view has been taken from the array.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        // Stores this binding on the root view so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // Schedules the first executeBindings pass so the views are filled before any setCard
        // call; with no card, that pass shows neither panel.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flag is assigned rather than ORed, so a pending 0x1 bit is dropped; 0x2
                // alone still makes executeBindings re-read mCard and every derived value.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work while a bit set by setCard or invalidateAll has not yet been
            // cleared by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the card variable is accepted; any other id leaves the state untouched and returns
        // false so the caller knows nothing was set.
        if (BR.card == variableId) {
            setCard((CardInfoModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCard(@Nullable CardInfoModel Card) {
        this.mCard = Card;
        synchronized(this) {
            // Marks the card bit so the next executeBindings pass re-reads every card field.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners on this binding that the card property changed, before the rebind is
        // scheduled.
        notifyPropertyChanged(BR.card);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because the layout observes no fields, so no field change marks this
        // binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared together under the lock, so a setCard arriving
            // during this pass sets a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String button = null;
        java.lang.String stringCheckCardinfo = null;
        java.lang.String infoPhone = null;
        int booleanIsVisibleUseVISIBLEGONE = 0;
        java.lang.String infoEmail = null;
        int booleanIsVisibleNotUseVISIBLEGONE = 0;
        com.milelia.radugaskidok.models.Types.CardCheckType infoType = null;
        java.lang.String infoName = null;
        java.lang.String infoTerm = null;
        java.lang.String infoCity = null;
        boolean booleanCardNotNull = false;
        java.lang.String infoStatus = null;
        boolean infoTypeCardCheckTypeNotExist = false;
        boolean infoTypeCardCheckTypeUse = false;
        boolean infoTypeCardCheckTypeNotUse = false;
        // The model is read once so every view in this pass is filled from the same instance.
        com.milelia.radugaskidok.models.CardInfoModel card = mCard;

        // Either the card bit 0x1 or the refresh bit 0x2 triggers a full recompute; with neither
        // set, no view is touched.
        if ((dirtyFlags & 0x3L) != 0) {

                if (card != null) {
                    // read card.type
                    infoType = card.type;
                    // read card.phone
                    infoPhone = card.phone;
                    // read card.status
                    infoStatus = card.status;
                    // read card.term
                    infoTerm = card.term;
                    // read card.city
                    infoCity = card.city;
                    // read card.email
                    infoEmail = card.email;
                    // read card.name
                    infoName = card.name;
                }

                // read card != null
                booleanCardNotNull = (card) != (null);
            if((dirtyFlags & 0x3L) != 0) {
                // Bits 0x20 and 0x2000 are set only when a card is present, and they gate the two
                // type tests below, so those tests are skipped without a card.
                if(booleanCardNotNull) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x1000L;
                }
            }

                // read card.type == CardCheckType.NotExist
                infoTypeCardCheckTypeNotExist = (infoType) == (Types.CardCheckType.NotExist);

                // read card != null ? reset text : check text
                button = ((booleanCardNotNull) ? ("Сбросить данные") : ("Проверить карту"));
            // Without a card infoType stays null, so the NotExist test is false and the message
            // falls to the not-active text; in that case the message panel is hidden anyway.
            if((dirtyFlags & 0x3L) != 0) {
                if(infoTypeCardCheckTypeNotExist) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

                // read card.type == CardCheckType.NotExist ? not exist message : not active message
                stringCheckCardinfo = ((infoTypeCardCheckTypeNotExist) ? ("Карты с таким номером не существует") : ("Карта не активирована"));
        }

        // read card.type == CardCheckType.Use, only evaluated when card != null
        if ((dirtyFlags & 0x2000L) != 0) {
                // Example: a card of type Use gives true here and false in the next test, so the
                // details panel shows and the message panel hides.
                infoTypeCardCheckTypeUse = (infoType) == (Types.CardCheckType.Use);
        }
        // read card.type != CardCheckType.Use, only evaluated when card != null
        if ((dirtyFlags & 0x20L) != 0) {
                // Example: a card of type NotExist gives true here, so the message panel shows
                // with the not-exist text and the details panel hides.
                infoTypeCardCheckTypeNotUse = (infoType) != (Types.CardCheckType.Use);
        }

        if ((dirtyFlags & 0x3L) != 0) {

                // without a card neither panel is shown
                if (!booleanCardNotNull) {
                        infoTypeCardCheckTypeNotUse = false;
                        infoTypeCardCheckTypeUse = false;
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(infoTypeCardCheckTypeNotUse) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(infoTypeCardCheckTypeUse) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }

                // When a card is set exactly one panel is visible, because the two flags come from
                // opposite tests of the same type; with no card both are GONE.
                booleanIsVisibleNotUseVISIBLEGONE = ((infoTypeCardCheckTypeNotUse) ? (View.VISIBLE) : (View.GONE));
                booleanIsVisibleUseVISIBLEGONE = ((infoTypeCardCheckTypeUse) ? (View.VISIBLE) : (View.GONE));
        }

        if ((dirtyFlags & 0x3L) != 0) {

            this.mboundView1.setVisibility(booleanIsVisibleNotUseVISIBLEGONE);
            // The button view shows the check text while mCard is null and switches to the reset
            // text as soon as a card is set.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, button);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, stringCheckCardinfo);
            this.mboundView3.setVisibility(booleanIsVisibleUseVISIBLEGONE);
            // Fields that are null, including all of them when the card is null, set null text on
            // these views and so clear what an earlier card left there.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, infoName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, infoCity);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, infoPhone);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, infoEmail);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, infoStatus);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, infoTerm);
        }
    }
}
