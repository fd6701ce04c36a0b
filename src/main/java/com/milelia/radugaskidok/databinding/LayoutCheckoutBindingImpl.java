/*
 * Binds seven checkout variables (contact phone, first name, last name, email, address and the
 * isContact and isAuth flags) onto the checkout layout's views. It builds display strings and
 * visibilities from them. Each setter stores its value in an inherited field, sets one dirty bit
 * and asks for a rebind. executeBindings later takes and clears the bits under a lock and updates
 * only the views whose inputs changed. The constructor maps the layout's views into a 19-slot
 * array, hands the views that have ids to the superclass and keeps the tagged ones in private
 * fields. It then marks everything dirty so the first pass fills every view.
 */
package com.milelia.radugaskidok.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milelia.radugaskidok.BR;
import com.milelia.radugaskidok.models.UserAddressModel;

/**
 * Dirty bits: 0x1 phone, 0x2 name, 0x4 address, 0x8 isContact, 0x10 isAuth, 0x20 last name, 0x40
 * email, 0x80 all inputs. Higher bits are set only inside one executeBindings pass, to record
 * which branch of a condition was taken.
 */
public class LayoutCheckoutBindingImpl extends LayoutCheckoutBinding {

    /**
     * No layouts are included, so mapBindings receives null and has no include slots to fill.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 9 to 18 of the bindings array; these views are exposed through the
     * superclass, while slots 0 to 8 are found by tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {

        sViewsWithIds.put(com.milelia.radugaskidok.R.id.checkoutAddressTopLine, 9);

        sViewsWithIds.put(com.milelia.radugaskidok.R.id.checkoutAddressBottomLine, 10);

        sViewsWithIds.put(com.milelia.radugaskidok.R.id.checkoutDeliveryCheck1, 11);

        sViewsWithIds.put(com.milelia.radugaskidok.R.id.checkoutDeliveryCheck2, 12);

        sViewsWithIds.put(com.milelia.radugaskidok.R.id.checkoutDeliveryCheck3, 13);

        sViewsWithIds.put(com.milelia.radugaskidok.R.id.checkoutDeliveryCheck4, 14);

        sViewsWithIds.put(com.milelia.radugaskidok.R.id.checkoutPaymentCheck1, 15);

        sViewsWithIds.put(com.milelia.radugaskidok.R.id.checkoutPaymentCheck2, 16);

        sViewsWithIds.put(com.milelia.radugaskidok.R.id.checkoutPaymentCheck3, 17);

        // Slot 18 is the highest index used, which is why mapBindings is asked for 19 slots.
        sViewsWithIds.put(com.milelia.radugaskidok.R.id.checkoutMessage, 18);

    }

    // views
    @NonNull

    private final android.widget.LinearLayout mboundView0;

    /**
     * Shown only when isContact is false, and hidden with GONE otherwise.
     */
    @NonNull

    private final android.widget.LinearLayout mboundView1;

    /**
     * Shown only when isContact is true, so exactly one of this view and mboundView1 is visible.
     */
    @NonNull

    private final android.widget.LinearLayout mboundView2;

    /**
     * Shows the first name and last name joined by one space.
     */
    @NonNull

    private final android.widget.TextView mboundView3;

    /**
     * Shows the phone, followed by a comma and the email when the email is non-empty.
     */
    @NonNull

    private final android.widget.TextView mboundView4;

    /**
     * Visible only when isAuth is true.
     */
    @NonNull

    private final android.widget.LinearLayout mboundView5;

    /**
     * Shows the address top line, or a fixed placeholder text when there is no address.
     */
    @NonNull

    private final android.widget.TextView mboundView6;

    /**
     * Shows the address bottom line, or an empty string when there is no address.
     */
    @NonNull

    private final android.widget.TextView mboundView7;

    /**
     * Visible only when isAuth is false, the opposite of mboundView5.
     */
    @NonNull

    private final android.widget.LinearLayout mboundView8;
    // dirty flag
    private long mDirtyFlags = -1;
    /**
     * mapBindings walks the view tree under root and fills a 19-element array with views found by
     * tag or id; the private constructor then unpacks that array.
     */
    public LayoutCheckoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    /**
     * Passes 0 as the local field count because no observable objects are watched. The views with
     * ids go to the superclass in the order its constructor declares them, which is not slot
     * order: slot 10 comes before slot 9.
     */
    private LayoutCheckoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[10]
            , (android.widget.EditText) bindings[9]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.EditText) bindings[18]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[17]
            );
        // Each tagged view is cast from its slot and its tag is cleared once it has been captured.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        // Records this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // mDirtyFlags starts at -1 (all bits). invalidateAll narrows it to 0x80, which every mask
        // in executeBindings includes, so the first pass writes every bound view.
        invalidateAll();
    }

    /**
     * Assigns the all-inputs bit instead of OR-ing it, since 0x80 already covers every finer bit.
     * The write uses the same lock executeBindings uses to take the flags.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * Stays true from any setter or invalidateAll call until executeBindings has taken and cleared
     * the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return (mDirtyFlags != 0);
        }
    }

    /**
     * Routes a variable by its BR id to the matching setter and returns false for ids this layout
     * does not declare. A value of the wrong type throws ClassCastException. The boolean cases
     * throw NullPointerException on null, because unboxing null fails.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.contactPhone == variableId) {
            setContactPhone((String) variable);
        }
        else if (BR.contactName == variableId) {
            setContactName((String) variable);
        }
        else if (BR.address == variableId) {
            setAddress((UserAddressModel) variable);
        }
        else if (BR.isContact == variableId) {
            setIsContact((boolean) variable);
        }
        else if (BR.isAuth == variableId) {
            setIsAuth((boolean) variable);
        }
        else if (BR.contactLastName == variableId) {
            setContactLastName((String) variable);
        }
        else if (BR.contactEmail == variableId) {
            setContactEmail((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows the same order: store the value, set its dirty bit under the lock,
     * notify listeners of that BR property, then schedule a rebind. Several setters called
     * together set several bits and are applied in one pass.
     */
    public void setContactPhone(@Nullable String ContactPhone) {
        this.mContactPhone = ContactPhone;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.contactPhone);
        super.requestRebind();
    }
    public void setContactName(@Nullable String ContactName) {
        this.mContactName = ContactName;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.contactName);
        super.requestRebind();
    }
    public void setAddress(@Nullable UserAddressModel Address) {
        this.mAddress = Address;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.address);
        super.requestRebind();
    }
    /**
     * Bit 0x8 drives only the two contact visibility views, not any text.
     */
    public void setIsContact(boolean IsContact) {
        this.mIsContact = IsContact;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.isContact);
        super.requestRebind();
    }
    public void setIsAuth(boolean IsAuth) {
        this.mIsAuth = IsAuth;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.isAuth);
        super.requestRebind();
    }
    public void setContactLastName(@Nullable String ContactLastName) {
        this.mContactLastName = ContactLastName;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.contactLastName);
        super.requestRebind();
    }
    /**
     * Email shares mask 0xc1 with phone because both feed the single contact line.
     */
    public void setContactEmail(@Nullable String ContactEmail) {
        this.mContactEmail = ContactEmail;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.contactEmail);
        super.requestRebind();
    }

    /**
     * No observable objects are registered, so there is no field change to act on and false is
     * returned.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Copies and clears the flags under the lock first, so a setter that runs during this pass
     * marks the next one instead of being lost. Then it reads the variables into locals, derives
     * strings and visibilities for each dirty mask, and writes only the views whose mask matched.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String contactPhone = mContactPhone;
        java.lang.String contactName = mContactName;
        com.milelia.radugaskidok.models.UserAddressModel address = mAddress;
        boolean isContact = mIsContact;
        boolean isAuth = mIsAuth;
        java.lang.String contactLastName = mContactLastName;
        java.lang.String contactEmail = mContactEmail;
        boolean hasEmail = false;
        boolean emailIsEmpty = false;
        boolean haveAddress = false;
        int contactVisibility = 0;
        int noContactVisibility = 0;
        int authVisibility = 0;
        int noAuthVisibility = 0;
        java.lang.String nameLine = null;
        java.lang.String emailLine = null;
        java.lang.String addressTopLine = null;
        java.lang.String addressBottomLine = null;
        java.lang.String contactLine = null;
        java.lang.String topLineText = null;
        java.lang.String bottomLineText = null;

        // Mask 0xc1 matches a change to phone (0x1), email (0x40) or a full invalidate (0x80).
        if ((dirtyFlags & 0xc1L) != 0) {

                // read contactEmail.empty
                if (contactEmail != null) {
                    emailIsEmpty = contactEmail.isEmpty();
                }
                // read !contactEmail.empty
                hasEmail = !emailIsEmpty;
            if((dirtyFlags & 0xc1L) != 0) {
                if(hasEmail) {
                        // 0x200 records a non-empty email and gates the emailLine computation
                        // below; 0x100 marks the opposite branch.
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
        // Mask 0xa2 matches name, last name or all. Example: "Name" and "Surname" give "Name
        // Surname"; a null part is formatted as the text null.
        if ((dirtyFlags & 0xa2L) != 0) {

                // read String.format("%s %s", contactName, contactLastName)
                nameLine = java.lang.String.format("%s %s", contactName, contactLastName);
        }
        // Mask 0x84 matches address or all. Presence sets 0x20000 (top line) and 0x200000 (bottom
        // line) together; absence sets 0x10000 and 0x100000 instead.
        if ((dirtyFlags & 0x84L) != 0) {

                // read address != null
                haveAddress = (address) != (null);
            if((dirtyFlags & 0x84L) != 0) {
                if(haveAddress) {
                        dirtyFlags |= 0x220000L;
                }
                else {
                        dirtyFlags |= 0x110000L;
                }
            }
        }
        // Mask 0x88 matches isContact or all; the two visibilities computed here are always
        // opposites.
        if ((dirtyFlags & 0x88L) != 0) {

            if((dirtyFlags & 0x88L) != 0) {
                if(isContact) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }

                // read isContact ? View.VISIBLE : View.GONE
                contactVisibility = ((isContact) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            if((dirtyFlags & 0x88L) != 0) {
                if(!isContact) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }

                // read !isContact ? View.VISIBLE : View.GONE
                noContactVisibility = ((!isContact) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0x90 matches isAuth or all, and pairs mboundView5 and mboundView8 the same way.
        if ((dirtyFlags & 0x90L) != 0) {

            if((dirtyFlags & 0x90L) != 0) {
                if(isAuth) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }

                // read isAuth ? View.VISIBLE : View.GONE
                authVisibility = ((isAuth) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            if((dirtyFlags & 0x90L) != 0) {
                if(!isAuth) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }

                // read !isAuth ? View.VISIBLE : View.GONE
                noAuthVisibility = ((!isAuth) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Built only when the email branch set 0x200 in this pass, so an empty email is never
        // formatted.
        if ((dirtyFlags & 0x200L) != 0) {

                // read String.format(", %s", contactEmail)
                emailLine = java.lang.String.format(", %s", contactEmail);
        }
        // The top line is read only when the address branch set 0x20000 in this pass; the null
        // check repeats haveAddress.
        if ((dirtyFlags & 0x20000L) != 0 && address != null) {

                // read address.getTopLine()
                addressTopLine = address.getTopLine();
        }
        if ((dirtyFlags & 0x200000L) != 0 && address != null) {

                // read address.getBottomLine()
                addressBottomLine = address.getBottomLine();
        }
        // Example: phone "123" and email "x" give "123, x"; with an empty email the second part is
        // "" and the line is just "123".
        if ((dirtyFlags & 0xc1L) != 0) {

                // read String.format("%s%s", contactPhone, (hasEmail ? String.format(", %s", contactEmail) : ""))
                contactLine = java.lang.String.format("%s%s", contactPhone, (hasEmail ? emailLine : ""));
        }
        // addressTopLine and addressBottomLine are non-null only when an address exists; otherwise
        // the fallbacks below are used.
        if ((dirtyFlags & 0x84L) != 0) {

                // read haveAddress ? address.getBottomLine() : ""
                bottomLineText = ((haveAddress) ? (addressBottomLine) : (""));
                // read haveAddress ? address.getTopLine() : "Добавить адрес"
                topLineText = ((haveAddress) ? (addressTopLine) : ("Добавить адрес"));
        }
        // batch finished

        if ((dirtyFlags & 0x88L) != 0) {

            // Views are written only after all values are computed. Each group is guarded by the
            // same mask used to compute its values, so unchanged views are not touched.
            this.mboundView1.setVisibility(noContactVisibility);
            this.mboundView2.setVisibility(contactVisibility);
        }
        if ((dirtyFlags & 0xa2L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, nameLine);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, contactLine);
        }
        if ((dirtyFlags & 0x90L) != 0) {

            this.mboundView5.setVisibility(authVisibility);
            this.mboundView8.setVisibility(noAuthVisibility);
        }
        if ((dirtyFlags & 0x84L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, topLineText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, bottomLineText);
        }
    }
}
