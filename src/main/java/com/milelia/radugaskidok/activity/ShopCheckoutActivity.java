/*
 * Runs checkout for one shop's basket. It reads the shop ident and a JSON array of products from
 * the launching intent, shows the contact and delivery address, and lets the user pick delivery
 * and payment by tapping tiles. Contact data comes from the "shop_user_contact" preference that
 * ShopContactActivity writes. The address comes from the "user_address_temp" preference, or from
 * the server for a logged-in user. onCheckoutPress checks the input and starts the create-order
 * loader. On a "yes" reply, onLoadFinished drops this shop from the stored basket and the handler
 * opens ShopCheckoutDoneActivity.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.databinding.LayoutCheckoutBinding;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.ProductModel;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserAddressModel;
import com.milelia.radugaskidok.models.UserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCheckoutActivity extends BaseActivity {
    Context thisContext;
    LayoutCheckoutBinding binding;
    String shopIdent;
    /**
     * Filled once in onCreate from the "products" extra; each product's ident and count go into
     * the order request's array parameters.
     */
    ArrayList<ProductModel> products;
    LinearLayout delivery1;
    LinearLayout delivery2;
    LinearLayout delivery3;
    LinearLayout delivery4;
    LinearLayout payment1;
    LinearLayout payment2;
    LinearLayout payment3;
    EditText addressTopline;
    EditText addressBottomline;
    EditText message;
    /**
     * Address shown and used for the order. It is set from the first server address, but a
     * non-empty "user_address_temp" preference replaces it each time updateView runs.
     */
    UserAddressModel address;

    /**
     * Set only by onDeliveryPress from the tapped tile's tag; while it is 0, onCheckoutPress
     * refuses to send the order.
     */
    int delivery = 0; //0-не выбрано, 1-курьер, 2-самовывоз, 3-почта, 4-транспорт
    /**
     * Set only by onPaymentPress; while it is 0, onCheckoutPress refuses to send the order.
     */
    int payment = 0; //0-не выбрано, 1-наличными, 2-банковской картой, 3-другое

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = this;

        Intent intent = getIntent();
        shopIdent = intent.getStringExtra("shopIdent");
        String productsString = intent.getStringExtra("products");
        products = new ArrayList<>();
        // If the extra is not a valid JSON array, the JSONException is logged and products keeps
        // only the items parsed before the failure, possibly none.
        try {
            JSONArray array = new JSONArray(productsString);
            int count = array.length();
            for (int i = 0; i < count; i++) {
                ProductModel product = ProductModel.getModel(array.getString(i));
                products.add(product);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Оформление заказа");

        LinearLayout v = (LinearLayout)this.lInflater.inflate(R.layout.layout_checkout, this.content, false);
        this.content.addView(v);

        binding = DataBindingUtil.bind(v);

        delivery1 = (LinearLayout)v.findViewById(R.id.checkoutDeliveryCheck1);
        delivery2 = (LinearLayout)v.findViewById(R.id.checkoutDeliveryCheck2);
        delivery3 = (LinearLayout)v.findViewById(R.id.checkoutDeliveryCheck3);
        delivery4 = (LinearLayout)v.findViewById(R.id.checkoutDeliveryCheck4);

        payment1 = (LinearLayout)v.findViewById(R.id.checkoutPaymentCheck1);
        payment2 = (LinearLayout)v.findViewById(R.id.checkoutPaymentCheck2);
        payment3 = (LinearLayout)v.findViewById(R.id.checkoutPaymentCheck3);

        addressTopline = (EditText)v.findViewById(R.id.checkoutAddressTopLine);
        addressBottomline = (EditText)v.findViewById(R.id.checkoutAddressBottomLine);
        message = (EditText)v.findViewById(R.id.checkoutMessage);

        // Clears an address left from an earlier visit, so updateView uses the server address, or
        // none, until something is stored here again.
        saveStringPref("user_address_temp", "");

        // Only a logged-in user gets the saved address fetched; otherwise the address must come
        // from the temp preference or the two text fields.
        if (isTocken()) {
            addressLoad();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so contact edits saved on the contact screen and a newly stored
        // temp address show when the user comes back.
        updateView();
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String s) {
        // Hides the spinner for every loader result, before the branch on loader id.
        loadIndicator.setVisibility(View.GONE);
        switch (loader.getId()) {
            case Constants.REQUEST_USER_ADDRESS:
                try {
                    JSONObject jsonObj = new JSONObject(s);
                    // A missing or null "address" key leaves the screen untouched. An empty array
                    // keeps the previous address but still refreshes the view.
                    if (!jsonObj.isNull("address")) {
                        ArrayList<UserAddressModel> addresses = UserAddressModel.getModels(jsonObj.getJSONArray("address").toString());
                        if (addresses.size() > 0) {
                            address = addresses.get(0);
                        }

                        // Runs after the first address is taken, so a non-empty temp preference
                        // still wins over the server address.
                        updateView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case Constants.REQUEST_SHOP_CREATE_ORDER:
                // Only "yes" is a placed order; otherwise the server's reason or the connection error
                // shows, and the basket stays.
                if (!isReplyYes(s))
                    break;

                // Removes this shop's entry from the stored basket JSON, keyed by shopIdent. Other
                // shops' baskets stay.
                JSONObject newShopObjects = UserModel.getShopObjects(loadStringPref("user_products_basket"));
                newShopObjects.remove(shopIdent);
                saveStringPref("user_products_basket", newShopObjects.toString());

                // The done screen is opened only after the basket preference has been rewritten,
                // so the basket no longer holds this shop when the user leaves.
                handler.sendEmptyMessage(2);
                break;
        }
    }

    /**
     * Copies contact fields from the stored JSON into the binding, then sets the address and the
     * logged-in flag. An absent or null key does not clear the binding; it keeps its previous
     * value.
     */
    private void updateView(){
        String contactObjects = loadStringPref("shop_user_contact");
        JSONObject shopObjects = UserModel.getShopObjects(contactObjects);

        // The flag depends only on the raw string being non-empty, so a stored "{}" counts as a
        // contact even though it has no fields.
        boolean isContact = !contactObjects.isEmpty();
        binding.setIsContact(isContact);
        try {
            if (!shopObjects.isNull("name")) {
                binding.setContactName(shopObjects.getString("name"));
            }

            if (!shopObjects.isNull("lastName")) {
                binding.setContactLastName(shopObjects.getString("lastName"));
            }

            if (!shopObjects.isNull("phone")) {
                binding.setContactPhone(shopObjects.getString("phone"));
            }

            if (!shopObjects.isNull("email")) {
                binding.setContactEmail(shopObjects.getString("email"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String addressString = loadStringPref("user_address_temp");
        // An empty preference leaves the current address in place, whether it came from the server
        // or is null.
        if (!addressString.isEmpty()) {
            address = UserAddressModel.getModel(addressString);
        }

        binding.setAddress(address);

        binding.setIsAuth(isTocken());
    }

    /**
     * Message 2 is sent once the server has placed the order. It opens the done screen with CLEAR_TOP.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {

                // The only message handled; any other what value is ignored.
                case 2:
                    Intent nextIntent = new Intent(thisContext, ShopCheckoutDoneActivity.class);
                    // CLEAR_TOP means that if a done screen is already in the task, the activities
                    // above it are finished instead of a second copy being stacked.
                    nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(nextIntent);
                    break;
            }

        }
    };

    public void onContactPress(View v){
        Intent nextIntent = new Intent(this, ShopContactActivity.class);
        startActivity(nextIntent);
    }

    public void onAddressPress(View v){
        Intent nextIntent = new Intent(this, UserAddressActivity.class);
        // Opens the address list in select mode.
        nextIntent.putExtra("isSelect", true);
        startActivity(nextIntent);
    }

    public void onAgreementPress(View v){
        Intent nextIntent = new Intent(this, WebActivity.class);
        nextIntent.putExtra("identPage", "userOferta");
        nextIntent.putExtra("title", "Договор Публичной Оферты");
        startActivity(nextIntent);
    }

    /**
     * Checks the input in a fixed order: all four contact fields, then address, then payment, then
     * delivery. The first failure shows a modal and nothing is sent.
     */
    public void onCheckoutPress(View v) {
        JSONObject contactObjects = UserModel.getShopObjects(loadStringPref("shop_user_contact"));
        String name = "";
        String lastName = "";
        String phone = "";
        String email = "";
        try {
            if (!contactObjects.isNull("name")) {
                name = contactObjects.getString("name");
            }

            if (!contactObjects.isNull("lastName")) {
                lastName = contactObjects.getString("lastName");
            }

            if (!contactObjects.isNull("phone")) {
                phone = contactObjects.getString("phone");
            }

            if (!contactObjects.isNull("email")) {
                email = contactObjects.getString("email");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        String addTopLine = addressTopline.getText().toString();
        String addBottomLine = addressBottomline.getText().toString();
        // This local shadows the field; the field is read through this.address below.
        String address = "";
        // A stored address counts only when both its lines are non-empty.
        if (this.address != null && !this.address.getTopLine().isEmpty() && !this.address.getBottomLine().isEmpty()) {
            address = this.address.getFullAddress();
        }

        // Typed text replaces the stored address only when both fields are filled; for example,
        // top "Tver" and bottom "Lenina 1" give "Tver, Lenina 1". If only one field is filled, the
        // stored address, or an empty one, is used.
        if (!addTopLine.isEmpty() && !addBottomLine.isEmpty()) {
            address = String.format("%s, %s", addTopLine, addBottomLine);
        }
        
        if (name.isEmpty() || lastName.isEmpty() || phone.isEmpty() || email.isEmpty()) {
            showBadModal("Ошибка", "Укажите все необходимые поля у контакта.");
        } else if (address.isEmpty()) {
            showBadModal("Ошибка", "Укажите адрес доставки");
        } else if (payment == 0) {
            showBadModal("Ошибка", "Укажите способ оплаты");
        } else if (delivery == 0) {
            showBadModal("Ошибка", "Укажите способ доставки");
        } else {
            loadIndicator.setVisibility(View.VISIBLE);

            String userMessage = message.getText().toString();
            
            // Read for every order but used only in the logged-in branch below.
            UserModel userModel = UserModel.getModel(loadStringPref("user_info"));
            
            int prodCount = products.size();
            String idents = "";
            String counts = "";
            ProductModel product;
            // Builds query fragments in matching order. For products (ident 5, count 2) and (ident
            // 8, count 1), idents is "products[]=5&products[]=8&" and counts is
            // "counts[]=2&counts[]=1&". Each entry ends with "&".
            for (int i = 0; i < prodCount; i++) {
                product = products.get(i);

                idents = String.format("%sproducts[]=%d&", idents, product.ident);
                counts = String.format("%scounts[]=%d&", counts, product.count);
            }


            // Turns the selected tile number into the label sent to the server; values outside 1
            // to 4 leave it empty.
            String deliveryString = "";
            if (delivery == 1) {
                deliveryString = "Курьерская служба";
            } else if (delivery == 2) {
                deliveryString = "Самовывоз";
            } else if (delivery == 3) {
                deliveryString = "Почта";
            } else if (delivery == 4) {
                deliveryString = "Транспортная компаия";
            }

            String paymentString = "";
            if (payment == 1) {
                paymentString = "Наличными";
            } else if (payment == 2) {
                paymentString = "Банковской картой";
            } else if (payment == 3) {
                paymentString = "Другое";
            }

            Bundle bundle = new Bundle();
            bundle.putString("url_key", "shop_api/json_create_order");
            // urlParams lists the parameter names and bundleParams holds their values. Each
            // conditional name added here has a value added under the same condition below, so the
            // two must be changed together.
            ArrayList<String> urlParams = new ArrayList<>();
            urlParams.add("shopIdent");
            urlParams.add("name");
            urlParams.add("surname");
            urlParams.add("phone");
            urlParams.add("email");
            urlParams.add("address");
            urlParams.add("delivery");
            urlParams.add("payment");
            if (!userMessage.isEmpty()) {
                urlParams.add("comments");
            }

            if (isTocken()) {
                urlParams.add("tocken");
                urlParams.add("userLogin");

                // Card fields are sent only for a logged-in user whose model reports a card.
                if (userModel.isCard()) {
                    urlParams.add("statusCard");
                    urlParams.add("termCard");
                    urlParams.add("numCard");
                }
            }
            bundle.putStringArrayList("url_params_key", urlParams);

            Bundle bundleParams = new Bundle();
            bundleParams.putString("shopIdent", shopIdent);
            bundleParams.putString("name", name);
            bundleParams.putString("surname", lastName);
            bundleParams.putString("phone", phone);
            bundleParams.putString("email", email);
            bundleParams.putString("address", address);
            bundleParams.putString("delivery", deliveryString);
            bundleParams.putString("payment", paymentString);

            if (!userMessage.isEmpty()) {
                bundleParams.putString("comments", userMessage);
            }

            if (isTocken()) {
                bundleParams.putString("tocken", getTocken());
                bundleParams.putString("userLogin", userModel.login);

                if (userModel.isCard()) {
                    bundleParams.putString("statusCard", "CLASSIC");
                    bundleParams.putString("termCard", userModel.termClassicCard);
                    bundleParams.putString("numCard", userModel.numberClassicCard);

                    // The VIP values overwrite the three classic keys, so a user with both cards
                    // sends only the VIP card.
                    if (userModel.isCardVip()) {
                        bundleParams.putString("statusCard", "VIP");
                        bundleParams.putString("termCard", userModel.termVipCard);
                        bundleParams.putString("numCard", userModel.numberVipCard);
                    }
                }
            }

            bundle.putBundle("url_values_key", bundleParams);

            // The array fragments are sent as one string, all product entries first and then all
            // count entries.
            bundle.putString("url_array_params", String.format("%s%s", idents, counts));

            // Destroying the loader first makes initLoader create a new one with this bundle;
            // otherwise an existing loader with this id would be reused with its old arguments.
            // forceLoad then starts the request.
            getLoaderManager().destroyLoader(Constants.REQUEST_SHOP_CREATE_ORDER);
            getLoaderManager().initLoader(Constants.REQUEST_SHOP_CREATE_ORDER, bundle, this).forceLoad();
        }
    }

    /**
     * The tapped view's tag must be a numeric string; a tag that is not a number throws
     * NumberFormatException. All four tiles are reset to grey, then the chosen one is shown green.
     */
    public void onDeliveryPress(View v){
        delivery = Integer.parseInt((String)v.getTag());

        delivery1.setBackgroundColor(Color.parseColor("#cdcdcd"));
        delivery2.setBackgroundColor(Color.parseColor("#cdcdcd"));
        delivery3.setBackgroundColor(Color.parseColor("#cdcdcd"));
        delivery4.setBackgroundColor(Color.parseColor("#cdcdcd"));

        if (delivery == 1) {
            delivery1.setBackgroundColor(Color.parseColor("#53cf01"));
        }

        if (delivery == 2) {
            delivery2.setBackgroundColor(Color.parseColor("#53cf01"));
        }

        if (delivery == 3) {
            delivery3.setBackgroundColor(Color.parseColor("#53cf01"));
        }

        if (delivery == 4) {
            delivery4.setBackgroundColor(Color.parseColor("#53cf01"));
        }
    }

    /**
     * Same pattern as onDeliveryPress, with three tiles; a tag outside 1 to 3 sets payment but
     * highlights nothing.
     */
    public void onPaymentPress(View v){
        payment = Integer.parseInt((String)v.getTag());

        payment1.setBackgroundColor(Color.parseColor("#cdcdcd"));
        payment2.setBackgroundColor(Color.parseColor("#cdcdcd"));
        payment3.setBackgroundColor(Color.parseColor("#cdcdcd"));

        if (payment == 1) {
            payment1.setBackgroundColor(Color.parseColor("#53cf01"));
        }

        if (payment == 2) {
            payment2.setBackgroundColor(Color.parseColor("#53cf01"));
        }

        if (payment == 3) {
            payment3.setBackgroundColor(Color.parseColor("#53cf01"));
        }
    }

    /**
     * Requests the logged-in user's address list with the token in the query string; the reply is
     * handled in onLoadFinished under REQUEST_USER_ADDRESS.
     */
    private void addressLoad() {
        loadIndicator.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putString("url_key", "shop_api/json_user_address_list");
        bundle.putString("url_array_params", String.format("tocken=%s", getTocken()));

        getLoaderManager().destroyLoader(Constants.REQUEST_USER_ADDRESS);
        getLoaderManager().initLoader(Constants.REQUEST_USER_ADDRESS, bundle, this).forceLoad();
    }
}
