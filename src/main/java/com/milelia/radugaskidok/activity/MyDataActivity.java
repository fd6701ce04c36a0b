/*
 * Shows the signed-in user's profile, lets the user edit it, and sends the edits to the server's
 * user-edit endpoint. onCreate parses the model from the "user_info" preference and fills the
 * fields from it. The gender listener and onMyDataSave write edits into that same model, and
 * onLoadFinished stores it back as JSON only when the server replies "yes". The city is not edited
 * here: its name comes from preferences and is read again in onResume. Logout clears the stored
 * user preferences and leaves the screen.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDataActivity extends BaseActivity {

    EditText name;
    EditText lastName;
    EditText phone;
    TextView email;
    TextView login;
    TextView city;
    EditText dateBirth;
    RadioGroup gender;

    /**
     * Server code for the chosen gender, "M" or "F". It travels in the request, while
     * userInfo.gender holds the Russian word shown in the profile.
     */
    String genderValue;
    /**
     * Parsed once in onCreate and edited in place by the listener and by onMyDataSave, so it can
     * hold edits the server has not yet accepted.
     */
    UserModel userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Мои данные");

        RelativeLayout layout = (RelativeLayout) lInflater.inflate(R.layout.layout_my_data, content, false);
        content.addView(layout);

        userInfo = UserModel.getModel(loadStringPref("user_info"));

        name = layout.findViewById(R.id.myDataName);
        lastName = layout.findViewById(R.id.myDataLastName);
        phone = layout.findViewById(R.id.myDataPhone);
        email = layout.findViewById(R.id.myDataEmail);
        login = layout.findViewById(R.id.myDataLogin);
        city = layout.findViewById(R.id.myDataCity);
        dateBirth = layout.findViewById(R.id.myDataDateBirth);
        gender = layout.findViewById(R.id.myDataGender);

        name.setText(userInfo.name);
        lastName.setText(userInfo.lastName);
        phone.setText(userInfo.phone);
        email.setText(userInfo.email);
        login.setText(userInfo.login);
        dateBirth.setText(userInfo.dateBirth);

        // The city label is filled only when a positive city id is stored; with 0 the label keeps
        // its layout text.
        Integer cityInt = loadIntPref("city_ident");
        if( cityInt > 0 ){
            city.setText(loadStringPref("city_name"));
        }

        // Only the exact word for woman selects F; any other stored value, including an empty one,
        // selects M.
        if (userInfo.gender.contentEquals("Женщина")) {
            genderValue = "F";
            gender.check(R.id.myDataF);
        } else {
            genderValue = "M";
            gender.check(R.id.myDataM);
        }

        // The listener is attached after the initial check(), so setting the starting state does
        // not pass through it.
        gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.myDataM) {
                    genderValue = "M";
                    userInfo.gender = "Мужчина";
                }
                if (checkedId == R.id.myDataF) {
                    genderValue = "F";
                    userInfo.gender = "Женщина";
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reads the stored city again each time the screen returns to the front, so a city stored
        // while another screen was in front shows without recreating this activity.
        Integer cityInt = loadIntPref("city_ident");
        if( cityInt > 0 ){
            city.setText(loadStringPref("city_name"));
        }

    }

    public void onMyDataSave(View view) {
        loadIndicator.setVisibility(View.VISIBLE);

        String nameStr = name.getText().toString();
        String lastNameStr = lastName.getText().toString();
        String phoneStr = phone.getText().toString();
        String dateBirthStr = dateBirth.getText().toString();
        // The city is sent by its stored name, not by its id, and only when that name is
        // non-empty.
        String cityStr = loadStringPref("city_name");

        // An empty field is not sent, so the server keeps its value; the model keeps it too.
        if (!nameStr.isEmpty()) userInfo.name = nameStr;
        if (!lastNameStr.isEmpty()) userInfo.lastName = lastNameStr;
        if (!phoneStr.isEmpty()) userInfo.phone = phoneStr;
        if (!dateBirthStr.isEmpty()) userInfo.dateBirth = dateBirthStr;

        Bundle bundle_params = new Bundle();
        bundle_params.putString("url_key", "mobile_api/json_user_edit");

        // Names in this list and keys in paramsBundle are added under the same conditions and must
        // stay in step: each listed name needs a value under the same key in url_values_key.
        ArrayList<String> paramsList = new ArrayList<>();
        if (!nameStr.isEmpty()) {
            paramsList.add("name");
        }
        if (!lastNameStr.isEmpty()) {
            paramsList.add("lastName");
        }
        if (!phoneStr.isEmpty()) {
            paramsList.add("phone");
        }
        if (!dateBirthStr.isEmpty()) {
            paramsList.add("dateBirth");
        }
        if (!cityStr.isEmpty()) {
            paramsList.add("city");
        }

        // Token and gender are always sent, even when every text field is empty.
        paramsList.add("tocken");
        paramsList.add("gender");

        bundle_params.putStringArrayList("url_params_key", paramsList);

        Bundle paramsBundle = new Bundle();
        if (!nameStr.isEmpty()) {
            paramsBundle.putString("name", nameStr);
        }
        if (!lastNameStr.isEmpty()) {
            paramsBundle.putString("lastName", lastNameStr);
        }
        if (!phoneStr.isEmpty()) {
            paramsBundle.putString("phone", phoneStr);
        }
        if (!dateBirthStr.isEmpty()) {
            paramsBundle.putString("dateBirth", dateBirthStr);
        }
        if (!cityStr.isEmpty()) {
            paramsBundle.putString("city", cityStr);
        }

        paramsBundle.putString("tocken", userInfo.tocken);
        paramsBundle.putString("gender", genderValue);

        bundle_params.putBundle("url_values_key", paramsBundle);

        // initLoader reuses a loader that already has this id and ignores the new arguments, so
        // the old one is destroyed first; forceLoad then starts the request.
        getLoaderManager().destroyLoader(Constants.REQUEST_USER_EDIT);
        getLoaderManager().initLoader(Constants.REQUEST_USER_EDIT, bundle_params, this).forceLoad();

    }

    public void onMyDataLogout(View view) {

        // Every value tied to the signed-in user is reset: texts to null or default captions,
        // counters to 0.
        saveStringPref("user_side_name", "Войти в аккаунт");
        saveStringPref("user_info", null);
        saveStringPref("user_tocken", null);
        saveStringPref("user_card_name", "Мои карты");
        saveStringPref("user_tocken", null);
        saveStringPref("user_delay_products", null);
        saveStringPref("user_see_products", null);
        saveStringPref("user_products_likes", null);
        saveStringPref("user_products_basket", null);
        saveStringPref("shop_user_contact", null);
        saveStringPref("user_products_likes", null);
        saveIntPref("user_orders_count", 0);
        saveIntPref("user_chat_unread_count", 0);

        this.onBackPressed();

    }

    public void onMyDataChangePassword(View view) {
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        intent.putExtra("tocken", userInfo.tocken);
        startActivity(intent);
    }

    public void onMyDataChangeCity(View view) {
        Intent intent = new Intent(this, CityActivity.class);
        startActivity(intent);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        // If the reply is not valid JSON, the exception is only logged, result stays "" and the
        // error modal below is shown.
        loadIndicator.setVisibility(View.GONE);

        String result = "";

        try {
            JSONObject new_data = new JSONObject(data);
            if (!new_data.isNull("result")) {
                result = new_data.getString("result");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //убираем клавиатуру с экрана
        View viewTmp = this.getCurrentFocus();
        if (viewTmp != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(viewTmp.getWindowToken(), 0);
        }

        if (result.contentEquals("yes")) {
            showSuccessModal("Сообщение", "Данные успешно сохранены!");

            // Preferences change only on success; for example, name "Anna" and last name "Ivanova"
            // give the side title "Anna Ivanova". On failure the edits stay only in userInfo.
            saveStringPref("user_side_name", String.format("%s %s", userInfo.name, userInfo.lastName));
            saveStringPref("user_info", userInfo.getJSON().toString());

        } else {
            showBadModal("Ошибка", "Не удалось связаться с сервером. Попробуйте позднее");
        }
    }
}
