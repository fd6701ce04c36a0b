/*
 * Lists the barcode companies for the current city and shows the user's barcode for a tapped
 * company, asking the server to create one when the user has none. onCreate starts the
 * company-list request and its response is appended to the adapter's list. Tapping a non-section
 * row calls intentBarcodeCompany, which either opens BarcodeCompanyActivity with card and barcode
 * extras or remembers the company and shows a modal. onModalGetBarcode then sends the create
 * request, and a "yes" response updates the stored profile and re-enters intentBarcodeCompany with
 * the remembered company. userModel is reloaded from preferences on every resume.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.adapters.BarcodeCompanyAdapter;
import com.milelia.radugaskidok.models.BarcodeCompanyModel;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeCompaniesActivity extends BaseActivity {

    ListView companies;
    BarcodeCompanyAdapter companiesAdapter;
    ArrayList<BarcodeCompanyModel> models;
    Context thisContext;
    private UserModel userModel;
    private String typeCard;
    /**
     * Hold the tapped company between the modal and the create response: the ident is cleared once
     * the request is sent, the model after a successful response.
     */
    private String currentCompanyIdent;
    private BarcodeCompanyModel currentCompanyModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = this;
        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Штрих код");

        typeCard = getIntent().getStringExtra("type");

        LinearLayout layout = (LinearLayout) lInflater.inflate(R.layout.layout_barcode_companies, content, false);
        companies = (ListView) layout.findViewById(R.id.barCodeCompanies);
        content.addView(layout);

        companies.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BarcodeCompanyModel model = companiesAdapter.getModel(position);
                // Section header rows are skipped.
                if (model.isSection) return;

                intentBarcodeCompany(model);
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("url_key", "mobile_api/json_barcode_company_list");
        // The city ident is formatted with %d, for example 5 gives "identCity=5".
        bundle.putString("url_array_params", String.format("identCity=%d", loadIntPref("city_ident")));
        getLoaderManager().destroyLoader(Constants.REQUEST_BARCODE_COMPANIES);
        getLoaderManager().initLoader(Constants.REQUEST_BARCODE_COMPANIES, bundle, this).forceLoad();
        loadIndicator.setVisibility(View.VISIBLE);

        // The list starts empty and is filled later in onLoadFinished; the adapter keeps this same
        // list, so appending and notifying updates the view.
        models = new ArrayList<>();
        companiesAdapter = new BarcodeCompanyAdapter(this, models);
        companies.setAdapter(companiesAdapter);
    }

    private void intentBarcodeCompany(BarcodeCompanyModel model) {
        Integer ident = model.ident;
        // The user's barcodes are keyed by the company ident as a decimal string, for example 42
        // gives "42".
        String currentIdent = String.format("%d", ident);
        if(!userModel.barcodes.isNull(currentIdent)) {
            String activateCard = this.typeCard;

            String numCard = "";
            String termCard = "";
            // A card type other than CLASSIC or VIP leaves the number and term empty.
            if(activateCard.equals("CLASSIC")) {
                numCard = userModel.numberClassicCard;
                termCard = userModel.termClassicCard;
            }

            if(typeCard.equals("VIP")) {
                numCard = userModel.numberVipCard;
                termCard = userModel.termVipCard;
            }

            // Group the card number into blocks of four digits
            StringBuilder builder = new StringBuilder();
            int length = numCard.length();
            for(int i = 0; i < length; i++) {
                builder.append(numCard.charAt(i));

                // ind counts characters from 1; a space follows every fourth one except at the
                // end, so "12345678" gives "1234 5678" and "123456" gives "1234 56".
                int ind = i + 1;
                if(ind % 4 == 0 && ind < length) {
                    builder.append(" ");
                }
            }

            String barcodes = "";
            String barcodeType = "";
            // Fields not read before an exception stay empty strings in the extras.
            try {
                JSONObject object = userModel.barcodes.getJSONObject(currentIdent);
                barcodes = object.getString("code");
                barcodeType = object.getString("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(thisContext, BarcodeCompanyActivity.class);
            intent.putExtra("statusCard", activateCard);
            intent.putExtra("termCard", termCard);
            intent.putExtra("numCard", builder.toString());
            intent.putExtra("barcode", barcodes);
            intent.putExtra("barcodeType", barcodeType);
            intent.putExtra("logo", model.logo);
            startActivity(intent);
        } else {
            // No barcode for this company yet, so it is remembered for after the server creates
            // one.
            currentCompanyIdent = currentIdent;
            currentCompanyModel = model;
            showGetBarcodeModal();
        }
    }

    @Override
    public void onModalGetBarcode(View view) {
        modal.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putString("url_key", "mobile_api/json_barcode_create");
        // For example token "abc", type "VIP" and company "42" give
        // "tocken=abc&type=VIP&companyIdent=42".
        bundle.putString("url_array_params", String.format("tocken=%s&type=%s&companyIdent=%s", getTocken(), typeCard, currentCompanyIdent));
        getLoaderManager().destroyLoader(Constants.REQUEST_BARCODE_CREATE);
        getLoaderManager().initLoader(Constants.REQUEST_BARCODE_CREATE, bundle, this).forceLoad();

        currentCompanyIdent = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        String info = loadStringPref("user_info");
        // Rereads whatever profile was last saved to preferences, so intentBarcodeCompany checks
        // current barcode data.
        userModel = null;
        userModel = UserModel.getModel(info);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        loadIndicator.setVisibility(View.GONE);

        JSONObject obj = null;
        Log.v("malog", data);
        String result = "";
        try {
            obj = new JSONObject(data);
            if(!obj.isNull("result")) {
                result = obj.getString("result");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(loader.getId() == Constants.REQUEST_BARCODE_COMPANIES) {
            // The list is parsed from the raw response text and appended to the existing models
            // before the adapter is told to redraw.
            ArrayList<BarcodeCompanyModel> newModels = BarcodeCompanyModel.getModels(data);
            this.models.addAll(newModels);
            companiesAdapter.notifyDataSetChanged();
        }

        if(loader.getId() == Constants.REQUEST_BARCODE_CREATE) {
            if(result.contentEquals("yes")) {
                userModel.setUserBarcodes(obj);
                saveStringPref("user_info", userModel.getJSON().toString());
                // Re-runs with the updated profile, which opens the barcode screen when the new
                // entry is present.
                intentBarcodeCompany(currentCompanyModel);
                currentCompanyModel = null;
            }

            // "no" is accepted silently; any other result for the create request shows the
            // connection error.
            if(result.contentEquals("no") || result.contentEquals("yes")) {
            } else {
                showBadModal("Ошибка", "Не удалось связаться с сервером. Попробуйте позднее");
            }
        }
    }
}
