/*
 * Sends the email typed into the recovery form to the password-reset endpoint through a loader and
 * reports the server's reply in a modal dialog. onRecoveryPassword builds and starts the request.
 * onLoadFinished hides the progress indicator and the keyboard, reads the "result" and "mes"
 * fields, and picks a success or error dialog from them.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.Types;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecoveryPasswordActivity  extends BaseActivity {

    TextView email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Сбросить пароль");

        LinearLayout li = (LinearLayout) lInflater.inflate(R.layout.layout_recovery_password, content, false);
        content.addView(li);

        email = li.findViewById(R.id.recoveryPasswordEmail);
    }

    public void onRecoveryPassword(View view){
        loadIndicator.setVisibility(View.VISIBLE);
        String email_str = email.getText().toString();

        Bundle bundle = new Bundle();
        bundle.putString("url_key", "mobile_api/json_recovery_password");
        ArrayList<String> urlParams = new ArrayList<>();

        // An empty email is not sent at all, which leaves both the name list and the values bundle
        // empty.
        if (!email_str.isEmpty()) urlParams.add("email");
        bundle.putStringArrayList("url_params_key", urlParams);

        Bundle bundleProps = new Bundle();

        if (!email_str.isEmpty()) bundleProps.putString("email", email_str);
        bundle.putBundle("url_values_key", bundleProps);

        // The old loader is destroyed first so initLoader builds a new one with the current email
        // instead of reusing the previous arguments.
        getLoaderManager().destroyLoader(Constants.REQUEST_USER_RECOVERY_PASSWORD);
        getLoaderManager().initLoader(Constants.REQUEST_USER_RECOVERY_PASSWORD, bundle, this).forceLoad();
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        loadIndicator.setVisibility(View.GONE);

        // Both stay empty if the reply is not valid JSON or lacks the field, which leads to the
        // generic connection error below.
        String result = "";
        String mes = "";

        try {
            JSONObject jsonObject = new JSONObject(data);

            if (!jsonObject.isNull("result"))
                result = jsonObject.getString("result");

            if (!jsonObject.isNull("mes"))
                mes = jsonObject.getString("mes");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Скрываем клавиатуру
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // "no" shows the server's message as an error and "yes" shows it as a success; any other
        // value, including an empty one, means the reply could not be used.
        if (result.contentEquals("no")){
            showBadModal("Ошибка", mes);
        }
        else if (result.contentEquals("yes")){
            showSuccessModal("Сообщение", mes);
        }
        else
            showBadModal("Ошибка", "Не удалось связаться с сервером. Попробуйте позднее");
    }
}
