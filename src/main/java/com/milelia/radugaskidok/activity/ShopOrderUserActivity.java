/*
 * Shows one shop order to a card holder, the screen the orders list opens for card users. The
 * order is parsed from a JSON string extra, its product ids are requested from the products API,
 * and the results become tappable rows with counts and card sale prices. The only action is
 * cancelling; once the server answers, the handler closes the screen.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.databinding.LayoutShopOrderUserBinding;
import com.milelia.radugaskidok.image.ImageLoader;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.ProductModel;
import com.milelia.radugaskidok.models.ShopOrderModel;
import com.milelia.radugaskidok.models.Types;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopOrderUserActivity extends BaseActivity {

    LayoutShopOrderUserBinding binding;

    ImageLoader _imageLoader;
    ShopOrderModel order;
    ArrayList<ProductModel> products;
    /**
     * Quantity by product ident, built in productsLoad so rows can look up their count by ident
     * rather than by position.
     */
    HashMap<Integer, Integer> counts;
    boolean isVip = false;
    boolean isClassic = false;

    LinearLayout scrollProducts;

    Context thisContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = this;
        // The whole order comes from the JSON string passed by the orders list; this screen
        // fetches only its products.
        order = ShopOrderModel.getModel(getIntent().getStringExtra("order"));

        // a discount applies only while the card has not expired
        if (order.statusCard.equals("VIP") && !order.termCard.equals("срок истек")) isVip = true;
        if (order.statusCard.equals("CLASSIC") && !order.termCard.equals("срок истек")) isClassic = true;

        products = new ArrayList<>();
        counts = new HashMap<>();

        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle(String.format("№ %d", order.ident));

        LinearLayout view = (LinearLayout) lInflater.inflate(R.layout.layout_shop_order_user, content, false);
        content.addView(view);

        binding = DataBindingUtil.bind(view);

        scrollProducts = (LinearLayout) view.findViewById(R.id.shopOrderUserProducts);

        _imageLoader = new ImageLoader(this);

        productsLoad();

        // Only the order is bound; the card discount shows up just in the per-row prices.
        binding.setOrder(order);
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
            // A finished cancel posts message 2, and the handler then leaves the screen after this
            // callback returns.
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Rows are rebuilt from scratch; a row's tag is its index in products, which the click
     * listener uses to fetch the item.
     */
    private void setupScrollproducts() {
        scrollProducts.removeAllViews();

        int index = 0;
        for (ProductModel item : products) {
            LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.order_user_product, null);
            scrollProducts.addView(view);

            TextView name = (TextView) view.findViewById(R.id.orderUserProductName);
            TextView price = (TextView) view.findViewById(R.id.orderUserProductPrice);
            TextView countText = (TextView) view.findViewById(R.id.orderUserProductCount);

            view.setTag(index);

            name.setText(item.name);
            price.setText(String.format("%d %s", item.price, item.currency));
            // The VIP price is checked last, but the two flags are never both set, so only one
            // discount can apply.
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

            ImageView image = (ImageView) view.findViewById(R.id.orderUserProductImage);
            // Only the first image is loaded, with content_emty as placeholder; a product with no
            // images keeps the layout's image.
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
        // Cancel sends status 174100 whatever the order's current status is.
        args.putString("url_array_params", String.format("orderIdent=%d&statusIdent=%d&tocken=%s", order.ident, 174100, getTocken()));
        // Destroying the old loader makes initLoader use these new args instead of reusing a
        // loader with the same id.
        getLoaderManager().destroyLoader(Constants.REQUEST_SHOP_CHANGE_ORDER_STATUS);
        getLoaderManager().initLoader(Constants.REQUEST_SHOP_CHANGE_ORDER_STATUS, args, this).forceLoad();
    }

    /**
     * E.g. products [3, 8] with counts [1, 4] give "ids[]=3&ids[]=8&priceSort=DESC" and counts
     * {3=1, 8=4}; counts is read by the same index as products.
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

        // With no products no request is sent and the product area stays empty.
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
