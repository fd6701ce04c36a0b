/*
 * Lets a signed-in user change their password. onCreate reads the token from the launching Intent
 * and inflates three password fields. onResetPassword sends the non-empty passwords plus the token
 * through the base screen's loader, and onLoadFinished turns the server's JSON "result" into a
 * success or error modal.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.Types;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity
{
    String tocken;

    EditText passwordOld;
    EditText passwordNew;
    EditText passwordNewConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Смена пароля");

        // getStringExtra returns null when the launcher supplied no "tocken" extra, and that null
        // is then sent as the token value.
        tocken = getIntent().getStringExtra("tocken");

        LinearLayout layout = (LinearLayout) lInflater.inflate(R.layout.layout_reset_password, content, false);
        content.addView(layout);

        passwordOld = (EditText) layout.findViewById(R.id.resetPasswordOld);
        passwordNew = (EditText) layout.findViewById(R.id.resetPasswordNew);
        passwordNewConfirm = (EditText) layout.findViewById(R.id.resetPasswordNewConfirm);
    }

    // Пользователь нажал кнопку Сменить пароль
    public void onResetPassword(View view)
    {
        // The indicator stays visible until onLoadFinished hides it.
        loadIndicator.setVisibility(View.VISIBLE);

        String passwordOld_ = passwordOld.getText().toString();
        String passwordNew_ = passwordNew.getText().toString();
        String passwordNewConfirm_ = passwordNewConfirm.getText().toString();

        Bundle bundleUrl = new Bundle();
        bundleUrl.putString("url_key", "mobile_api/json_reset_password");

        // Parameter names and values are built in step. Empty password fields are omitted from
        // both, leaving it to the server to reject missing ones, while the token is always
        // included.
        ArrayList<String> keys = new ArrayList<>();

        if (!passwordOld_.isEmpty())
        {
            keys.add("passwordOld");
        }
        if (!passwordNew_.isEmpty())
        {
            keys.add("passwordNew");
        }
        if (!passwordNewConfirm_.isEmpty())
        {
            keys.add("passwordNewConfirm");
        }
        keys.add("tocken");

        bundleUrl.putStringArrayList("url_params_key", keys);

        Bundle bundleUrlValues = new Bundle();

        if (!passwordOld_.isEmpty())
        {
            bundleUrlValues.putString("passwordOld", passwordOld_);
        }
        if (!passwordNew_.isEmpty())
        {
            bundleUrlValues.putString("passwordNew", passwordNew_);
        }
        if (!passwordNewConfirm_.isEmpty())
        {
            bundleUrlValues.putString("passwordNewConfirm", passwordNewConfirm_);
        }
        bundleUrlValues.putString("tocken", tocken);

        bundleUrl.putBundle("url_values_key", bundleUrlValues);

        // Destroying first is needed because initLoader would otherwise reuse the existing loader
        // with its previous arguments. forceLoad then starts the request.
        getLoaderManager().destroyLoader(Constants.REQUEST_USER_RESET_PASSWORD);
        getLoaderManager().initLoader(Constants.REQUEST_USER_RESET_PASSWORD, bundleUrl, this).forceLoad();
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data)
    {
        loadIndicator.setVisibility(View.GONE);

        // If the reply cannot be parsed, result stays "" and the generic connection error is
        // shown.
        String result = "";
        String msg = "";

        try
        {
            JSONObject jObject = new JSONObject(data);
            result = jObject.isNull("result") ? "" : jObject.getString("result");
            msg = jObject.isNull("msg") ? "" : jObject.getString("msg");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        View view = this.getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Only the exact strings "no" and "yes" are recognised; the server's msg is shown only for
        // "no".
        if (result.contentEquals("no"))
        {
            showBadModal("Ошибка", msg);
        }
        else if (result.contentEquals("yes"))
        {
            showSuccessModal("Сообщение", "Пароль успешно изменен!");
        }
        else
        {
            showBadModal("Ошибка", "Не удалось связаться с сервером. Попробуйте позднее");
        }
    }
}
