/*
 * Shows one shop order to a company user: the order is parsed from a JSON string extra, its
 * product ids are sent to the products API, and the returned products become tappable rows with
 * counts and, for an unexpired VIP or CLASSIC card, a sale price. Every request ends in
 * onLoadFinished, which hides the indicator and dispatches on the loader id. A finished status
 * change closes the screen through the handler.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.databinding.LayoutShopOrderCompanyBinding;
import com.milelia.radugaskidok.image.ImageLoader;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.ProductModel;
import com.milelia.radugaskidok.models.ShopOrderModel;
import com.milelia.radugaskidok.models.Types;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopOrderCompanyActivity extends BaseActivity {
    LayoutShopOrderCompanyBinding binding;

    ImageLoader _imageLoader;
    ShopOrderModel order;
    ArrayList<ProductModel> products;
    /**
     * Order quantity by product ident, filled in productsLoad from the order's parallel lists, so
     * a row finds its quantity whatever order the server returns products in.
     */
    HashMap<Integer, Integer> counts;
    /**
     * At most one of these flags can be set, since statusCard cannot equal both names; the
     * layout's sale flag is their union.
     */
    boolean isVip = false;
    boolean isClassic = false;

    LinearLayout scrollProducts;

    Context thisContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = this;
        // The order is rebuilt from the JSON string the orders list puts under the "order" extra,
        // so no request is made for the order itself.
        order = ShopOrderModel.getModel(getIntent().getStringExtra("order"));

        // a discount applies only while the card has not expired
        if (order.statusCard.equals("VIP") && !order.termCard.equals("срок истек")) isVip = true;
        if (order.statusCard.equals("CLASSIC") && !order.termCard.equals("срок истек")) isClassic = true;

        products = new ArrayList<>();
        counts = new HashMap<>();

        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle(String.format("№ %d", order.ident));

        LinearLayout view = (LinearLayout) lInflater.inflate(R.layout.layout_shop_order_company, content, false);
        content.addView(view);

        binding = DataBindingUtil.bind(view);

        scrollProducts = (LinearLayout) view.findViewById(R.id.shopOrderCompanyProducts);

        _imageLoader = new ImageLoader(this);

        productsLoad();

        binding.setOrder(order);
        binding.setIsSale(isVip || isClassic);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String result) {
        loadIndicator.setVisibility(View.GONE);
        if (loader.getId() == Constants.REQUEST_SHOP_PRODUCTS) {
            ArrayList<ProductModel> models = ProductModel.getModels(result);

            products.addAll(models);
            setupScrollproducts();
        }
        if (loader.getId() == Constants.REQUEST_SHOP_CHANGE_ORDER_STATUS) {
            // Both cancel and advance end here with message 2, so the screen closes once the
            // server has answered; the back navigation runs after this callback returns, not
            // inside it.
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Each row's tag is its index in products, which the click listener uses to find the item
     * again, so products must not be reordered while these rows are shown.
     */
    private void setupScrollproducts() {
        scrollProducts.removeAllViews();

        int index = 0;
        for (ProductModel item : products) {
            LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.order_company_product, null);
            scrollProducts.addView(view);

            TextView name = (TextView) view.findViewById(R.id.orderCompanyProductName);
            TextView price = (TextView) view.findViewById(R.id.orderCompanyProductPrice);
            TextView countText = (TextView) view.findViewById(R.id.orderCompanyProductCount);

            view.setTag(index);

            name.setText(item.name);
            price.setText(String.format("%d %s", item.price, item.currency));
            // The base price is written first and then overwritten by the discounted one when a
            // card flag is set; e.g. a VIP card shows saleVipPrice().
            if (isClassic)
                price.setText(String.format("%d %s", item.saleClassicPrice(), item.currency));
            if (isVip)
                price.setText(String.format("%d %s", item.saleVipPrice(), item.currency));
            countText.setText(String.format("x%d", counts.get(item.ident)));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    ProductModel item = products.get(position);
                    showProduct(item);
                }
            });

            ImageView image = (ImageView) view.findViewById(R.id.orderCompanyProductImage);
            // A product without images keeps the layout's own image; otherwise only the first
            // image loads, with content_emty as placeholder.
            if (item.images.size() > 0) {
                _imageLoader.displayImage(item.images.get(0), image, R.mipmap.content_emty);
            }

            index++;
        }
    }

    public void onCancelOdrerPress(View view) {
        loadIndicator.setVisibility(View.VISIBLE);

        Bundle args = new Bundle();
        args.putString("url_key", "shop_api/json_change_order_status");
        args.putString("url_array_params", String.format("orderIdent=%d&statusIdent=%d&tocken=%s", order.ident, 174100, getTocken()));
        // Destroying first makes initLoader build a new loader with these args; otherwise it would
        // reuse a loader already holding this id along with its old args.
        getLoaderManager().destroyLoader(Constants.REQUEST_SHOP_CHANGE_ORDER_STATUS);
        getLoaderManager().initLoader(Constants.REQUEST_SHOP_CHANGE_ORDER_STATUS, args, this).forceLoad();
    }

    /**
     * Status 173940 moves to 173941 and any other status moves to 173943; e.g. an order at 173941
     * is sent with statusIdent=173943.
     */
    public void onChangeOdrerPress(View view) {
        loadIndicator.setVisibility(View.VISIBLE);

        // the next status depends on the current one
        int statusId = order.status == 173940 ? 173941 : 173943;

        Bundle args = new Bundle();
        args.putString("url_key", "shop_api/json_change_order_status");
        args.putString("url_array_params", String.format("orderIdent=%d&statusIdent=%d&tocken=%s", order.ident, statusId, getTocken()));
        getLoaderManager().destroyLoader(Constants.REQUEST_SHOP_CHANGE_ORDER_STATUS);
        getLoaderManager().initLoader(Constants.REQUEST_SHOP_CHANGE_ORDER_STATUS, args, this).forceLoad();
    }

    public void onPhonePress(View view) {
        String uri = String.format("tel:%s", order.phone);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(intent);
    }

    /**
     * Products [5, 9] with counts [2, 1] give "ids[]=5&ids[]=9&priceSort=DESC" and counts {5=2,
     * 9=1}; order.counts is read by the same index, so both lists must be the same length.
     */
    private void productsLoad() {
        counts.clear();
        String params = "";
        int index = 0;
        for (Integer item : order.products) {
            params = String.format("%sids[]=%d&", params, item);
            counts.put(item, order.counts.get(index));
            index++;
        }

        // An order with no products sends no request, so the indicator never appears and no rows
        // are drawn.
        if (params.isEmpty()) return;

        loadIndicator.setVisibility(View.VISIBLE);

        products.clear();

        Bundle args = new Bundle();
        args.putString("url_key", "shop_api/json_products");
        args.putString("url_array_params", String.format("%spriceSort=%s", params, "DESC"));
        getLoaderManager().destroyLoader(Constants.REQUEST_SHOP_PRODUCTS);
        getLoaderManager().initLoader(Constants.REQUEST_SHOP_PRODUCTS, args, this).forceLoad();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) onBackPressed();
        }
    };
}
