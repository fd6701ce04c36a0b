/*
 * Shows a list of products for a ListView as rows of two consecutive products, plus a final "more"
 * row. getCount and getItem share the pairing rule, and getView and getItemViewType branch on
 * getItem's result: one or two products, the string "more", or null. Each product cell shows its
 * first image, its price, a card price from saleVipPrice() and a delay button. The button icon
 * depends on whether jsonDelay holds a non-null value under the product's ident. The caller sets
 * jsonDelay and the three listeners before rows bind. Cell and delay-button tags hold the
 * product's index in the list.
 */
package com.milelia.radugaskidok.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.image.ImageLoader;
import com.milelia.radugaskidok.models.ProductModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShopMainSearchAdapter extends BaseAdapter {

    private Context _context;
    private LayoutInflater _lInflater;
    /**
     * The list is held by reference, and every call recomputes rows from its current size.
     */
    private ArrayList<ProductModel> _objects;
    /**
     * Keys are product idents written as decimal strings, so ident 42 is looked up as "42". A
     * missing key or a JSON null shows the "off" icon. getView reads this field directly, so it
     * must be set before any product row binds.
     */
    public JSONObject jsonDelay;

    private ImageLoader _imageLoader;

    /**
     * Set on both product cells of a row.
     */
    public View.OnClickListener objectsOnClickListener;
    /**
     * Set on both delay buttons. The button's tag gives the product index, the same value as its
     * cell's tag.
     */
    public View.OnClickListener objectsDelayOnClickListener;
    /**
     * Set on the whole "more" row.
     */
    public View.OnClickListener objectsMoreOnClickListener;

    /**
     * Holds the views of one two-cell row and is stored as the row view's tag for reuse.
     */
    static class ShopTwoCellHolder {
        public ImageView image1;
        public ImageView image2;
        public TextView name1;
        public TextView name2;
        public TextView price1;
        public TextView price2;
        public TextView salePrice1;
        public TextView salePrice2;
        public LinearLayout container1;
        public LinearLayout container2;
        public ImageButton delay1;
        public ImageButton delay2;
    }

    public ShopMainSearchAdapter(Context context, ArrayList<ProductModel> products) {
        _context = context;
        _objects = products;
        _lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _imageLoader = new ImageLoader(_context);
    }

    @Override
    public int getCount() {
        // An empty list gives zero rows and no "more" row. Otherwise the count is half the
        // products, rounded up, plus one, so 6 products give 4 rows and 7 give 5.
        int count = 0;
        int objectCount = _objects.size();
        if (objectCount > 0) {
            count = (objectCount + 1) / 2;

            //кнопка ещё
            count += 1;
        }
        return count;
    }

    /**
     * Row p holds products 2p and 2p+1. objectButton counts the product rows (the size rounded up)
     * and is also the position of the "more" row. With 4 products, rows 0 and 1 each hold a pair,
     * row 2 gives "more", and row 3 gives null.
     */
    @Override
    public Object getItem(int position) {
        Object object = null;
        int objectCount = _objects.size();
        int objectButton = objectCount / 2;
        if (objectCount % 2 != 0)
            objectButton += 1;

        if (objectCount > 0) {
            if (position >= 0 && position < objectButton) {
                int idx1 = position * 2;
                int idx2 = position * 2 + 1;
                ArrayList<ProductModel> objectList = new ArrayList<>();
                objectList.add(_objects.get(idx1));
                // Only the last row of an odd-sized list gets a single product.
                if (idx2 < objectCount)
                    objectList.add(_objects.get(idx2));
                object = objectList;
            }
            if (position == objectButton)
                object = "more";
        }
        return object;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        View resView = null;
        ShopTwoCellHolder holder = null;

        // This is null only for positions outside getCount.
        Object object = getItem(position);
        if (object == null)
            return null;

        // View types keep "more" rows and product rows apart, so a recycled view matches object
        // and a product row's tag is a holder.
        if (view == null) {
            holder = new ShopTwoCellHolder();
            if (object instanceof String) {
                resView = _lInflater.inflate(R.layout.shop_more, parent, false);
            }
            else {
                resView = _lInflater.inflate(R.layout.shop_two_cell, parent, false);

                holder.image1 = (ImageView) resView.findViewById(R.id.shopTwoCellImage1);
                holder.image2 = (ImageView) resView.findViewById(R.id.shopTwoCellImage2);
                holder.container1 = (LinearLayout) resView.findViewById(R.id.shopTwoCellContainer1);
                holder.container2 = (LinearLayout) resView.findViewById(R.id.shopTwoCellContainer2);
                holder.name1 = (TextView) resView.findViewById(R.id.shopTwoCellName1);
                holder.name2 = (TextView) resView.findViewById(R.id.shopTwoCellName2);
                holder.price1 = (TextView) resView.findViewById(R.id.shopTwoCellPrice1);
                holder.price2 = (TextView) resView.findViewById(R.id.shopTwoCellPrice2);
                holder.salePrice1 = (TextView) resView.findViewById(R.id.shopTwoCellSalePrice1);
                holder.salePrice2 = (TextView) resView.findViewById(R.id.shopTwoCellSalePrice2);
                holder.delay1 = (ImageButton) resView.findViewById(R.id.shopTwoCellDelay1);
                holder.delay2 = (ImageButton) resView.findViewById(R.id.shopTwoCellDelay2);
                resView.setTag(holder);
            }
        } else {
            if (object instanceof String) {
                resView = view;
            } else {
                resView = view;
                holder = (ShopTwoCellHolder) view.getTag();
            }
        }

        if (object instanceof String) {
            TextView more = (TextView) resView.findViewById(R.id.shopMore);
            more.setText("Показать еще...");
            resView.setOnClickListener(objectsMoreOnClickListener);
        }
        else {
            // Every part of the second cell is hidden and unhooked before binding, including the
            // delay button's listener. A single-product row reused from a full row therefore
            // neither shows nor triggers the old second product.
            holder.image2.setVisibility(View.INVISIBLE);
            holder.name2.setVisibility(View.INVISIBLE);
            holder.price2.setVisibility(View.INVISIBLE);
            holder.salePrice2.setVisibility(View.INVISIBLE);
            holder.container2.setVisibility(View.INVISIBLE);
            holder.delay2.setVisibility(View.INVISIBLE);
            holder.container2.setOnClickListener(null);
            holder.delay2.setOnClickListener(null);

            ArrayList<ProductModel> objectList = (ArrayList<ProductModel>)object;
            ProductModel product1 = objectList.get(0);
            // With no image the placeholder shows, and no load for a reused row's last product lands.
            if (product1.images.size() > 0)
                _imageLoader.displayImage(product1.images.get(0), holder.image1, R.mipmap.content_emty);
            else
                _imageLoader.displayImage("", holder.image1, R.mipmap.content_emty);
            holder.name1.setText(product1.name);
            // %d requires price and the saleVipPrice() result to be integer types, since a
            // floating value would make format throw.
            holder.price1.setText(String.format("%d %s", product1.price, product1.currency));
            // The card price comes from saleVipPrice(), not from a stored field, and is shown in
            // the same currency as the price.
            holder.salePrice1.setText(String.format("по карте %d %s", product1.saleVipPrice(), product1.currency));
            // Builds the jsonDelay key from the ident, for example ident 1005 gives "1005".
            String jsonKey = String.format("%d",product1.ident);
            // Both icons are set explicitly, so a recycled button never keeps the previous
            // product's state.
            if (jsonDelay.isNull(jsonKey)) {
                holder.delay1.setImageResource(R.mipmap.ic_delay_off);
            } else {
                holder.delay1.setImageResource(R.mipmap.ic_delay_on);
            }
            holder.container1.setOnClickListener(objectsOnClickListener);
            holder.delay1.setOnClickListener(objectsDelayOnClickListener);
            holder.container1.setTag(position * 2);
            // The cell and its delay button share the index 2p, so either listener resolves to the
            // same product.
            holder.delay1.setTag(position * 2);

            // A second product reuses the hidden cell and makes every part visible again.
            if (objectList.size() > 1) {
                ProductModel product2 = objectList.get(1);
                if (product2.images.size() > 0)
                    _imageLoader.displayImage(product2.images.get(0), holder.image2, R.mipmap.content_emty);
                else
                    _imageLoader.displayImage("", holder.image2, R.mipmap.content_emty);
                holder.name2.setText(product2.name);
                holder.price2.setText(String.format("%d %s", product2.price, product2.currency));
                holder.salePrice2.setText(String.format("по карте %d %s", product2.saleVipPrice(), product2.currency));
                // Same key rule as the first product, applied to ident of product 2p+1.
                jsonKey = String.format("%d",product2.ident);
                if (jsonDelay.isNull(jsonKey)) {
                    holder.delay2.setImageResource(R.mipmap.ic_delay_off);
                } else {
                    holder.delay2.setImageResource(R.mipmap.ic_delay_on);
                }

                holder.image2.setVisibility(View.VISIBLE);
                holder.name2.setVisibility(View.VISIBLE);
                holder.price2.setVisibility(View.VISIBLE);
                holder.salePrice2.setVisibility(View.VISIBLE);
                holder.container2.setVisibility(View.VISIBLE);
                holder.delay2.setVisibility(View.VISIBLE);
                holder.container2.setOnClickListener(objectsOnClickListener);
                holder.delay2.setOnClickListener(objectsDelayOnClickListener);
                holder.container2.setTag(position * 2 + 1);
                // For row 1 the second cell and its button are tagged 3.
                holder.delay2.setTag(position * 2 + 1);
            }
        }
        return resView;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not a product ident.
        return position;
    }

    public int getViewTypeCount() {
        // One type is for "more" rows and one for two-cell rows, so each layout is recycled only
        // for its own kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end gets null from getItem and falls to type 0.
        if (getItem(position) instanceof String)
            return 1;
        else
            return 0;
    }

}
