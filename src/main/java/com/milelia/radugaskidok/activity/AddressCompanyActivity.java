/*
 * Shows the addresses of one company, passed as JSON in the "jsonCompany" intent extra, and hands
 * a tapped address's phone number to the system as a tel: link. onCreate parses the extra into a
 * ContentModel, inflates the layout into the base activity's content container and binds the
 * model's address list to an AddressAdapter. The item-click listener reads the tapped AddressModel
 * back from that adapter by position.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.adapters.AddressAdapter;
import com.milelia.radugaskidok.models.AddressModel;
import com.milelia.radugaskidok.models.ContentModel;
import com.milelia.radugaskidok.models.Types;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressCompanyActivity extends BaseActivity {

    ListView addresses;
    AddressAdapter addressAdapter;
    ArrayList<AddressModel> models;
    ContentModel model;
    Context _thisContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Адреса");

        // Inside the anonymous click listener "this" is the listener, so the activity is kept in a
        // field for starting the intent.
        _thisContext = this;

        String json = getIntent().getStringExtra("jsonCompany");

        try {
            model = ContentModel.getModel(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LinearLayout layout = (LinearLayout) lInflater.inflate(R.layout.layout_address_company, content, false);
        content.addView(layout);

        addresses = (ListView) layout.findViewById(R.id.addresses);
        // The adapter wraps the model's own list, so list positions map directly to its entries.
        models = model.addresses;
        addressAdapter = new AddressAdapter(this, models);
        addresses.setAdapter(addressAdapter);
        addresses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddressModel model = addressAdapter.getModel(position);
                // For example, phone "5551234" gives "tel:5551234". ACTION_VIEW only opens the
                // number in whichever app handles tel: links; it does not place the call itself.
                String callUrl = String.format("tel:%s", model.phone);
                Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(callUrl));
                _thisContext.startActivity(callIntent);
            }
        });
    }
}
