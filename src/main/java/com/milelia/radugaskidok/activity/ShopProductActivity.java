/*
 * Shows one shop product and a strip of other products from its category, using the product ident,
 * category ident and title passed in the starting intent. onCreate builds the views, sets the
 * review-update flag to 1 and starts the category request; onResume then fetches the product
 * itself whenever that flag is 1. onLoadFinished sends each response, by loader id, to
 * productViewInit or productsViewInit. Likes, delayed products, viewed products and the basket are
 * JSON objects kept as strings in preferences, read and rewritten by the button handlers below.
 */
package com.milelia.radugaskidok.activity;

import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.databinding.LayoutShopProductBinding;
import com.milelia.radugaskidok.image.BlockingImageView;
import com.milelia.radugaskidok.image.ImageLoader;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.ProductModel;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;
import com.milelia.radugaskidok.views.paging.PageIndicatorView;
import com.milelia.radugaskidok.views.paging.PagingView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopProductActivity  extends BaseActivity   {

    /**
     * Bound to the inflated layout in onCreate; productViewInit pushes the product, the auth flag
     * and the delay state into it.
     */
    LayoutShopProductBinding binding;

    String productName;
    int productIdent;
    int categoryIdent;
    /**
     * Updated on every global layout pass and read by productsViewInit to size the cells; it stays
     * 0 until the first pass.
     */
    int rootWidth = 0;
    LinearLayout mainScroll;
    PagingView imageSlider;
    PageIndicatorView sliderIndicator;
    LinearLayout products;
    ImageLoader _imageLoader;
    /**
     * Replaced by each parsed product response; every button handler reads its fields from here.
     */
    ProductModel productModel;
    /**
     * The cell click listeners look up their product here by position tag when the click happens.
     */
    ArrayList<ProductModel> productModels;
    /**
     * Maps a product ident, as a decimal string, to true; loaded once in onCreate and changed in
     * place by onLikePress.
     */
    JSONObject jsonLikes;
    ImageView likeIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing int extras read as 0; a categoryIdent of 0 makes productsLoad skip the category
        // request.
        Intent i = getIntent();
        productName = i.getStringExtra("productName");
        productIdent = i.getIntExtra("productIdent", 0);
        categoryIdent = i.getIntExtra("categoryIdent", 0);
        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle(productName);
        View shopProductView = lInflater.inflate(R.layout.layout_shop_product, content, false);
        content.addView(shopProductView);

        likeIcon = shopProductView.findViewById(R.id.shopProductLike);

        binding = DataBindingUtil.bind(shopProductView);

        mainScroll = shopProductView.findViewById(R.id.shopProductScroll);
        // The page stays invisible until productViewInit shows it after the first product
        // response.
        mainScroll.setVisibility(View.INVISIBLE);
        imageSlider = shopProductView.findViewById(R.id.shopProductImages);
        sliderIndicator = shopProductView.findViewById(R.id.shopProductImagesIndicator);
        sliderIndicator.cellSize = 20;
        sliderIndicator.dotColor = Color.rgb(239, 127, 26);
        sliderIndicator.dotCurrentColor = Color.parseColor("#000000");
        sliderIndicator.dotSize = 10;
        sliderIndicator.initPaints();
        sliderIndicator.setPaging(imageSlider);
        products = shopProductView.findViewById(R.id.shopProductProductsScroll);
        // The strip stays hidden unless productsViewInit receives at least one product.
        products.setVisibility(View.GONE);
        _imageLoader = new ImageLoader(this);
        productModels = new ArrayList<>();
        productModel = new ProductModel();

        // The listener is never removed, so rootWidth follows every later layout of the root view.
        final RelativeLayout root = (RelativeLayout) findViewById(R.id.rootView);
        ViewTreeObserver vto = root.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootWidth = root.getMeasuredWidth();
            }
        });

        jsonLikes = UserModel.getLikes(loadStringPref("user_products_likes"));

        // Setting the flag here makes the onResume that follows onCreate run productLoad.
        saveIntPref("product_review_update", 1);

        productsLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared after loading, so later resumes refetch only if the stored flag has been set
        // back to 1.
        int reciewUpdate = loadIntPref("product_review_update");
        if(reciewUpdate == 1) {
            productLoad();
            saveIntPref("product_review_update", 0);
        }
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        // Hidden for either response, including the category request that never showed it.
        loadIndicator.setVisibility(View.GONE);
        // Id 38 is the single-product request from productLoad(); if its JSON fails to parse,
        // the product already shown stays, and on the first load the page stays hidden.
        if(loader.getId() == Constants.REQUEST_SHOP_PRODUCT) {
            try {
                productModel = ProductModel.getModel(new JSONObject(data));
                productViewInit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(loader.getId() == Constants.REQUEST_SHOP_PRODUCTS) {
            productModels = ProductModel.getModels(data);
            productsViewInit();
        }
    }

    @Override
    public void onModalBasket(View v) {
        modal.setVisibility(View.GONE);
        Intent i = new Intent(this, BasketActivity.class);
        startActivity(i);
    }

    /**
     * The basket maps a shop user id to an array of product JSON; for example shopUserId 7 gives
     * key "7", and this product's JSON is appended there. Each press appends again, so the same
     * product can appear several times.
     */
    public void onBasketPress(View view) {
        showAddBasketModal("Добавлено в корзину!");
        JSONObject basketJSON = UserModel.getShopObjects(loadStringPref("user_products_basket"));
        String keyShopUserId = String.format("%d", productModel.shopUserId);
        try {
            // isNull is true for a missing key or a JSON null, and in both cases a new empty array
            // is stored first.
            if(basketJSON.isNull(keyShopUserId)) {
                basketJSON.put(keyShopUserId, new JSONArray());
            }
            JSONArray productsJsonArray = basketJSON.getJSONArray(keyShopUserId);
            productsJsonArray.put(productModel.json);
            basketJSON.put(keyShopUserId, productsJsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveStringPref("user_products_basket", basketJSON.toString());
    }

    public void onInfoPress(View view) {
        // The view tag must be a numeric string or parsing throws. Tags 1 to 5 choose the HTML
        // field and the title; any other number opens WebActivity with no extras.
        int tag = Integer.parseInt((String) view.getTag());
        Intent i = new Intent(this, WebActivity.class);
        if(tag == 1) {
            i.putExtra("html", productModel.description);
            i.putExtra("title", "Описание");
        }
        if(tag == 2) {
            i.putExtra("html", productModel.params);
            i.putExtra("title", "Характеристики");
        }
        if(tag == 3) {
            i.putExtra("html", productModel.delivery);
            i.putExtra("title", "Условия доставки");
        }
        if(tag == 4) {
            i.putExtra("html", productModel.pickup);
            i.putExtra("title", "Самовывоз");
        }
        if(tag == 5) {
            i.putExtra("html", productModel.payment);
            i.putExtra("title", "Способы оплаты");
        }
        startActivity(i);
    }

    public void onLikePress(View view) {
        // The key comes from the intent's productIdent, not productModel, so liking works before
        // the product response arrives.
        String keyLikes = String.format("%d", productIdent);
        try {
            // Toggles the like: a missing key gets true, a present key is removed. The icon is
            // then refreshed from the same object.
            if(jsonLikes.isNull(keyLikes)) {
                jsonLikes.put(keyLikes, true);
            }
            else {
                jsonLikes.remove(keyLikes);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveStringPref("user_products_likes", jsonLikes.toString());
        isLike(jsonLikes, keyLikes);
    }

    public void onSharePress(View view) {
        Intent i = new Intent(this, ContentShareActivity.class);
        i.putExtra("url", productModel.url);
        startActivity(i);
    }

    public void onShopProductsPress(View view) {
        Intent i = new Intent(this, ShopProductsActivity.class);
        i.putExtra("userIdent", productModel.shopUserId);
        i.putExtra("nameShop", productModel.shopName);
        startActivity(i);
    }

    public void onBuyCardPress(View view) {
        Intent i = new Intent(this, MyCardActivity.class);
        startActivity(i);
    }

    public void onReviewsPress(View view) {
        Intent i = new Intent(this, ProductReviewsActivity.class);
        i.putExtra("identProduct", productModel.ident);
        i.putExtra("reviews", productModel.reviewsJson);
        startActivity(i);
    }

    public void onChatPress(View view) {
        // The chat needs the signed-in user's ident, read from the stored user info.
        UserModel userModel = UserModel.getModel(loadStringPref("user_info"));
        Intent i = new Intent(this, ChatMessagesActivity.class);
        i.putExtra("companyName", productModel.shopName);
        i.putExtra("userIdent", userModel.ident);
        i.putExtra("productIdent", productModel.ident);
        i.putExtra("shopIdent", productModel.shopUserId);
        i.putExtra("productName", productModel.name);
        // An empty string is sent when the product has no images.
        String img = "";
        if(productModel.images.size()> 0) {
            img = productModel.images.get(0);
        }
        i.putExtra("productImage", img);
        startActivity(i);
    }

    public void onShopPhonePress(View view) {
        // For example, shopPhone "123" gives the URI "tel:123", which ACTION_VIEW hands to the
        // dialer.
        String uri = String.format("tel:%s", productModel.shopPhone);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(intent);
    }

    public void onDelayPress(View view){
        changeDelayIcon(productModel.ident, view);
    }

    /**
     * Read fresh from preferences on each call, so each caller sees the last saved state.
     */
    protected JSONObject getDelayProducts(){
        String s = loadStringPref("user_delay_products");
        return UserModel.getShopDelayProducts(s);
    }

    protected void changeDelayIcon(int ident, View view){
        // The pressed view must be an ImageButton, or this cast throws.
        ImageButton buttonDelay = (ImageButton) view;
        boolean isDelay = setDelayProduct(ident);
        if(isDelay){
            Toast.makeText(this, "Товар добавлен в отложенные", Toast.LENGTH_LONG).show();
            buttonDelay.setImageResource(R.mipmap.ic_delay_on);
        }
        else{
            Toast.makeText(this, "Товар удален из отложенных", Toast.LENGTH_LONG).show();
            buttonDelay.setImageResource(R.mipmap.ic_delay_off);
        }
    }

    /**
     * Returns true when the ident was added and false when it was removed or the JSON update
     * failed. The stored value is the ident itself, e.g. 42 is saved as "42": 42.
     */
    protected boolean setDelayProduct(int ident){
        String identStr = String.format("%d", ident);
        JSONObject userDelays =getDelayProducts();
        boolean result = false;
        try {
            if (userDelays.isNull(identStr))
            {
                userDelays.put(identStr,ident);
                result = true;
            }
            else
            {
                userDelays.remove(identStr);
            }
            saveDelayProducts(userDelays);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  result;
    }

    protected void saveDelayProducts(JSONObject userDelays){
        saveStringPref("user_delay_products", userDelays.toString());

    }

    private void isLike(JSONObject jsonLikes, String keyLikes) {
        Log.v("malog", keyLikes);
        // A missing key shows the outline icon and a present key shows the filled one.
        if(jsonLikes.isNull(keyLikes)) {
            likeIcon.setImageResource(R.mipmap.ic_product_like);
        } else {
            likeIcon.setImageResource(R.mipmap.ic_product_like_fill);
        }
    }

    private void productViewInit() {

        // Viewed products are keyed by ident, so viewing the same product again overwrites its
        // entry instead of adding a second one.
        JSONObject userSeeProduct = UserModel.getShopObjects(loadStringPref("user_see_products"));
        String keyProduct = String.format("%d", productModel.ident);
        try {
            userSeeProduct.put(keyProduct, productModel.getJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveStringPref("user_see_products", userSeeProduct.toString());

        binding.setProduct(productModel);
        binding.setIsAuth(isTocken());
        JSONObject delays =getDelayProducts();
        String indexDeleyStrt=String.format("%d", productModel.ident);
        // The delay flag is taken from the saved delayed-products object under this product's
        // ident.
        boolean notInDelay= delays.isNull(indexDeleyStrt);
        binding.setDelay(!notInDelay);

        String keyLikes = String.format("%d", productIdent);
        isLike(jsonLikes, keyLikes);

        mainScroll.setVisibility(View.VISIBLE);
        // A reload (after a new review) shows the images afresh, not a second time.
        imageSlider.removeAllPages();
        for(String url : productModel.images) {
            BlockingImageView imageView = new BlockingImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            imageSlider.addPage(imageView);
            _imageLoader.displayImage(url, imageView, 0);
        }
    }

    private  void  productsViewInit() {
        // An empty category response keeps the strip hidden and adds no cells.
        if(productModels.size() == 0) {
            products.setVisibility(View.GONE);
            return;
        }

        products.setVisibility(View.VISIBLE);
        int cellIndex = 0;
        for(ProductModel p : productModels) {

            // The cell is inflated without a parent, so its size comes from the params passed to
            // addView.
            LinearLayout cellView = (LinearLayout) getLayoutInflater().inflate(R.layout.shop_one_cell, null);

            // Cells take half the root width, e.g. rootWidth 1080 gives 540 px; if results arrive
            // before the first layout pass, the width is still 0.
            LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(rootWidth/2, LinearLayout.LayoutParams.WRAP_CONTENT);
            products.addView(cellView, imageViewLayoutParams);

            TextView name = cellView.findViewById(R.id.shopOneCellName);
            TextView price = cellView.findViewById(R.id.shopOneCellPrice);
            TextView salePrice = cellView.findViewById(R.id.shopOneCellSalePrice);
            LinearLayout cellContainer = cellView.findViewById(R.id.shopOneCellContainer);


            ImageButton delay = (ImageButton) cellView.findViewById(R.id.shopOneCellDelay) ;
            // The delay button is hidden in these cells.
            delay.setVisibility(View.GONE);

            // The tag is the cell's index in productModels, which the click listener reads back.
            cellContainer.setTag(cellIndex);
            name.setText(p.name);
            // For example, a price of 500 with currency "X" shows "500 X".
            price.setText(String.format("%d %s", p.price, p.currency));

            salePrice.setText(String.format("по карте %d %s", p.saleVipPrice(), p.currency));

            cellContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int)v.getTag();
                    ProductModel product = productModels.get(index);
                    showProduct(product);
                }
            });
            ImageView image = cellView.findViewById(R.id.shopOneCellImage);

            // A product with no images keeps whatever image the cell layout defines.
            if(p.images.size() > 0) {
                String pictureUrl =  p.images.get(0);
                _imageLoader.displayImage(pictureUrl, image, R.mipmap.content_emty);
            }

            cellIndex++;
        }
    }

    private void productLoad() {
        // Shown here and hidden again in onLoadFinished.
        loadIndicator.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putString("url_key", "shop_api/json_product");
        bundle.putString("url_array_params", String.format("ident=%d", productIdent));
        // Destroying the loader first makes initLoader build a new one with this bundle instead of
        // reusing an old loader and its old arguments; forceLoad then starts the request.
        getLoaderManager().destroyLoader(Constants.REQUEST_SHOP_PRODUCT);
        Loader loader = getLoaderManager().initLoader(Constants.REQUEST_SHOP_PRODUCT, bundle, this);
        loader.forceLoad();
    }

    private void productsLoad() {
        if(categoryIdent == 0) { return; }

        Bundle bundle = new Bundle();
        bundle.putString("url_key", "shop_api/json_products");
        // Asks for up to 5 new products of this category, starting at offset 1.
        bundle.putString("url_array_params", String.format("limit=5&offset=1&isNew=1&categoryId=%d", categoryIdent));
        getLoaderManager().destroyLoader(Constants.REQUEST_SHOP_PRODUCTS);
        Loader loader = getLoaderManager().initLoader(Constants.REQUEST_SHOP_PRODUCTS, bundle, this);
        loader.forceLoad();
    }



}
