/*
 * Shows a shopping basket kept as a JSON object in a string preference, keyed by shop identifier,
 * where each value is an array of product JSON strings. prepareModels turns that object into one
 * product list per shop for BasketProductsAdapter and switches between the list and the
 * empty-basket view. The click listeners handed to the adapter change counts or delete items in
 * the in-memory JSON, rebuild the lists and write the whole object back to the preference. On
 * resume, when a token is stored, a loader fetches user data; onLoadFinished sets the adapter's
 * card flags and copies the user's non-empty contact fields into the stored contact object.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.adapters.BasketProductsAdapter;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.ProductModel;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasketActivity extends BaseActivity {

    LinearLayout empty;
    ListView products;
    /**
     * One inner list per shop, in the order of basket.names(); the adapter holds this same list,
     * so refilling it and notifying updates the screen.
     */
    ArrayList<ArrayList<ProductModel>> models;
    /**
     * In-memory copy of the saved basket; listeners edit it and then save it whole.
     */
    JSONObject basket;
    BasketProductsAdapter adapter;
    UserModel user;

    /**
     * Kept so the anonymous listeners can build intents, since inside them "this" is the listener.
     */
    Context thisContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        thisContext = this;

        this.setNavBarLeftButton(Types.NavBarButtonType.Back);

        // set title
        this.setNavBarTitle("Корзина");

        LinearLayout layout = (LinearLayout) this.lInflater.inflate(R.layout.layout_basket, content, false);
        content.addView(layout);

        products = (ListView) layout.findViewById(R.id.basketProducts);
        empty = (LinearLayout) layout.findViewById(R.id.basketEmpty);


        models = new ArrayList<ArrayList<ProductModel>>();

        adapter = new BasketProductsAdapter(this, models);

        adapter.linkOnClickListener = linkOnClickListener;
        adapter.checkoutOnClickListener = checkoutOnClickListener;
        adapter.minusOnClickListener = minusOnClickListener;
        adapter.plusOnClickListener = plusOnClickListener;
        adapter.deleteOnClickListener = deleteOnClickListener;

        products.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        // Loaded after the adapter is set, because prepareModels notifies it and toggles the views
        // found above.
        basket = UserModel.getShopObjects(loadStringPref("user_products_basket"));
        prepareModels();

        // Stays null until a user-data load succeeds.
        user = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without a stored token no user request is made and the adapter flags are left as they
        // are.
        if (isTocken()) {
            this.userDataLoad();
        }
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        loadIndicator.setVisibility(View.GONE);

        String section = "";
        JSONObject shopUserContact = UserModel.getShopObjects(loadStringPref("shop_user_contact"));

        try {
            JSONObject jObject = new JSONObject(data);

            Log.v("malog", data);

            if (!jObject.isNull("user")) {
                section = jObject.getJSONObject("user").toString();
                user = UserModel.getModel(section);

                Log.v("malog", section);

                // Flags are reset on every load; VIP wins over classic, so a user with both cards
                // gets isVip true and isClassic false.
                adapter.isVip = false;
                adapter.isClassic = false;

                if (user.isCardClassic()) adapter.isClassic = true;
                if (user.isCardVip()) {
                    adapter.isVip = true;
                    adapter.isClassic = false;
                }

                adapter.notifyDataSetChanged();

                // Only non-empty fields overwrite the stored contact, so an empty phone keeps the
                // phone saved earlier.
                if (!user.name.isEmpty()) shopUserContact.put("name", user.name);
                if (!user.lastName.isEmpty()) shopUserContact.put("lastName", user.lastName);
                if (!user.phone.isEmpty()) shopUserContact.put("phone", user.phone);
                if (!user.email.isEmpty()) shopUserContact.put("email", user.email);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!section.isEmpty()) {
            saveStringPref("user_info", section);
            saveStringPref("shop_user_contact", shopUserContact.toString());
        }
    }

    public void onShopingPress(View v) {
        Intent toMainActivity = new Intent(this, ContentsActivity.class);
        // If ContentsActivity is already on the back stack, the activities above it, this one
        // included, are finished rather than a new copy stacked.
        toMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(toMainActivity);
    }

    /**
     * Rebuilds models from basket. An empty basket has names() null, so models stays empty and the
     * empty view is shown; a JSON error partway through leaves the shops read so far.
     */
    private void prepareModels() {
        models.clear();

        try {
            JSONArray shopsIdent = basket.names();
            if (shopsIdent != null) {
                Integer shopCount = shopsIdent.length();
                for (int j = 0; j < shopCount; j++) {
                    String shopIdent = shopsIdent.getString(j);
                    ArrayList<ProductModel> shopProducts = new ArrayList<ProductModel>();

                    JSONArray shopJsonProducts = basket.getJSONArray(shopIdent);
                    Integer productCount = shopJsonProducts.length();
                    for (int i = 0; i < productCount; i++) {
                        ProductModel model = ProductModel.getModel(shopJsonProducts.getString(i));
                        shopProducts.add(model);
                    }

                    models.add(shopProducts);
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        adapter.notifyDataSetChanged();
        products.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);

        if (models.size() == 0) {
            products.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }

    }

    private void userDataLoad() {
        loadIndicator.setVisibility(View.VISIBLE);

        Bundle args = new Bundle();
        args.putString("url_key", "mobile_api/json_user_data");
        args.putString("url_array_params", String.format("tocken=%s", this.getTocken()));

        // Destroying first makes initLoader create a new loader with these arguments; with an
        // existing id, initLoader would reuse the old loader and ignore the new arguments.
        getLoaderManager().destroyLoader(Constants.REQUEST_USER_DATA);
        getLoaderManager().initLoader(Constants.REQUEST_USER_DATA, args, this).forceLoad();
    }

    View.OnClickListener linkOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent toYourProfileActivity = new Intent(thisContext, MyCardActivity.class);
            startActivity(toYourProfileActivity);
        }
    };

    View.OnClickListener checkoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adapter tags the checkout view with the shop identifier, which is also the key
            // into basket.
            String shopIdent = (String) v.getTag();

            try {
                JSONArray basketItemsProducts = basket.getJSONArray(shopIdent);

                Intent toShopCheckout = new Intent(thisContext, ShopCheckoutActivity.class);
                toShopCheckout.putExtra("shopIdent", shopIdent);
                toShopCheckout.putExtra("products", basketItemsProducts.toString());
                startActivity(toShopCheckout);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener minusOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is a list of [position, shopIdent]; position indexes the shop's JSON array
            // in the same order as its list in models.
            ArrayList tag = (ArrayList) v.getTag();
            int position = (int) tag.get(0);
            String shopIdent = (String) tag.get(1);

            try {
                JSONArray shopJsonProducts = basket.getJSONArray(shopIdent);
                ProductModel model = ProductModel.getModel(shopJsonProducts.getString(position));

                int newCount = model.count - 1;
                // Lower bound is 1: at count 1 the new count is 0, so nothing changes, though the
                // basket is still saved below.
                if (newCount > 0) {
                    model.count = model.count - 1;
                    // Replaces the entry at position in the same array, then stores that array
                    // under the shop key again.
                    shopJsonProducts.put(position, model.getJSON());
                    basket.put(shopIdent, shopJsonProducts);

                    prepareModels();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            saveStringPref("user_products_basket", basket.toString());
        }
    };

    View.OnClickListener plusOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList tag = (ArrayList) v.getTag();
            int position = (int) tag.get(0);
            String shopIdent = (String) tag.get(1);

            try {
                JSONArray shopJsonProducts = basket.getJSONArray(shopIdent);
                ProductModel model = ProductModel.getModel(shopJsonProducts.getString(position));

                int newCount = model.count + 1;
                // Upper bound is 10: at count 10 the new count is 11 and the press is ignored.
                if (newCount < 11) {
                    model.count = model.count + 1;
                    shopJsonProducts.put(position, model.getJSON());
                    basket.put(shopIdent, shopJsonProducts);

                    prepareModels();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            saveStringPref("user_products_basket", basket.toString());
        }
    };

    View.OnClickListener deleteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList tag = (ArrayList) v.getTag();
            int position = (int) tag.get(0);
            String shopIdent = (String) tag.get(1);

            try {
                JSONArray shopJsonProducts = basket.getJSONArray(shopIdent);
                // Later items shift down one index; the views are rebuilt next, so their position
                // tags follow the new order.
                shopJsonProducts.remove(position);

                if (shopJsonProducts.length() > 0) {
                    basket.put(shopIdent, shopJsonProducts);
                } else {
                    // An emptied shop is removed from the object, so names() no longer lists it
                    // and prepareModels drops its section.
                    basket.remove(shopIdent);
                }

                prepareModels();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Saved even when the edit above failed, writing back the current in-memory basket.
            saveStringPref("user_products_basket", basket.toString());
        }
    };
}
