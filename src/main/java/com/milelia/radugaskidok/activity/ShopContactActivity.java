/*
 * Edits the shop contact (name, last name, phone, email) kept as one JSON string in the
 * "shop_user_contact" preference, which the checkout screen reads on resume. The fields are filled
 * from that preference on the first resume. Save merges the non-empty fields into the stored JSON,
 * writes it back and closes the screen.
 */
package com.milelia.radugaskidok.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopContactActivity extends BaseActivity {
    EditText name;
    EditText lastName;
    EditText phone;
    EditText email;
    /** Set once the fields have been filled from preferences, on the first resume. */
    boolean isFilled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Контакт");

        LinearLayout v = (LinearLayout)this.lInflater.inflate(R.layout.layout_user_contact_edit, this.content, false);
        this.content.addView(v);

        name = (EditText)v.findViewById(R.id.userContactEditName);
        lastName = (EditText)v.findViewById(R.id.userContactEditLastName);
        phone = (EditText)v.findViewById(R.id.userContactEditPhone);
        email = (EditText)v.findViewById(R.id.userContactEditEmail);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fills the fields from preferences on the first resume only, so text typed but not saved
        // stays when the screen is left and shown again.
        if (!isFilled) {
            updateView();
            isFilled = true;
        }
    }

    /**
     * Merges into the existing JSON instead of replacing it. A field left blank is skipped, so its
     * old stored value stays and cannot be cleared from here.
     */
    public void onSaveContactPress(View v) {
        JSONObject contactObjects = UserModel.getShopObjects(loadStringPref("shop_user_contact"));

        String mName = name.getText().toString();
        String mLastName = lastName.getText().toString();
        String mPhone = phone.getText().toString();
        String mEmail = email.getText().toString();

        try {
            if (!mName.isEmpty()) {
                contactObjects.put("name", mName);
            }

            if (!mLastName.isEmpty()) {
                contactObjects.put("lastName", mLastName);
            }

            if (!mPhone.isEmpty()) {
                contactObjects.put("phone", mPhone);
            }

            if (!mEmail.isEmpty()) {
                contactObjects.put("email", mEmail);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Written before going back, so the checkout screen's onResume reads the new values.
        saveStringPref("shop_user_contact", contactObjects.toString());

        onBackPressed();
    }

    /**
     * Fills only the keys present and non-null; absent keys leave whatever text the field already
     * holds.
     */
    private void updateView() {
        JSONObject contactObjects = UserModel.getShopObjects(loadStringPref("shop_user_contact"));

        try {
            if (!contactObjects.isNull("name")) {
                name.setText(contactObjects.getString("name"));
            }

            if (!contactObjects.isNull("lastName")) {
                lastName.setText(contactObjects.getString("lastName"));
            }

            if (!contactObjects.isNull("phone")) {
                phone.setText(contactObjects.getString("phone"));
            }

            if (!contactObjects.isNull("email")) {
                email.setText(contactObjects.getString("email"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
