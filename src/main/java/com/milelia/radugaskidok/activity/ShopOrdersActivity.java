/*
 * Lists the signed-in user's shop orders and lets them delete several at once. Each onResume
 * clears the list and reloads it from the orders API, and a finished delete triggers the same
 * reload, so returning from a detail screen shows the server's current state. The right nav button
 * toggles an edit mode shared with the adapter: the first press shows selection, the second sends
 * the selected idents for deletion, and the left button leaves edit mode without deleting. Tapping
 * an order opens the card-holder or company detail screen, passing the order's JSON.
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
import com.milelia.radugaskidok.adapters.ShopOrdersAdapter;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.ShopOrderModel;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopOrdersActivity extends BaseActivity {
    ListView orders;
    LinearLayout ordersEmpty;

    ShopOrdersAdapter adapter;
    ArrayList<ShopOrderModel> models;

    /**
     * Kept equal to adapter.isEdit; every change here also sets the adapter's flag and redraws the
     * list.
     */
    boolean isEdit;

    Context thisContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = this;

        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Мои заказы");
        setNavBarRightButton(Types.NavBarButtonType.Delete);

        LinearLayout view = (LinearLayout) lInflater.inflate(R.layout.layout_shop_orders, content, false);
        content.addView(view);

        orders = (ListView) view.findViewById(R.id.shopOrders);

        models = new ArrayList<>();
        adapter = new ShopOrdersAdapter(this, models);
        adapter.selectOnClickListener = selectOnClickListener;
        UserModel user = UserModel.getModel(loadStringPref("user_info"));
        // isCompany is set once at creation from the stored user_info.
        adapter.isCompany = user.type == Types.UserType.Company;
        orders.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        orders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShopOrderModel item = (ShopOrderModel) adapter.getItem(position);
                // The user is reloaded from preferences on each tap; types other than Card and
                // Company open nothing.
                UserModel user = UserModel.getModel(loadStringPref("user_info"));
                if (user.type == Types.UserType.Card) {
                    Intent intent = new Intent(thisContext, ShopOrderUserActivity.class);
                    intent.putExtra("order", item.json);
                    startActivity(intent);
                }
                if (user.type == Types.UserType.Company) {
                    Intent intent = new Intent(thisContext, ShopOrderCompanyActivity.class);
                    intent.putExtra("order", item.json);
                    startActivity(intent);
                }
            }
        });

        ordersEmpty = (LinearLayout) view.findViewById(R.id.shopOrderEmpty);
        // Both the list and the empty message stay hidden until the first load result decides
        // which one to show.
        orders.setVisibility(View.GONE);
        ordersEmpty.setVisibility(View.GONE);

        // mark all current orders as read
        saveIntPref("user_orders_count_read", loadIntPref("user_orders_count"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on each resume picks up orders a detail screen has just changed or cancelled.
        ordersLoad();
    }

    @Override
    public void onNavBarLeftButtonClick(View view) {
        // In edit mode the back button only leaves edit mode; the select flags stay on the models
        // and nothing is deleted.
        if (isEdit) {
            isEdit = false;
            adapter.isEdit = false;
            adapter.notifyDataSetChanged();
            return;
        }
        super.onNavBarLeftButtonClick(view);
    }

    @Override
    public void onNavBarRightButtonClick(View view) {
        // With no orders the button does nothing, so edit mode cannot start on an empty list.
        if (models.size() == 0) return;
        if (isEdit) {
            isEdit = false;
            adapter.isEdit = false;
            adapter.notifyDataSetChanged();
            // Leaving edit mode through this button is what sends the delete; if nothing was
            // selected, ordersDeleteLoad returns without a request.
            ordersDeleteLoad();
        } else {
            isEdit = true;
            adapter.isEdit = true;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String result) {
        loadIndicator.setVisibility(View.GONE);
        if (loader.getId() == Constants.REQUEST_SHOP_ORDERS) {
            Log.v("malog", String.format("Orders -> %s", result));
            try {
                JSONObject jsonObject = new JSONObject(result);
                // isNull is true for both a missing and a JSON-null "orders" key; that, or a parse
                // error, leaves the list empty and shows the empty message.
                if (!jsonObject.isNull("orders")) {
                    // This local list shadows the field inside the block, hence this.models; the
                    // size check below reads the field again.
                    ArrayList<ShopOrderModel> models = ShopOrderModel.getModels(jsonObject.getJSONArray("orders").toString());
                    this.models.addAll(models);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            adapter.notifyDataSetChanged();

            if (models.size() == 0) {
                orders.setVisibility(View.GONE);
                ordersEmpty.setVisibility(View.VISIBLE);
            } else {
                orders.setVisibility(View.VISIBLE);
                ordersEmpty.setVisibility(View.GONE);
            }
            return;
        }
        if (loader.getId() == Constants.REQUEST_SHOP_ORDERS_DELETE) {
            ordersLoad();
        }
    }

    private void ordersDeleteLoad() {
        String params = "";

        // One orderIdents[] pair per selected order; e.g. selected idents 12 and 15 give
        // "orderIdents[]=12&orderIdents[]=15&tocken=...".
        for (ShopOrderModel item : models) {
            if (item.select) {
                params = String.format("%sorderIdents[]=%s&", params, item.ident);
            }
        }

        if (params.isEmpty()) return;

        loadIndicator.setVisibility(View.VISIBLE);

        Bundle args = new Bundle();
        args.putString("url_key", "shop_api/json_order_delete");
        args.putString("url_array_params", String.format("%stocken=%s", params, getTocken()));
        getLoaderManager().destroyLoader(Constants.REQUEST_SHOP_ORDERS_DELETE);
        getLoaderManager().initLoader(Constants.REQUEST_SHOP_ORDERS_DELETE, args, this).forceLoad();
    }

    private void ordersLoad() {
        loadIndicator.setVisibility(View.VISIBLE);

        // The list is emptied before the request because onLoadFinished appends to this same list.
        models.clear();
        adapter.notifyDataSetChanged();

        Bundle args = new Bundle();
        args.putString("url_key", "shop_api/json_orders");
        args.putString("url_array_params", String.format("tocken=%s", getTocken()));
        getLoaderManager().destroyLoader(Constants.REQUEST_SHOP_ORDERS);
        getLoaderManager().initLoader(Constants.REQUEST_SHOP_ORDERS, args, this).forceLoad();
    }

    View.OnClickListener selectOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position comes from the view's tag and indexes models directly; the flag is read
            // only when the delete is sent.
            int position = (int) v.getTag();

            ShopOrderModel item = models.get(position);
            item.select = !item.select;

            adapter.notifyDataSetChanged();
        }
    };
}
