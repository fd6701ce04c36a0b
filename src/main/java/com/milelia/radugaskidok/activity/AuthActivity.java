/*
 * Logs a user in by email and password and stores the returned profile in preferences. onAuthLogin
 * packs the request into a Bundle (endpoint, list of parameter names, bundle of values) and
 * restarts the REQUEST_USER_LOGIN loader with it. onLoadFinished receives the response text, reads
 * "result" and "user", hides the keyboard, then either shows an error or saves the profile, token,
 * merged favourites and card data before leaving through the handler. Two other click handlers
 * open the password recovery and registration screens.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthActivity extends BaseActivity {

    TextView email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Авторизация");

        LinearLayout layout = (LinearLayout) lInflater.inflate(R.layout.layout_auth, content, false);
        content.addView(layout);
        email = (TextView) layout.findViewById(R.id.authEmail);
        password = (TextView) layout.findViewById(R.id.authPassword);
    }

    /**
     * Takes a View so it can be bound as a click handler from the layout; the loading indicator
     * stays visible until onLoadFinished hides it.
     */
    public void onAuthLogin(View view) {
        loadIndicator.setVisibility(View.VISIBLE);

        String emailStr = email.getText().toString();
        String passwordStr = password.getText().toString();

        Bundle bundle = new Bundle();
        bundle.putString("url_key", "mobile_api/json_auth");

        // An empty field is left out of the request entirely rather than sent as an empty string;
        // the names list and the values bundle are filled under the same conditions so they stay
        // in step.
        ArrayList<String> array = new ArrayList<>();
        if(!emailStr.isEmpty()) {
            array.add("email");
        }
        if(!passwordStr.isEmpty()) {
            array.add("password");
        }
        bundle.putStringArrayList("url_params_key", array);

        Bundle vars = new Bundle();
        if(!emailStr.isEmpty()) {
            vars.putString("email", emailStr);
        }
        if(!passwordStr.isEmpty()) {
            vars.putString("password", passwordStr);
        }
        bundle.putBundle("url_values_key", vars);

        // Destroying first makes initLoader build a new loader with this bundle; on an existing id
        // initLoader would reuse the old loader and its old arguments. forceLoad starts the
        // request at once.
        getLoaderManager().destroyLoader(Constants.REQUEST_USER_LOGIN);
        getLoaderManager().initLoader(Constants.REQUEST_USER_LOGIN, bundle, this).forceLoad();
    }

    public void onAuthRecoveryPassword(View view) {
        Intent activity = new Intent(this, RecoveryPasswordActivity.class);
        startActivity(activity);
    }

    public void onAuthRegistration(View view) {
        Intent activity = new Intent(this, RegistrationActivity.class);
        startActivity(activity);
    }

    /**
     * Only message 2 is acted on, calling onBackPressed; posting it defers leaving the screen
     * until after onLoadFinished has finished saving.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 2) {
                onBackPressed();
            }
        }
    };

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        loadIndicator.setVisibility(View.GONE);

        // If the response can't be parsed, result stays "" and model stays null, which falls
        // through to the connection error branch below.
        JSONObject obj = null;
        String result = "";
        String json = "";
        UserModel model = null;
        try {
            obj = new JSONObject(data);
            if(!obj.isNull("result")) {
                result = obj.getString("result");
            }

            if(!obj.isNull("user")) {
                json = obj.getJSONObject("user").toString();
                model = UserModel.getModel(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Hides the soft keyboard from whichever view holds focus; skipped when nothing is
        // focused.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // "no" means wrong credentials; "yes" with a parsed user means success; anything else,
        // including a missing "result" or unparsable text, is reported as a server connection
        // failure.
        if(result.contentEquals("no")) {
            showBadModal("Ошибка", "Уважаемый посетитель, будьте внимательны! Неверно введен логин или пароль. Попробуйте еще раз.");
        } else if(model != null && result.contentEquals("yes")) {
            saveStringPref("user_side_name", String.format("%s %s", model.name, model.lastName));
            saveStringPref("user_info", json);
            saveStringPref("user_tocken", model.tocken);

            // Favourites stored on the device before login are merged with the user's favourites
            // by UserModel, and the merged objects replace the stored ones.
            String loadFavoritsCompany = loadStringPref("user_favorits_company");
            String loadFavoritsAction = loadStringPref("user_favorits_action");

            JSONObject mergeFavoritsCompany = model.mergeFavoritsCompany(loadFavoritsCompany);
            JSONObject mergeFavoritsAction = model.mergeFavoritsAction(loadFavoritsAction);

            saveStringPref("user_favorits_company", mergeFavoritsCompany.toString());
            saveStringPref("user_favorits_action", mergeFavoritsAction.toString());

            saveStringPref("user_card_num", model.numberCard);
            saveStringPref("user_card_term", model.termCard);

            // The card name is written only when a card number came back.
            if(!model.numberCard.isEmpty()) {
                saveStringPref("user_card_name", String.format("Мои карты"));
            }


            handler.sendEmptyMessage(2);
        } else {
            showBadModal("Ошибка", "Не удалось связаться с сервером. Попробуйте позднее");
        }
    }
}
