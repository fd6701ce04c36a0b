/*
 * Lets the user write a letter to a company. onCreate takes the company id from the "identCompany"
 * int extra and prefills the email from the stored user info. onWriteCompanySubmit sends the
 * non-empty theme, email and text with the company id and token through a loader. onLoadFinished
 * hides the keyboard and reports success only when the reply's "result" is "yes".
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteCompanyActivity extends BaseActivity {
    EditText theme, email, text;
    String identCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Написать письмо");

        Intent intent = getIntent();
        // A missing extra gives 0, which is then sent as companyIdent "0".
        int ident = intent.getIntExtra("identCompany", 0);

        // Formatted once here and reused on every submit.
        identCompany = String.format("%d", ident);

        LinearLayout activityContent = (LinearLayout)lInflater.inflate(R.layout.layout_write_company, content, false);
        content.addView(activityContent);

        theme = (EditText)activityContent.findViewById(R.id.writeCompanyTheme);
        email = (EditText)activityContent.findViewById(R.id.writeCompanyEmail);
        text = (EditText)activityContent.findViewById(R.id.writeCompanyText);

        UserModel user = UserModel.getModel(loadStringPref("user_info"));
		email.setText(user.email);
    }

    public void onWriteCompanySubmit(View view){
        loadIndicator.setVisibility(View.VISIBLE);

        String _theme = theme.getText().toString();
        String _email = email.getText().toString();
        String _text = text.getText().toString();

        Bundle args = new Bundle();
        args.putString("url_key", "mobile_api/json_write_company");

        // The key list and values bundle must name the same keys; empty fields are left out of
        // both, while companyIdent and tocken are always sent.
        ArrayList<String> params = new ArrayList<String>();
        if (!_theme.isEmpty()) params.add("theme");
        if (!_email.isEmpty()) params.add("email");
        if (!_text.isEmpty()) params.add("text");
        params.add("companyIdent");
        params.add("tocken");
        args.putStringArrayList("url_params_key", params);

        Bundle values = new Bundle();
        if (!_theme.isEmpty()) values.putString("theme", _theme);
        if (!_email.isEmpty()) values.putString("email", _email);
        if (!_text.isEmpty()) values.putString("text", _text);
        values.putString("companyIdent", identCompany);
        values.putString("tocken", getTocken());
        args.putBundle("url_values_key", values);

        // Destroying first makes initLoader create a new loader with this letter's args; forceLoad
        // starts it.
        getLoaderManager().destroyLoader(Constants.REQUEST_USER_WRITE_COMPANY);
        getLoaderManager().initLoader(Constants.REQUEST_USER_WRITE_COMPANY, args, this).forceLoad();
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        loadIndicator.setVisibility(View.GONE);

        // Starts empty so a parse failure, or a missing or null "result", falls to the error
        // branch.
        String result = "";

        try {
            JSONObject json = new JSONObject(data);

            if (!json.isNull("result"))
                result = json.getString("result");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Hides the soft keyboard, when a view has focus, before the result dialog appears.
        View viewFocus = getCurrentFocus();
        if (viewFocus != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);
        }

        // Any result other than "yes", such as "no", shows the same connection error message.
        if (result.contentEquals("yes"))
            showSuccessModal("Успех", "Письмо успешно отправлено!");
        else showBadModal("Ошибка", "Не удалось связаться с сервером. Попробуйте позднее");
    }
}
