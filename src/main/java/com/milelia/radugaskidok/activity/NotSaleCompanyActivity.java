/*
 * Lets the user file a complaint that a company refused them a discount, and sends it to the
 * server's not-sale-company endpoint. onCreate reads the company id from the launching intent and
 * pre-fills card number, name and e-mail from the stored user model. onNotSaleCompanySubmit builds
 * the request from the fields and starts a loader. onLoadFinished reads "result" and "msg" from
 * the JSON reply to choose the message shown.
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
import com.milelia.radugaskidok.models.UserModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotSaleCompanyActivity extends BaseActivity {

    EditText number;
    EditText name;
    EditText lastName;
    EditText email;
    EditText address;
    EditText text;

    /**
     * Company id from the intent as decimal text; a missing extra gives 0, which is sent as "0".
     */
    String identCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Мне не дали скидку");

        identCompany = String.format("%d", getIntent().getIntExtra("identCompany", 0));

        // Inflate the view from a predefined XML layout
        LinearLayout layout = (LinearLayout) lInflater.inflate(R.layout.layout_not_sale_company, content, false);
        content.addView(layout);

        number = layout.findViewById(R.id.notSaleCompanyNumber);
        name = layout.findViewById(R.id.notSaleCompanyName);
        lastName = layout.findViewById(R.id.notSaleCompanyLastName);
        email = layout.findViewById(R.id.notSaleCompanyEmail);
        address = layout.findViewById(R.id.notSaleCompanyAddress);
        text = layout.findViewById(R.id.notSaleCompanyText);

        UserModel userInfo = UserModel.getModel(loadStringPref("user_info"));

        // When the user has both card kinds, the VIP number is written last and wins; with no card
        // the field stays empty for the user to type.
        if( userInfo.isCard() ){
            if( userInfo.isCardClassic() ) {
                number.setText(userInfo.numberClassicCard);
            }
            if(  userInfo.isCardVip() ){
                number.setText(userInfo.numberVipCard);
            }
        }
        name.setText(userInfo.name);
        lastName.setText(userInfo.lastName);
        email.setText(userInfo.email);
    }

    public void onNotSaleCompanySubmit(View view) {
        loadIndicator.setVisibility(View.VISIBLE);
        String numberStr = number.getText().toString();
        String nameStr = name.getText().toString();
        String lastNameStr = lastName.getText().toString();
        String emailStr = email.getText().toString();
        String addressStr = address.getText().toString();
        String textStr = text.getText().toString();

        Bundle bundle_params = new Bundle();
        bundle_params.putString("url_key", "mobile_api/json_not_sale_company");

        // Empty fields are left out of both the name list and the value bundle, while companyIdent
        // and tocken are always sent. The list and the paramsBundle keys must be added under the
        // same conditions.
        ArrayList<String> paramsList = new ArrayList<>();

        if (!numberStr.isEmpty()) {
            // The card number goes under the server name "numCard" and the free text under
            // "explanations", not under the field names.
            paramsList.add("numCard");
        }
        if (!nameStr.isEmpty()) {
            paramsList.add("name");
        }
        if (!lastNameStr.isEmpty()) {
            paramsList.add("lastName");
        }
        if (!emailStr.isEmpty()) {
            paramsList.add("email");
        }
        if (!addressStr.isEmpty()) {
            paramsList.add("address");
        }
        if (!textStr.isEmpty()) {
            paramsList.add("explanations");
        }
        paramsList.add("companyIdent");

        paramsList.add("tocken");

        bundle_params.putStringArrayList("url_params_key", paramsList);

        Bundle paramsBundle = new Bundle();

        if (!numberStr.isEmpty()) {
            paramsBundle.putString("numCard", numberStr);
        }
        if (!nameStr.isEmpty()) {
            paramsBundle.putString("name", nameStr);
        }
        if (!lastNameStr.isEmpty()) {
            paramsBundle.putString("lastName", lastNameStr);
        }
        if (!emailStr.isEmpty()) {
            paramsBundle.putString("email", emailStr);
        }
        if (!addressStr.isEmpty()) {
            paramsBundle.putString("address", addressStr);
        }
        if (!textStr.isEmpty()) {
            paramsBundle.putString("explanations", textStr);
        }

        paramsBundle.putString("companyIdent", identCompany);
        // The token comes from the base activity's getTocken(), not from the user model read in
        // onCreate.
        paramsBundle.putString("tocken", getTocken());

        bundle_params.putBundle("url_values_key", paramsBundle);

        // Destroying first makes initLoader create a new loader with these arguments instead of
        // reusing an old one that holds the previous form.
        getLoaderManager().destroyLoader(Constants.REQUEST_USER_NOT_SALE_COMPANY);
        Loader<String> loader_params = getLoaderManager().initLoader(Constants.REQUEST_USER_NOT_SALE_COMPANY, bundle_params, this);
        loader_params.forceLoad();
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        loadIndicator.setVisibility(View.GONE);

        String result = "";
        String msg = "";

        // A reply that is not JSON leaves result and msg empty, which falls through to the
        // connection-error branch.
        try {
            JSONObject new_data = new JSONObject(data);

            if (!new_data.isNull("result")) {
                result = new_data.getString("result");
            } else {
                result = "";
            }
            if (!new_data.isNull("msg")) {
                msg = new_data.getString("msg");
            } else {
                msg = "";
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

        // "no" shows the server's own msg as the error text, which is empty if the reply carried
        // none. "yes" confirms. Anything else, including "", is treated as a failed connection.
        if (result.contentEquals("no")) {
            showBadModal("Ошибка", msg);
        } else if (result.contentEquals("yes")) {
            showSuccessModal("Успех", "Жалоба успешно отправлена!");
        } else {
            showBadModal("Ошибка", "Не удалось связаться с сервером. Попробуйте позднее");
        }
    }
}
