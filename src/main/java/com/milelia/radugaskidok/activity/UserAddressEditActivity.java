/*
 * Edits one delivery address and sends it to the server. onCreate builds the model from the "json"
 * extra and seeds the shared country preference from it. Each onResume copies that preference back
 * into the model and the country label, and fills the text fields once. The country is picked on a
 * separate screen that writes the same preference, so the label changes when the user returns.
 * Saving gathers the fields into a loader request, and a reply that isReplyYes accepts posts
 * message 2 so the handler closes the screen.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserAddressModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAddressEditActivity extends BaseActivity {

    /**
     * Country is a label, not an input: it changes only through the country screen and the
     * preference.
     */
    TextView country;
    EditText city;
    EditText street;
    EditText home;
    EditText corpus;
    EditText flat;

    /**
     * Holds the address being edited. Its country is overwritten from the preference on every
     * resume, while its other fields are read only for the first fill.
     */
    UserAddressModel model;
    /** Set once the text fields have been filled from the model, on the first resume. */
    boolean isFilled = false;

    /**
     * Closing is posted to the main looper rather than called directly, so it runs after
     * onLoadFinished returns. Other message codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 2) {
                onBackPressed();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Создаём элементы
        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Добавить новый адрес");

        // The model is built once from the extra and fills the text fields once. Edits live only
        // in the text fields until they are saved.
        model = UserAddressModel.getModel(getIntent().getStringExtra("json"));
        // The country screen and updateView work on the shared preference, so it starts as the
        // edited address's country.
        saveStringPref("user_address_country_temp", model.country);

        LinearLayout contentLayout = (LinearLayout)lInflater.inflate(R.layout.layout_user_address_edit, content, false);
        content.addView(contentLayout);

        country = contentLayout.findViewById(R.id.userAddressEditCountry);
        city = contentLayout.findViewById(R.id.userAddressEditCity);
        street = contentLayout.findViewById(R.id.userAddressEditStreet);
        home = contentLayout.findViewById(R.id.userAddressEditHome);
        corpus = contentLayout.findViewById(R.id.userAddressEditCorpus);
        flat = contentLayout.findViewById(R.id.userAddressEditOffice);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again after returning from the country screen.
        updateView();
    }

    //____________________________________________________________________________________________________________________
    // ЗАГРУЗЧИКИ
    //____________________________________________________________________________________________________________________
    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        loadIndicator.setVisibility(View.GONE);

        try {
            JSONObject json = new JSONObject(data);
            if (!json.isNull("ident")) {
                int ident = json.getInt("ident");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Hides the soft keyboard whatever the reply, using the focused view's window token. With
        // no focused view there is nothing to hide.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // The screen closes only once the address is saved; otherwise it stays, with what was
        // typed, under the error.
        if (isReplyYes(data)) handler.sendEmptyMessage(2);
    }

    //____________________________________________________________________________________________________________________
    // ЗАГРУЗЧИКИ
    //____________________________________________________________________________________________________________________
    private void sendAddress() {
        loadIndicator.setVisibility(View.VISIBLE);

        String _country = country.getText().toString();
        String _city = city.getText().toString();
        String _street = street.getText().toString();
        String _home = home.getText().toString();
        String _corpus = corpus.getText().toString();
        String _flat = flat.getText().toString();

        Bundle bundle = new Bundle();
        bundle.putString("url_key", "shop_api/json_user_address_edit");

        // Field names and their values travel separately, in url_params_key and url_values_key. An
        // empty field is left out of both, so the two stay matched. For example, country "Россия",
        // city "Омск" and the rest empty give the names [country, city, tocken, ident].
        ArrayList<String> params = new ArrayList<>();
        if (!_country.isEmpty()) params.add("country");
        if (!_city.isEmpty()) params.add("city");
        if (!_street.isEmpty()) params.add("street");
        if (!_home.isEmpty()) params.add("home");
        // The corpus field is sent under the key "case".
        if (!_corpus.isEmpty()) params.add("case");
        if (!_flat.isEmpty()) params.add("flat");
        // Token and ident are always sent, even when every address field is empty.
        params.add("tocken");
        params.add("ident");
        bundle.putStringArrayList("url_params_key", params);

        Bundle bundle_loader = new Bundle();
        if (!_country.isEmpty()) bundle_loader.putString("country", _country);
        if (!_city.isEmpty()) bundle_loader.putString("city", _city);
        if (!_street.isEmpty()) bundle_loader.putString("street", _street);
        if (!_home.isEmpty()) bundle_loader.putString("home", _home);
        if (!_corpus.isEmpty()) bundle_loader.putString("case", _corpus);
        if (!_flat.isEmpty()) bundle_loader.putString("flat", _flat);
        bundle_loader.putString("tocken", getTocken());
        // The ident comes from the model built in onCreate, so it names the address that was
        // opened, not anything typed.
        bundle_loader.putString("ident", String.format("%d", model.ident));
        bundle.putBundle("url_values_key", bundle_loader);

        // Destroying the old loader lets a second Save start a fresh request with the new bundle
        // instead of reusing the first loader.
        getLoaderManager().destroyLoader(Constants.REQUEST_USER_ADDRESS_EDIT);
        getLoaderManager().initLoader(Constants.REQUEST_USER_ADDRESS_EDIT, bundle, this).forceLoad();
    }

    //____________________________________________________________________________________________________________________
    // НАЖАТИЯ НА КНОПКИ
    //____________________________________________________________________________________________________________________
    public void onCountryPress(View view) {
        Intent intent = new Intent(this, UserAddressCountryActivity.class);
        startActivity(intent);
    }

    public void onSavePress(View view) {
        sendAddress();
    }

    //____________________________________________________________________________________________________________________
    // ЗАПОЛНЕНИЕ ДАННЫМИ
    //____________________________________________________________________________________________________________________
    private void updateView() {
        // The preference wins over the model each time, so a country picked on the country screen
        // replaces the opened address's country.
        model.country = loadStringPref("user_address_country_temp");
        Log.v("malog", model.json);

        // An empty country shows a placeholder in the label instead of a blank.
        if (model.country.isEmpty()) country.setText("Страна");
        else country.setText(model.country);
        // The text fields are filled from the model on the first resume only, so text typed
        // before leaving for the country screen is kept. Empty model fields leave them untouched.
        if (!isFilled) {
            if (!model.city.isEmpty()) city.setText(model.city);
            if (!model.home.isEmpty()) home.setText(model.home);
            if (!model.street.isEmpty()) street.setText(model.street);
            if (!model.corpus.isEmpty()) corpus.setText(model.corpus);
            if (!model.flat.isEmpty()) flat.setText(model.flat);
            isFilled = true;
        }
    }
}
