/*
 * Collects contact details and a card type and sends a card order to the server's order-card
 * endpoint. onCreate reads the stored city id and name once. orderPress builds the request from
 * the non-empty fields and that id and starts a loader. onLoadFinished hides the indicator and
 * shows a confirmation dialog only for a "yes" reply.
 */
package com.milelia.radugaskidok.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.Types;

import java.util.ArrayList;

public class OrderCardActivity extends BaseActivity {

    TextView mail;
    TextView phone;
    TextView name;
    TextView type;
    TextView city;

    /**
     * Stored city id, read once in onCreate; values of 0 or below mean no city and leave it out of
     * the request.
     */
    int cityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Заказать карту");

        LinearLayout layout = (LinearLayout) lInflater.inflate(R.layout.layout_order_card, content, false);
        content.addView(layout);

        mail = layout.findViewById(R.id.orderCardEmail);
        phone = layout.findViewById(R.id.orderCardPhone);
        name = layout.findViewById(R.id.orderCardName);
        type = layout.findViewById(R.id.orderCardType);
        city = layout.findViewById(R.id.orderCardCity);

        cityId = loadIntPref("city_ident");
        if( cityId > 0 ){
            city.setText(loadStringPref("city_name"));
        }

    }

    public void orderPress(View view) {
        loadIndicator.setVisibility(View.VISIBLE);
        String emailStr = mail.getText().toString();
        String phoneStr = phone.getText().toString();
        String nameStr = name.getText().toString();
        String typeStr = type.getText().toString();

        Bundle bundle_params = new Bundle();
        bundle_params.putString("url_key", "mobile_api/order_card");

        // Each field is sent only when non-empty, and this name list must match the keys put into
        // paramsBundle below; unlike the other forms, no token is added.
        ArrayList<String> paramsList = new ArrayList<>();
        if (!emailStr.isEmpty()) { paramsList.add("userEmail"); }
        if (!phoneStr.isEmpty()) { paramsList.add("userPhone"); }
        if (!typeStr.isEmpty()) { paramsList.add("type"); }
        if (!nameStr.isEmpty()) { paramsList.add("userName"); }
        if (cityId > 0) { paramsList.add("city");  }

        bundle_params.putStringArrayList("url_params_key", paramsList);

        Bundle paramsBundle = new Bundle();
        if (!emailStr.isEmpty()) {
            paramsBundle.putString("userEmail", emailStr);
        }
        if (!phoneStr.isEmpty()) {
            paramsBundle.putString("userPhone", phoneStr);
        }
        if (!typeStr.isEmpty()) {
            paramsBundle.putString("type", typeStr);
        }
        if (!nameStr.isEmpty()) {
            paramsBundle.putString("userName", nameStr);
        }
        if (cityId > 0) {
            // The city goes as its id in decimal text, so cityId 12 becomes "12", not as the name
            // shown on screen.
            paramsBundle.putString("city", String.format("%d", cityId));
        }
        bundle_params.putBundle("url_values_key", paramsBundle);

        // Destroying the old loader first makes initLoader take this new argument bundle rather
        // than reuse a loader holding the previous order.
        getLoaderManager().destroyLoader(Constants.REQUEST_ORDER_CARD);
        Loader<String> loader_params = getLoaderManager().initLoader(Constants.REQUEST_ORDER_CARD, bundle_params, this);
        loader_params.forceLoad();

    }

    @Override
    public void onLoadFinished(android.content.Loader<String> loader, String data) {

        loadIndicator.setVisibility(View.GONE);

        // Only "yes" is a sent order; otherwise the server's reason or the connection error shows.
        if (!isReplyYes(data))
            return;

        // The dialog only confirms: Ok just dismisses it, and the screen stays open with the
        // fields as typed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Сообщение");
        builder.setMessage("Заказ успешно отправлен!");
        builder.setCancelable(true); //позволяет закрывать диалог по нажатию экрана
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
